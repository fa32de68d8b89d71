// Stand-in backend: sign-up and activation codes, account creation, recovery by code and profile updates.
package server;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Accounts {
	static void register(Store s, Map<String, Handler> m) {
		m.put("sendcodemobile", p -> send(s, s.user(p), p.get("mobileundec"), "mobile", p.get("mobile"), "sendmobileok", "tekrarmobile"));
		m.put("sendcodeemail", p -> send(s, s.user(Map.of("email", "" + p.get("emailold"), "password", "" + p.get("password"))),
				p.get("emailundec"), "email", p.get("email"), "sendemailok", "tekraremail"));
		m.put("insertuser", p -> {
			String to = p.get("mobileundec").isEmpty() ? p.get("emailundec") : p.get("mobileundec");
			if (!p.get("accode").equals(s.codes.get(to)))
				return "notfounde";
			if (s.unsigned.contains(p.get("macid")))
				return "khali";
			if (taken(s, null, "email", p.get("email")))
				return "tekraremail";
			if (!p.get("mobileundec").isEmpty() && taken(s, null, "mobile", p.get("mobile")))
				return "tekrarmobile";
			s.codes.remove(to);
			Store.User u = s.add(p.get("email"), p.get("password"));
			u.username = p.get("username");
			u.mobile = p.get("mobile");
			u.active = "1";
			u.register = "1";
			u.macid = p.getOrDefault("macid", "");
			u.version = p.getOrDefault("version", "");
			u.andVer = p.getOrDefault("and_ver", "");
			u.model = p.getOrDefault("device_model", "");
			return Server.json(List.of(record(s, u, false)));
		});
		m.put("sabtuser", p -> {
			Store.User u = s.user(Map.of("email", "" + p.get("emailold"), "password", "" + p.get("password")));
			if (u == null)
				return "khali";
			if (!verified(s, p.get("mobileundec"), p.get("mobile"), u.mobile, p.get("accode1"))
					|| !verified(s, p.get("emailundec"), p.get("email"), u.email, p.get("accode2"), p.get("accode1")))
				return "notfounde";
			if (taken(s, u, "email", p.get("email")))
				return "tekraremail";
			if (!p.get("mobileundec").isEmpty() && taken(s, u, "mobile", p.get("mobile")))
				return "tekrarmobile";
			s.codes.remove(p.get("mobileundec"));
			s.codes.remove(p.get("emailundec"));
			u.email = p.get("email");
			u.mobile = p.get("mobile");
			u.active = "1";
			u.register = "1";
			return Server.json(List.of(record(s, u, false)));
		});
		m.put("recoveryuser", p -> {
			boolean byMobile = !p.get("mobileundec").isEmpty();
			String to = byMobile ? p.get("mobileundec") : p.get("emailundec");
			if (to.isEmpty() || !p.get("accode").equals(s.codes.get(to)))
				return "notfounde";
			for (Store.User u : s.users)
				if (byMobile ? p.get("mobile").equals(u.mobile) : p.get("email").equals(u.email)) {
					s.codes.remove(to);
					return Server.json(List.of(record(s, u, true)));
				}
			return "notfounde";
		});
		m.put("updateuser", p -> {
			Store.User u = s.user(p);
			if (u == null)
				return "khali";
			u.desc = p.get("desc");
			return "updateuserok";
		});
	}

	// A code for a new number or address; a signed-in user may not take one that another account holds.
	private static String send(Store s, Store.User me, String to, String field, String enc, String ok, String tekrar) {
		if (to == null || to.isEmpty())
			return "sendnotok";
		if (me != null && taken(s, me, field, enc))
			return tekrar;
		s.code(to);
		return ok;
	}

	private static boolean taken(Store s, Store.User me, String field, String enc) {
		for (Store.User u : s.users)
			if (u != me && enc.equals(field.equals("email") ? u.email : u.mobile))
				return true;
		return false;
	}

	// The account keeps its current value, an empty one, or one whose code was given.
	private static boolean verified(Store s, String plain, String enc, String current, String... given) {
		if (plain.isEmpty() || enc.equals(current))
			return true;
		for (String g : given)
			if (g.equals(s.codes.get(plain)))
				return true;
		return false;
	}

	private static Map<String, Object> record(Store s, Store.User u, boolean full) {
		Map<String, Object> r = new LinkedHashMap<>();
		r.put("userid", u.id);
		r.put("username", u.username);
		r.put("password", u.password);
		r.put("email", u.email);
		r.put("desc", u.desc);
		r.put("imageuser", u.imageuser);
		r.put("imageprofile", u.imageprofile);
		r.put("mobile", u.mobile);
		r.put("point", u.point);
		r.put("send", Posts.sent(s, u));
		r.put("follower", Profiles.followers(s, u.id).size());
		r.put("follow", s.following(u.id).size());
		r.put("admin", u.admin);
		r.put("coin", u.coin);
		r.put("active", u.active);
		r.put("register", u.register);
		if (full) {
			r.put("colorbox", u.colorbox);
			r.put("colortxt", u.colortxt);
			r.put("act_rooh", u.actRooh);
			r.put("end_rooh", u.endRooh);
			r.put("end_music", u.endMusic);
			r.put("theme_nighit", u.endVoice);
		}
		return r;
	}
}
