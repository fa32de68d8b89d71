// Stand-in backend: the searches of hashtags and posts, one's liked posts, the music and film posts, and the accounts of one phone.
package server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class Search {
	static void register(Store s, Map<String, Handler> m) {
		m.put("readsearchhashtag", p -> {
			List<Map<String, Object>> rows = new ArrayList<>();
			Posts.posts(s).sorted(Comparator.comparing(x -> -x.rank)).map(x -> x.hashtag).filter(h -> h.contains("#") && h.contains(p.get("search")))
					.distinct().forEach(h -> rows.add(Map.of("hashtag", h)));
			return Profiles.page(rows, p);
		});
		m.put("readsearch", p -> Posts.older(s, p, x -> x.text.contains(p.get("search"))));
		m.put("readlike", p -> Posts.older(s, p, x -> x.likes.contains(Posts.num(p, "myid"))));
		m.put("readmusic", p -> Posts.older(s, p, x -> x.music != null && !x.music.isEmpty()));
		m.put("readfilm", p -> Posts.older(s, p, x -> x.videoid > 0));
		// An admin's list of the accounts signed up on one phone.
		m.put("userviewmac", p -> {
			Store.User u = s.user(p);
			if (u == null || u.admin <= 0)
				return "khali";
			List<Map<String, Object>> rows = new ArrayList<>();
			for (Store.User x : s.users)
				if (!x.macid.isEmpty() && x.macid.equals(p.get("macid")))
					rows.add(s.userRow(x, u.id));
			return Profiles.page(rows, p);
		});
	}
}
