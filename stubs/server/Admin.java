// Stand-in backend: the admin panel's lists of reported, deleted and edited posts and stories, and its actions on them.
package server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Predicate;

public class Admin {
	static void register(Store s, Map<String, Handler> m) {
		Map<String, BiFunction<Store.User, Map<String, String>, String>> h = new HashMap<>();
		h.put("alarmpm", (u, p) -> posts(s, u, p, x -> x.deletedBy == 0 && !x.reports.isEmpty(), 0));
		h.put("alarmpmdel", (u, p) -> posts(s, u, p, x -> x.deletedBy != 0 && found(s, p, x.user, x.deletedBy), 1));
		h.put("alarmpmedit", (u, p) -> posts(s, u, p, x -> x.deletedBy == 0 && x.editedBy != 0 && found(s, p, x.user, x.editedBy), 2));
		h.put("alarmstory", (u, p) -> stories(s, u, p, x -> s.stories(x.user).contains(x) && !x.reports.isEmpty(), false));
		h.put("alarmstorydel", (u, p) -> stories(s, u, p, x -> x.deletedBy != 0 && found(s, p, x.user, x.deletedBy), true));
		h.put("delekhtar", (u, p) -> {
			Store.Post x = s.post(Posts.num(p, "pmid"));
			if (x == null)
				return "khali";
			x.reports.clear();
			return "delekhtarok";
		});
		h.put("delekhtarstory", (u, p) -> {
			Store.Story x = story(s, Posts.num(p, "storyid"));
			if (x == null || x.deletedBy != 0)
				return "khali";
			x.reports.clear();
			return "delekhtarok";
		});
		h.put("recavery", (u, p) -> {
			int id = Posts.num(p, "pmid");
			if (id < 1 || id > s.posts.size() || s.posts.get(id - 1).deletedBy == 0)
				return "khali";
			s.posts.get(id - 1).deletedBy = 0;
			return "recaveryok";
		});
		h.put("recaverystory", (u, p) -> {
			Store.Story x = story(s, Posts.num(p, "storyid"));
			if (x == null || x.deletedBy == 0)
				return "khali";
			x.deletedBy = 0;
			return "recaveryok";
		});
		admins(s, m, h);
	}

	// Each endpoint refuses anyone who is not signed in as an admin (sendekhtar's caller looks for its own word).
	static void admins(Store s, Map<String, Handler> m, Map<String, BiFunction<Store.User, Map<String, String>, String>> h) {
		h.forEach((k, f) -> m.put(k, p -> {
			Store.User u = s.user(p);
			return u == null || u.admin <= 0 ? (k.equals("sendekhtar") ? "sendekhtarnotok" : "khali") : f.apply(u, p);
		}));
	}

	// search is a user code / 5: 0 all, a user id the author's, below 0 those an admin deleted or edited.
	static boolean found(Store s, Map<String, String> p, int author, int by) {
		int q = Posts.num(p, "search");
		return q == 0 || (q > 0 ? author == q : s.user(by).admin > 0);
	}

	// A page of the posts that pass f, newest first; und names who deleted (kind 1) or edited (kind 2) it.
	static String posts(Store s, Store.User u, Map<String, String> p, Predicate<Store.Post> f, int kind) {
		List<Map<String, Object>> rows = new ArrayList<>();
		for (int i = s.posts.size() - 1; i >= 0; i--) {
			Store.Post x = s.posts.get(i);
			if (f.test(x)) {
				Map<String, Object> r = s.postRow(x, u.id);
				if (kind > 0)
					r.put("und", s.user(kind == 1 ? x.deletedBy : x.editedBy).username);
				rows.add(r);
			}
		}
		return Profiles.page(rows, p);
	}

	// A page of the stories (SS rows) that pass f, newest first; mn names who deleted it.
	static String stories(Store s, Store.User u, Map<String, String> p, Predicate<Store.Story> f, boolean deleted) {
		List<Map<String, Object>> rows = new ArrayList<>();
		for (int i = s.stories.size() - 1; i >= 0; i--) {
			Store.Story x = s.stories.get(i);
			if (f.test(x)) {
				Map<String, Object> r = s.userRow(s.user(x.user), u.id);
				r.put("p", x.id);
				r.put("pi", x.image);
				r.put("ds", x.date);
				if (deleted)
					r.put("mn", s.user(x.deletedBy).username);
				rows.add(r);
			}
		}
		return Profiles.page(rows, p);
	}

	static Store.Story story(Store s, int id) {
		for (Store.Story x : s.stories)
			if (x.id == id)
				return x;
		return null;
	}
}
