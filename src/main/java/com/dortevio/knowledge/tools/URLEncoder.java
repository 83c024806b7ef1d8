package com.dortevio.knowledge.tools;

/**
 * 按 JavaScript encodeURIComponent 编码，与 com.dortevio.exam.URLEncoder 为同一个。
 */
public class URLEncoder extends com.dortevio.exam.URLEncoder {
}
