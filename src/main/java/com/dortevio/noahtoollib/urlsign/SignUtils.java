/*
 * Signs request parameters and builds a query URL from them. parse puts a random rand, the client
 * id and the device product ID into the caller's map. getSign hashes the method, the URL, the
 * key-sorted pairs and the secret key. makeToUrlStr then appends every pair, including the new
 * sign, as an encoded query string. The caller's map is changed in place and keeps the added
 * entries.
 */
package com.dortevio.noahtoollib.urlsign;

import com.dortevio.noahtoollib.device.Device;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

public class SignUtils {

	private String CLIENT_ID = null;
	private String SECURITY_KEY = null;

	public SignUtils(String id, String key) {
		this.CLIENT_ID = id;
		this.SECURITY_KEY = key;
	}

	public String parse(String url, Map<String, String> map, boolean isGet){
		UUID uuid = UUID.randomUUID();
		String rand = uuid.toString();
		String clientKey = CLIENT_ID;
		String machineNo = Device.getProductId();

		if (map.containsKey("rand")) {
			map.remove("rand");
		}
		if (map.containsKey("client_key")) {
			map.remove("client_key");
		}
		if (map.containsKey("machine_no")) {
			map.remove("machine_no");
		}
		// Removing an old sign keeps it out of the string being signed.
		if (map.containsKey("sign")) {
			map.remove("sign");
		}
		map.put("rand", rand);
		map.put("client_key", clientKey);
		map.put("machine_no", machineNo);

		// The TreeMap copy orders the pairs by key for signing, while the URL keeps the caller
		// map's own order.
		String sign = getSign(isGet ? "GET" : "POST", url, new TreeMap<String, String>(map));

		map.put("sign", sign);
		return makeToUrlStr(url, map);
	}

	private String makeToUrlStr(String url, Map<String, String> map){
		StringBuffer host = new StringBuffer();
		host.append(url);

		if (map != null) {
			int idx = 0;
			Map.Entry<String, String> entry;
			Iterator<Map.Entry<String, String>> itr = map.entrySet().iterator();
			host.append("?");

			while (itr.hasNext()) {
				entry = itr.next();

				if (entry == null) {
					continue;
				}

				// idx counts only appended pairs, so a skipped null entry never produces a leading
				// "&".
				if (idx != 0) {
					host.append("&");
				}

				String key = entry.getKey();
				String value = entry.getValue();
				host.append(key);
				host.append("=");
				host.append(encodeValue(value));

				idx++;
			}
		}
		return host.toString();
	}

	private String encodeValue(String value) {
		if (value == null) {
			return null;
		}
		try {
			// URLEncoder turns a space into "+", so "x y" becomes "x+y", while signing uses the
			// raw value.
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	private String getSign(String method, String link, TreeMap<String, String> map) {
		StringBuffer sb = new StringBuffer();
		// Pairs are joined with no separator: GET, link "/api", pairs a=1 and b=2, and key K give
		// "GET/apia=1b=2K" before hashing.
		sb.append(method.toUpperCase(Locale.getDefault()));
		sb.append(link);
		{
			Map.Entry<String, String> entry;
			if (map != null) {
				Iterator<Map.Entry<String, String>> itr = map.entrySet().iterator();
				while (itr.hasNext()) {
					entry = itr.next();
					if (entry != null) {
						sb.append(entry.getKey());
						sb.append("=");
						sb.append(entry.getValue());
					}
				}
			}
		}
		sb.append(SECURITY_KEY);
		String digest = Digest.digestMD5(sb.toString());
		return digest;
	}
}
