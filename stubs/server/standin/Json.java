// Part of the server stand-in: a tiny JSON writer/reader over plain java.util values (Map, List, String, Number,
// Boolean, null), so the store holds JDK types only.
package standin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Writes plain java.util values as JSON text and reads such text back: one Json instance holds the
 * text and a cursor i, which value() advances recursively, and parse refuses text left after the
 * first value.
 */
public final class Json {
	private final String s;
	private int i;

	private Json(String s) {
		this.s = s;
	}

	public static String write(Object o) {
		StringBuilder sb = new StringBuilder();
		write(sb, o);
		return sb.toString();
	}

	private static void write(StringBuilder sb, Object o) {
		if (o == null) {
			sb.append("null");
		} else if (o instanceof Number || o instanceof Boolean) {
			sb.append(o);
		} else if (o instanceof Map) {
			sb.append('{');
			for (Iterator it = ((Map) o).entrySet().iterator(); it.hasNext();) {
				Map.Entry e = (Map.Entry) it.next();
				write(sb, String.valueOf(e.getKey()));
				sb.append(':');
				write(sb, e.getValue());
				if (it.hasNext()) {
					sb.append(',');
				}
			}
			sb.append('}');
		} else if (o instanceof Collection) {
			sb.append('[');
			for (Iterator it = ((Collection) o).iterator(); it.hasNext();) {
				write(sb, it.next());
				if (it.hasNext()) {
					sb.append(',');
				}
			}
			sb.append(']');
		} else {
			String t = o.toString();
			sb.append('"');
			for (int k = 0; k < t.length(); k++) {
				char c = t.charAt(k);
				if (c == '"' || c == '\\') {
					sb.append('\\').append(c);
				} else if (c < 0x20) {
					sb.append(String.format("\\u%04x", (int) c));
				} else {
					sb.append(c);
				}
			}
			sb.append('"');
		}
	}

	public static Object parse(String text) {
		Json p = new Json(text);
		Object o = p.value();
		p.space();
		if (p.i != text.length()) {
			throw new IllegalArgumentException("JSON: trailing text at " + p.i);
		}
		return o;
	}

	private void space() {
		while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
			i++;
		}
	}

	private Object value() {
		space();
		char c = s.charAt(i);
		if (c == '{') {
			Map<String, Object> map = new LinkedHashMap<String, Object>();
			i++;
			space();
			if (s.charAt(i) == '}') {
				i++;
				return map;
			}
			do {
				space();
				String key = (String) value();
				space();
				expect(':');
				map.put(key, value());
				space();
			} while (s.charAt(i++) == ',');
			check(s.charAt(i - 1) == '}');
			return map;
		}
		if (c == '[') {
			List<Object> list = new ArrayList<Object>();
			i++;
			space();
			if (s.charAt(i) == ']') {
				i++;
				return list;
			}
			do {
				list.add(value());
				space();
			} while (s.charAt(i++) == ',');
			check(s.charAt(i - 1) == ']');
			return list;
		}
		if (c == '"') {
			StringBuilder sb = new StringBuilder();
			i++;
			while ((c = s.charAt(i++)) != '"') {
				if (c == '\\') {
					c = s.charAt(i++);
					if (c == 'u') {
						c = (char) Integer.parseInt(s.substring(i, i + 4), 16);
						i += 4;
					} else if (c == 'n') {
						c = '\n';
					} else if (c == 't') {
						c = '\t';
					} else if (c == 'r') {
						c = '\r';
					} else if (c == 'b') {
						c = '\b';
					} else if (c == 'f') {
						c = '\f';
					}
				}
				sb.append(c);
			}
			return sb.toString();
		}
		int start = i;
		while (i < s.length() && "{}[],: \t\r\n".indexOf(s.charAt(i)) < 0) {
			i++;
		}
		String word = s.substring(start, i);
		if (word.equals("true") || word.equals("false")) {
			return Boolean.valueOf(word);
		}
		if (word.equals("null")) {
			return null;
		}
		if (word.indexOf('.') >= 0 || word.indexOf('e') >= 0 || word.indexOf('E') >= 0) {
			return Double.valueOf(word);
		}
		long n = Long.parseLong(word);
		// A whole number that fits an int comes back as an Integer ("42" gives 42), a larger one
		// such as "3000000000" as a Long, and one with '.', 'e' or 'E' as a Double.
		return n == (int) n ? (Object) Integer.valueOf((int) n) : (Object) Long.valueOf(n);
	}

	private void expect(char c) {
		check(s.charAt(i++) == c);
	}

	private void check(boolean ok) {
		if (!ok) {
			throw new IllegalArgumentException("JSON: unexpected character at " + (i - 1));
		}
	}
}
