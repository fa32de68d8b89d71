// Stand-in backend: one endpoint of POST /api/<method>; p holds the form (last value of a key wins).
package server;

import java.util.Map;

public interface Handler {
	String handle(Map<String, String> p) throws Exception;
}
