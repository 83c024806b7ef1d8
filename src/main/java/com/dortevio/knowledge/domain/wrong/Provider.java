/*
 * Holds the content authority and table names behind the favor and review URIs.
 */
package com.dortevio.knowledge.domain.wrong;

@Deprecated
public class Provider {
	public final static String AUTHORITY = "com.jacp.provider.demo.common";

	//收藏和复习所对应的表名
	final String TableNameFavor = "nssfavor";
	final String TableNameReview = "nssreview";
}
