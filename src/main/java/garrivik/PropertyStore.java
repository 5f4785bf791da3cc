package garrivik;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads a properties file such as ./options.nfo or ./handicap.ini.
 */
public class PropertyStore {
	/**
	 * The file's properties, or null when it is missing or unreadable.
	 */
	public static Properties load(String path) {
		try {
			InputStream in = new FileInputStream(path);
			try {
				Properties props = new Properties();
				props.load(in);
				return props;
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}
}
