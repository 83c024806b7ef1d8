/*
 * Plays an audio file from a path, building a fresh MediaPlayer for each play or resume after
 * releasing the old one. pause saves the position and releases the player. resume reopens the
 * saved path and seeks back. stop clears the position and path, and completion clears the player
 * and position. setEnable(false) stops playback and makes play return false until it is enabled
 * again.
 */
package com.dortevio.midtesting;

import android.media.MediaPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class SoundPlayControler implements ISoundPlayControler {
	MediaPlayer mMediaPlayer;
	/**
	 * Position in milliseconds saved by pause; 0 means start from the beginning.
	 */
	int pos = 0;
	String path = null;//正在播放的文件路径，恢复播放时使用
	private boolean enable = true;
	
	public SoundPlayControler() {

	}

	@Override
	public boolean play(final String strFile, int nLoopCount, int nMediaStartTime, int nMediaEndTime,
			int nWindowStartTime, int nWindowEndTime) {
		if (!enable) {
			return false;
		}
		if (strFile == null) {
			return false;
		}
		// Stored before the file check, so a later resume uses this path even if this play fails.
		path = strFile;

		if (mMediaPlayer != null) {
			if (mMediaPlayer.isPlaying())
				mMediaPlayer.stop();
			mMediaPlayer.release();
		}

		mMediaPlayer = new MediaPlayer();

		final File file;
		// Errors while opening the file are only printed; prepare then fails on a player with no
		// data source, and play returns false.
		try {
			file = new File(strFile);
			if (!file.exists()) {
				return false;
			}
			// The stream can be closed right after setDataSource, since the player does not need
			// the caller's descriptor once that call returns.
			final FileInputStream fis = new FileInputStream(file);
			try {
				mMediaPlayer.setDataSource(fis.getFD());
			} finally {
				fis.close();
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		boolean bPlayOK;
		try {
			mMediaPlayer.prepare();
			
			bPlayOK = true;
		} catch (IllegalStateException e) {
			bPlayOK = false;
			e.printStackTrace();
		} catch (IOException e) {
			bPlayOK = false;
			e.printStackTrace();
		}
		
		if (bPlayOK) {
			// The saved position is used only if it lies inside this file; for example, pos 5000
			// with a 3000 ms file starts from 0.
			if(pos > 0 && pos < mMediaPlayer.getDuration()) {
				mMediaPlayer.seekTo(pos);
			}
			mMediaPlayer.start();
		}
		
		// When playback ends, the player is released and pos and path reset, so a resume after
		// that returns false.
		mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				if (mMediaPlayer != null) {
					mMediaPlayer.release();
					mMediaPlayer = null;
					pos = 0;
					path = null;
				}
			}
		});
		return bPlayOK;
	}

	@Override
	public void pause() {
		if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
			pos = mMediaPlayer.getCurrentPosition();
			try {
				mMediaPlayer.stop();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} 
			// Released rather than paused, so resume must rebuild the player from path.
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

	@Override
	public boolean resume() {
		if (mMediaPlayer != null) {
			if (mMediaPlayer.isPlaying())
				mMediaPlayer.stop();
			mMediaPlayer.release();
		}

		mMediaPlayer = new MediaPlayer();

		final File file;
		try {
			if(path == null) {
				return false;
			} 
			file = new File(path);
			if (!file.exists()) {
				return false;
			}
			final FileInputStream fis = new FileInputStream(file);
			try {
				mMediaPlayer.setDataSource(fis.getFD());
			} finally {
				fis.close();
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		
		
		boolean bResumeOK = false;
		try {
			mMediaPlayer.prepare();
			bResumeOK = true;
		} catch (IllegalStateException e) {
			
			e.printStackTrace();
		} catch (IOException e) {
			
			e.printStackTrace();
		}
		
		if (bResumeOK) {
			if(pos > 0) {
				mMediaPlayer.seekTo(pos);
			}
			mMediaPlayer.start();
		}
		
		mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Completion after resume resets pos but keeps path, so a later resume plays the
				// file again from the start.
				if (mMediaPlayer != null) {
					mMediaPlayer.release();
					mMediaPlayer = null;
					pos = 0;
					
				}
			}
		});
		return bResumeOK;
	}

	@Override
	public boolean stop() {
		if (mMediaPlayer != null) {
			try {
				mMediaPlayer.stop();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} 
			mMediaPlayer.release();
			mMediaPlayer = null;
			pos = 0;
			path = null;
		}
		
		// Returns true in every case, even when nothing was playing.
		return true;
	}

	@Override
	public boolean isPlaying() {
		// A player in a bad state that throws is reported as not playing.
		if (mMediaPlayer != null) {
				try {
					return mMediaPlayer.isPlaying();
				} catch (Exception e) {
					e.printStackTrace();
				}
			
			
		}
		return false;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
		if (!enable) {
			stop();
		}
	}

}
