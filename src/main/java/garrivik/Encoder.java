package garrivik;

import java.util.Base64;

/**
 * Base64 for the league upload fields and the proxy credentials.
 */
public class Encoder {
	public static String encode(String text) {
		return Base64.getEncoder().encodeToString(text.getBytes());
	}

	public static String encodeProxyCredentials(String userColonPassword) {
		return "Basic " + encode(userColonPassword);
	}
}
