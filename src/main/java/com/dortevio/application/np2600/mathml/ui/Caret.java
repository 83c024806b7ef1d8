/*
 * Daemon thread that asks the view to redraw every 500 ms until it is interrupted. postInvalidate
 * lets this run off the UI thread.
 */
package com.dortevio.application.np2600.mathml.ui;

import android.view.View;

/**
 * 光标闪烁线程：每半秒让编辑框重画一次（编辑框每次重画切换光标显示）；interrupt() 结束。
 */
public class Caret extends Thread {
	private static final long BLINK_MS = 500;
	private final View view;

	public Caret(View view) {
		this.view = view;
		setDaemon(true);
	}

	@Override
	public void run() {
		while (!isInterrupted()) {
			try {
				Thread.sleep(BLINK_MS);
			} catch (InterruptedException e) {
				// An interrupt during sleep clears the flag and throws, so returning here is what
				// ends the loop.
				return;
			}
			view.postInvalidate();
		}
	}
}
