// Stand-in backend: the comment screen's sending (sendnazarnew, as the post page's sendnazar in Profiles) and who liked a post.
package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class Comments {
	static void register(Store s, Map<String, Handler> m) {
		m.putIfAbsent("sendnazarnew", m.get("sendnazar"));
		m.put("userlike", p -> {
			Store.Post x = s.post(Posts.num(p, "pmid"));
			if (x == null)
				return "[]";
			List<Integer> ids = new ArrayList<>(x.likes);
			Collections.reverse(ids);
			return Profiles.users(s, p, ids, Posts.num(p, "userid"), null);
		});
	}
}
