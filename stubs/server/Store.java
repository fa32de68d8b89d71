// Stand-in backend: the in-memory users and their credentials, and the sign-up codes the real backend sends by SMS/e-mail.
package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class Store {
	public static class User {
		public int id;
		public String email, password, mobile, username;
		public String desc = "", imageuser = "", imageprofile = "", active = "", register = "", endRooh = "", endMusic = "", endVoice = "";
		public int point, admin, coin, colorbox, colortxt, actRooh;
		public String lastlogin = "", date = now();
		public int font;
		public String music = "";
		// The phone it signed up on (insertuser); a ban: active "0" for banDays from banDate; manager the admin who set active last.
		public String macid = "", version = "", andVer = "", model = "", banDesc = "", banDate = "";
		public int banDays, manager;
		// Catalogue ids bought (the sticker packs in activeStickers show in the sticker pickers).
		public final Set<Integer> themes = new LinkedHashSet<>(), stickers = new LinkedHashSet<>(), activeStickers = new LinkedHashSet<>(),
				fonts = new LinkedHashSet<>(), backgrounds = new LinkedHashSet<>();
	}

	// A row of the coin ledger (listbuyuser): bed coins taken, bes coins given, kol the balance after it.
	public static class Buy {
		public int user, bed, bes, kol;
		public String token, sku, desc, date = now();
	}

	// A gift sent from one user to another (giftid from the shop's catalogue, image its picture).
	public static class Gift {
		public int id, from, to, giftid, deletedBy;
		public String text, image, date = now();
	}

	// A post ("telegraf"); rank orders the feeds (a supported post gets a new, highest rank).
	public static class Post {
		public int id, rank, user, karbar, post, command, videoid, videoduration, videosize, comments, deletedBy, editedBy;
		public String text, hashtag = "", link = "", image = "", music = "", date = now(), videotitle = "", videoposter = "", videoframe = "";
		public final Set<Integer> likes = new LinkedHashSet<>(), reports = new LinkedHashSet<>();
	}

	// A private message (pv): mailmatn as the app sent it (encrypted); support holds those sent to the support team.
	// image (encrypted), music (a file name), film and poster (encrypted URLs) its attachment; answer the pv it answers.
	public static class Pv {
		public int id, from, to, answer, duration, length, deletedBy;
		public String text, image = "", music = "", film = "", poster = "", date = now();
		public final Set<Integer> reports = new LinkedHashSet<>();
	}

	// A group: members (user id -> join date) are those who entered its chat; views counts its page's openings.
	public static class Group {
		public int id, manager, views;
		public String name, desc = "", image = "";
		public final Map<Integer, String> members = new LinkedHashMap<>();
		public final Set<Integer> reports = new LinkedHashSet<>();
	}

	// A comment (nazar; on the post id), a public message (mail; on the wall owner's id), a group chat message (chat; on the
	// group id, sticker its picture) or a diary entry (khatere; on the diary owner's id); answer the one it answers.
	public static class Comment {
		public int id, on, user, answer, deletedBy;
		public String text, sticker = "", date = now();
		public final Set<Integer> reports = new LinkedHashSet<>();
	}

	// A story of type t (image, none, video, user, post); image, layer, video, voice, background: full URLs.
	// comment: 0 replies open, 1 closed, 2 only for users the owner follows. hidden: views made in hidden mode.
	public static class Story {
		public int id, user, karbar, post, duration, colorup, colordown, comment, deletedBy;
		public String type = "image", image = "", layer = "", video = "", voice = "", background = "", date = now();
		public final Set<Integer> likes = new LinkedHashSet<>(), views = new LinkedHashSet<>(), hidden = new LinkedHashSet<>(), reports = new LinkedHashSet<>();
	}

	public final List<User> users = new ArrayList<>();
	public final Map<String, String> codes = new HashMap<>();
	public final List<Post> posts = new ArrayList<>();
	public final Map<Integer, Set<Integer>> follows = new HashMap<>();
	public final List<Buy> buys = new ArrayList<>();
	public final List<Gift> gifts = new ArrayList<>();
	public final List<Pv> support = new ArrayList<>();
	public final List<Pv> pvs = new ArrayList<>();
	public final List<Comment> nazars = new ArrayList<>(), mails = new ArrayList<>(), chats = new ArrayList<>(), khateres = new ArrayList<>();
	public final List<Group> groups = new ArrayList<>();
	public final List<Story> stories = new ArrayList<>();
	public final List<Alarms.Event> alarms = new ArrayList<>();
	public final Map<Integer, Set<Integer>> blocks = new HashMap<>(), userReports = new HashMap<>();
	// The phones (macid) that may not sign up.
	public final Set<String> unsigned = new LinkedHashSet<>();
	public static final long DAY = 24 * 3600 * 1000;
	private final Random random = new Random();
	private int ranks;

	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(new Date());
	}

	public synchronized User user(int id) {
		return id > 0 && id <= users.size() ? users.get(id - 1) : null;
	}

	public synchronized Set<Integer> following(int id) {
		return follows.computeIfAbsent(id, k -> new LinkedHashSet<>());
	}

	public synchronized Set<Integer> blocking(int id) {
		return blocks.computeIfAbsent(id, k -> new LinkedHashSet<>());
	}

	// The stories of a user that still show (for a day), oldest first.
	public synchronized List<Story> stories(int user) {
		List<Story> r = new ArrayList<>();
		for (Story x : stories)
			if (x.user == user && x.deletedBy == 0 && later(x.date, DAY).compareTo(now()) > 0)
				r.add(x);
		return r;
	}

	// The story-owner row (ST): ds the newest story's date, st the number of stories, sv how many of them me has seen.
	public synchronized Map<String, Object> storyRow(User u, int me) {
		Map<String, Object> r = userRow(u, me);
		List<Story> l = stories(u.id);
		r.put("ds", l.isEmpty() ? "" : l.get(l.size() - 1).date);
		r.put("st", l.size());
		r.put("sv", l.stream().filter(x -> x.views.contains(me)).count());
		return r;
	}

	public static String later(String date, long ms) {
		try {
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
			return f.format(new Date(f.parse(date).getTime() + ms));
		} catch (Exception e) {
			return "";
		}
	}

	public synchronized Post addPost(int user, String text) {
		Post p = new Post();
		p.id = posts.size() + 1;
		p.rank = ++ranks;
		p.user = user;
		p.text = text;
		posts.add(p);
		return p;
	}

	public synchronized void rankUp(Post p) {
		p.rank = ++ranks;
	}

	// A post that is not deleted, or null.
	public synchronized Post post(int id) {
		return id > 0 && id <= posts.size() && posts.get(id - 1).deletedBy == 0 ? posts.get(id - 1) : null;
	}

	// The base user row (U) of the user lists; f is u's id when me follows u, else 0.
	public synchronized Map<String, Object> userRow(User u, int me) {
		Map<String, Object> r = new LinkedHashMap<>();
		r.put("u", u.id);
		r.put("un", u.username);
		r.put("iu", u.imageuser);
		r.put("dn", now());
		r.put("f", following(me).contains(u.id) ? u.id : 0);
		r.put("ll", u.lastlogin);
		r.put("cb", u.colorbox);
		r.put("ct", u.colortxt);
		r.put("ef", u.font);
		List<Story> l = stories(u.id);
		r.put("si", l.isEmpty() ? 0 : l.get(0).id);
		r.put("dep", l.isEmpty() ? "" : later(l.get(0).date, DAY));
		return r;
	}

	// The post row (P) that the post lists read; il tells whether me likes it.
	public synchronized Map<String, Object> postRow(Post p, int me) {
		User none = new User(), k = user(p.karbar);
		Post q = post(p.post);
		User qa = q == null ? none : user(q.user);
		k = k == null ? none : k;
		Map<String, Object> r = userRow(user(p.user), me);
		r.put("p", p.id);
		r.put("pm", p.text);
		r.put("h", p.hashtag);
		r.put("k", p.karbar);
		r.put("l", p.link);
		r.put("ds", p.date);
		r.put("pi", p.image);
		r.put("pl", p.likes.size());
		r.put("pn", p.comments);
		r.put("il", p.likes.contains(me) ? "ok" : "no");
		r.put("ku", k.username);
		r.put("ki", k.imageuser);
		r.put("kl", k.lastlogin);
		r.put("kcb", k.colorbox);
		r.put("kct", k.colortxt);
		r.put("c", p.command);
		r.put("v", p.videoid);
		r.put("vt", p.videotitle);
		r.put("vp", p.videoposter);
		r.put("vf", p.videoframe);
		r.put("vd", p.videoduration);
		r.put("vs", p.videosize);
		r.put("po", q == null ? 0 : q.id);
		r.put("pu", qa.username);
		r.put("piu", qa.imageuser);
		r.put("pp", q == null ? "" : q.text);
		r.put("pll", qa.lastlogin);
		r.put("pcb", qa.colorbox);
		r.put("pct", qa.colortxt);
		r.put("m", p.music);
		return r;
	}

	// Takes bed coins from u and gives it bes, with a ledger row; false (nothing done) when u has too few coins.
	public synchronized boolean pay(User u, int bed, int bes, String token, String sku, String desc) {
		if (bed < 0 || bes < 0 || u.coin < bed)
			return false;
		u.coin += bes - bed;
		Buy b = new Buy();
		b.user = u.id;
		b.bed = bed;
		b.bes = bes;
		b.kol = u.coin;
		b.token = token;
		b.sku = sku;
		b.desc = desc;
		buys.add(b);
		return true;
	}

	public synchronized User add(String email, String password) {
		User u = new User();
		u.id = users.size() + 1;
		u.email = email;
		u.password = password;
		users.add(u);
		return u;
	}

	public synchronized User user(Map<String, String> p) {
		String e = p.get("email"), w = p.get("password");
		for (User u : users)
			if (u.email.equals(e) && u.password.equals(w)) {
				u.lastlogin = now();
				return banned(u) ? null : u;
			}
		return null;
	}

	// Whether an admin's ban keeps u out now; one that has run out is lifted.
	public synchronized boolean banned(User u) {
		if ("0".equals(u.active) && later(u.banDate, u.banDays * DAY).compareTo(now()) <= 0)
			u.active = "1";
		return "0".equals(u.active);
	}

	public synchronized String code(String to) {
		String c = String.valueOf(10000 + random.nextInt(90000));
		codes.put(to, c);
		System.out.println("code for " + to + ": " + c);
		return c;
	}
}
