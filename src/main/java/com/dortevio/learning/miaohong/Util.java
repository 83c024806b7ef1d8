/*
 * Static helpers shared by the package: Android logging by numeric level, decoding zero-terminated
 * GB18030 text, playing a sound file through a MediaPlayer the caller supplies, and deleting or
 * writing files. Each helper returns quietly on null arguments. I/O and player errors are printed
 * rather than thrown, so callers get no failure signal. saveFile calls setMode, so a written file
 * becomes readable and executable by all users.
 */
package com.dortevio.learning.miaohong;

import android.media.MediaPlayer;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class Util {

	/**
	 * @param type 0 verbose, 1 info, 2 warn, 3 error
	 */
	public static void log(int type, String tag, String msg){
		// A null message is logged as the text "null". A type outside 0 to 3 falls through the
		// switch and logs nothing.
		if (msg == null)
			msg = "null";		
		
		switch(type){
		case 0:
			Log.v(tag, msg);
			break;
		case 1:
			Log.i(tag, msg);
			break;
		case 2:
			Log.w(tag, msg);
			break;
		case 3:
			Log.e(tag, msg);
			break;
		}
	}
	
	protected static void log(int type, String msg){
		log(type, "Util", msg);
	}
	
	protected static void log(String msg){
		log(0, msg);
	}
	
	/**
	 * 从缓冲区中返回字符串，该缓冲区中字符串是以'\0'结束的
	 * 
	 * @param data
	 * @return
	 */
	public static String getText(byte[] data){
		// Returns null for null input. Decoding stops at the first zero byte, so for a 6-byte
		// buffer with a zero at index 2 only bytes 0 and 1 are decoded. A buffer with no zero is
		// decoded whole.
		String tmp = null;
		if (data != null){
			int len = data.length;
			for (int i = 0; i < data.length; i++) {
				if (data[i] == 0){
					len = i;
					break;
				}
			}
			try {
				tmp = new String(data, 0, len, "GB18030");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		
		return tmp;
	}
	 
	public static void playSound(MediaPlayer mediaPlayer, String path, boolean looping, 
			MediaPlayer.OnCompletionListener completionListener){
		log("playSound = " + path);
		
		// Paths shorter than 4 characters are rejected before the file is even checked.
		if (path == null || mediaPlayer == null
				|| path.length() < 4)
			return; 
		File f = new File(path);
		if (!f.exists()) {
			log(3, path + " not exists");
			return;
		}
		
		try {
			log(1, "play sound: " + path);
			// reset returns the player to its idle state, so it can take a new data source even if
			// it was already playing.
			mediaPlayer.reset();
			FileInputStream tmpSoundFIS = new FileInputStream(path);
			try {
				mediaPlayer.setDataSource(tmpSoundFIS.getFD());
			} finally {
				// The stream can be closed once setDataSource has returned, because the player no
				// longer needs the caller's descriptor.
				tmpSoundFIS.close();
			}
			mediaPlayer.setLooping(looping);
			mediaPlayer.prepare();
			mediaPlayer.start();
			// The listener is attached after start, so it replaces any listener set by an earlier
			// call.
			mediaPlayer.setOnCompletionListener(completionListener);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public static void delete(String path){
		if (path != null) {
			File f = new File(path);
			if (f.exists())
				f.delete();
		}
	}
	
	public static void setMode(File f){
		if (f != null) {
			// Passing false for ownerOnly applies each permission to all users, not just the
			// owner.
			boolean readable = f.setReadable(true, false);
			boolean executable = f.setExecutable(true, false);
			log(" setReadable = " + readable + " setExecutable = " + executable);
		}
	}
	
	public static void saveFile(String path, byte[] buffer){
		if (path == null || buffer == null) {
			return;
		}
		
		FileOutputStream fos = null;
		File f = new File(path);
		// If createNewFile fails, the open below is still tried. A failed open leaves fos null,
		// and then nothing is written.
		if(!f.exists()){	
			try {
				f.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		setMode(f);
		
		try {
			// FileOutputStream opened without append truncates the file, so the buffer replaces
			// any earlier contents.
			fos = new FileOutputStream(f);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		if (fos != null) { 
			try {
				fos.write(buffer);
				fos.flush();
			} catch (IOException e) {
				e.printStackTrace();
			} finally{
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
