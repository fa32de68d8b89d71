// Stand-in backend: the story tab's lists (everyone's and those of the people one follows) and sending a story.
package server;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Stories {
	static void register(Store s, Map<String, Handler> m) {
		m.put("storyted", p -> owners(s, p, false));
		m.put("mystoryted", p -> owners(s, p, true));
		m.put("sendst", p -> {
			Store.User u = s.user(p);
			if (u == null)
				return "khali";
			Store.Story x = new Store.Story();
			x.id = s.stories.size() + 1;
			x.user = u.id;
			x.type = p.get("mimeType");
			x.image = p.get("imageAll");
			x.layer = p.get("imageLayer");
			x.video = p.get("video");
			x.voice = p.get("voice");
			x.karbar = Posts.num(p, "karbar");
			x.post = Posts.num(p, "post");
			x.duration = Posts.num(p, "duration");
			x.colorup = Posts.num(p, "colorup");
			x.colordown = Posts.num(p, "colordown");
			x.background = p.get("backg");
			s.stories.add(x);
			return "sendstok";
		});
	}

	// The owners (ST rows) of the stories that still show, newest story first: everyone's, or only mine and those I follow.
	static String owners(Store s, Map<String, String> p, boolean mine) {
		int me = Posts.num(p, "userid");
		List<Map<String, Object>> rows = new ArrayList<>();
		Set<Integer> ids = new LinkedHashSet<>();
		synchronized (s) {
			for (int i = s.stories.size() - 1; i >= 0; i--)
				ids.add(s.stories.get(i).user);
			for (int id : ids)
				if (!s.stories(id).isEmpty() && (!mine || id == me || s.following(me).contains(id)))
					rows.add(s.storyRow(s.user(id), me));
		}
		return Profiles.page(rows, p);
	}
}
