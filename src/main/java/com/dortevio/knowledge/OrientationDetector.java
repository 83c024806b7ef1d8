/*
 * Watches device orientation and calls a listener when the display rotation jumps straight to its
 * opposite: 0 to 2, 2 to 0, 1 to 3 or 3 to 1, a 180-degree turn. Each sensor callback reads the
 * current display rotation, compares it with the last stored one and then stores the new value, so
 * only a direct jump notifies.
 */
package com.dortevio.knowledge;

import android.content.Context;
import android.view.Display;
import android.view.OrientationEventListener;
import android.view.WindowManager;

@Deprecated public class OrientationDetector extends OrientationEventListener {
	private int rotation = 0;
	/**
	 * Last display rotation seen; it starts as the rotation at construction.
	 */
	private int OrientBackup = 0;
	private Display display;

	private OrientationLsn mOrientationLsn = null;

	public OrientationDetector(Context context) {
		super(context);
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		display = wm.getDefaultDisplay();
		rotation = display.getOrientation();
		OrientBackup = rotation;
	}

	@Override
	public void onOrientationChanged(int orientation) {
		// The sensor angle passed in is not consulted; only the display rotation decides. E.g.
		// stored 1 and now 3 notifies, stored 1 and now 0 only updates the store, and a repeated 3
		// stays silent.
		rotation = display.getOrientation();
		// notify only when the display rotation flips by 180 degrees
		switch (rotation) {
		case 0:
			if (OrientBackup == 2) {
				OrientBackup = rotation;
				if(mOrientationLsn != null)
					mOrientationLsn.playChangeByOritation();
			} else {
				OrientBackup = rotation;
			}
			break;
		case 2:
			if (OrientBackup == 0) {
				OrientBackup = rotation;
				if(mOrientationLsn != null)
					mOrientationLsn.playChangeByOritation();
			} else {
				OrientBackup = rotation;
			}
			break;
		case 1:
			if (OrientBackup == 3) {
				OrientBackup = rotation;
				if(mOrientationLsn != null)
					mOrientationLsn.playChangeByOritation();
			} else {
				OrientBackup = rotation;
			}
			break;
		case 3:
			if (OrientBackup == 1) {
				OrientBackup = rotation;
				if(mOrientationLsn != null)
					mOrientationLsn.playChangeByOritation();
			} else {
				OrientBackup = rotation;
			}
			break;
		}
	}

	/**
	 * The listener may be replaced at any time or set to null, which skips the callback.
	 */
	public void setOritationChangedLsn(OrientationLsn listener) {
		mOrientationLsn = listener;
	}

	public interface OrientationLsn {
		public void playChangeByOritation();
	}
}
