/*
 * Full-screen logic for the floating player: after the base VideoFullScreenLogic switches modes,
 * entering full screen removes the float window temporarily without releasing the player, and
 * returning to small screen shows the window again.
 */
package com.dortevio.player.widget.floatview;

import com.dortevio.teachingvideo.utils.IMyPlayer;
import com.dortevio.teachingvideo.utils.VideoFullScreenLogic;

public class FloatPlayerFullScreen extends VideoFullScreenLogic {

	private PlayerFloatWindow playerFloatWindow;

	public FloatPlayerFullScreen(PlayerFloatWindow playerFloatWindow, IMyPlayer myPlayer) {
		super(myPlayer);
		this.playerFloatWindow = playerFloatWindow;
	}

	@Override
	public void startFullScreen() {
		super.startFullScreen();
		playerFloatWindow.dismissTemporary();
	}

	@Override
	public void backSmallScreen() {
		super.backSmallScreen();
		playerFloatWindow.show();
	}

	/**
	 * Overridden with an empty body for the float player.
	 */
	@Override
	protected void onSetLayoutObserver() {

	}

}
