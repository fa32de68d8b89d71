// Stand-in backend: the admin panel's reports of comments, wall, private and group-chat messages and users, bans and sign-up
// blocks, warnings, the support and observer inboxes, the admin list and the admins' group chat (chats on group 0).
package server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiFunction;
import java.util.function.Predicate;

public class AdminUsers {
	// The staff accounts the code names: support (AboutDev writes to it) and the observer, who sends the warnings; admins answer as them.
	static final int SUPPORT = 20, OBSERVER = 25;

	static void register(Store s, Map<String, Handler> m) {
		Map<String, BiFunction<Store.User, Map<String, String>, String>> h = new HashMap<>();
		List<String> ekhtars = new ArrayList<>();
		h.put("readalarmnazar", (u, p) -> reported(s, s.nazars, p, "nazar"));
		h.put("readalarmmail", (u, p) -> reported(s, s.mails, p, "mail"));
		h.put("readalarmchat", (u, p) -> reported(s, s.chats, p, "chat"));
		h.put("delekhtarnazar", (u, p) -> clear(s.nazars, p, "nazarid"));
		h.put("delekhtarmail", (u, p) -> clear(s.mails, p, "mailid"));
		h.put("delekhtarchat", (u, p) -> clear(s.chats, p, "chatid"));
		h.put("readalarmpv", (u, p) -> pvs(s, p, x -> !x.reports.isEmpty()));
		h.put("readalarmpanel", (u, p) -> pvs(s, p, x -> x.to == OBSERVER));
		h.put("readsupport", (u, p) -> pvs(s, p, s.support::contains));
		h.put("delekhtarpv", (u, p) -> {
			Store.Pv x = Messages.pv(s, num(p, "pvid"));
			if (x == null)
				return "khali";
			x.reports.clear();
			return "delekhtarok";
		});
		h.put("deletepv", (u, p) -> {
			Store.Pv x = Messages.pv(s, num(p, "pvid"));
			if (x == null)
				return "khali";
			x.deletedBy = u.id;
			return "deleteok";
		});
		h.put("editpv", (u, p) -> {
			Store.Pv x = Messages.pv(s, num(p, "pvid"));
			if (x == null)
				return "khali";
			x.text = p.get("mailmatn");
			return "editpvok";
		});
		h.put("sendprivatekhas", (u, p) -> {
			int from = num(p, "fromid");
			return from == SUPPORT || from == OBSERVER ? pv(s, from, num(p, "toid"), p.get("mailmatn"), "privateok") : "khali";
		});
		h.put("readalarmuser", (u, p) -> users(s, p, x -> num(p, "search") > 0 || !s.userReports.getOrDefault(x.id, Set.of()).isEmpty()));
		h.put("readuserban", (u, p) -> users(s, p, s::banned));
		h.put("delekhtaruser", (u, p) -> {
			if (s.user(num(p, "useralarmid")) == null)
				return "khali";
			s.userReports.remove(num(p, "useralarmid"));
			return "delekhtarok";
		});
		h.put("unactiveuser", (u, p) -> {
			Store.User x = s.user(num(p, "userunactiveid"));
			if (x == null || num(p, "tool") <= 0)
				return "khali";
			x.active = "0";
			x.banDays = num(p, "tool");
			x.banDesc = p.get("desc");
			x.banDate = Store.now();
			x.manager = u.id;
			return "unactiveok";
		});
		h.put("activeuser", (u, p) -> {
			Store.User x = s.user(num(p, "useractiveid"));
			if (x == null)
				return "khali";
			x.active = "1";
			x.manager = u.id;
			return "activeok";
		});
		h.put("unsignuser", (u, p) -> {
			s.unsigned.add(p.get("macid"));
			return "unsignok";
		});
		h.put("signuser", (u, p) -> {
			s.unsigned.remove(p.get("macid"));
			return "signok";
		});
		h.put("readmanagelist", (u, p) -> {
			List<Map<String, Object>> rows = new ArrayList<>();
			for (Store.User x : s.users)
				if (x.admin > 0) {
					Map<String, Object> r = s.userRow(x, u.id);
					r.put("p", x.point);
					r.put("a", x.admin);
					rows.add(r);
				}
			return Profiles.page(rows, p);
		});
		// The warnings are texts the admins share (deleted: null); one is sent to a user as a private message from the observer.
		h.put("readekhtar", (u, p) -> ekhtars(ekhtars, p));
		h.put("newekhtar", (u, p) -> {
			ekhtars.add(p.get("ekhmatn"));
			return ekhtars(ekhtars, p);
		});
		h.put("editekhtar", (u, p) -> {
			int i = num(p, "ekhid") - 1;
			if (i < 0 || i >= ekhtars.size() || ekhtars.get(i) == null)
				return "khali";
			ekhtars.set(i, p.get("ekhmatn"));
			return "editekhtarok";
		});
		h.put("deleteekhtar", (u, p) -> {
			int i = num(p, "ekhid") - 1;
			if (i < 0 || i >= ekhtars.size() || ekhtars.get(i) == null)
				return "khali";
			ekhtars.set(i, null);
			return "deleteok";
		});
		h.put("sendekhtar", (u, p) -> pv(s, OBSERVER, num(p, "userid"), p.get("ekhmatn"), "sendekhtarok"));
		h.put("readadminchat", (u, p) -> Messages.chats(s, u, 0, p, false));
		h.put("readadminchatup", (u, p) -> Messages.chats(s, u, 0, p, true));
		h.put("sendadminchatnew", (u, p) -> {
			Store.Comment a = Profiles.comment(s.chats, num(p, "answerid")), c = Profiles.add(s.chats, 0, u, p.get("chatmatn"), p);
			c.answer = a != null && a.on == 0 ? a.id : 0;
			c.sticker = p.getOrDefault("chimage", "");
			return Server.json(List.of(Map.of("r", "sendchatok", "chatid", c.id)));
		});
		Admin.admins(s, m, h);
	}

