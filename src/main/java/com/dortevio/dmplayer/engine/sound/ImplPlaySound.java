/*
 * Plays audio through a shared SoundPlayer and forwards its stop events to a listener. Every
 * playSound overload fills in defaults and hands off to one of two full versions, one for a file
 * path and one for a byte buffer. Each builds a SoundPlayerParam, prepares the player, optionally
 * sets the speed, reads the duration and starts playback. A stop reported by the player is posted
 * as a delayed message to a main-looper handler, which calls the listener's onSoundStop. The
 * isObjAlive flag gates every operation, and recyle releases the player and clears pending
 * messages, after which calls return 0 or false.
 */
package com.dortevio.dmplayer.engine.sound;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dortevio.SoundPlayer.SoundPlayer;
import com.dortevio.SoundPlayer.SoundPlayerParam;
import com.dortevio.gameplatform.PrintLog;

import java.io.File;
import java.lang.ref.WeakReference;

public class ImplPlaySound implements IPlaySound{
	protected static final String tag = "ImplPlaySound";

	protected static void log(int deep,String msg){
		PrintLog.printLog(tag, msg, deep);
	}
	protected static void log(String msg){
		PrintLog.printLog(tag, msg, 1);
	}
	/**
	 * removeAllMsgs clears every code from msgStart to msgEnd, so a new message code must lie in
	 * that range or msgEnd must move.
	 */
	private static final int msgStart = 0x100;
	private static final int msgSoundStop = msgStart+0;
	private static final int msgEnd = msgSoundStop;
	/**
	 * Delay between the player reporting a stop and the listener's onSoundStop call.
	 */
	private static final long soundDelayMillis = 1500;

	private SoundPlayer soundPlayer;
	private boolean isObjAlive;

	private Handler handler;
	/**
	 * Holds the instance only weakly, so queued messages don't keep it reachable; if it has been
	 * collected, the message is dropped.
	 */
	private static class HandlerObject extends Handler{
		WeakReference<ImplPlaySound> weakRef;
		public HandlerObject(ImplPlaySound rc, Looper looper){
			super(looper);
			if(rc != null) 
				weakRef = new WeakReference<ImplPlaySound>(rc);
		}
		@Override
		public void handleMessage(Message msg) {
			if(msg==null || weakRef==null){
				return;
			}
			ImplPlaySound obj = weakRef.get();
			if(obj != null){
				obj.handleMessage(msg);
			}
		}
	}

