package com.dortevio.Popo;

/**
 * Plain HTTP GET of the knowledge statistics calls (the same as the newer bubble map's).
 */
public class HttpGetUtilDown extends com.dortevio.noah_popo.HttpGetUtilDown {
}
