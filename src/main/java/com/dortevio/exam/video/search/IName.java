/*
 * Supplies a display name, as PathName does from a path.
 */
package com.dortevio.exam.video.search;

public interface IName {
	String getName();
}
