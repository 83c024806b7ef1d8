/*
 * Holds two fixed URL strings as public constants and has no behavior.
 */
package com.dortevio.knowledge.domain.search.prac.net.test;

public class ReqSearch {


	public static final String KPVIDEO_QUERY_URL_MOCK = "http://192.168.41.219/search/nrmp/getquestion?qids=500|501|502|503";
	public static final String KPVIDEO_QUERY_URL_MOCK22 = "http://questions.example:8080/MP/machine";

	
	
}
