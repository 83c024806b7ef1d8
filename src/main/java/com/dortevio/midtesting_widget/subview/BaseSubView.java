package com.dortevio.midtesting_widget.subview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.dortevio.gameplatform.PrintLog;
import com.dortevio.middleschoolsync.index.PaperContent;
import com.dortevio.midtesting_widget.IVideo;
import com.dortevio.midtesting_widget.QuestionFlash;
import com.dortevio.midtesting_widget.QuestionVideo;
import com.dortevio.midtesting_widget.SoundPlayControler;
import com.dortevio.midtesting_widget.widget.RichMediaComView;

/**
 * Base for question sub-views. It holds the context, sound controller and package path, plus one
 * click listener that subclasses pass to their rich-media components.
 */
public class BaseSubView 
{

	/** The Constant tag. */
	protected static final String tag = "BaseSubView";
	
	/** The m context. */
	protected Context mContext;
	
	/** The m cur media id. */
	protected int mCurMediaId = -1;
	
	/** The m cur com viewid. */
	protected int mCurComViewid = -1;
	
	/** The m sound ctrl. */
	protected SoundPlayControler mSoundCtrl;
	
	/** The beforeWork. */
	private BeforeWork beforeWork;
	
	/** The resid. */
	private int resid;
	
	/** The m package path. */
	protected String mPackagePath;

	/**
	 * Instantiates a new base sub view.
	 *
	 * @param context the context
	 */
	public BaseSubView(Context context)
	{
		mContext = context;
		
		// The field has no initializer, so this is always true here. Each instance builds its own
		// listener.
		if(mMediaListen == null) {
			mMediaListen  = new RichMediaComView.MediaViewClickListener()
			{
				@Override
				public void onClick(View v, String datapath,int mediaId,int comViewId,String typename,
						String bgPath, int size, int type, int bookDecodeOffset, int bookDecodeBrandFlag, String encryption)
				{
					// The hook runs on every click, before the null path check, so it fires even
					// when nothing is played.
					if (beforeWork!=null) {
						beforeWork.before();
					}
					// A null datapath ends the click here. Note that typename is dereferenced
					// below with no null check.
					if(datapath == null) {
						return;
					}
					log(" tag = " + typename + " path = " + datapath);
					// "questionVideo" and "PushVideo" both open QuestionVideo, and "PushFlash"
					// opens QuestionFlash. These three matches ignore case; the "video" match
					// below does not.
					if(typename.equalsIgnoreCase("questionVideo")) {
						/** 点击题目视频 */
						playQuestionVideo(datapath);
						return;
					}
					if(typename.equalsIgnoreCase("PushVideo")) {
						/** 点击推送题视频 */
						playQuestionVideo(datapath);
						return;
					}
					if (typename.equalsIgnoreCase("PushFlash")) {
						/** 点击推送flash视频 */
						playQuestionFlash(datapath);
						return;
					}
					
					if(typename.equals("video")) {
						boolean isLandscape = true;
						String action = isLandscape ? "android.intent.action.FlashPlayerLandscape" :"android.intent.action.FlashPlayer";
						if(datapath!=null && !datapath.isEmpty()) {
							try 
							{
								// A numeric datapath is an offset into the file at mPackagePath.
								// Type 5 goes to the flash player with the decode parameters, type
								// 20 goes to the avy player, and any other type does nothing.
								int address = Integer.parseInt(datapath);
								if (type==5) {
									Intent intent = new Intent(action);
									Bundle bundle = new Bundle();
									bundle.putString("path", mPackagePath);
									// The int address is widened to long for the "offset" extra.
									bundle.putLong("offset", address);
									bundle.putString("encryption", encryption);
									bundle.putLong("size", size);
									// Only the low 8 bits of the brand flag survive, e.g. 258 is
									// sent as 2.
									bundle.putByte("bookDecodeBrandFlag", (byte)bookDecodeBrandFlag);
									//add bookDecodeOffset
									bundle.putInt("bookDecodeOffset", bookDecodeOffset);
									
									
									intent.putExtras(bundle);
									mContext.startActivity(intent);
									Log.i("xht", "path===" + mPackagePath + "--size=" + size + "-- bookDecodeOffset = " + bookDecodeOffset + "-- encryption = " + encryption);
								}else if (type==20) {
									Intent intent = new Intent("com.dortevio.player.avy");
									Bundle bundle = new Bundle();
									bundle.putString("path", mPackagePath);
									bundle.putInt("address", address);
									intent.putExtras(bundle);
									mContext.startActivity(intent);
								}
							} catch (NumberFormatException e) {
								// A non-numeric path is treated as a standalone file. It is
								// launched only if it contains ".swf"; any other string is only
								// logged.
								if(datapath.indexOf(".swf")!=-1) {
									Intent intent = new Intent(action);
									Bundle bundle  = new Bundle();
									bundle.putString("path", datapath);
									intent.putExtras(bundle);
									mContext.startActivity(intent);
								}
								e.printStackTrace();
							}
						}
						return;
					}
					
					// Anything that is not video is played as audio. Without a controller from
					// setSoundPlayControler, the click is ignored.
					if(mSoundCtrl == null) {
						return;
					}
					
					log(" comViewId = " + comViewId + " mCurComViewid = " + mCurComViewid + " path = " + datapath);
					boolean opt = true;
					if(opt) {
						// Records the current component and media, then starts playback from the
						// beginning on every click.
						mCurComViewid = comViewId;
						mCurMediaId = mediaId;
						mSoundCtrl.play(datapath, 0, 0, 0, 0, 0);
						return;
					}
					
					if(comViewId != mCurComViewid) {
						mCurComViewid = comViewId;
						mCurMediaId = mediaId;
						mSoundCtrl.play(datapath, 0, 0, 0, 0, 0);
					}else if(mCurMediaId != mediaId) {
						//same view different mediaId
						mCurMediaId = mediaId;
						mSoundCtrl.play(datapath, 0, 0, 0, 0, 0);
					}else {
						if(mSoundCtrl.isPlaying()) {
							mSoundCtrl.stop();
						}else {
							boolean isok = mSoundCtrl.resume();
							if(!isok) {
								mSoundCtrl.play(datapath, 0, 0, 0, 0, 0);
							}
						}
					}
				}
			};
		}
	}
	
