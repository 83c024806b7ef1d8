package com.dortevio.knowledge.domain.page.textsoundview5051;

import com.dortevio.knowledge.down.HttpGetUtilDown;

/**
 * 课件与题目请求用的 HTTP GET，与 HttpGetUtilDown 为同一个。
 */
public class HttpGetUtil extends HttpGetUtilDown {
}