	static int num(Map<String, String> p, String key) {
		return Posts.num(p, key);
	}

	static String clear(List<Store.Comment> l, Map<String, String> p, String key) {
		Store.Comment c = Profiles.comment(l, num(p, key));
		if (c == null)
			return "khali";
		c.reports.clear();
		return "delekhtarok";
	}

	// The reported comments (nazar), wall messages (mail) or group-chat messages (chat), newest first, older than the cursor.
	static String reported(Store s, List<Store.Comment> l, Map<String, String> p, String kind) {
		int c = num(p, kind + "id");
		List<Map<String, Object>> rows = new ArrayList<>();
		for (int i = l.size() - 1; i >= 0 && rows.size() < Posts.PAGE; i--) {
			Store.Comment x = l.get(i), a = Profiles.comment(l, x.answer);
			if (x.deletedBy != 0 || x.reports.isEmpty() || c > 0 && x.id >= c)
				continue;
			Store.User w = s.user(x.user);
			Map<String, Object> r = new LinkedHashMap<>();
			r.put(kind + "id", x.id);
			r.put("groupid", x.on);
			r.put("userid", w.id);
			r.put("username", w.username);
			r.put("imageuser", w.imageuser);
			r.put(kind + "matn", x.text);
			r.put("datesend", x.date);
			r.put("datenow", Store.now());
			r.put("lastlogin", w.lastlogin);
			r.put("answerid", a == null ? 0 : a.id);
			r.put("answermatn", a == null ? "" : a.text);
			r.put("answername", a == null ? "" : s.user(a.user).username);
			rows.add(r);
		}
		return Server.json(rows);
	}

	// The private messages that pass f (PV rows), newest first, older than the cursor pvid.
	static String pvs(Store s, Map<String, String> p, Predicate<Store.Pv> f) {
		int c = num(p, "pvid");
		Store.User none = new Store.User();
		List<Map<String, Object>> rows = new ArrayList<>();
		for (int i = s.pvs.size() - 1; i >= 0 && rows.size() < Posts.PAGE; i--) {
			Store.Pv x = s.pvs.get(i);
			if (x.deletedBy != 0 || !f.test(x) || c > 0 && x.id >= c)
				continue;
			Store.User a = s.user(x.from), b = s.user(x.to);
			a = a == null ? none : a;
			b = b == null ? none : b;
			Map<String, Object> r = new LinkedHashMap<>();
			r.put("pvid", x.id);
			r.put("fromid", x.from);
			r.put("toid", x.to);
			r.put("userfrom", a.username);
			r.put("imagefrom", a.imageuser);
			r.put("mailmatn", x.text);
			r.put("datesend", x.date);
			r.put("datenow", Store.now());
			r.put("userto", b.username);
			r.put("imageto", b.imageuser);
			rows.add(r);
		}
		return Server.json(rows);
	}

	static String pv(Store s, int from, int to, String text, String ok) {
		if (s.user(from) == null || s.user(to) == null)
			return "khali";
		Store.Pv x = new Store.Pv();
		x.id = s.pvs.size() + 1;
		x.from = from;
		x.to = to;
		x.text = text;
		s.pvs.add(x);
		return ok;
	}

	// A page of the users that pass f (only the one whose id is search, when given) with the data the admin sees.
	static String users(Store s, Map<String, String> p, Predicate<Store.User> f) {
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Store.User x : s.users) {
			if (num(p, "search") > 0 && x.id != num(p, "search") || !f.test(x))
				continue;
			Store.User a = s.user(x.manager);
			Map<String, Object> r = new LinkedHashMap<>();
			r.put("userid", x.id);
			r.put("username", x.username);
			r.put("password", x.password);
			r.put("email", x.email);
			r.put("desc", x.desc);
			r.put("imageuser", x.imageuser);
			r.put("imageprofile", x.imageprofile);
			r.put("mobile", x.mobile);
			r.put("point", x.point);
			r.put("send", Posts.sent(s, x));
			r.put("follower", Profiles.followers(s, x.id).size());
			r.put("follow", s.following(x.id).size());
			r.put("admin", x.admin);
			r.put("active", s.banned(x) ? "0" : "1");
			r.put("version", x.version);
			r.put("macid", x.macid);
			r.put("and_ver", x.andVer);
			r.put("device_model", x.model);
			r.put("managename", a == null ? "null" : a.username);
			r.put("tool", x.banDays);
			r.put("descunactive", x.banDesc);
			r.put("dateunactive", x.banDate);
			rows.add(r);
		}
		return Profiles.page(rows, p);
	}

	static String ekhtars(List<String> l, Map<String, String> p) {
		List<Map<String, Object>> rows = new ArrayList<>();
		for (int i = l.size() - 1; i >= 0; i--)
			if (l.get(i) != null)
				rows.add(Map.of("ei", i + 1, "em", l.get(i)));
		return Profiles.page(rows, p);
	}
}
