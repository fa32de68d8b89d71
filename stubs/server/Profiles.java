// Stand-in backend: profiles, follow/block lists, visitors, check-in, the post page and its comments, received gifts,
// the public wall, private messages from a profile or a story, and viewing stories.
package server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Profiles {
	static void register(Store s, Map<String, Handler> m) {
		Map<String, Handler> h = new HashMap<>();
		Map<Integer, Map<Integer, String>> visits = new HashMap<>();
		Map<Integer, String> hazeri = new HashMap<>();
		Map<Integer, Map<String, String>> links = new HashMap<>();
		Set<String> giftReports = new HashSet<>();
		h.put("readuser", p -> {
			Store.User u = s.user(num(p, "userid"));
			int me = num(p, "myid");
			if (u == null)
				return "[]";
			Map<Integer, String> v = visits.computeIfAbsent(u.id, k -> new LinkedHashMap<>());
			if ("1".equals(p.get("visit")) && s.user(me) != null && me != u.id) {
				v.remove(me);
				v.put(me, Store.now());
			}
			Map<String, Object> r = s.userRow(u, me);
			r.put("d", u.desc);
			r.put("ip", u.imageprofile);
			r.put("p", u.point);
			r.put("s", Posts.sent(s, u));
			r.put("fr", followers(s, u.id).size());
			r.put("fw", s.following(u.id).size());
			r.put("a", u.admin);
			r.put("i", u.date);
			for (String k : "sx b fe m w md de bs cy o c pe cr t dy".split(" "))
				r.put(k, "");
			r.put("bi", s.blocking(me).contains(u.id) ? u.id : 0);
			r.put("bd", s.blocking(u.id).contains(me) ? u.id : 0);
			r.put("v", v.size());
			r.put("fd", s.following(u.id).contains(me) ? me : 0);
			for (String k : "so sm sv vp gi kh vf vfl vv ch val".split(" "))
				r.put(k, 0);
			r.put("pa", "1".equals(u.active) ? 1 : 0);
			r.put("em", u.endMusic);
			r.put("mn", u.music);
			r.put("lvl", "level17.png");
			return Server.json(List.of(r));
		});
		h.put("followuser", p -> users(s, p, new ArrayList<>(s.following(num(p, "userid"))), num(p, "myid"), null));
		h.put("followeruser", p -> users(s, p, followers(s, num(p, "userid")), num(p, "myid"), null));
		h.put("lastvisituser", p -> {
			Map<Integer, String> v = visits.getOrDefault(num(p, "userid"), Map.of());
			List<Integer> ids = new ArrayList<>(v.keySet());
			java.util.Collections.reverse(ids);
			return users(s, p, ids, num(p, "myid"), v);
		});
		h.put("blockuser", p -> {
			Store.User u = s.user(p);
			return u == null ? "khali" : users(s, p, new ArrayList<>(s.blocking(u.id)), u.id, null);
		});
		h.put("block", p -> {
			Store.User u = s.user(p), t = s.user(num(p, "userid"));
			if (u == null || t == null || t == u)
				return "khali";
			Alarms.add(s, t.id, u.id, s.blocking(u.id).contains(t.id) ? 4 : 3, 0);
			return s.blocking(u.id).remove(t.id) ? "unblock" : s.blocking(u.id).add(t.id) ? "blockok" : "";
		});
		h.put("ekhtaruser", p -> {
			Store.User u = s.user(p), t = s.user(num(p, "userid"));
			if (u == null || t == null)
				return "khali";
			s.userReports.computeIfAbsent(t.id, k -> new HashSet<>()).add(u.id);
			return "ekhtaruserok";
		});
		h.put("linkuser", p -> {
			links.put(num(p, "userid"), p);
			return "linkuserok";
		});
		h.put("hazeri", p -> {
			Store.User u = s.user(p);
			if (u == null)
				return "khali";
			String today = Store.now().substring(0, 10);
			if (today.equals(hazeri.put(u.id, today)))
				return "tekrar";
			u.point += 200;
			return "hazeriok";
		});
		h.put("readgiftuser", p -> {
			List<Map<String, Object>> rows = new ArrayList<>();
			for (int i = s.gifts.size() - 1; i >= 0; i--) {
				Store.Gift g = s.gifts.get(i);
				if (g.to == num(p, "userid") && g.deletedBy == 0) {
					Map<String, Object> r = s.userRow(s.user(g.from), 0);
					r.put("p", g.id);
					r.put("k", g.to);
					r.put("pm", g.text);
					r.put("ds", g.date);
					r.put("pi", g.image);
					rows.add(r);
				}
			}
			return page(rows, p);
		});
		h.put("deletegift", p -> {
			Store.User u = s.user(p);
			Store.Gift g = gift(s, num(p, "giftid"));
			if (u == null || g == null || u.id != g.from && u.id != g.to && u.admin <= 0)
				return "khali";
			g.deletedBy = u.id;
			return "deleteok";
		});
		h.put("ekhtargift", p -> {
			Store.User u = s.user(p);
			Store.Gift g = gift(s, num(p, "giftid"));
			if (u == null || g == null)
				return "khali";
			giftReports.add(g.id + ":" + u.id);
			return "ekhtargiftok";
		});
		h.put("readpost", p -> {
			Store.Post x = s.post(num(p, "pmid"));
			return x == null ? "[]" : Server.json(List.of(s.postRow(x, num(p, "userid"))));
		});
		h.put("readnazar", p -> comments(s, s.nazars, num(p, "pmid"), num(p, "nazarid"), true));
		h.put("sendnazar", p -> {
			Store.User u = s.user(p);
			Store.Post x = s.post(num(p, "pmid"));
			if (u == null || x == null)
				return "khali";
			if (s.blocking(x.user).contains(u.id))
				return "block";
			if (x.command == 1 || x.command == 2 && u.id != x.user && !s.following(x.user).contains(u.id))
				return "notfollow";
			Store.Comment c = add(s.nazars, x.id, u, p.get("nazarmatn"), p);
			x.comments++;
			return "[{\"r\":\"sendnazarok\",\"nazarid\":" + c.id + ",\"pmid\":" + x.id + "}]";
		});
		h.put("deletenazar", p -> {
			Store.User u = s.user(p);
			Store.Comment c = comment(s.nazars, num(p, "nazarid"));
			Store.Post x = c == null ? null : s.post(c.on);
			if (u == null || x == null || u.id != c.user && u.id != x.user && u.admin <= 0)
				return "khali";
			c.deletedBy = u.id;
			x.comments--;
			return "deleteok";
		});
		h.put("editnazar", p -> edit(s, s.nazars, num(p, "nazarid"), p.get("nazarmatn"), p, "editnazarok"));
		h.put("ekhtarnazar", p -> report(s, s.nazars, num(p, "nazarid"), p, "ekhtarnazarok"));
		h.put("readmail", p -> comments(s, s.mails, num(p, "targetid"), num(p, "maidid"), false));
		h.put("sendmailnew", p -> {
			Store.User u = s.user(p), t = s.user(num(p, "targetid"));
			if (u == null || t == null)
				return "khali";
			return "[{\"r\":\"sendmailok\",\"mailid\":" + add(s.mails, t.id, u, p.get("mailmatn"), p).id + "}]";
		});
		h.put("deletemail", p -> {
			Store.User u = s.user(p);
			Store.Comment c = comment(s.mails, num(p, "mailid"));
			if (u == null || c == null || u.id != c.user && u.id != c.on && u.admin <= 0)
				return "khali";
			c.deletedBy = u.id;
			return "deleteok";
		});
		h.put("editmail", p -> edit(s, s.mails, num(p, "mailid"), p.get("mailmatn"), p, "editmailok"));
		h.put("ekhtarmail", p -> report(s, s.mails, num(p, "mailid"), p, "ekhtarmailok"));
		h.put("sendprivate", p -> pv(s, p, false));
		h.put("sendprivatestorynew", p -> pv(s, p, true));
		h.put("storytedp", p -> {
			Store.User u = s.user(num(p, "userid"));
			return u == null || s.stories(u.id).isEmpty() ? "[]" : Server.json(List.of(s.storyRow(u, num(p, "myid"))));
		});
		h.put("readust", p -> {
			List<Map<String, Object>> rows = new ArrayList<>();
			for (Store.Story x : s.stories(num(p, "userid")))
				rows.add(story(x, num(p, "myid")));
			return Server.json(rows);
		});
		h.put("readusto", p -> {
			Store.Story x = story(s, num(p, "storyid"));
			if (x == null)
				return "[]";
			Store.User u = s.user(x.user);
			Map<String, Object> r = story(x, num(p, "myid"));
			r.put("un", u.username);
			r.put("iu", u.imageuser);
			r.put("cb", u.colorbox);
			r.put("if", u.font);
			r.put("ll", u.lastlogin);
			return Server.json(List.of(r));
		});
		h.put("liststory", p -> {
			List<Map<String, Object>> rows = new ArrayList<>();
			for (Store.Story x : s.stories(num(p, "targetid"))) {
				Map<String, Object> r = s.userRow(s.user(x.user), 0);
				r.put("p", x.id);
				r.put("pi", x.image);
				r.put("ds", x.date);
				rows.add(0, r);
			}
			return page(rows, p);
		});
		h.put("userlikestory", p -> {
			Store.Story x = story(s, num(p, "storyid"));
			return x == null ? "[]" : users(s, p, new ArrayList<>(x.likes), num(p, "userid"), null);
		});
		h.put("userviewstory", p -> {
			Store.Story x = story(s, num(p, "storyid"));
			List<Integer> ids = new ArrayList<>();
			if (x != null)
				for (int id : x.views)
					if (!x.hidden.contains(id))
						ids.add(id);
			return users(s, p, ids, num(p, "userid"), null);
		});
		h.put("likestory", p -> {
			Store.User u = s.user(p);
			Store.Story x = story(s, num(p, "storyid"));
			if (u == null || x == null)
				return "khali";
			if (s.blocking(x.user).contains(u.id))
				return "blockyou";
			Alarms.add(s, x.user, u.id, x.likes.contains(u.id) ? 20 : 19, x.id);
			return x.likes.remove(u.id) ? "unlikeok" : x.likes.add(u.id) ? "likeok" : "";
		});
		h.put("setstory", p -> {
			Store.User u = s.user(p);
			Store.Story x = story(s, num(p, "storyid"));
			if (u == null || x == null || u.id == x.user || !x.views.add(u.id))
				return "setstorynotok";
			if ("1".equals(p.get("visit")))
				x.hidden.add(u.id);
			return "setstoryok";
		});
		h.put("ekhtarstory", p -> {
			Store.User u = s.user(p);
			Store.Story x = story(s, num(p, "storyid"));
			if (u == null || x == null)
				return "khali";
			x.reports.add(u.id);
			return "ekhtarok";
		});
		h.put("deletest", p -> {
			Store.User u = s.user(p);
			Store.Story x = story(s, num(p, "storyid"));
			if (u == null || x == null || u.id != x.user && u.id != x.karbar && u.admin <= 0)
				return "khali";
			x.deletedBy = u.id;
			return "deleteok";
		});
		m.putAll(h);
	}

	static int num(Map<String, String> p, String key) {
		return Posts.num(p, key);
	}

	static String page(List<Map<String, Object>> rows, Map<String, String> p) {
		int from = Math.min(rows.size(), Posts.PAGE * num(p, "part"));
		return Server.json(rows.subList(from, Math.min(rows.size(), from + Posts.PAGE)));
	}

	static List<Integer> followers(Store s, int id) {
		List<Integer> r = new ArrayList<>();
		for (Store.User u : s.users)
			if (s.following(u.id).contains(id))
				r.add(u.id);
		return r;
	}

	// A page of the user rows (U) of ids for me; dates, when given, is each one's ds.
	static String users(Store s, Map<String, String> p, List<Integer> ids, int me, Map<Integer, String> dates) {
		List<Map<String, Object>> rows = new ArrayList<>();
		for (int id : ids) {
			Map<String, Object> r = s.userRow(s.user(id), me);
			if (dates != null)
				r.put("ds", dates.get(id));
			rows.add(r);
		}
		return page(rows, p);
	}

	static Store.Gift gift(Store s, int id) {
		for (Store.Gift g : s.gifts)
			if (g.id == id && g.deletedBy == 0)
				return g;
		return null;
	}

	static Store.Comment comment(List<Store.Comment> l, int id) {
		return id > 0 && id <= l.size() && l.get(id - 1).deletedBy == 0 ? l.get(id - 1) : null;
	}

	static Store.Comment add(List<Store.Comment> l, int on, Store.User u, String text, Map<String, String> p) {
		Store.Comment c = new Store.Comment();
		c.id = l.size() + 1;
		c.on = on;
		c.user = u.id;
		c.answer = num(p, "answerid");
		c.text = text;
		c.sticker = "none".equals(p.get("sticker")) ? "" : p.getOrDefault("sticker", "");
		l.add(c);
		return c;
	}

	// The comments (N) on a post or the messages (M) on a wall, newest first, older than the cursor id.
	static String comments(Store s, List<Store.Comment> l, int on, int cursor, boolean nazar) {
		List<Map<String, Object>> rows = new ArrayList<>();
		for (int i = (cursor > 0 ? Math.min(cursor, l.size() + 1) : l.size() + 1) - 2; i >= 0 && rows.size() < Posts.PAGE; i--) {
			Store.Comment c = l.get(i), a = comment(l, c.answer);
			if (c.on != on || c.deletedBy != 0)
				continue;
			Map<String, Object> r = new LinkedHashMap<>();
			r.put(nazar ? "n" : "m", c.id);
			r.put(nazar ? "p" : "t", c.on);
			r.putAll(s.userRow(s.user(c.user), 0));
			r.put(nazar ? "nm" : "mm", c.text);
			r.put("ds", c.date);
			r.put("a", c.answer);
			r.put("am", a == null ? "" : a.text);
			r.put("an", a == null ? "" : s.user(a.user).username);
			r.put("pi", c.sticker);
			rows.add(r);
		}
		return Server.json(rows);
	}

	static String edit(Store s, List<Store.Comment> l, int id, String text, Map<String, String> p, String ok) {
		Store.User u = s.user(p);
		Store.Comment c = comment(l, id);
		if (u == null || c == null || u.id != c.user && u.admin <= 0)
			return "khali";
		c.text = text;
		return ok;
	}

	static String report(Store s, List<Store.Comment> l, int id, Map<String, String> p, String ok) {
		Store.User u = s.user(p);
		Store.Comment c = comment(l, id);
		if (u == null || c == null)
			return "khali";
		c.reports.add(u.id);
		return ok;
	}

	// A private message from a profile, or a reply to a story (its picture in pvimage; commid its reply setting).
	static String pv(Store s, Map<String, String> p, boolean story) {
		Store.User u = s.user(p), t = s.user(num(p, "toid"));
		if (u == null || t == null)
			return "khali";
		if (s.blocking(t.id).contains(u.id))
			return "blockyou";
		if (story && (num(p, "commid") == 1 || num(p, "commid") == 2 && !s.following(t.id).contains(u.id)))
			return "notfollow";
		Store.Pv x = new Store.Pv();
		x.id = s.pvs.size() + 1;
		x.from = u.id;
		x.to = t.id;
		x.text = p.get("mailmatn");
		x.image = story ? p.get("pvimage") : "";
		s.pvs.add(x);
		return "privateok";
	}

	static Store.Story story(Store s, int id) {
		for (Store.Story x : s.stories)
			if (x.id == id)
				return s.stories(x.user).contains(x) ? x : null;
		return null;
	}

	// A story row (SI) for me: ml and mv tell whether me liked and viewed it.
	static Map<String, Object> story(Store.Story x, int me) {
		Map<String, Object> r = new LinkedHashMap<>();
		r.put("s", x.id);
		r.put("u", x.user);
		r.put("t", x.type);
		r.put("ia", x.image);
		r.put("il", x.layer);
		r.put("ds", x.date);
		r.put("vi", x.video);
		r.put("vo", x.voice);
		r.put("k", x.karbar);
		r.put("p", x.post);
		r.put("d", x.duration);
		r.put("cu", x.colorup);
		r.put("cd", x.colordown);
		r.put("dn", Store.now());
		r.put("bg", x.background);
		r.put("ci", x.comment);
		r.put("et", x.reports.size());
		r.put("lk", x.likes.size());
		r.put("ct", 0);
		r.put("vw", x.views.size() - x.hidden.size());
		r.put("mi", x.deletedBy);
		r.put("vd", 0);
		r.put("ml", x.likes.contains(me) ? 1 : 0);
		r.put("mv", x.views.contains(me) ? 1 : 0);
		return r;
	}
}
