/*
 * Passes MathML straight to mathml.util.Replaces.replace and returns its result.
 */
package com.dortevio.application.np2600.GongshiView.util;

/**
 * 命名实体换成数字字符引用（与 mathml.util.Replaces 相同）。
 */
public class Replaces {

	public static String replace(String mathml) {
		return com.dortevio.application.np2600.mathml.util.Replaces.replace(mathml);
	}
}
