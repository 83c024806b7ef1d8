/*
 * Plays audio through Android's MediaPlayer from a path or URL, from a raw resource, or from a
 * list of URLs played one after another, and keeps its own state code for the shared mPlayer. Each
 * call to playSound(int), playSoundByAr or playSoundAsync first release()s the previous mPlayer
 * and builds a new one. It then attaches its own listeners, which start playback once the player
 * is prepared and release it on completion. play, pause, stop, seekTo and prepare act only when a
 * can* check accepts mCurrentState, and the getters fall back to defaults outside the usable
 * range. playSound(String) uses a separate player, and setMute with resetVolume saves and restores
 * the volume.
 */
package com.dortevio.mistake.localplayer;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.IOException;
import java.util.List;

/**
 * 
 * @ClassName: MusicPlayer
 * @Description: 播放器有状态模型，每个状态只能操作相应的函数，否则浪费资源，启动完整的错误恢复机制。
 * 比如Error状态下只能reset()。
 * 
 * 使用TTS合成语音一起便播放时，只是拿到合成后的本地路径，调用playSound(final String wavUrl)即可播放
 * 
 * 在播放之前，记得初始化MusicPlayer--->即调用构造函数
 * 		在合适的时机，释放播放器资源-->>即调用release()函数
 */
public class MusicPlayer
{ 
    //系统状态
    public static final int STATE_UNDEF = -1;
    /**
     * The numeric order matters: getPosition, getDuration, setVolume and isPlaying accept only
     * values above STATE_PREPARING and below STATE_END, that is PREPARED through PLAYBACKCOMPLETE
     * (4 to 9). Any new state must be placed with that range in mind.
     */
    public static final int STATE_ERROR = 0;
    public static final int STATE_IDLE = 1;
    public static final int STATE_INITIALIZED = 2;
    public static final int STATE_PREPARING = 3;
    public static final int STATE_PREPARED = 4;
    public static final int STATE_STARTED = 5;
    public static final int STATE_STOPED = 6;
    public static final int STATE_PAUSSE = 7;
    public static final int STATE_PLAYING = 8;
    public static final int STATE_PLAYBACKCOMPLETE = 9;
    public static final int STATE_END = 10;

    private MediaPlayer mPlayer;
    private Context mContext;
    /**
     * Starts at STATE_UNDEF (-1), and release() leaves STATE_END. Between creating a new mPlayer
     * and its prepared callback the state stays at one of these, so every control call and
     * range-guarded getter does nothing or returns 0 until playback has started.
     */
    private int mCurrentState = STATE_UNDEF;
    private int mTargetState = STATE_UNDEF;
    private OnPlayStateListener mOnPlayStateListener;

    private MediaPlayer.OnPreparedListener mPreparedListener = new MediaPlayer.OnPreparedListener() {
        public void onPrepared(MediaPlayer mp) {
        	Log.v("LEM", "onPrepared");
            mCurrentState = STATE_PREPARED;
            mTargetState = STATE_PREPARED;	//准备完成，但未启动播放。包括起始状和播放停止，这一状态都有可能出现
            play();
        }
    };

