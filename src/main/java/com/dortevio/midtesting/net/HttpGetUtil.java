package com.dortevio.midtesting.net;

import com.dortevio.knowledge.down.HttpGetUtilDown;

/**
 * HTTP GET of the diagnosis screens: the reply body (UTF-8), "" on failure (see HttpGetUtilDown).
 */
public class HttpGetUtil extends HttpGetUtilDown {
}
