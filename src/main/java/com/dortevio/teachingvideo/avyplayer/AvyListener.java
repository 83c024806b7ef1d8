/*
 * Declares the callbacks a player reports through: start, pause, completion, errors, state
 * changes, dot times and resize.
 */
package com.dortevio.teachingvideo.avyplayer;

interface AvyListener {
	void OnPlayComplete();
	void OnStartPlay();
	boolean onError(int what, int extra, int currentPlayState);
	void onPause();
	void onInDotTime(int dotTime);
	void onStateChanged(int state, int currentPlayState);
	void onResizedComplete(int unscaledWidth, int unscaledHeight);

}
