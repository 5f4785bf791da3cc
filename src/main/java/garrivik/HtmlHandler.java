/*
 * Turns HTML text into callbacks for a subclass, scanning once from left to right and alternating
 * text runs with tags.
 */
package garrivik;

import java.io.IOException;
import java.io.Reader;

/**
 * Reads HTML and hands each tag to handleToken and each run of text between tags, trimmed, to
 * appendText. Comments are skipped and entities are left as written. Reading stops when
 * handleToken returns false.
 */
public abstract class HtmlHandler {
	public abstract boolean handleToken(HtmlToken token);

	public abstract boolean appendText(String value);

	public void parse(Reader reader) throws IOException {
		StringBuffer buf = new StringBuffer();
		char[] chunk = new char[4096];
		int n;
		// Everything is buffered before scanning, so handleToken returning false stops the scan
		// but not the reading.
		while ((n = reader.read(chunk)) != -1) {
			buf.append(chunk, 0, n);
		}
		String html = buf.toString();
		int pos = 0;
		while (pos < html.length()) {
			int lt = html.indexOf('<', pos);
			if (lt == -1) {
				lt = html.length();
			}
			// Whitespace-only runs between tags are not reported.
			String text = html.substring(pos, lt).trim();
			if (text.length() > 0) {
				appendText(text);
			}
			if (lt == html.length()) {
				break;
			}
			if (html.startsWith("<!--", lt)) {
				int end = html.indexOf("-->", lt + 4);
				// An unterminated comment swallows the rest of the input.
				pos = end == -1 ? html.length() : end + 3;
				continue;
			}
			int gt = html.indexOf('>', lt);
			if (gt == -1) {
				gt = html.length();
			}
			pos = gt + 1;
			// The text between < and >, e.g. "a href='x' /", becomes tag A with attribute href =
			// x; an end tag "/td" becomes "/TD". The result of appendText is ignored.
			if (!handleToken(readTag(html.substring(lt + 1, gt)))) {
				return;
			}
		}
	}

	private HtmlToken readTag(String tag) {
		int i = 0;
		while (i < tag.length() && !Character.isWhitespace(tag.charAt(i))) {
			i++;
		}
		HtmlToken token = new HtmlToken(tag.substring(0, i).toUpperCase());
		while (i < tag.length()) {
			// A '/' before or between attributes is skipped, so a self-closing slash adds no
			// attribute.
			while (i < tag.length() && (Character.isWhitespace(tag.charAt(i)) || tag.charAt(i) == '/')) {
				i++;
			}
			int start = i;
			while (i < tag.length() && tag.charAt(i) != '=' && !Character.isWhitespace(tag.charAt(i))) {
				i++;
			}
			String name = tag.substring(start, i);
			String value = "";
			// Without '=' an attribute gets the empty value; unquoted values run to the next
			// whitespace, quoted ones to the matching quote or the end of the tag.
			if (i < tag.length() && tag.charAt(i) == '=') {
				i++;
				char quote = i < tag.length() ? tag.charAt(i) : ' ';
				if (quote == '"' || quote == '\'') {
					int end = tag.indexOf(quote, i + 1);
					if (end == -1) {
						end = tag.length();
					}
					value = tag.substring(i + 1, end);
					i = end + 1;
				} else {
					start = i;
					while (i < tag.length() && !Character.isWhitespace(tag.charAt(i))) {
						i++;
					}
					value = tag.substring(start, i);
				}
			}
			if (name.length() > 0) {
				token.attributes.addElement(new HtmlToken.HtmlAttribute(name, value));
			}
		}
		return token;
	}
}
