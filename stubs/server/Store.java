// Stand-in backend: the in-memory users and their credentials, and the sign-up codes the real backend sends by SMS/e-mail.
package server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class Store {
	public static class User {
		public int id;
		public String email, password, mobile, username;
	}

	public final List<User> users = new ArrayList<>();
	public final Map<String, String> codes = new HashMap<>();
	private final Random random = new Random();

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
			if (u.email.equals(e) && u.password.equals(w))
				return u;
		return null;
	}

	public synchronized String code(String to) {
		String c = String.valueOf(10000 + random.nextInt(90000));
		codes.put(to, c);
		System.out.println("code for " + to + ": " + c);
		return c;
	}
}
