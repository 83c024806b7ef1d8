/*
 * Contract for media that is started with play() and has a recyle() hook.
 */
package com.dortevio.midtesting_widget;

public interface IVideo {
	public void play();
	public void recyle();
}
