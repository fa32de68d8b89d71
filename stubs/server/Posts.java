// Stand-in backend: the post feeds, the user lists of the online tab, new posts and the actions on a post.
package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Stream;

public class Posts {
	static final int PAGE = 15;
	static final long MINUTE = 60000, DAY = 24 * 60 * MINUTE;

	static void register(Store s, Map<String, Handler> m) {
		String[] max = {"0", ""};
		m.put("readpm", p -> older(s, p, x -> true));
		m.put("readuppm", p -> newer(s, p, x -> true));
		m.put("readmypm2", p -> older(s, p, x -> s.following(num(p, "userid")).contains(x.user)));
		m.put("readmyuppm", p -> newer(s, p, x -> s.following(num(p, "userid")).contains(x.user)));
		m.put("readuserpm", p -> older(s, p, x -> x.user == num(p, "userid")));
		m.put("readhashtag", p -> older(s, p, x -> x.hashtag.contains(p.get("hashtag")) || x.text.contains(p.get("hashtag"))));
		m.put("readdaypm", p -> older(s, p, x -> age(x.date) < DAY && x.hashtag.contains(p.get("hashtag"))));
		m.put("readbestpmnew", p -> best(s, p));
		m.put("onlineusernew", p -> {
			seen(s, p);
			return users(s, p, u -> age(u.lastlogin) < 5 * MINUTE, Comparator.comparing(u -> u.id));
		});
		m.put("vijeuser", p -> users(s, p, u -> true, Comparator.comparing(u -> -u.point)));
		m.put("readactiveuser", p -> users(s, p, u -> true, Comparator.comparing(u -> -sent(s, u))));
		m.put("readolduser", p -> users(s, p, u -> true, Comparator.comparing(u -> u.id)));
		m.put("readsearchuser", p -> users(s, p, u -> p.getOrDefault("search", "").isEmpty() || p.get("search").equals(u.username), Comparator.comparing(u -> -u.id)));
		m.put("koluser", p -> {
			seen(s, p);
			int now = (int) s.users.stream().filter(u -> age(u.lastlogin) < 5 * MINUTE).count();
			if (now > Integer.parseInt(max[0])) {
				max[0] = "" + now;
				max[1] = Store.now();
			}
			return "[{\"koluser\":1,\"nowuser\":" + now + ",\"nowmehman\":0,\"maxuser\":" + max[0] + ",\"maxdate\":\"" + max[1] + "\"}]";
		});
		m.put("sendpm", p -> {
			Store.User u = s.user(p);
			if (u == null)
				return "khali";
			edit(s.addPost(u.id, p.get("pmmatn")), p);
			return "sendpmok";
		});
		m.put("neweditpm", p -> {
			Store.User u = s.user(p);
			Store.Post x = s.post(num(p, "pmid"));
			if (u == null || x == null || x.user != u.id && u.admin == 0)
				return "khali";
			edit(x, p);
			x.editedBy = u.id;
			x.image = p.get("pmimage");
			x.music = p.get("music");
			x.videoid = num(p, "videoid");
			x.videotitle = p.get("videotitle");
			x.videoposter = p.get("videoposter");
			x.videoframe = p.get("videoframe");
			x.videoduration = num(p, "videoduration");
			x.videosize = num(p, "videosize");
			return "editok";
		});
		m.put("deletepm", p -> {
			Store.User u = s.user(p);
			Store.Post x = s.post(num(p, "pmid"));
			if (u == null || x == null || x.user != u.id && u.admin == 0)
				return "khali";
			x.deletedBy = u.id;
			return "deleteok";
		});
		m.put("ekhtar", p -> {
			Store.User u = s.user(p);
			Store.Post x = s.post(num(p, "pmid"));
			if (u == null || x == null)
				return "khali";
			x.reports.add(u.id);
			return "ekhtarok";
		});
		m.put("supportpost", p -> {
			Store.User u = s.user(p);
			Store.Post x = s.post(num(p, "pmid"));
			if (u == null || x == null || !s.pay(u, 30, 0, p.get("token"), p.get("sku"), p.get("desc")))
				return "khali";
			Alarms.add(s, x.user, u.id, 15, x.id);
			s.rankUp(x);
			return "supportpostok";
		});
		m.put("like", p -> {
			Store.User u = p.containsKey("email") ? s.user(p) : s.user(num(p, "userid"));
			Store.Post x = s.post(num(p, "pmid"));
			if (u == null || x == null)
				return "khali";
			synchronized (s) {
				if (s.blocking(x.user).contains(u.id))
					return "blockyou";
				Alarms.add(s, x.user, u.id, x.likes.contains(u.id) ? 6 : 5, x.id);
				return x.likes.remove(u.id) ? "unlikeok" : x.likes.add(u.id) ? "likeok" : "";
			}
		});
		m.put("follow", p -> {
			Store.User u = s.user(p);
			Store.User t = s.user(num(p, "userid"));
			if (u == null || t == null || t == u)
				return "khali";
			synchronized (s) {
				Alarms.add(s, t.id, u.id, s.following(u.id).contains(t.id) ? 2 : 1, 0);
				return s.following(u.id).remove(t.id) ? "unfollowok" : s.following(u.id).add(t.id) ? "followok" : "";
			}
		});
	}

