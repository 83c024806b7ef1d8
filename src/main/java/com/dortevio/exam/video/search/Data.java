package com.dortevio.exam.video.search;

/**
 * See com.dortevio.search.Data.
 */
public class Data extends com.dortevio.search.Data {
}