    private MediaPlayer.OnCompletionListener mCompletionListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mp) {
            mCurrentState = STATE_PLAYBACKCOMPLETE;
            mTargetState = STATE_PLAYBACKCOMPLETE;
        }
    };

    private MediaPlayer.OnErrorListener mErrorListener = new MediaPlayer.OnErrorListener() {
        public boolean onError(MediaPlayer mp, int what, int extra) {
        	Log.v("LEM", "onError what=" + what);
        	Log.v("LEM", "onError extra=" + extra);
            mCurrentState = STATE_ERROR;
            mTargetState = STATE_ERROR;
            return true;
        }
    };
        
    private MediaPlayer.OnBufferingUpdateListener mBufferUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
        	
        }
    };

    private MediaPlayer.OnInfoListener mInfoListener = new MediaPlayer.OnInfoListener() {
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
        	Log.v("LEM", "OnInfoListener");
            return true;
        }
    };
        
    private MediaPlayer.OnSeekCompleteListener mSeekCompleteListener = new MediaPlayer.OnSeekCompleteListener() {
        public void onSeekComplete(MediaPlayer mp) {
        	Log.v("LEM", "OnSeekCompleteListener ");
        }
    };

    private MediaPlayer.OnVideoSizeChangedListener mVideoSizeListener = new MediaPlayer.OnVideoSizeChangedListener() {
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        	
        }
    };
    
    /**
     * -1.0f is the marker for "no saved volume": setMute stores a 0.0 to 1.0 fraction here, and
     * resetVolume restores it and puts the marker back.
     */
    private float volumeBack = -1.0f;
    /**
     * Applied to every MediaPlayer this class creates, through setAudioStreamType, before the data
     * source is set.
     */
    private int mStreamType = AudioManager.STREAM_MUSIC;
    
    
    public MusicPlayer(Context context) {
	super();
	this.mContext = context;
    }
    
    public MusicPlayer(Context context, int streamType) {
	super();
	this.mContext = context;
	this.mStreamType = streamType;
    }
	
    /**
     * The state passes through STATE_IDLE to STATE_END, and mPlayer is nulled. A second call
     * therefore does nothing, and every later control call is skipped until a play method builds a
     * new player.
     */
    public void release() {
    	if (mPlayer!=null)
    	{
    		mPlayer.reset();
		    mCurrentState = STATE_IDLE;
		    mTargetState = STATE_IDLE;
    		mPlayer.release();
    		mCurrentState = STATE_END;
		    mTargetState = STATE_END;
    		mPlayer = null;
    	}
    }

    /**
     * Uses the blocking prepare(), so the caller waits until the source is ready. Any exception,
     * such as a bad path, is printed, and the half-built player is released.
     */
    public void playSound(String path) {
    	MediaPlayer player = null;
    	try 
		{
    		// This player stays local and is not stored in mPlayer, so release() and the state
    		// methods never reach it; it frees itself on completion or when setup fails.
    		player = new MediaPlayer();
    		player.setAudioStreamType(mStreamType);
			player.setDataSource(path);
	    	player.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
	    	{
				@Override
				public void onCompletion(MediaPlayer mp) {
					if (mp!=null)
					{
						mp.release();
					}
				}
			});
	    	
	    	player.prepare();
			player.start();
		} catch (Exception e) {
			e.printStackTrace();
			if (player != null)
			{
				player.release();
			}
		}
    }

	/**
	 * Plays the URLs in order by recursion. Each completion releases the player, removes the head
	 * and calls this method again. For example ["a","b"] plays a, the list becomes ["b"], then b
	 * plays, and the empty list returns. The caller's list is changed in place, so it must be
	 * modifiable.
	 */
	public void playSoundAsync(final List<String> urlList)
    {
    	if(urlList == null || urlList.isEmpty())
    		return;
    	
    	// Discards any player left from an earlier call, so only one mPlayer exists at a time.
    	release();
    	mPlayer = new MediaPlayer();
    	mPlayer.setAudioStreamType(mStreamType);
    	
    	try 
		{
    		mPlayer.setDataSource(urlList.get(0));
	    	mPlayer.prepareAsync();
	    	mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
	    	{
				@Override
				public void onCompletion(MediaPlayer mp) {
					release();
					urlList.remove(0);
					playSoundAsync(urlList);
				}
	    	});
	    	
	    	mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener()
	    	{
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					// Returning true marks the error as handled, so MediaPlayer does not also call
					// the completion listener. The chain stops here, and the unplayed URLs stay in
					// the list.
					release();
					return true;
				}
	    	});
	    	mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
	    	{

				@Override
				public void onPrepared(MediaPlayer mp) {
					mp.start();
					mCurrentState = STATE_PLAYING;
					mTargetState = STATE_PLAYING;
				}
	    		
	    	});
		} catch (IOException e) {
			e.printStackTrace();
		}
    }
    
    public void playSound(int resId) {
    	playSound(resId,null);
    }
    
    /**
     * Raw resources are read through a file descriptor with a start offset and length, not through
     * a path. Playback begins in the prepared callback, not right after prepare() returns.
     */
    public void playSound(final int resId,final OnPlayStateListener stateListener) {
    	release();
		Log.v("LEM", "playSound");
		try {
			AssetFileDescriptor afd = mContext.getResources().openRawResourceFd(resId);
			// With no descriptor the method returns quietly: no player is created and no listener
			// method is called.
			if(afd == null)return;
			mPlayer = new MediaPlayer();
			mPlayer.setAudioStreamType(mStreamType);
			mPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),  
                    afd.getLength());  
			afd.close();
	    	mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
	    	{
				@Override
				public void onCompletion(MediaPlayer mp) {
					if (stateListener!=null)
					{
						stateListener.playComplete();
					}
					release();
				}
			});
	    	
	    	mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener()
	    	{

				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					if (stateListener!=null)
					{
						stateListener.onError();
					}
					// Returning false lets MediaPlayer go on to call the completion listener
					// above. The caller therefore gets onError followed by playComplete, and the
					// player is released there.
					return false;
				}
				
			});
	    	
	    	mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
	    	{
				@Override
				public void onPrepared(MediaPlayer mp) {
					Log.v("LEM", "onPrepared");
					mPlayer.start();
					mCurrentState = STATE_PLAYING;
					mTargetState = STATE_PLAYING;
					if (stateListener!=null)
					{
						stateListener.startPlay();
					}
				}
			});
	    	
	    	mPlayer.prepare();
		} catch (Exception e) {
			e.printStackTrace();
			release();
			if (stateListener!=null)
			{
				stateListener.onError();
				stateListener.playComplete();
			}
		}
    }
    
    /**
     * Same flow as the resource version, but the source is a path or URL and prepareAsync is used.
     * The method returns before playback starts, and startPlay arrives later from the prepared
     * callback.
     */
    public void playSoundByAr(String path,final OnPlayStateListener stateListener)
    {
    	release();
    	try 
		{
			mPlayer = new MediaPlayer();
			mPlayer.setAudioStreamType(mStreamType);
			mPlayer.setDataSource(path);
	    	mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
	    	{
				@Override
				public void onCompletion(MediaPlayer mp) {
					if (stateListener!=null)
					{
						stateListener.playComplete();
					}
					release();
				}
			});
	    	
	    	mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener()
	    	{
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					if (stateListener!=null)
					{
						stateListener.onError();
					}
					return false;
				}
				
			});
	    	mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
	    	{
				@Override
				public void onPrepared(MediaPlayer mp) {
					mPlayer.start();
					mCurrentState = STATE_PLAYING;
					mTargetState = STATE_PLAYING;
					if (stateListener!=null)
					{
						stateListener.startPlay();
					}
				}
			});
	    	
	    	mPlayer.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
			release();
			if (stateListener!=null)
			{
				stateListener.onError();
				stateListener.playComplete();
			}
		} 
    }
    

	/**
	 * Allowed from PREPARED, STARTED, PAUSSE, PLAYBACKCOMPLETE or PLAYING. In any other state the
	 * call is silently ignored.
	 */
	public void play() {
		if ((mPlayer != null) && canPlay())
		{
			Log.v("LEM", "play()!!!!!!!");
			mPlayer.start();
			mCurrentState = STATE_PLAYING;
			mTargetState = STATE_PLAYING;
		}
    }


	public void pause() {
		if ((mPlayer != null) && canPause())
		{
			mPlayer.pause();
			mCurrentState = STATE_PAUSSE;
			mTargetState = STATE_PAUSSE;
		}
    }

    /**
     * STOPED is accepted too, so a repeated stop() is passed on to MediaPlayer again.
     */
    public void stop() {
    	if ((mPlayer != null) && canStop()) 
    	{
    		mPlayer.stop();
    		mCurrentState = STATE_STOPED;
    		mTargetState = STATE_STOPED;
    	}
    }


    /**
     * Positions outside 0 to getDuration() are dropped silently. For example, with a 5000 ms clip,
     * seekTo(6000) and seekTo(-1) do nothing.
     */
    public void seekTo(int position,boolean fromUser) 
    {
		if (mPlayer != null && canSeekTo()) 
		{
			if (position >= 0 && position <= getDuration())
			{
				mPlayer.seekTo(position);
			}
		}
    }


    /**
     * Only INITIALIZED or STOPED pass, so the usual route is stop() then prepare(). On failure the
     * state becomes STATE_ERROR (0). That is below the usable range, so the getters then return
     * defaults and play is refused.
     */
    public void prepare() {
    	if ((mPlayer != null) && canPrepare())
    	{
			try {
				mPlayer.prepare();
				mCurrentState = STATE_PREPARED;
				mTargetState = STATE_PREPARED;
			} catch (Exception e) {
				mCurrentState = STATE_ERROR;
				mTargetState = STATE_ERROR;
				e.printStackTrace();
			}
    	}
    }


    public int getPosition() {
    	// play, pause, stop, prepare and release update mCurrentState. The playSound methods that
    	// use mPlayer set it to STATE_PLAYING once playback starts.
    	if (mPlayer != null && mCurrentState > STATE_PREPARING && mCurrentState < STATE_END)
    	{
    		return mPlayer.getCurrentPosition();
    	}
    	
    	return 0;
    }

   
    public int getDuration() {
    	if (mPlayer != null && mCurrentState > STATE_PREPARING && mCurrentState < STATE_END)
    	{
    		return mPlayer.getDuration();
    	}
    	
    	return 0;
    }
    
    public void setVolume(float leftVolume,float rightVolume)
    {
    	if(mPlayer != null && mCurrentState > STATE_PREPARING && mCurrentState < STATE_END)
    	{
    		mPlayer.setVolume(leftVolume, rightVolume);
    	}
    }

    public boolean isPlaying() {
    	if (mPlayer != null && mCurrentState > STATE_PREPARING && mCurrentState < STATE_END)
    	{
    		return mPlayer.isPlaying();
    	}
    	
    	return false;
    }

    
    
    private boolean canPrepareAsync() {
    	return (mCurrentState == STATE_INITIALIZED || mCurrentState==STATE_STOPED);
	}
    
    private boolean canPrepare() {
    	return (mCurrentState == STATE_INITIALIZED || mCurrentState==STATE_STOPED);
	}
    
    private boolean canPlay() {
    	return (mCurrentState == STATE_PREPARED || mCurrentState==STATE_STARTED 
    			|| mCurrentState == STATE_PAUSSE || mCurrentState==STATE_PLAYBACKCOMPLETE
    			|| mCurrentState == STATE_PLAYING);
	}
    
    /**
     * True for PLAYING, STARTED or PAUSSE; the ternary is simply an OR of the three.
     */
    private boolean canPause() {
    	return (mCurrentState == STATE_PLAYING?true:(mCurrentState==STATE_STARTED
    			||mCurrentState==STATE_PAUSSE));
	}
    
    private boolean canStop() {
    	return (mCurrentState == STATE_PREPARED||mCurrentState == STATE_PLAYING
    			||mCurrentState == STATE_STARTED||mCurrentState == STATE_PAUSSE
    			||mCurrentState == STATE_PLAYBACKCOMPLETE || mCurrentState==STATE_STOPED);
	}
    
    private boolean canSeekTo() {
    	return (mCurrentState == STATE_PREPARED||mCurrentState == STATE_PLAYING
    			||mCurrentState == STATE_STARTED||mCurrentState == STATE_PLAYBACKCOMPLETE
    			||mCurrentState == STATE_PAUSSE);
	}
    
    public boolean isPlayerExist()
    {
    	return mPlayer != null ? true:false;
    }
    
    //设置静音
    public void setMute()
    {
    	// Saves the music stream's current level as a fraction before muting. Without a player in
    	// the usable state, setVolume changes nothing, but the level is still saved.
    	volumeBack = getCurrentVolume();
    	Log.v("LEM", "setMute() volumeBack=" + volumeBack);
    	setPlayerVolume(0,0);
    }
    
    //恢复静音前的大小
    public void resetVolume()
    {
    	// Does nothing unless setMute saved a level. After restoring, the marker is cleared, so a
    	// second call is a no-op.
    	if (volumeBack!=-1.0f)
    	{
    		Log.v("LEM", "resetVolume() volumeBack=" + volumeBack);
    		setPlayerVolume(volumeBack,volumeBack);
    		volumeBack = -1.0f;
    	}
    }
    
    private void setPlayerVolume(float left_volume,float right_volume)
    {
    	setVolume(left_volume,right_volume);
    }
    
    private float getCurrentVolume()
    {
    	AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
    	float volume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
    	float max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// Turns the stream level into MediaPlayer's 0.0 to 1.0 scale. For example, level 9 of a
		// maximum of 15 gives 0.6.
		return (volume/max);
    }
    
    /**
     * 音频播放状态回调
     *
     */
    public interface OnPlayStateListener{
    	/**
    	 * startPlay is sent after start() in the prepared callback. playComplete is sent on
    	 * completion or on setup failure, and onError on a player error or setup failure.
    	 */
    	public void startPlay();
    	public void playComplete();
    	public void onError();
    }
	
    /**
     * 设置播放状态回调
     * @param ls
     */
	public void setOnPlayStateListener(OnPlayStateListener ls)
    {
    	mOnPlayStateListener = ls;
    }
    
}
