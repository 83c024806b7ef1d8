/*
 * Holds public data fields only and has no behavior.
 */
package com.dortevio.knowledge.domain.page.textsoundview5051;

public class VideoItem {
	public int type;
	public int addr;
	public int length;
	public String name;
	public String id;
	public int hid;
}