	/**
	 * Sets the before work.
	 *
	 * @param beforeWork the new before work
	 */
	public void setBeforeWork(BeforeWork beforeWork) {
		this.beforeWork = beforeWork;
	}
	
	/**
	 * The Interface BeforeWork.
	 */
	public interface BeforeWork{
		
		/**
		 * Before.
		 */
		void before();
	}
	
	/** The id range num. */
	public static final int ID_RANGE_NUM = 2000;
	
	/** The content view width. */
	public static final int CONTENT_VIEW_WIDTH = 1380;
	
	/** The comp title comview id. */
	public static final int COMP_TITLE_COMVIEW_ID = 0;
	
	/** The describe comview id. */
	public static final int DESCRIBE_COMVIEW_ID = ID_RANGE_NUM;
	
	/** The answer comview id. */
	public static final int ANSWER_COMVIEW_ID = 3 * ID_RANGE_NUM;
	
	/** The analysis comview id. */
	public static final int ANALYSIS_COMVIEW_ID = 2 * ID_RANGE_NUM;
	
	/** The stem comview id. */
	public static final int STEM_COMVIEW_ID = 4 * ID_RANGE_NUM;
	
	
	/** The is zhu guan. */
	public static boolean isZhuGuan(PaperContent.SingleQuestion singleQuestion) 
	{
		// A question with a null or empty answer counts as subjective and gives true. A null
		// question gives false.
		if(singleQuestion != null) {
			if(singleQuestion.answer != null && !singleQuestion.answer.isEmpty()) {
				return false;
			}
			return true;
		}
		return false;
	}
	
	/**
	 * Sets the sound play controler.
	 *
	 * @param soundCtrl the new sound play controler
	 */
	public void setSoundPlayControler(SoundPlayControler soundCtrl) {
		mSoundCtrl = soundCtrl;
	}
	
	/** The split save. */
	public static final String SPLIT_SAVE = "$|@";
	
	/** The key pretend result. */
	public static final String KEY_PRETEND_RESULT = "pretend_rst";
	
	/** The key user score. */
	public static final String KEY_USER_SCORE = "user_score";
	
	/** The m media listen. */
	protected RichMediaComView.MediaViewClickListener mMediaListen;
	
	/**
	 * Sets the package path.
	 *
	 * @param path the new package path
	 */
	public void setPackagePath(String path) {
		mPackagePath = path;
	}
	
	/**
	 * The Class EvaluateInfo.
	 */
	public static class EvaluateInfo
	{
		
	/** The user score. */
	public int userScore = -1;
		
	/** The result. */
	public int result = 3;
		
	/** The input. */
	public String input;
		
		/**
		 * Instantiates a new evaluate info.
		 */
		public EvaluateInfo() {
			
		}
		
		/**
		 * Instantiates a new evaluate info.
		 *
		 * @param userScore the user score
		 * @param result the result
		 * @param input the input
		 */
		public EvaluateInfo(int userScore,int result,String input) {
			this.userScore = userScore;
			this.result = result;
			this.input = input;
		}
		
		/**
		 * Updates score and result only; input is left as it was.
		 */
		public void evaluateInfo1(int userScore,int result) {
			this.userScore = userScore;
			this.result = result;
		}
		
		
		@Override
		public String toString() {
			return "EvaluateInfo [userScore=" + userScore + ", result="
					+ result + ", input=" + input + "]";
		}

		
	}
	
	/**
	 * Gets the pretend score map key.
	 *
	 * @param logName the log name
	 * @return the pretend score map key
	 */
	public static String getPretendScoreMapKey(String logName) {
		return logName + KEY_USER_SCORE;
	}
	
	
	/**
	 * Gets the pretend rst map key.
	 *
	 * @param logName the log name
	 * @return the pretend rst map key
	 */
	public static String getPretendRstMapKey(String logName) {
		// Key is logName plus "pretend_rst", e.g. "q1" gives "q1pretend_rst".
		return logName + KEY_PRETEND_RESULT;
	}
	
	/**
	 * Log.
	 *
	 * @param level the level
	 * @param msg the msg
	 */
	protected static void log(int level,String msg) {
		PrintLog.printLog(tag, msg, level);
	}
	
	/**
	 * Log.
	 *
	 * @param msg the msg
	 */
	protected static void log(String msg) {
		// Default log level is 1.
		log(1, msg);
	}
	
	/**
	 * Creates a new player object on every call.
	 */
	protected void playQuestionVideo(String videoid) {
		IVideo video = new QuestionVideo(mContext, videoid);
		video.play();
	}

	protected void playQuestionFlash(String videoid) {
		IVideo video = new QuestionFlash(mContext, videoid);
		video.play();
	}

	private String logName;

	public String getLogName() {
		return logName;
	}

	public void setLogName(String logName) {
		this.logName = logName;
	}

	public void setExplainBackgroundResource(int resid){
		this.resid = resid;
	}
	public int getExplainBackgroundResourceId(){
		return resid;
	}

	public RichMediaComView.MediaViewClickListener getMediaListen() {
		return mMediaListen;
	}
}
