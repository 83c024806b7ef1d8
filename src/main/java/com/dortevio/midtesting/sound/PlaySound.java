/*
 * Static helpers that drive a MediaPlayer owned by the caller. Each play overload resets the
 * player, sets a new source, prepares it synchronously and starts it, so earlier playback is
 * dropped. Exceptions are printed and swallowed, and the player is left in whatever state the
 * failing call left it. getCurrentPosition and recyle never throw.
 */
package com.dortevio.midtesting.sound;

import android.media.MediaPlayer;

import com.dortevio.gameplatform.PrintLog;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;

public class PlaySound {
	public static void play(MediaPlayer player, FileDescriptor fd, long offset,
			long length) {
		if (player != null && fd != null) {
			try {
				// reset returns the player to its idle state, so setDataSource is legal even after
				// an earlier play.
				player.reset();
				player.setDataSource(fd, offset, length);
				// prepare blocks the calling thread until the source is ready.
				player.prepare();
				player.start();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			// Only this overload logs a missing argument; the path overload returns without a
			// message.
			log(2, "Warn: player == null || fd == null");
		}
	}

	public static void play(MediaPlayer player, String path, boolean isLoop,
			int mesc) {
		if (player == null) {
			return;
		}
		// A null path or a missing file returns before reset, so anything already playing keeps
		// playing.
		boolean isExists = false;
		if (path != null) {
			File f = new File(path);
			isExists = f.exists();
		}
		if (!isExists) {
			return;
		}
		try {
			player.reset();
			player.setDataSource(path);
			player.setLooping(isLoop);
			player.prepare();
			// mesc is a millisecond offset; zero or a negative value starts from the beginning.
			if (mesc > 0) {
				player.seekTo(mesc);
			}
			player.start();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		}
	}

	public static int getCurrentPosition(MediaPlayer player) {
		int position = 0;
		if (player != null) {
			try {
				// Any exception leaves the result at 0.
				position = player.getCurrentPosition();
			} catch (Exception e) {
			}
		}
		return position;
	}

	public static void recyle(MediaPlayer player) {
		if (player != null) {
			try {
				// After release the player cannot be reused, so the caller must create a new one.
				player.release();
			} catch (Exception ex) {
			}
		}
	}

	protected static void log(int level, String msg) {
		String tag = "PlaySound";
		PrintLog.printLog(tag, msg, level);
	}

	protected static void log(String msg) {
		log(1, msg);
	}
}
