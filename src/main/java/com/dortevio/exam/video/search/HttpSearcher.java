package com.dortevio.exam.video.search;

/**
 * See com.dortevio.search.HttpSearcher.
 */
public class HttpSearcher extends com.dortevio.search.HttpSearcher {
}