	// The fields that a new post and an edit both send.
	static void edit(Store.Post x, Map<String, String> p) {
		x.text = p.get("pmmatn");
		x.hashtag = p.getOrDefault("hashtag", "");
		x.karbar = num(p, "karbar");
		x.post = num(p, "post");
		x.command = num(p, "command");
		x.link = p.getOrDefault("link", "");
	}

	// One page of the posts that pass f, newest first, after the post whose id is the cursor pmid (0: from the top).
	static String older(Store s, Map<String, String> p, Predicate<Store.Post> f) {
		int r = rank(s, num(p, "pmid"));
		return rows(s, p, posts(s).filter(x -> (r == 0 || x.rank < r) && f.test(x)).sorted(Comparator.comparing(x -> -x.rank)).limit(PAGE));
	}

	// All the posts that pass f and came after the cursor pmid, oldest first (the feed puts each one on top).
	static String newer(Store s, Map<String, String> p, Predicate<Store.Post> f) {
		int r = rank(s, num(p, "pmid"));
		return rows(s, p, posts(s).filter(x -> x.rank > r && f.test(x)).sorted(Comparator.comparing(x -> x.rank)));
	}

	// The best posts of a category (tagbest), paged by part.
	static String best(Store s, Map<String, String> p) {
		String tag = p.get("tagbest");
		long within = tag.equals("day") ? DAY : tag.equals("week") ? 7 * DAY : tag.equals("mounth") ? 30 * DAY : Long.MAX_VALUE;
		Comparator<Store.Post> newest = Comparator.comparing(x -> -x.rank);
		Comparator<Store.Post> order = tag.equals("new") || tag.endsWith("user") ? newest : Comparator.comparing((Store.Post x) -> -x.likes.size()).thenComparing(newest);
		Predicate<Store.Post> f = x -> {
			Store.User a = s.user(x.user);
			return age(x.date) < within && (!tag.equals("newuser") || age(a.date) < 30 * DAY) && (!tag.equals("olduser") || age(a.date) >= 30 * DAY)
					&& (!tag.equals("activeuser") || age(a.lastlogin) < DAY);
		};
		return rows(s, p, posts(s).filter(f).sorted(order).skip((long) PAGE * num(p, "part")).limit(PAGE));
	}

	static Stream<Store.Post> posts(Store s) {
		synchronized (s) {
			return new ArrayList<>(s.posts).stream().filter(x -> x.deletedBy == 0);
		}
	}

	static String rows(Store s, Map<String, String> p, Stream<Store.Post> posts) {
		int me = num(p, p.containsKey("myid") ? "myid" : "userid");
		List<Map<String, Object>> rows = new ArrayList<>();
		posts.forEach(x -> rows.add(s.postRow(x, me)));
		return Server.json(rows);
	}

	// One page (part) of the users that pass f, in the given order, as the user lists read them.
	static String users(Store s, Map<String, String> p, Predicate<Store.User> f, Comparator<Store.User> order) {
		int me = num(p, "userid");
		List<Map<String, Object>> rows = new ArrayList<>();
		List<Store.User> all;
		synchronized (s) {
			all = new ArrayList<>(s.users);
		}
		all.stream().filter(f).sorted(order).skip((long) PAGE * num(p, "part")).limit(PAGE).forEach(u -> {
			Map<String, Object> r = s.userRow(u, me);
			r.put("p", u.point);
			r.put("a", u.admin);
			r.put("s", sent(s, u));
			r.put("ds", u.date);
			rows.add(r);
		});
		return Server.json(rows);
	}

	static long sent(Store s, Store.User u) {
		return posts(s).filter(x -> x.user == u.id).count();
	}

	// The user who asks for the online lists is online.
	static void seen(Store s, Map<String, String> p) {
		Store.User u = s.user(num(p, "userid"));
		if (u != null)
			u.lastlogin = Store.now();
	}

	static int rank(Store s, int id) {
		synchronized (s) {
			return id > 0 && id <= s.posts.size() ? s.posts.get(id - 1).rank : 0;
		}
	}

	static int num(Map<String, String> p, String key) {
		try {
			return Integer.parseInt(p.get(key).trim());
		} catch (Exception e) {
			return 0;
		}
	}

	// Milliseconds since a yyyy-MM-dd-HH-mm-ss date (an empty or unreadable date is long ago).
	static long age(String date) {
		try {
			return System.currentTimeMillis() - new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").parse(date).getTime();
		} catch (Exception e) {
			return Long.MAX_VALUE;
		}
	}
}
