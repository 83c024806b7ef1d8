/*
 * Common contract for question media, which callers start through play.
 */
package com.dortevio.exam.video;

public interface IVideo {
	public void play();
	public void recyle();
}
