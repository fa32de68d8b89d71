// Stand-in backend: a message to the support team (AboutDev): a private message, also kept in Store.support for the admin's support inbox.
package server;

import java.util.Map;

public class Support {
	static void register(Store s, Map<String, Handler> m) {
		m.put("sendprivatesup", p -> {
			Store.User u = s.user(p);
			if (u == null)
				return "khali";
			Store.Pv v = new Store.Pv();
			v.from = u.id;
			v.to = Integer.parseInt(p.get("toid"));
			v.text = p.get("mailmatn");
			v.id = s.pvs.size() + 1;
			s.pvs.add(v);
			s.support.add(v);
			return "privateok";
		});
	}
}
