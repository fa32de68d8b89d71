// Stand-in backend: the catalogue of themes, sticker packs, font effects and backgrounds, and what each user bought of them.
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

public class Catalog {
	// Item id n is entry n-1. Themes 1-3 are Utils' styles 1-3 (1, the default, is free and everyone's); pictures
	// files/theme/store/Themes/<id>/1-13.png, sticker packs files/sticker/store/Stikers/<id>/<n>.png, backgrounds files/background/<id>.jpg.
	private static final String[] THEME_NAME = {"پیش فرض", "قرمز", "سبز"}, PACK_NAME = {"شکلک", "ستاره", "قلب"};
	private static final int[] THEME_PRICE = {0, 100, 200}, PACK_PRICE = {0, 50, 100}, PACK_SIZE = {3, 4, 4}, BACK_PRICE = {50, 100, 300};

	static void register(Store s, Map<String, Handler> m) {
		m.put("readthemenew", p -> {
			List<Map<String, Object>> rows = new ArrayList<>();
			Store.User u = s.user(p);
			if (u == null)
				return "khali";
			for (int id = 1; id <= THEME_PRICE.length; id++) {
				int own = THEME_PRICE[id - 1] == 0 || u.themes.contains(id) ? 1 : 0, t = id;
				if (own > 0 || "0".equals(p.get("tag")))
					rows.add(row("id", id, "name", THEME_NAME[id - 1], "adrees", "store/Themes/" + id + "/", "price", THEME_PRICE[id - 1],
							"userbuy", own, "active", own, "buys", count(s, x -> x.themes.contains(t))));
			}
			return page(rows, p, 30);
		});
		m.put("buytheme", p -> buy(s, p, u -> u.themes, price(THEME_PRICE, p) == 0 ? -1 : price(THEME_PRICE, p)) == null ? "notok" : "buythemeok");
		m.put("readstickernew", p -> {
			List<Map<String, Object>> rows = new ArrayList<>();
			Store.User u = s.user(p);
			if (u == null)
				return "khali";
			for (int id = 1; id <= PACK_PRICE.length; id++)
				if (u.stickers.contains(id) || "0".equals(p.get("tag")))
					rows.add(pack(s, u, id, true));
			return page(rows, p, 30);
		});
		m.put("stickeruser", p -> {
			List<Map<String, Object>> rows = new ArrayList<>();
			Store.User u = s.user(p);
			if (u == null)
				return "khali";
			for (int id : u.activeStickers)
				rows.add(pack(s, u, id, false));
			return Server.json(rows);
		});
		m.put("buysticker", p -> {
			Store.User u = buy(s, p, x -> x.stickers, price(PACK_PRICE, p));
			if (u == null)
				return "notok";
			u.activeStickers.add(Integer.parseInt(p.get("id")));
			return "buystickerok";
		});
		m.put("activesticker", p -> {
			int id = Integer.parseInt(p.get("id"));
			Store.User u = s.user(p);
			if (u == null || !u.stickers.contains(id))
				return "khali";
			if ("1".equals(p.get("activesend")))
				u.activeStickers.add(id);
			else
				u.activeStickers.remove(id);
			return "activestickerok";
		});
		m.put("checkfont", p -> {
			List<Map<String, Object>> rows = new ArrayList<>();
			Store.User u = s.user(p);
			if (u == null)
				return "khali";
			for (int id : u.fonts)
				rows.add(row("iduse", id));
			return Server.json(rows);
		});
		m.put("buyfont", p -> buy(s, p, u -> u.fonts, fontPrice(p)) == null ? "notok" : "buyfontok");
		m.put("selectfont", p -> {
			int id = Integer.parseInt(p.get("id"));
			Store.User u = s.user(p);
			if (u == null || fontPrice(p) != 0 && !u.fonts.contains(id))
				return "khali";
			u.font = id;
			return "selectfontok";
		});
		m.put("readbackground", p -> {
			List<Map<String, Object>> rows = new ArrayList<>();
			Store.User u = s.user(p);
			if (u == null)
				return "khali";
			for (int id = 1; id <= BACK_PRICE.length; id++) {
				int t = id;
				if (u.backgrounds.contains(id) || "0".equals(p.get("tag")))
					rows.add(row("id", id, "src", id + ".jpg", "coin", BACK_PRICE[id - 1], "userby", u.backgrounds.contains(id) ? 1 : 0,
							"buys", count(s, x -> x.backgrounds.contains(t))));
			}
			return page(rows, p, 15);
		});
		m.put("buybackground", p -> buy(s, p, u -> u.backgrounds, price(BACK_PRICE, p)) == null ? "notok" : "buybackgroundok");
		m.put("readbackactive", p -> {
			int id = Integer.parseInt(p.get("id"));
			Store.User u = s.user(p);
			return u == null || !u.backgrounds.contains(id) ? "khali" : Server.json(List.of(row("id", id, "src", id + ".jpg")));
		});
	}

	// Charges the item's price (the catalogue's, not the one the app sends) and records it as owned; null (nothing done)
	// for an unknown item (price < 0), one already owned, or too few coins.
	private static Store.User buy(Store s, Map<String, String> p, Function<Store.User, Set<Integer>> owned, int price) {
		int id = Integer.parseInt(p.get("id"));
		Store.User u = s.user(p);
		if (u == null || price < 0 || owned.apply(u).contains(id) || !s.pay(u, price, 0, p.get("token"), p.get("sku"), p.get("desc")))
			return null;
		owned.apply(u).add(id);
		return u;
	}

	private static int price(int[] prices, Map<String, String> p) {
		int id = Integer.parseInt(p.get("id"));
		return id >= 1 && id <= prices.length ? prices[id - 1] : -1;
	}

	// The font effects are the app's ids 1-221: 1-17 free, the others 100 coins.
	private static int fontPrice(Map<String, String> p) {
		int id = Integer.parseInt(p.get("id"));
		return id < 1 || id > 221 ? -1 : id <= 17 ? 0 : 100;
	}

	private static Map<String, Object> pack(Store s, Store.User u, int id, boolean buys) {
		Map<String, Object> r = row("id", id, "name", PACK_NAME[id - 1], "adrees", "store/Stikers/" + id + "/", "number", PACK_SIZE[id - 1],
				"price", PACK_PRICE[id - 1], "userbuy", u.stickers.contains(id) ? 1 : 0, "active", u.activeStickers.contains(id) ? 1 : 0);
		if (buys)
			r.put("buys", count(s, x -> x.stickers.contains(id)));
		return r;
	}

	private static int count(Store s, java.util.function.Predicate<Store.User> f) {
		return (int) s.users.stream().filter(f).count();
	}

	// Page `part` of the rows, or [] past the end.
	private static String page(List<Map<String, Object>> rows, Map<String, String> p, int size) {
		int from = size * Integer.parseInt(p.get("part"));
		return from >= rows.size() ? "[]" : Server.json(rows.subList(from, Math.min(rows.size(), from + size)));
	}

	private static Map<String, Object> row(Object... kv) {
		Map<String, Object> r = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2)
			r.put((String) kv[i], kv[i + 1]);
		return r;
	}
}
