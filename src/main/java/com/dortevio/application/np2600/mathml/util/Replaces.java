package com.dortevio.application.np2600.mathml.util;

import com.dortevio.application.np2600.mathml.module.MathmlEntity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 把 MathML 中的命名实体（&amp;times; 等）换成数字字符引用，使其可作为 XML 解析。
 * The five XML entities, &amp;sdot; and unknown names stay as written.
 */
public class Replaces {
	private static final Pattern ENTITY = Pattern.compile("&([A-Za-z][A-Za-z0-9]*);");

	public static String replace(String mathml) {
		if (mathml == null)
			return null;
		Matcher m = ENTITY.matcher(mathml);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			// &sdot; is left to the image creators' own handling (handleSdot)
			String numeric = m.group(1).equals("sdot") ? null : MathmlEntity.getStrToUnicode(m.group());
			m.appendReplacement(sb, Matcher.quoteReplacement(numeric != null ? numeric : m.group()));
		}
		m.appendTail(sb);
		return sb.toString();
	}
}
