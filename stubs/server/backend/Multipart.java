/*
 * Part of the replacement backend: reads a multipart/form-data body (the app's uploads) into
 * plain fields and file parts.
 */
package backend;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Multipart {

	/**
	 * A part counts as a file only when filename directly follows name with "; " between them,
	 * whereas the multipart/form-data standard fixes neither the order nor the spacing of these
	 * parameters.
	 */
	private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"(; filename=\"([^\"]*)\")?");

	static void parse(byte[] body, String contentType, Map<String, String> fields, Map<String, byte[]> files) {
		String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
		byte[] mark = boundary.getBytes(StandardCharsets.ISO_8859_1);
		int start = indexOf(body, mark, 0);
		while (start >= 0) {
			int headerStart = start + mark.length + 2;
			int next = indexOf(body, mark, headerStart);
			if (next < 0 || headerStart >= body.length) {
				break;
			}
			int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headerStart);
			String headers = new String(body, headerStart, headerEnd - headerStart, StandardCharsets.UTF_8);
			byte[] value = Arrays.copyOfRange(body, headerEnd + 4, next - 2);
			Matcher m = NAME.matcher(headers);
			if (m.find()) {
				if (m.group(2) != null) {
					files.put(m.group(1), value);
				} else {
					fields.put(m.group(1), new String(value, StandardCharsets.UTF_8));
				}
			}
			start = next;
		}
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
