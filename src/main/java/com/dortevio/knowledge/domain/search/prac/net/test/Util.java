/*
 * Treats null, the empty string, and the text "null" in any letter case as empty.
 */
package com.dortevio.knowledge.domain.search.prac.net.test;

public class Util {
	public static boolean isEmpty(String string) {
		return (string == null) || (string.isEmpty()) || (string.equalsIgnoreCase("null"));
	}
}