	public ImplPlaySound(){
		soundPlayer = new SoundPlayer();
		isObjAlive = true;
		// Using the main looper makes onSoundStop run on the main thread, whatever thread the
		// player reports status on.
		handler = new HandlerObject(this, Looper.getMainLooper());
	}
	@Override
	public void recyle() {
		// Runs once; later calls do nothing.
		if(isObjAlive){
			if(soundPlayer != null){
				try {
					soundPlayer.recycle();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// A stop that was reported but is still waiting out its delay is discarded here, so
			// its listener is never told.
			removeAllMsgs();
			isObjAlive = false;
		}
	}

	@Override
	public int playSound(final String path,int loopTime,int begin,int end, int speed,final ISoundStatusListener soundStatusListener) {
		int musicLen = 0;
		if(isObjAlive){
			boolean isExist = isFileExists(path);
			if (isExist) {
				SoundPlayerParam param = new SoundPlayerParam();
				boolean needSpeedChange = false;
				// Only speeds strictly between 0 and 200 turn speed change on: 100 does, while 0,
				// 200 or the -1 the shorter overloads pass do not.
				if(speed > 0 && speed < 200){
					needSpeedChange = true;
				}
				
				if(needSpeedChange){
					param.supportChangeSpeed(needSpeedChange);
				}
				param.setFilePath(path, 0, 0);
				param.setLoopCount(loopTime);
				// A segment is set only for a valid range, e.g. begin 1000, end 5000; the 0, 0 the
				// shorter overloads pass fails end > begin, so the whole track plays.
				if(end > begin && begin >= 0){
					param.setTimeSegment(begin, end);
				}
				if(soundStatusListener != null){
					SoundPlayerParam.onStatusListener listener = new SoundPlayerParam.onStatusListener() {

						@Override
						public void onStatusNotify(int status, int curTime) {
							// 0: stopped
							if (status == 0)  {
								log("will status == SoundPlayer.Status.STOPPED");
								Message msg = Message.obtain();
								msg.what = msgSoundStop;
								msg.obj = soundStatusListener;
								// The message carries this call's listener in obj, so each
								// playSound call notifies its own listener.
								handler.sendMessageDelayed(msg, soundDelayMillis);
							}
						}
					};
					param.setOnStatusListener(listener);//show player status
				}else{
					param.setOnStatusListener(null);
				}
				try {
					soundPlayer.prepare(param);
					if(needSpeedChange){
						soundPlayer.changeSpeed(speed);//播放速度控制
					}
					// The duration is read after prepare and any speed change but before play; it
					// stays 0 if any step throws, just as for a dead object or missing file.
					musicLen = soundPlayer.getDuration();
					soundPlayer.play();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return musicLen;
	}
	@Override
	public int playSound(byte[] buff,int loopTime,int begin,int end,int speed, final ISoundStatusListener soundStatusListener) {
		int musicLen = 0;
		// Same steps as the path version, but the source is the whole buffer; a null buffer
		// returns 0.
		if (isObjAlive && buff != null) {
			SoundPlayerParam param = new SoundPlayerParam();
			boolean needSpeedChange = false;
			if(speed > 0 && speed < 200){
				needSpeedChange = true;
			}
			
			if(needSpeedChange){
				param.supportChangeSpeed(needSpeedChange);
			}
			param.setBuffer(buff, 0, buff.length);
			param.setLoopCount(loopTime);
			if(end > begin && begin >= 0){
				param.setTimeSegment(begin, end);
			}
			if(soundStatusListener != null){
				SoundPlayerParam.onStatusListener listener = new SoundPlayerParam.onStatusListener() {

					@Override
					public void onStatusNotify(int status, int curTime) {
						// 0: stopped
						if (status == 0)  {
							log("will status == SoundPlayer.Status.STOPPED");
							Message msg = Message.obtain();
							msg.what = msgSoundStop;
							msg.obj = soundStatusListener;
							handler.sendMessageDelayed(msg, soundDelayMillis);
						}
					}
				};
				param.setOnStatusListener(listener);//show player status
			}else{
				param.setOnStatusListener(null);
			}
			try {
				soundPlayer.prepare(param);
				if(needSpeedChange){
					soundPlayer.changeSpeed(speed);//播放速度控制
				}
				musicLen = soundPlayer.getDuration();
				soundPlayer.play();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return musicLen;
	}
	
	@Override
	public int playSound(String path,ISoundStatusListener soundStatusListener) {
		return playSound(path, 1, soundStatusListener);
	}

	@Override
	public int playSound(byte[] buff, ISoundStatusListener soundStatusListener) {
		// Defaults to one loop and speed -1, which leaves speed change off.
		return playSound(buff, 1, -1, soundStatusListener);
	}
	@Override
	public int playSound(String path,int loopTime, ISoundStatusListener soundStatusListener) {
		// begin and end of 0 select no segment.
		return playSound(path, loopTime, 0, 0,-1,soundStatusListener);
	}
	@Override
	public int playSound(String path,int loopTime,int speed,ISoundStatusListener soundListener){
		return playSound(path, loopTime, 0, 0, speed, soundListener);
	}

	@Override
	public int playSound(byte[] buff, int loopTime,ISoundStatusListener soundStatusListener) {
		return playSound(buff, loopTime, 0, 0, -1,soundStatusListener);
	}
	
	@Override
	public int playSound(byte[] buff, int loopTime, int speed,ISoundStatusListener soundStatusListener) {
		return playSound(buff, loopTime, 0, 0, speed,soundStatusListener);
	}



	private boolean isFileExists(String path) {
		boolean isFileExists = false;
		if(path != null){
			File file = new File(path);
			if (file.exists()) {
				isFileExists = true;
			}
		}
		return isFileExists;
	}

	@Override
	public boolean pause() {
		boolean retVal = false;
		 if(isObjAlive){
			 try {
				 retVal = soundPlayer.pause();
			} catch (Exception e) {
				e.printStackTrace();
			}

		 }
		return retVal;
	}

	@Override
	public boolean resume() {
		boolean retVal = false;
		 if(isObjAlive){
			 try {
				retVal = soundPlayer.resume();
			} catch (Exception e) {
				e.printStackTrace();
			}
		 }
		return retVal;
	}
	@Override
	public int getTimeLen(byte[] buff) {
		int timeLen = 0;
		if(isObjAlive && buff != null){
			SoundPlayerParam param = new SoundPlayerParam();
			param.setBuffer(buff, 0, buff.length);
			try {
				// This prepares the same player that playback uses, with a param holding only the
				// buffer.
				soundPlayer.prepare(param);
				timeLen = soundPlayer.getDuration();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return timeLen;
	}
	@Override
	public void stop() {
		if(isObjAlive){
			try {
				soundPlayer.stop();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Pending stop notifications are dropped, so stopping before the delay ends means
			// onSoundStop is not called.
			removeAllMsgs();
		}
	}
	@Override
	public boolean isObjAlive() {
		return isObjAlive;
	}
	/*进行消息发送处理*/
	protected void handleMessage(Message msg){
		switch(msg.what){
		case msgSoundStop:
			handleMsgSoundStop(msg);
			break;
		}
	}

	private void sendMsg(int msgWhat,long delayMillis){
		handler.removeMessages(msgWhat);
		handler.sendEmptyMessageDelayed(msgWhat, delayMillis);
	}


	private void removeAllMsgs(){
		if(handler != null){
			for(int i=msgStart; i<=msgEnd; i++){
				handler.removeMessages(i);
			}
		}
	}

	private void handleMsgSoundStop(Message msg){
			log(1, "status == SoundPlayer.Status.STOPPED");
			Object obj = msg.obj;
			// Messages whose obj is not a listener are ignored.
			if(obj != null && obj instanceof ISoundStatusListener){
				ISoundStatusListener soundStatusListener = (ISoundStatusListener) obj;
				soundStatusListener.onSoundStop();
			}
	}


}
