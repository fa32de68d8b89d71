// Stand-in backend: the shop: coins (bought, converted, sent), hidden mode, profile music, voice, gifts and the coin ledger.
package server;

import com.newprodaction.chichack.ProducterNew;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Shop {
	// sku -> price in coins, calendar field, amount: the plans of finalrooh, finalmusic and finalvoice.
	private static final Map<String, int[]> PLANS = Map.of(
			"Hidden_Input_30Day", new int[] {300, Calendar.DATE, 30}, "Hidden_Input_7Day", new int[] {100, Calendar.DATE, 7},
			"Hidden_Input_1Day", new int[] {30, Calendar.DATE, 1}, "MUSIC_12MOUNTH", new int[] {1000, Calendar.MONTH, 12},
			"MUSIC_6MOUNTH", new int[] {500, Calendar.MONTH, 6}, "MUSIC_1MOUNTH", new int[] {100, Calendar.MONTH, 1},
			"VOICE_12MOUNTH", new int[] {3000, Calendar.MONTH, 12}, "VOICE_6MOUNTH", new int[] {1800, Calendar.MONTH, 6},
			"VOICE_1MOUNTH", new int[] {350, Calendar.MONTH, 1});
	// The coin packs sold through the store app (sku "<n>corn"), in the order of BuyCoin's buttons.
	private static final List<Integer> PACKS = List.of(100, 220, 350, 490, 600, 1250, 2600, 6500, 13500, 20500, 27500);
	private static final int[] GIFT_COIN = {20, 50, 100};

	static void register(Store s, Map<String, Handler> m) {
		m.put("checkuser", p -> {
			Store.User u = s.user(p);
			return u == null ? "khali" : Server.json(List.of(row("userid", u.id, "point", u.point, "coin", u.coin, "end_rooh", u.endRooh,
					"end_music", u.endMusic, "theme_nighit", u.endVoice, "act_rooh", u.actRooh)));
		});
		m.put("finalrooh", p -> subscribe(s, p, "Hidden_Input_"));
		m.put("finalmusic", p -> subscribe(s, p, "MUSIC_"));
		m.put("finalvoice", p -> subscribe(s, p, "VOICE_"));
		m.put("actrooh", p -> {
			Store.User u = s.user(p);
			boolean on = "1".equals(p.get("actrooh"));
			if (u == null || on && !ahead(u.endRooh))
				return "khali";
			u.actRooh = on ? 1 : 0;
			return "actroohok";
		});
		m.put("actmusic", p -> {
			Store.User u = s.user(p);
			if (u == null || !ahead(u.endMusic))
				return "khali";
			u.music = p.get("musicname");
			return "actmusicok";
		});
		m.put("readcoin", p -> {
			List<Map<String, Object>> rows = new ArrayList<>();
			for (int i = 0; i <= PACKS.size(); i++) {
				String name = i < PACKS.size() ? PACKS.get(i) + "corn" : "free";
				rows.add(row("id", i + 1, "name", name, "adrees", "store/Coin/" + name.replace("corn", "") + ".png"));
			}
			return Server.json(rows);
		});
		// A coin pack bought through the store app: only with a token that the billing helper issued for its sku, once.
		m.put("buyuser", p -> {
			String sku = "" + p.get("sku"), token = p.get("token");
			Store.User u = s.user(p);
			if (u == null || token == null || !ProducterNew.issued(token, sku) || !sku.endsWith("corn")
					|| !PACKS.contains(Integer.parseInt(sku.replace("corn", ""))))
				return "buyusernotok";
			for (Store.Buy b : s.buys)
				if (token.equals(b.token))
					return "hacked";
			s.pay(u, 0, Integer.parseInt(sku.replace("corn", "")), token, sku, p.get("desc"));
			return "buyuserok";
		});
		m.put("convertcoin", p -> {
			int n = Integer.parseInt(p.get("coin"));
			Store.User u = s.user(p);
			if (u == null || n <= 0 || !s.pay(u, n, 0, p.get("token"), p.get("sku"), p.get("desc")))
				return "convertcoinnotok";
			u.point += 100 * n;
			return "convertcoinok";
		});
		m.put("finalconvert", p -> {
			int n = Integer.parseInt(p.get("coin"));
			Store.User u = s.user(p);
			if (u == null || n <= 0 || u.point < 200 * n)
				return "finalconvertnotok";
			u.point -= 200 * n;
			s.pay(u, 0, n, p.get("token"), p.get("sku"), p.get("desc"));
			return "finalconvertok";
		});
		m.put("finduser", p -> {
			Store.User u = s.user(Integer.parseInt(p.get("userid")));
			return u == null ? "notuser" : Server.json(List.of(row("userid", u.id, "username", u.username)));
		});
		m.put("finalsend", p -> {
			int n = Integer.parseInt(p.get("coin"));
			Store.User u = s.user(p), to = s.user(Integer.parseInt(p.get("userid")));
			if (u == null || to == null || to == u || n <= 0 || !s.pay(u, n + 30, 0, p.get("token1"), p.get("sku1"), p.get("desc1")))
				return "finalsendnotok";
			Alarms.add(s, to.id, u.id, 14, 0);
			s.pay(to, 0, n, p.get("token2"), p.get("sku2"), p.get("desc2"));
			return "finalsendok";
		});
		m.put("readgift", p -> {
			List<Map<String, Object>> rows = new ArrayList<>();
			for (int id = 1; gift(id) != null; id++)
				if (p.get("typeid").equals("" + gift(id).get("typeid")))
					rows.add(gift(id));
			return page(rows, p);
		});
		m.put("finalgift", p -> {
			Map<String, Object> g = gift(Integer.parseInt(p.get("giftid")));
			Store.User u = s.user(p), to = s.user(Integer.parseInt(p.get("userid")));
			if (u == null || to == null || to == u || g == null || !s.pay(u, (Integer) g.get("coin"), 0, p.get("token"), p.get("sku"), p.get("desc")))
				return "finalgiftnotok";
			Store.Gift x = new Store.Gift();
			x.id = s.gifts.size() + 1;
			x.from = u.id;
			x.to = to.id;
			x.giftid = (Integer) g.get("giftid");
			x.text = p.get("pmgift");
			x.image = (String) g.get("giftsrc");
			s.gifts.add(x);
			return "finalgiftok";
		});
		m.put("listbuyuser", p -> {
			List<Map<String, Object>> rows = new ArrayList<>();
			Store.User u = s.user(p);
			if (u == null)
				return "khali";
			for (Store.Buy b : s.buys)
				if (b.user == u.id)
					rows.add(0, row("userid", b.user, "bed", b.bed, "bes", b.bes, "desc", b.desc, "date", b.date, "kol", b.kol));
			return page(rows, p);
		});
	}

	// Charges a plan of the given kind and extends its end date, which is the reply (the app tests it for "-").
	private static String subscribe(Store s, Map<String, String> p, String kind) {
		int[] plan = PLANS.get(p.get("sku"));
		Store.User u = s.user(p);
		if (u == null || plan == null || !p.get("sku").startsWith(kind) || !s.pay(u, plan[0], 0, p.get("token"), p.get("sku"), p.get("desc")))
			return "notok";
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
		String end = kind.equals("MUSIC_") ? u.endMusic : kind.equals("VOICE_") ? u.endVoice : u.endRooh;
		Calendar c = Calendar.getInstance();
		if (ahead(end))
			c.setTime(f.parse(end, new java.text.ParsePosition(0)));
		c.add(plan[1], plan[2]);
		end = f.format(c.getTime());
		if (kind.equals("MUSIC_"))
			u.endMusic = end;
		else if (kind.equals("VOICE_"))
			u.endVoice = end;
		else
			u.endRooh = end;
		return end;
	}

	// True while a stored end date is still to come.
	private static boolean ahead(String end) {
		return end.matches("\\d{4}-.*") && end.compareTo(Store.now()) > 0;
	}

	// The gift catalogue: three gifts in each of the 14 kinds (typeid 0-13) that SelectGift offers, ids 1-42.
	private static Map<String, Object> gift(int id) {
		int type = (id - 1) / 3;
		return id < 1 || type > 13 ? null : row("giftid", id, "typeid", type, "giftsrc", String.format("%02d.jpg", type == 0 ? 14 : type), "coin", GIFT_COIN[(id - 1) % 3]);
	}

	// Page `part` (15 rows a page) of the rows, or [] past the end.
	private static String page(List<Map<String, Object>> rows, Map<String, String> p) {
		int from = 15 * Integer.parseInt(p.get("part"));
		return from >= rows.size() ? "[]" : Server.json(rows.subList(from, Math.min(rows.size(), from + 15)));
	}

	private static Map<String, Object> row(Object... kv) {
		Map<String, Object> r = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2)
			r.put((String) kv[i], kv[i + 1]);
		return r;
	}
}
