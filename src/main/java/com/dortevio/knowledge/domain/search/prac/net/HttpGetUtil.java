package com.dortevio.knowledge.domain.search.prac.net;

import com.dortevio.knowledge.down.HttpGetUtilDown;

/**
 * 网络练习搜索用的 HTTP GET，与 HttpGetUtilDown 为同一个。
 */
public class HttpGetUtil extends HttpGetUtilDown {
}
