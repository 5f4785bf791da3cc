package garrivik;

import java.util.Vector;

/**
 * One HTML tag: its name, upper-cased ("/NAME" for an end tag), and its attributes.
 */
public class HtmlToken {
	public String tagName;
	public Vector<HtmlAttribute> attributes = new Vector<HtmlAttribute>();

	public static class HtmlAttribute {
		public String name;
		public String value;

		public HtmlAttribute(String name, String value) {
			this.name = name;
			this.value = value;
		}
	}

	public HtmlToken(String tagName) {
		this.tagName = tagName;
	}

	/**
	 * The attribute of that name in any case, or null.
	 */
	public HtmlAttribute getAttribute(String name) {
		for (int i = 0; i < attributes.size(); i++) {
			if (attributes.elementAt(i).name.equalsIgnoreCase(name)) {
				return attributes.elementAt(i);
			}
		}
		return null;
	}
}
