/*
 * Builds the query string for a resource search from a SearchArg; both list getters return new
 * empty lists. For example, group "math", products ["a b","c"] and property "grade" with options
 * ["1","2"] give group=math&product=a+b,c&grade=1,2.
 */
package com.dortevio.onlineResource;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Turns a SearchArg into the query string of a resource search:
 * group=G&product=P1,P2&PROPERTY=O1,O2 (values URL-encoded as UTF-8).
 */
public class ResourceSearchArgResolver implements ResourceSearchArgInterface {

	@Override
	public ArrayList<SecondaryArg> getSecondaryArgList(String group) {
		return new ArrayList<SecondaryArg>();
	}

	@Override
	public ArrayList<PrimaryArg> getPrimaryArgList() {
		return new ArrayList<PrimaryArg>();
	}

	@Override
	public String toSearchString(SearchArg arg) {
		// A null argument gives null rather than an empty query.
		if (arg == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		// The group is always written; a null mGroup gives "group=" with an empty value.
		sb.append("group=").append(encode(arg.mGroup));
		if (arg.mProductList != null && !arg.mProductList.isEmpty()) {
			sb.append("&product=").append(join(arg.mProductList));
		}
		if (arg.mSecondaryArgList != null) {
			for (SecondaryArg sa : arg.mSecondaryArgList) {
				// An entry with no property, or with no options, is skipped entirely.
				if (sa != null && sa.mProperty != null && sa.mOptionList != null && !sa.mOptionList.isEmpty()) {
					sb.append('&').append(encode(sa.mProperty)).append('=').append(join(sa.mOptionList));
				}
			}
		}
		return sb.toString();
	}

	/**
	 * Each item is encoded on its own and joined with literal commas, so a comma inside a value
	 * becomes %2C. A null item encodes to empty text. Because the comma test looks at the length
	 * built so far, ["a",null,"b"] gives "a,,b", but [null,"b"] gives "b".
	 */
	private static String join(ArrayList<String> list) {
		StringBuilder sb = new StringBuilder();
		for (String s : list) {
			if (sb.length() > 0) {
				sb.append(',');
			}
			sb.append(encode(s));
		}
		return sb.toString();
	}

	private static String encode(String s) {
		if (s == null) {
			return "";
		}
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a required charset in Java, so this return of the raw text is not expected
			// to run.
			return s;
		}
	}
}
