// Stand-in backend: private messages (pv; Profiles' sendprivate adds to the same conversations), group chats and diaries (khatere).
package server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Messages {
	// Rows of a chat page (Private and GroupChat load older ones once more than 15 show).
	static final int PAGE = 20;

	static void register(Store s, Map<String, Handler> m) {
		Map<String, Handler> h = new HashMap<>();
		// The public group (nothing in the app makes groups: the backend's admins did).
		Store.Group open = new Store.Group();
		open.id = 1;
		open.name = "گروه عمومی";
		s.groups.add(open);
		h.put("privateted", p -> {
			Store.User u = s.user(p);
			if (u == null)
				return "khali";
			Map<Integer, Integer> count = new LinkedHashMap<>();
			for (int i = s.pvs.size() - 1; i >= 0; i--) {
				Store.Pv x = s.pvs.get(i);
				if (x.deletedBy == 0 && (x.from == u.id || x.to == u.id) && s.user(x.from == u.id ? x.to : x.from) != null)
					count.merge(x.from == u.id ? x.to : x.from, 1, Integer::sum);
			}
			List<Map<String, Object>> rows = new ArrayList<>();
			count.forEach((id, n) -> {
				Map<String, Object> r = s.userRow(s.user(id), u.id);
				r.put("ds", "" + n);
				rows.add(r);
			});
			return Profiles.page(rows, p);
		});
		h.put("readprivate", p -> pvs(s, p, false));
		h.put("readprivateup", p -> pvs(s, p, true));
		Handler send = p -> {
			Store.User u = s.user(p), t = s.user(num(p, "toid"));
			if (u == null || t == null)
				return "khali";
			if (s.blocking(t.id).contains(u.id))
				return "blockyou";
			Store.Pv x = new Store.Pv(), a = pv(s, num(p, "answerid"));
			x.id = s.pvs.size() + 1;
			x.from = u.id;
			x.to = t.id;
			x.text = p.get("mailmatn");
			x.image = p.getOrDefault("pvimage", "");
			x.music = p.getOrDefault("pvmusic", "");
			x.film = p.getOrDefault("pvfilm", "");
			x.poster = p.getOrDefault("pvimagefilm", "");
			x.duration = num(p, "duration");
			x.length = num(p, "length");
			x.answer = a != null && between(a, u.id, t.id) ? a.id : 0;
			s.pvs.add(x);
			return Server.json(List.of(Map.of("r", "privateok", "pvid", x.id)));
		};
		h.put("sendprivatenew", send);
		h.put("sendprivatevoice", send);
		h.put("deleteprivate", p -> {
			Store.User u = s.user(p);
			if (u == null)
				return "khali";
			for (Store.Pv x : s.pvs)
				if (x.deletedBy == 0 && between(x, u.id, num(p, "userid")))
					x.deletedBy = u.id;
			return "deleteprivateok";
		});
		h.put("ekhtarpv", p -> {
			Store.User u = s.user(p);
			Store.Pv x = pv(s, num(p, "pvid"));
			if (u == null || x == null || x.from != u.id && x.to != u.id)
				return "khali";
			x.reports.add(u.id);
			return "ekhtarpvok";
		});
		// Edits (matn given) or deletes (matn empty) one's own private message.
		h.put("writepv", p -> {
			Store.User u = s.user(p);
			Store.Pv x = pv(s, num(p, "pvid"));
			if (u == null || x == null || x.from != u.id)
				return "khali";
			if (p.getOrDefault("matn", "").isEmpty())
				x.deletedBy = u.id;
			else
				x.text = p.get("matn");
			return "writepvok";
		});
		h.put("readgroup", p -> {
			Store.Group g = group(s, num(p, "groupid"));
			if (g == null)
				return "[]";
			g.views++;
			return Server.json(List.of(Map.of("gi", "" + g.id, "gn", g.name, "d", g.desc, "ig", g.image, "m", g.manager, "n", g.members.size(), "v", g.views)));
		});
		h.put("groupuser", p -> {
			Store.Group g = group(s, num(p, "groupid"));
			List<Map<String, Object>> rows = new ArrayList<>();
			if (g != null)
				g.members.forEach((id, date) -> {
					Map<String, Object> r = s.userRow(s.user(id), num(p, "myid"));
					r.put("din", date);
					rows.add(r);
				});
			return Profiles.page(rows, p);
		});
		h.put("teduser", p -> {
			Store.Group g = group(s, num(p, "groupid"));
			return g == null ? "[]" : Server.json(List.of(Map.of("tedad", g.members.size())));
		});
		h.put("ekhtargroup", p -> {
			Store.User u = s.user(p);
			Store.Group g = group(s, num(p, "groupid"));
			if (u == null || g == null)
				return "khali";
			g.reports.add(u.id);
			return "ekhtargroupok";
		});
		h.put("readchat", p -> chats(s, p, false));
		h.put("readchatup", p -> chats(s, p, true));
		h.put("sendchatnew", p -> {
			Store.User u = s.user(p);
			Store.Group g = group(s, num(p, "groupid"));
			if (u == null || g == null)
				return "khali";
			Store.Comment a = Profiles.comment(s.chats, num(p, "answerid")), c = Profiles.add(s.chats, g.id, u, p.get("chatmatn"), p);
			c.answer = a != null && a.on == g.id ? a.id : 0;
			c.sticker = p.getOrDefault("chimage", "");
			return Server.json(List.of(Map.of("r", "sendchatok", "chatid", c.id)));
		});
		h.put("deletechat", p -> delete(s, s.chats, num(p, "chatid"), p, "deletechatok"));
		h.put("editchat", p -> Profiles.edit(s, s.chats, num(p, "chatid"), p.get("chatmatn"), p, "editchatok"));
		h.put("ekhtarchat", p -> Profiles.report(s, s.chats, num(p, "chatid"), p, "ekhtarchatok"));
		h.put("readkhatere", p -> khatere(s, p));
		// Only the owner writes in a diary; the reply is its first page.
		h.put("sendkhatere", p -> {
			Store.User u = s.user(p);
			if (u == null || u.id != num(p, "userid"))
				return "khali";
			Profiles.add(s.khateres, u.id, u, p.get("khmatn"), p);
			return khatere(s, p);
		});
		h.put("editkhatere", p -> Profiles.edit(s, s.khateres, num(p, "khid"), p.get("khmatn"), p, "editkhatereok"));
		h.put("deletekhatere", p -> delete(s, s.khateres, num(p, "khid"), p, "deleteok"));
		h.put("ekhtarkhatere", p -> Profiles.report(s, s.khateres, num(p, "khid"), p, "ekhtarkhatereok"));
		m.putAll(h);
	}

	static int num(Map<String, String> p, String key) {
		return Posts.num(p, key);
	}

	static Store.Pv pv(Store s, int id) {
		return id > 0 && id <= s.pvs.size() && s.pvs.get(id - 1).deletedBy == 0 ? s.pvs.get(id - 1) : null;
	}

	static boolean between(Store.Pv x, int a, int b) {
		return x.from == a && x.to == b || x.from == b && x.to == a;
	}

	static Store.Group group(Store s, int id) {
		return id > 0 && id <= s.groups.size() ? s.groups.get(id - 1) : null;
	}

	// The conversation of the signed-in user with toid, newest first: a page older than pvid (0: the newest), or all newer (up).
	static String pvs(Store s, Map<String, String> p, boolean up) {
		Store.User u = s.user(p);
		if (u == null)
			return "khali";
		int c = num(p, "pvid");
		List<Map<String, Object>> rows = new ArrayList<>();
		for (int i = s.pvs.size() - 1; i >= 0 && (up || rows.size() < PAGE); i--) {
			Store.Pv x = s.pvs.get(i), a = pv(s, x.answer);
			if (up && x.id <= c)
				break;
			if (x.deletedBy != 0 || !between(x, u.id, num(p, "toid")) || !up && c > 0 && x.id >= c)
				continue;
			Map<String, Object> r = s.userRow(s.user(x.from), u.id);
			r.put("m", x.id);
			r.put("mm", x.text);
			r.put("pi", x.image);
			r.put("pm", x.music);
			r.put("pf", x.film);
			r.put("pp", x.poster);
			r.put("d", x.duration);
			r.put("l", x.length);
			r.put("a", a == null ? 0 : a.id);
			r.put("k", a == null ? 0 : a.from);
			r.put("am", a == null ? "" : a.text);
			r.put("ds", x.date);
			rows.add(r);
		}
		return Server.json(rows);
	}

	// A group's chat as pvs pages it (cursor chatid); reading it makes the reader a member.
	static String chats(Store s, Map<String, String> p, boolean up) {
		Store.User u = s.user(p);
		Store.Group g = group(s, num(p, "groupid"));
		if (u == null || g == null)
			return "khali";
		g.members.putIfAbsent(u.id, Store.now());
		return chats(s, u, g.id, p, up);
	}

	// The chat on group on (0: the admins' group, AdminUsers) for u.
	static String chats(Store s, Store.User u, int on, Map<String, String> p, boolean up) {
		int c = num(p, "chatid");
		List<Map<String, Object>> rows = new ArrayList<>();
		for (int i = s.chats.size() - 1; i >= 0 && (up || rows.size() < PAGE); i--) {
			Store.Comment x = s.chats.get(i), a = Profiles.comment(s.chats, x.answer);
			if (up && x.id <= c)
				break;
			if (x.deletedBy != 0 || x.on != on || !up && c > 0 && x.id >= c)
				continue;
			Map<String, Object> r = s.userRow(s.user(x.user), u.id);
			r.put("c", x.id);
			r.put("cm", x.text);
			r.put("ci", x.sticker);
			r.put("a", x.answer);
			r.put("am", a == null ? "" : a.text);
			r.put("an", a == null ? "" : s.user(a.user).username);
			r.put("ds", x.date);
			rows.add(r);
		}
		return Server.json(rows);
	}

	// A page (part) of the diary of userid, newest first.
	static String khatere(Store s, Map<String, String> p) {
		List<Map<String, Object>> rows = new ArrayList<>();
		for (int i = s.khateres.size() - 1; i >= 0; i--) {
			Store.Comment c = s.khateres.get(i);
			if (c.on != num(p, "userid") || c.deletedBy != 0)
				continue;
			Map<String, Object> r = s.userRow(s.user(c.user), 0);
			r.put("m", c.id);
			r.put("mm", c.text);
			r.put("ds", c.date);
			rows.add(r);
		}
		return Profiles.page(rows, p);
	}

	// Deletes a chat message or diary entry: its author or an admin.
	static String delete(Store s, List<Store.Comment> l, int id, Map<String, String> p, String ok) {
		Store.User u = s.user(p);
		Store.Comment c = Profiles.comment(l, id);
		if (u == null || c == null || u.id != c.user && u.admin <= 0)
			return "khali";
		c.deletedBy = u.id;
		return ok;
	}
}
