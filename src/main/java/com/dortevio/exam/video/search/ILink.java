/*
 * Supplies a complete URL string, as CoursewareLink does.
 */
package com.dortevio.exam.video.search;

public interface ILink {
	String getLink();
}
