// Stand-in backend: a user's notifications (alarms), worked out from what the other endpoints stored, plus the events they keep no trace of.
package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Alarms {
	// The menu entry (kind 1..11, setalarm's t1..t11) of each type t 1..21 that AdapterAlarm shows.
	static final int[] KIND = {0, 5, 5, 4, 4, 6, 6, 1, 3, 2, 7, 1, 3, 8, 9, 10, 11, 7, 8, 6, 6, 2};
	static final int PAGE = 20;

	// An alarm for user to: type t by user from, on p (a post, story or gift id); k the wall's owner for an answer on a wall.
	public static class Event {
		public int to, from, t, p, k;
		public String date;
	}

	// Records an event that no stored data keeps: a like, follow, block, support or coins sent, or its undoing.
	public static void add(Store s, int to, int from, int t, int p) {
		synchronized (s) {
			s.alarms.add(event(to, from, t, p, 0, Store.now()));
		}
	}

	static void register(Store s, Map<String, Handler> m) {
		// Per "user:kind": the date seen up to (setalarm) and cleared up to (deletealarm).
		Map<String, String> seen = new HashMap<>(), cleared = new HashMap<>();
		Map<String, Handler> h = new HashMap<>();
		h.put("viewalarmnew", p -> {
			Store.User u = s.user(p);
			if (u == null)
				return "khali";
			String cursor = p.get("datealarm");
			List<Map<String, Object>> rows = new ArrayList<>();
			for (Event e : events(s, u.id, Posts.num(p, "tagalarm"), cleared))
				if (rows.size() < PAGE && ("0".equals(cursor) || e.date.compareTo(cursor) < 0)) {
					Map<String, Object> r = s.userRow(s.user(e.from), u.id);
					Store.User k = s.user(e.k);
					r.put("k", e.k);
					r.put("ku", k == null ? "" : k.username);
					r.put("ki", k == null ? "" : k.imageuser);
					r.put("p", e.p);
					r.put("t", e.t);
					r.put("d", e.date);
					r.put("v", e.date.compareTo(seen.getOrDefault(u.id + ":" + KIND[e.t], "")) <= 0 ? 1 : 0);
					rows.add(r);
				}
			return Server.json(rows);
		});
		h.put("setalarm", p -> {
			Store.User u = s.user(p);
			if (u == null)
				return "khali";
			mark(seen, u.id, Posts.num(p, "tagalarm"), p.get("datealarm1"));
			Map<String, Object> r = new LinkedHashMap<>();
			r.put("r", "setalarmok");
			r.putAll(counts(s, u.id, seen, cleared));
			r.put("co", u.coin);
			r.put("er", u.endRooh);
			r.put("ar", u.actRooh);
			r.put("ad", u.admin);
			return Server.json(List.of(r));
		});
		h.put("deletealarm", p -> {
			Store.User u = s.user(p);
			if (u == null)
				return "khali";
			mark(cleared, u.id, Posts.num(p, "tagalarm"), p.get("datealarm"));
			return "deletealarmok";
		});
		h.put("alarmnotification", p -> {
			Store.User u = s.user(p);
			return u == null ? "khali" : Server.json(List.of(counts(s, u.id, seen, cleared)));
		});
		m.putAll(h);
	}

	// Moves the mark of the kind tag (0: of every kind) of user id up to date.
	static void mark(Map<String, String> marks, int id, int tag, String date) {
		for (int k = tag == 0 ? 1 : tag; k <= (tag == 0 ? 11 : tag) && date != null && !date.isEmpty(); k++)
			if (date.compareTo(marks.getOrDefault(id + ":" + k, "")) > 0)
				marks.put(id + ":" + k, date);
	}

	// t0..t11: the alarms not cleared nor seen, in all and of each kind.
	static Map<String, Object> counts(Store s, int me, Map<String, String> seen, Map<String, String> cleared) {
		int[] t = new int[12];
		for (Event e : events(s, me, 0, cleared))
			if (e.date.compareTo(seen.getOrDefault(me + ":" + KIND[e.t], "")) > 0) {
				t[0]++;
				t[KIND[e.t]]++;
			}
		Map<String, Object> r = new LinkedHashMap<>();
		for (int i = 0; i < 12; i++)
			r.put("t" + i, t[i]);
		return r;
	}

	// The alarms of kind tag (0: all) of user me that were not cleared, newest first.
	static List<Event> events(Store s, int me, int tag, Map<String, String> cleared) {
		List<Event> r = new ArrayList<>();
		for (Store.Comment c : s.nazars) {
			Store.Comment a = Profiles.comment(s.nazars, c.answer);
			Store.Post x = s.post(c.on);
			if (c.deletedBy == 0 && x != null && (x.user == me || a != null && a.user == me))
				r.add(event(me, c.user, a != null && a.user == me ? 11 : 7, x.id, 0, c.date));
		}
		for (Store.Comment c : s.mails) {
			Store.Comment a = Profiles.comment(s.mails, c.answer);
			if (c.deletedBy == 0 && (c.on == me || a != null && a.user == me))
				r.add(event(me, c.user, a != null && a.user == me ? 12 : 8, 0, c.on, c.date));
		}
		for (Store.Pv x : s.pvs)
			if (x.deletedBy == 0 && x.to == me)
				r.add(event(me, x.from, 9, 0, 0, x.date));
		for (Store.Gift g : s.gifts)
			if (g.deletedBy == 0 && g.to == me)
				r.add(event(me, g.from, 16, g.id, 0, g.date));
		for (Store.Post x : s.posts) {
			Store.Post q = s.post(x.post);
			if (x.deletedBy == 0 && x.karbar == me)
				r.add(event(me, x.user, 10, x.id, 0, x.date));
			if (x.deletedBy == 0 && q != null && q.user == me)
				r.add(event(me, x.user, 13, x.id, 0, x.date));
		}
		for (Store.Story x : s.stories) {
			Store.Post q = s.post(x.post);
			if (x.deletedBy == 0 && x.karbar == me)
				r.add(event(me, x.user, 17, x.id, 0, x.date));
			if (x.deletedBy == 0 && q != null && q.user == me)
				r.add(event(me, x.user, 18, x.id, 0, x.date));
		}
		for (Event e : s.alarms)
			if (e.to == me)
				r.add(e);
		r.removeIf(e -> e.from == me || tag != 0 && KIND[e.t] != tag
				|| e.date.compareTo(cleared.getOrDefault(me + ":" + KIND[e.t], "")) <= 0);
		r.sort(Comparator.comparing(e -> e.date));
		Collections.reverse(r);
		return r;
	}

	static Event event(int to, int from, int t, int p, int k, String date) {
		Event e = new Event();
		e.to = to;
		e.from = from;
		e.t = t;
		e.p = p;
		e.k = k;
		e.date = date;
		return e;
	}
}
