/*
 * Base for push payloads that turn themselves into JSON, and holds the resource-type codes they
 * share as strings.
 */
package com.dortevio.questionpush.data;

public abstract class PushContent {
	public static final String TYPE_DEMO = "0";// 样例资源
	public static final String TYPE_COMMON = "2";// 普通资源
	public static final String TYPE_NET = "3";// 网络资源
	public abstract String toJson(); 
}
