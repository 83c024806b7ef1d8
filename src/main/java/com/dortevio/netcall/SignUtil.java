/*
 * Computes an MD5 request signature from the HTTP method, the URL path and the parameters plus a
 * secret, logging the unsigned text when library logging is on.
 */
package com.dortevio.netcall;

import android.util.Log;
import android.util.Pair;

import com.selvotec.NetCall;
import com.selvotec.core.Param;
import com.selvotec.core.Params;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class SignUtil {
	public static String sign(String method, String link, Params params, String secret) {
		List<StringPair> returner = new ArrayList<>();

		encodeParamsToList(params, returner);

		// Sorts by name only, in case-sensitive String order; equal names keep their order because
		// the sort is stable.
		Collections.sort(returner);

		StringBuffer b = new StringBuffer();

		b.append(method.toUpperCase(Locale.getDefault()));
		b.append(link);

		// Pairs are joined with no separators, e.g. GET, link /x and b=2, a=1 give GET/xa=1b=2,
		// and then the secret is appended.
		int len = returner.size();
		for (int i = 0; i < len; i++) {
			StringPair p = returner.get(i);
			if (p != null) {
				b.append(p.first);
				b.append("=");
				b.append(p.second);
			}
		}
		// signed content without the secret, safe to log
		String unsigned = b.toString();
		b.append(secret);

		String sig = Digest.digestMD5(b.toString());

		if (NetCall.isNeedLog()) {
			String tag = SignUtil.class.getSimpleName();
			Log.d(tag, unsigned);
			Log.d(tag, "sign: " + sig);
		}

		return sig;
	}

	private static void encodeParamsToList(Params params, List<StringPair> list) {
		if (list == null) {
			return;
		}
		if (params != null) {
			for (Param p : params) {
				list.add(new StringPair(p.getName(), p.getValueEncoded()));
			}
		}
	}

	private static class StringPair extends Pair<String, String> implements Comparable<StringPair> {
		public StringPair(String first, String second) {
			super(first, second);
		}

		@Override
		public int compareTo(StringPair another) {
			return this.first.compareTo(another.first);
		}
	}
}
