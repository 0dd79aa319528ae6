/*
 * Returns a new random UUID as its 36-character hyphenated string.
 */
package common;

import java.util.UUID;

public class UtilsObject {

	public static String getUUID() {
		return UUID.randomUUID().toString();
	}
}
