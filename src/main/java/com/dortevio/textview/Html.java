package com.dortevio.textview;

/**
 * HTML helper under its short name; the conversions are those of {@link NHtml}.
 */
public class Html extends NHtml {
}
