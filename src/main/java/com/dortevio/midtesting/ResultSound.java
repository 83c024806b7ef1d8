/*
 * Plays a short result sound from the app's raw resources, chosen by the stored result code. One
 * MediaPlayer is reused across calls until recyle or stopPlayer releases it and sets it to null,
 * so the next play creates a new one. Callers set the code with setResult before calling play.
 */
package com.dortevio.midtesting;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.media.MediaPlayer;

import com.dortevio.gameplatform.PrintLog;
import com.dortevio.knowledge.R;
import com.dortevio.midtesting.sound.PlaySound;

import java.io.IOException;

/**
 * 得到结果后，播放音频
 */
public class ResultSound implements IVideo {
	protected static final String tag = "ResultSound";
	private int result;
	private MediaPlayer player;
	private Context context;
	public ResultSound(Context context) {
		this.context = context;
	}
	public int getResult() {
		return result;
	}
	public void setResult(int result) {
		this.result = result;
	}
	@Override
	public void play() {
		log(" playResultSound  result = " + result);
		if(context != null){
			Resources res = context.getResources();
			if(res != null){
				int rawID = R.raw.ce_halfright;
				// Result 1 plays the all-right sound, 0 and 3 the wrong sound, and any other
				// value, such as 2 or -1, the half-right sound.
				switch (result) {
				case 1:
					rawID = R.raw.ce_allright;
					break;
				case 0:
				case 3:
					rawID = R.raw.ce_wrong;
					break;
				default:
					rawID = R.raw.ce_halfright;
					break;
				}
				if(player == null){
					player = new MediaPlayer();
				}
				// Raw resources are read from within the package file, so the start offset and
				// length pick out this sound. The descriptor is closed once PlaySound.play
				// returns.
				AssetFileDescriptor fd = res.openRawResourceFd(rawID);
				PlaySound.play(player, fd.getFileDescriptor(), fd.getStartOffset(), fd
						.getLength());
				try {
					fd.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	@Override
	public void recyle() {
		stopPlayer();
	}
	public void stopPlayer() {
		log(" recyle player.");
		PlaySound.recyle(player);
		player = null;
	}

	/**
	 * 打印日志
	 */
	protected void log(int priority, String msg) {
		PrintLog.printLog(tag, msg, priority);
	}
	
	protected void log(String msg) {
		log(1, msg);
	}
}
