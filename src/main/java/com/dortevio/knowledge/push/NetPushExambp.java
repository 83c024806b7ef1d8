/*
 * Renders a page of learning content from HTML-like markup inside a relative layout, acting as
 * both the tag handler and the image loader for the text parser. Custom tags are turned into
 * spans, or into embedded views that sit in the text as a FlowSpan over a single
 * object-replacement character. Views and bitmaps created while parsing are kept in lists, so that
 * release, stopTmSound and resetOnInVisiable can later free bitmaps, pause math models and bring
 * back click overlays. One Handler re-shows overlay views when delayed messages arrive, and one
 * shared timestamp debounces clicks across every launch button. Subclasses build the actual layout
 * in createUI.
 */
package com.dortevio.knowledge.push;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortevio.arithmetic.CalculatorView;
import com.dortevio.dmplayer.DmplayerView;
import com.dortevio.knowledge.R;
import com.dortevio.knowledge.UnicodeParser;
import com.dortevio.knowledge.Utils;
import com.dortevio.knowledge.database.FlashDBReader;
import com.dortevio.knowledge.domain.page.textsoundview5051.ChangeVideoInterface;
import com.dortevio.knowledge.domain.page.textsoundview5051.FlashItemView;
import com.dortevio.knowledge.domain.page.textsoundview5051.FlashScanner;
import com.dortevio.knowledge.domain.page.textsoundview5051.MediaHandlerImpl;
import com.dortevio.knowledge.engine.KnowledgeEngine;
import com.dortevio.knowledge.engine.KnowledgeMediaEngine;
import com.dortevio.knowledge.tools.OtherUtils;
import com.dortevio.knowledge.tools.SectionSpan;
import com.dortevio.knowledge.util.KnowUtil;
import com.dortevio.mathmodel.MathModelView;
import com.dortevio.textpage.text.Html;
import com.dortevio.textpage.text.method.WordMovementMethod;
import com.dortevio.textpage.text.style.FlowSpan;
import com.dortevio.textpage.text.style.ImageSpan;
import com.dortevio.textpage.text.style.URLSpan;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.XMLReader;

public abstract class NetPushExambp extends RelativeLayout implements Html.TagHandler, Html.ImageGetter{
	
	private final static String DM_SUFFIX = ".NPKT";
	private final static String YY_SUFFIX = ".yyt";
	private final static String TJ_SUFFIX = ".DMS";
	private static final String TAG = NetPushExambp.class.getSimpleName();
	protected  Context mCtx;
	protected  MediaHandlerImpl mMediaHandler;

	protected boolean hasCreate = false;
	
	protected WordMovementMethod mKnowStudyMovementMethod = null;
	protected WordMovementMethod.Callback mCallback = null;
	/**
	 * Set to true whenever a math model, player, DMS or swf view is embedded, so callers can tell
	 * that the page holds views that may need a particular layer type.
	 */
	protected boolean mHasHardwareAccelerated = false;
	
	/**
	 * WebViews get paused in resetOnInVisiable; mMsgIdList holds the ids of swf buttons, which
	 * double as Handler message codes.
	 */
	private List<WebView> mWebViewList = new ArrayList<WebView>();
	private List<Integer> mMsgIdList = new ArrayList<Integer>();
	
	/**
	 * Kept so that stopTmSound can pause every math model, and so that release can free the
	 * bitmaps of flash items and frame animations after parsing.
	 */
	private List<MathModelView> mTmList = new ArrayList<MathModelView>();
	private List<FlashItemView> mFlashItemViewList = new ArrayList<FlashItemView>();
	private List<AnimationDrawable> mADList = new ArrayList<AnimationDrawable>();
	
	
	/**
	 * Per-instance directory for extracted swf files; mSwfCount keeps file names unique within it
	 * when two files are written in the same millisecond.
	 */
	private String mCacheDir = null;
	private int mSwfCount = 0;
	/**
	 * Subject key passed to the media handler and used for every engine handle lookup while
	 * parsing, so it must be set before setMediaHandler and before parsing starts.
	 */
	public String mStrSub = null;
	public String mStage = null;
	
	//点击防抖用的时间戳，短时间内的多次点击只响应一次
	private long mStartTime = 0;
	//延时消息到达后重新显示点击提示视图
	private Handler mHandler = new Handler(){

		// A message acts only when what equals arg1, which every sender here sets to the target
		// view's id. With arg2 0 the TextView carried in obj is shown again, and with arg2 1 the
		// Button with id arg1 is looked up in this layout instead.
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == msg.arg1) { 
				if (msg.arg2 == 0) {
					TextView tv = (TextView) msg.obj;
					if (tv != null) {
						tv.bringToFront();
						tv.setVisibility(View.VISIBLE);
					}
				} else if (msg.arg2 == 1) {
					Button bt = (Button) NetPushExambp.this.findViewById(msg.arg1);
					if (bt != null) {
						bt.setVisibility(View.VISIBLE);
						bt.bringToFront();
					}
				}
			}
		}
		
		
	};
    /**
     * The fields below the drawable width hold parser state that lives across handleTag calls.
     * mStartIndex is a single field shared by every tag, so each tag's closing call reads the
     * start position set by the most recent opening.
     */
    protected ChangeVideoInterface mChangeVideo = null;
	//Ozebra view width pixel，如果没提供就用默认值，否则使用提供的值，时刻要算上左右边距
	private int mDrawableWidth = 0;
	private boolean mIsHasMedia = false;
	private int mStartIndex = 0;
	private int mEndIndex = 0;
	protected String mStrType = null;
	protected String mStrAddr = null;
	private String mMakeWordValue = null;
	private String mLinkKnow = null;
	private String mFlashSrc = null;
	public NetPushExambp(Context ctx) {
		super(ctx);
		mCtx = ctx;
		// Images default to the screen width minus the page's left and right margins. For example,
		// a 1080 px screen with margins of 20 px each gives 1040.
		DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
		mKnowStudyMovementMethod = new WordMovementMethod(getContext());
		mDrawableWidth = dm.widthPixels - ctx.getResources().getDimensionPixelSize(R.dimen.gs_leftmargin) - ctx.getResources().getDimensionPixelSize(R.dimen.gs_rightmargin);
		// The current time makes the cache directory unique to this instance, and it is created up
		// front so swf files can be written into it during parsing.
		mCacheDir = KnowUtil.CACHE_ROOT_DIR + "/" + System.currentTimeMillis();
		KnowUtil.makeDirAvaliable(mCacheDir);
	}
	
	public abstract void createUI();
	
	public void setChangeVideo(ChangeVideoInterface cvi){
		mChangeVideo = cvi;
	}
	
	/**
	 * The callback goes to the movement method for word handling and is also kept in a field for
	 * subclasses.
	 */
	public void setCallBack(WordMovementMethod.Callback cb){
		mKnowStudyMovementMethod.setCallback(cb);
		mCallback = cb;
	}
	
	/**
	 * 设置DrawableWidth
	 * @param with 宽度
	 */
	public void setDrawableWidth(int with){
		mDrawableWidth = with;
	}
	
	public void setHasMedia(boolean hasMedia) {
		mIsHasMedia  = hasMedia;
	}
	
	/**
	 * Flash item bitmaps are released first, then the frame bitmaps of every frame animation are
	 * recycled. Frames whose image failed to decode hold no bitmap, which is why each one is
	 * checked for null. Both lists are emptied afterwards, so a second call does nothing.
	 */
	public void release(){
		
		//释放动画中图片
		int count = mFlashItemViewList.size();
		for (int i = 0; i < count; i++) {
			FlashItemView item = mFlashItemViewList.get(i);
			item.releaseBitmap();
		}
		mFlashItemViewList.clear();
		//释放帧画面中的图片
		count = mADList.size();
		for (int i = 0; i < count; i++) {
			AnimationDrawable ad = mADList.get(i);
			for(int m = 0; m < ad.getNumberOfFrames();m++){
				BitmapDrawable bd = (BitmapDrawable)ad.getFrame(m);
				Bitmap b = bd.getBitmap();
				if (b != null) {
					b.recycle();
				}
			}
		}
		mADList.clear();
	}
	
	/**
	 * 判断是否已创建
	 * @return true 已创建 false 相反
	 */
	public boolean hasCreated(){
		return hasCreate;
	}
	
	/**
	 * Builds a black 24dip TextView showing the given text.
	 */
	protected  TextView test_getTextView(String text)
	{
		TextView tev = new TextView(mCtx);	
		tev.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
		tev.setTextColor(Color.BLACK);			
		tev.setText(text);	
		return tev;
	}
	
	/**停止数学模型的声音
	 * 
	 */
	public void stopTmSound(){
		if(mTmList.size()>0){
			for (int i = 0; i < mTmList.size(); i++) {
				mTmList.get(i).pause();
			}
		}
	}
	
	/**当ViewPage对应的页面不可见时，触发本函数
	 * 
	 */
	public void resetOnInVisiable(){
		// Each WebView is resumed and then at once paused, so it ends up in the paused state
		// whatever state it was in before.
		for (int i = 0; i < mWebViewList.size(); i++) {
			mWebViewList.get(i).onResume();
			mWebViewList.get(i).onPause();
		}
		if (mMsgIdList != null) {
			for (int i = 0; i < mMsgIdList.size(); i++) {
				// Pending delayed messages for each swf button are dropped so they can't fire on a
				// hidden page, and the button is shown and raised straight away instead.
				while (mHandler.hasMessages(mMsgIdList.get(i))) {
					mHandler.removeMessages(mMsgIdList.get(i));
				}
				Button bt = (Button) findViewById(mMsgIdList.get(i));
				if (bt != null) {
					bt.setVisibility(View.VISIBLE);
					bt.bringToFront();
				}
			}
		}
	}
	
	public void closeViewHardAccelerated(){
		// Switches this layout to software rendering; the layer paint is null.
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}

	@Override
	public Drawable getDrawable(String source) {
		// Returns a 1x1 placeholder for an empty or null source, for a MathML source and for a
		// file that fails to decode, so the parser always gets back a drawable with bounds. A
		// decoded image wider than mDrawableWidth is handed to KnowUtil.makeNewDrawable with the
		// scale_nor drawable and that width. For example, a 1200 px wide image on a 1040 px page
		// takes that path, while an 800 px image keeps its own size.
		if(source != null && !source.isEmpty()){			
			//MathML源只返回占位图
			if (PushExamMathMLUtils.isMathMLSource(source)) {
				Drawable db = new BitmapDrawable();
				db.setBounds(0, 0, 1, 1);
				return db;
			} else {
				Bitmap b = null;
				try {
					// Decode options come from Utils, and any exception during decoding leaves b
					// null so the placeholder branch below handles it.
					BitmapFactory.Options opts = Utils.getDecodeBitmapOptions(mCtx);
					b = BitmapFactory.decodeFile(source, opts);
				} catch (Exception e) {
				}
				if (b == null) {
					Drawable db = new BitmapDrawable();
					db.setBounds(0, 0, 1, 1);
					return db;
				}
				Drawable db;
				db = new BitmapDrawable(mCtx.getResources(), b);
				if (db.getIntrinsicWidth() > mDrawableWidth) {
					db = KnowUtil.makeNewDrawable(mCtx, db, getResources()
							.getDrawable(R.drawable.scale_nor), mDrawableWidth);
				} else {
					db.setBounds(0, 0, db.getIntrinsicWidth(),
							db.getIntrinsicHeight());
				}
				return db;	
			}
		}else{
			Drawable db = new BitmapDrawable();
			db.setBounds(0, 0, 1, 1);
			return db;
		}
	}
	
	public class ViewType{
		/**
		 * 帧画面
		 */
		static final public int ViewType_FRAME = 0;
		
		static final public int ViewType_SWF = 1;
		


	};
	
	/**
	 * 用于媒体事件的处理
	 * @param handler 媒体事件处理相关的类变量
	 */
	public void setMediaHandler(MediaHandlerImpl handler){
		// The handler must not be null, because the current subject is pushed into it at once; a
		// later change to mStrSub is not passed on.
		mMediaHandler = handler;
		handler.setSub(mStrSub);
	}
	
	/**标签回调函数
	 * 
	 */
	@Override
	public void handleTag(boolean opening, String tag, Editable output,
			Attributes attributes, XMLReader xmlReader) {
		// A margin tag does all its work on opening: its type, addr and content attributes,
		// together with the frame count, size and file list, select and build an embedded view
		// through startMedia.
		if (tag.equalsIgnoreCase("margin")) {
			if (opening) {
				mStartIndex = output.length();
				this.mStrType = attributes.getValue("type");
				this.mStrAddr = attributes.getValue("addr");
				final String strContent = attributes.getValue("content");

				String frameCount = attributes.getValue("count");
				String frameWidth = attributes.getValue("width");
				String frameHeight = attributes.getValue("height");
				String frameFiles = attributes.getValue("files");

				startMedia(output, this.mStrType, this.mStrAddr, strContent, 
						frameCount, frameWidth, frameHeight, frameFiles);
				
			}else{
				
			}
		}else if(tag.equalsIgnoreCase("makeword")){
			// On closing, the text collected since the opening is replaced only when val parses to
			// 2, by its phonetic form from UnicodeParser. Any other value, or a value that doesn't
			// parse and so stays -1, leaves the text as it is.
			if (opening) {
				mStartIndex = output.length();
				mMakeWordValue = attributes.getValue("val");
			}else{
				mEndIndex = output.length();
				String strMakeWord = output.subSequence(mStartIndex, mEndIndex).toString();
				String text = null;
				int makeWordVal = -1;
				try {
					makeWordVal = Integer.parseInt(mMakeWordValue);
				} catch (Exception e) {
				}
				if (makeWordVal == 0) {
				} else if(makeWordVal == 1) {
				}else if (makeWordVal == 2) {
					text = UnicodeParser.getPhonetic(strMakeWord);
				}else{
				}
				if (text != null) {
					output.replace(mStartIndex, mEndIndex, text);
				}
			}
		}else if(tag.equalsIgnoreCase("zsdlink")){
			// The enclosed text becomes a link whose URL is "zsdlink_" followed by the keyword
			// attribute, so a link handler can tell these apart from plain URLs.
			if (opening) {
				mStartIndex = output.length();
				mLinkKnow = attributes.getValue("keyword");
			}else{
				mEndIndex = output.length();
				String strText = output.subSequence(mStartIndex, mEndIndex).toString();
				output.setSpan(new URLSpan("zsdlink_" + mLinkKnow), mStartIndex, mEndIndex,
		                 Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}  else if(tag.equalsIgnoreCase("img")) {
			//!当标签名为img时，取最后一个ImageSpan，把其宽高和来源记录到URLSpan中
			int len = output.length();
			// This runs for both the opening and the closing call, since there is no opening
			// check. The newest ImageSpan is assumed to belong to this tag.
			Object[] objs = output.getSpans(0, output.length(), ImageSpan.class);
			//!初始引用对象，默认是空
			Object imgObj = null;
			//!存在ImageSpan时
			if(0 != objs.length){
				//!取出最后一个Item
				imgObj = objs[objs.length - 1];
			}
			//!获取ImageSpan的起始位置
			int where = output.getSpanStart(imgObj);
			// When that image starts before the current end, a URL span carries its size and
			// source. For example, a 300x200 drawable from a.png gives "img_300%%200%%a.png".
			if (where != len) {
				ImageSpan img = (ImageSpan)imgObj;
				//!获取每个ImageSpan的宽度
				int width = img.getDrawable().getIntrinsicWidth();
				//!获取每个ImageSpan的高度
				int height = img.getDrawable().getIntrinsicHeight();
				output.setSpan(new URLSpan("img_" + String.valueOf(width) + "%%" 
						+ String.valueOf(height) + "%%" + img.getSource()), 
						where, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);		
			}			
		}else if(tag.equalsIgnoreCase("flash")){
			if (opening) {
				mStartIndex = output.length();
				String tmp = attributes.getValue("src");
				//!利用flash文件名，进行相应的解析
				mFlashSrc = tmp;
				// The flash src goes to startMedia as the address with type "6", the frame
				// animation case, and all frame attributes passed as null.
				startMedia(output, "6", mFlashSrc, null,null,null,null,null);
			}
		}else if(tag.equalsIgnoreCase("sec")){
			if (opening) {
				mStartIndex = output.length();
				String strSecIndex = attributes.getValue("index");
				int index = -1;
				try {	
					index = Integer.parseInt(strSecIndex);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				// A zero-length mark span records where the section starts. With mark-mark flags,
				// text appended at that spot lands after the mark, so the start stays put while
				// the section's text grows.
				if (index >= 0) {
					int len = output.length();
					output.setSpan(new Section(index), len, len, Spannable.SPAN_MARK_MARK);
				}
			}else{
				int len = output.length();
				// On closing, the newest Section mark is taken, removed, and replaced by a
				// SectionSpan over the section's text. An empty section gets no SectionSpan.
				Object[] objs = output.getSpans(0, output.length(), Section.class);
				Object secObj = null;
				if (0 != objs.length) {
					secObj = objs[objs.length - 1];
				}
				
				int where = output.getSpanStart(secObj);
				output.removeSpan(secObj);
				
				if (secObj != null && where != len) {
					Section sec = (Section) secObj;
					output.setSpan(new SectionSpan(sec.index), where, len,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
		}
		else if (tag.equalsIgnoreCase("vvideo")) {
			if (opening) {
				String name = attributes.getValue("src");
				
				Log.i("HTML", "vvideo src : " + name);
				// A negative handle means the subject has no media engine data, and then the tag
				// adds nothing.
				int handle = KnowledgeMediaEngine.getHandleIndex(mStrSub);
				
				if (handle >= 0) {
					KnowledgeMediaEngine.Knowledge_Media km = KnowledgeMediaEngine.getKnowledgeMediaInfo(handle, name);
					if (km != null) {
						// One inline view is added per media info entry, in order, stopping at the
						// end of the array or at the first null entry.
						for (int loop = 0; km.ptKnowledgeMediaInfoList != null
								&& km.ptKnowledgeMediaInfoList != null && loop < km.ptKnowledgeMediaInfoList.length
								&& km.ptKnowledgeMediaInfoList[loop] != null; loop++) {
							KnowledgeMediaEngine.Knowledge_Media_Info info = km.ptKnowledgeMediaInfoList[loop];
							Log.v("HTML", "info.sourceMark : " + info.sourceMark + " Utils.mMark : " + Utils.mMark);
							
							int len = output.length();
							output.append("\uFFFC");
							
							FlashItemView item = new FlashItemView(mCtx, mStrSub);
							item.setIsSmallView(true);
							item.setData(info);
							item.setPlayCallback(mMediaHandler);
							Log.v(TAG, "info.mediaMark : " + info.mediaMark);
							// The local file path is looked up by media kind: mark 1 through the
							// video table and mark 2 through the flash table. Other marks keep the
							// path already in the info.
							if (info.mediaMark == 1) {
								info.ptFilePath = FlashDBReader.getInstance(
										mCtx).getLocalVideoPath(info.ptMediaID);
							} else if (info.mediaMark == 2) {
								info.ptFilePath = FlashDBReader.getInstance(
										mCtx).getLocalFlashPath(info.ptMediaID);
							}
							Log.v(TAG, "ptMediaID : " + info.ptMediaID + " ptFilePath : " + info.ptFilePath);
							mFlashItemViewList.add(item);
							
							if (FlashScanner.getInstance(mCtx).isRunning() == false &&
									item.getState() == 203) {
								item.setState(200);
							}
							
							// An existing local file sets the item's ready state. Otherwise, if
							// the database knows the media id, the item is registered with the
							// media handler along with the id's download URL. Without a handler
							// nothing is registered.
							if (info.ptFilePath != null && !TextUtils.isEmpty(info.ptFilePath)
									&& new File(info.ptFilePath).exists()) {
								item.setState(201);
							} else {
								boolean flag = FlashDBReader.getInstance(
										getContext()).isContainsId(
										info.ptMediaID);
								if (flag) {
									String strurl = FlashDBReader.getInstance(
											getContext()).getNewURL(
											info.ptMediaID);
									if(mMediaHandler != null){
										mMediaHandler.addView(item, strurl);
									}
								}
							}
							// The Rect tag holds -1 for both origin values and the configured
							// media width and height, presumably read later by the flowing layout.
							item.setTag(new Rect(-1, -1, mCtx.getResources().getDimensionPixelSize(R.dimen.media_width),
									mCtx.getResources().getDimensionPixelSize(R.dimen.media_height)));
							LayoutParams mlp = new LayoutParams(
									LayoutParams.WRAP_CONTENT,
									LayoutParams.WRAP_CONTENT);
							
							item.setLayoutParams(mlp);
							
							FlowSpan fs = new FlowSpan(item);
							fs.setInfo("type:vvideo, address:" + 123);
							output.setSpan(fs, len, output.length(),
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							
							Log.v("lijian", "ptMediaID : " + info.ptMediaID);
						}
					}
				}
			} else {
				
			}
		}
	}
	
	/**
	 * Reads the first two bytes as a little-endian unsigned value. For example, {0x02, 0x01} gives
	 * 0x0102, which is 258.
	 */
	private  int bytesToInt_old(byte[] bytes) {
		int num = bytes[0] & 0xFF;
		num |= ((bytes[1] << 8) & 0xFF00);
		return num;
	}

	/**
	 * Reads four bytes as a big-endian int. For example, {0x00, 0x00, 0x01, 0x02} gives 258, and a
	 * first byte of 0x80 or above gives a negative result.
	 */
	public static int bytesToInt(byte[] intByte) {
		return (intByte[3] & 0xFF) + ((intByte[2] & 0xFF) << 8) + ((intByte[1] & 0xFF) << 16) + ((intByte[0] & 0xFF) << 24);
	}
	
	/**根据媒体类型创建相应的视图，并以FlowSpan的形式插入到output中
	 * @param output 
	 * @param type 媒体类型，也就是说明标签类型
	 * @param address 媒体文件地址
	 */
	private void startMedia(Editable output, String type, String address, final String content,
			String fCount, String fWidth, String fHeight, String ffiles){
		// Type and address are parsed in one try block. If type fails, iType stays 0 and the
		// default case adds nothing. If only address fails, the type is kept with address 0, so
		// "3" and "abc" give iType 3 and lAddress 0.
		int iType = 0;
		int lAddress = 0;
		try {
			iType = Integer.parseInt(type);		
			lAddress = Integer.parseInt(address);
		} catch (NumberFormatException e) {
		}
		switch (iType) {
		case 1: //math model
		case 2: //dms
		case 3: //dmedia
		{			
			final String strFilePath = content;
			
			mHasHardwareAccelerated = true;
			int len = output.length();
			output.append("\uFFFC");
			View view = null;
			if(3 == iType){
				final FrameLayout fl = new FrameLayout(getContext());
				final TextView tv = new TextView(getContext());
				// The overlay's id is the absolute hash of its toString, and the same number is
				// the Handler message code that brings it back.
				tv.setId(Math.abs(tv.toString().hashCode()));
				tv.setBackgroundResource(R.drawable.videoclick_clk);
				
				final DmplayerView dv = new DmplayerView(getContext());
				dv.setPath(strFilePath,0);
				dv.setOnPlayListener(new DmplayerView.OnPlayListener() {
					
					@Override
					public void onStop() {
						// When playback stops, a message with what and arg1 set to the overlay id
						// and arg2 0 makes the Handler show the overlay again.
						Message ms = mHandler.obtainMessage();
						ms.arg1 = Math.abs(tv.toString().hashCode());
						ms.what = ms.arg1;
						ms.arg2 = 0;
						ms.obj = tv;
						mHandler.sendMessage(ms);
					}
					
					@Override
					public void onPlay() {
					}
					@Override
					public void onPause() {
				
					}
				});
				FrameLayout.LayoutParams fl_dv = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
				FrameLayout.LayoutParams fl_tv = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
				fl_tv.gravity = Gravity.CENTER;
				fl.addView(dv, fl_dv);
				fl.addView(tv, fl_tv);
				fl.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// A tap hides the overlay and toggles between pause and start.
						tv.setVisibility(View.GONE);
						if (dv.isPlaying()) {
							dv.pause();
						}else{
							dv.start();
						}
					}
				});
				view = fl;
			}else if(2 == iType){
				final TextView b = new TextView(getContext());
				b.setBackgroundResource(R.drawable.invokedms);
				b.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {				
						String strPath = "file://" + strFilePath;
						OtherUtils.startDMS(getContext(), strPath);
					}
				});
				view = b;
			}
			else if(1 == iType){
				MathModelView mv = new MathModelView(getContext());
				
				
				mv.setFilePath(strFilePath);
				// Kept in mTmList so that stopTmSound can pause its sound.
				mTmList.add(mv);		
				
				view = mv;
			}
			
			ViewGroup.MarginLayoutParams mlp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			view.setLayoutParams(mlp);
			
			FlowSpan fs = new FlowSpan(view);
			fs.setInfo("type:" + type + ", address:" + address);
			output.setSpan(fs, len, output.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
			break;
		case 4:
		case 5:
		{
			Log.v("justin", "content : " + content);
			int len_vc = output.length();
			output.append("\uFFFC");
			
			CalculatorView cv = new CalculatorView(getContext());
			// Types 4 and 5 both build a calculator view from the content attribute as its
			// formula, with a 5 px margin on every side.
			cv.setFormula(content);
			
			ViewGroup.MarginLayoutParams mlpvc = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			mlpvc.leftMargin = 5;
			mlpvc.rightMargin = 5;
			mlpvc.topMargin = 5;
			mlpvc.bottomMargin = 5;
			cv.setLayoutParams(mlpvc);
			
			FlowSpan fsvc = new FlowSpan(cv);
			fsvc.setInfo("type:" + type + ", address:" + address);
			output.setSpan(fsvc, len_vc, output.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
			break;
		case 6:// 帧动画
		{
			// Count, width and height each fall back to 0 when missing or not numeric, and all
			// three must be positive, or only an error is logged.
			int nFrameCount = 0;
			try {
				nFrameCount = Integer.parseInt(fCount);
			} catch (Exception e) {
			}
			int nFrameWidth = 0;
			try {
				nFrameWidth = Integer.parseInt(fWidth);
			} catch (Exception e) {
			}
			int nFrameHeight = 0;
			try {
				nFrameHeight = Integer.parseInt(fHeight);
			} catch (Exception e) {
			}
			
			if(nFrameCount > 0 && nFrameWidth > 0 && nFrameHeight > 0){
				final AnimationDrawable ad = new AnimationDrawable();
				mADList.add(ad);
				
				BitmapFactory.Options opts = Utils.getDecodeBitmapOptions(mCtx);
				
				// Frame files are split on ';'. Frames beyond the list, or whose decode fails, get
				// a BitmapDrawable with a null bitmap, so the frame count always matches
				// nFrameCount. Each frame shows for 500 ms.
				String[] fPicPath = ffiles == null ? new String[0] : ffiles.split(";");
				for(int i = 0; i< nFrameCount; i++){			
					Bitmap b = i < fPicPath.length ? BitmapFactory.decodeFile(fPicPath[i], opts) : null;
					Drawable db = new BitmapDrawable(b);
					ad.addFrame(db, 500);
				}
				
				int len1 = output.length();
				output.append("\uFFFC");
				
				final ImageView iv;
				final TextView tv;
				FrameLayout fl = new FrameLayout(getContext());
				
				iv = new ImageView(getContext());
				iv.setImageDrawable(ad);
				// One-shot and stopped, so the animation shows its first frame until it is tapped.
				ad.setOneShot(true);
				ad.stop();
				
				tv = new TextView(getContext());
				tv.setId(Math.abs(tv.toString().hashCode()));
				tv.setBackgroundResource(R.drawable.videoclick_clk);
				
				FrameLayout.LayoutParams fl_tv = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
				fl_tv.gravity = Gravity.CENTER;
				
				fl.addView(iv);
				fl.addView(tv, fl_tv);
				tv.bringToFront();
				tv.setVisibility(View.VISIBLE);
			
				final TextView clickTv = tv;
				ViewGroup.MarginLayoutParams mlp1 = new ViewGroup.MarginLayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				mlp1.leftMargin = 5;
				mlp1.rightMargin = 5;
				mlp1.topMargin = 5;
				mlp1.bottomMargin = 5;
				fl.setLayoutParams(mlp1);
				
				final int nFCount = nFrameCount;
				final ImageView clickIv = iv;
				fl.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						// A tap cancels any pending re-show, hides the overlay, and restarts the
						// animation from its first frame. It then posts a message for when the run
						// ends, count times 500 ms, so 8 frames re-show the overlay after 4000 ms.
						int msg_id = Math.abs(clickTv.toString().hashCode());
						while (mHandler.hasMessages(msg_id)) {
							mHandler.removeMessages(msg_id);
						}
						clickTv.setVisibility(View.GONE);
						clickIv.bringToFront();
						ad.stop();
						ad.start();

						Message ms = mHandler.obtainMessage();
						ms.what = msg_id;
						ms.arg1 = msg_id;
						ms.arg2 = 0;
						ms.obj = clickTv;
						mHandler.sendMessageDelayed(ms, nFCount * 500);
					}
				});
				
				FlowSpan fs1 = new FlowSpan(fl);
				fs1.setInfo("type:" + type + ", address:" + address);
				output.setSpan(fs1, len1, output.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
			}else{
				Log.e(TAG, "getFrameImageContent error");
			}
		}
			break;
		case 12://swf flash动画
		{
			
			// Type 12 reads a link record at the parsed address. That record names the background
			// picture and the swf data in the media store, and no view is added when the swf data
			// is missing.
			KnowledgeEngine.Knowledge_LinkContent_type12 klt12 = KnowledgeEngine.getLinkContent_type12(KnowledgeEngine.getHandleIndex(mStrSub),lAddress);
			
			if (klt12 != null) {
				Drawable db = null;
				KnowledgeEngine.Knowledge_Media kmPic = KnowledgeEngine.getMediaData(KnowledgeEngine.getHandleIndex(mStrSub), klt12.ptBackgroundPic);
				byte[] picdata = kmPic == null ? null : kmPic.ptFileData;
				if (picdata != null) {
					db = KnowUtil.byteToDrawable(mCtx, picdata);
				}
				
				KnowledgeEngine.Knowledge_Media kmSwf = KnowledgeEngine.getMediaData(KnowledgeEngine.getHandleIndex(mStrSub), klt12.ptSwfFileName);
				byte[] swfdata = kmSwf == null ? null : kmSwf.ptFileData;
				
				if (swfdata != null) {
					mHasHardwareAccelerated = true;
					int swfLen = output.length();
					output.append("\uFFFC");
					
					// Each swf gets its own file in this instance's cache directory, named by the
					// current time and a running count.
					final File file = new File(mCacheDir, System.currentTimeMillis() + "_" + (mSwfCount++) + ".swf");
					Log.v(TAG, "file path : " + file.getAbsolutePath());
					OutputStream out = null;
					try {
						// The file is made world-readable, presumably so that an external player
						// can open it. Failures when creating the file or setting that flag are
						// ignored, and a failure to open it only logs, so the write is skipped.
						if (!file.exists()) {
							try {
								file.createNewFile();
								try {
									file.setReadable(true, false);
								} catch (Exception e) {
								}
							} catch (Exception e) {
							}
						}
						out = new BufferedOutputStream(new FileOutputStream(file));
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
					if (out != null) {
						try {
							out.write(swfdata);
						} catch (IOException e) {
							e.printStackTrace();
						} finally {
							try {
								out.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
					
					Log.v(TAG, "file path : " + file.getAbsolutePath() + " file size : " + file.length());
					//!swf点击框的具体设置
					final FrameLayout fl = new FrameLayout(getContext());
					final Button bt = new Button(getContext());
					//!以hashCode作为按钮id
					bt.setId(Math.abs(bt.toString().hashCode()));
					//!如果背景图片存在，设置为按钮背景
					if (db != null) {
						bt.setBackgroundDrawable(db);
					}
					
					FrameLayout.LayoutParams bt_lp = new FrameLayout.LayoutParams(klt12.nSwfWidth > 0 ? klt12.nSwfWidth : FrameLayout.LayoutParams.WRAP_CONTENT, 
							klt12.nSwfHeight > 0 ? klt12.nSwfHeight : FrameLayout.LayoutParams.WRAP_CONTENT);
					FrameLayout.LayoutParams bt_lp1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
					bt_lp1.gravity = Gravity.CENTER;
					fl.addView(bt, bt_lp1);
					//!设置背景颜色为蓝色
					fl.setBackgroundColor(getResources().getColor(android.R.color.holo_blue_dark));
				
					bt.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Taps within one second of the last accepted tap are ignored.
							// mStartTime is shared with the links of types 9 to 11, so the
							// debounce spans all of them.
							if (System.currentTimeMillis() - mStartTime < 1000) {
								return;
							}
							mStartTime = System.currentTimeMillis();
							Log.v(TAG, "file path : " + "file://" + file.getAbsolutePath());
							
							Bundle bundle = new Bundle();
							bundle.putString("path", file.getAbsolutePath()); // 文件路径
							bundle.putInt("screenOrientation", 0);
							bundle.putByteArray("keyBuffer", null);
							int bundleW = v.getWidth();
							int bundleH = v.getHeight();
							int[] location = new int[2];
							v.getLocationOnScreen(location);
							int bundleL = location[0];
							// The player window is placed over the button. Its top is at least 80
							// and is moved up so its bottom stays above a limit that depends on
							// whether the page has media. For example, a 1920 px screen with a 200
							// px offset gives a limit of 1720, and a top of 1600 with a height of
							// 300 moves up by 180 to 1420.
							int bundleT = Math.max(80, location[1]);
							DisplayMetrics dm = mCtx.getResources().getDisplayMetrics();
							int bundleMaxH = 0;
							if(mIsHasMedia){
								bundleMaxH = dm.heightPixels - mCtx.getResources().getDimensionPixelSize(R.dimen.bp_hasmedia_y_offset);
							}else{
								bundleMaxH = dm.heightPixels - mCtx.getResources().getDimensionPixelSize(R.dimen.bp_nomedia_y_offset);
							}
							if((bundleT + bundleH) > bundleMaxH){
								bundleT = bundleT - ((bundleT + bundleH) - bundleMaxH);
							}
							bundle.putInt("width", bundleW);
							bundle.putInt("height", bundleH);
							bundle.putInt("left", bundleL);
							bundle.putInt("top", bundleT);
							bundle.putBoolean("is_dialog_style", true);
							bundle.putBoolean("isSmallColse", false);
							// The close button is placed at the window's top-right corner: left
							// plus width, with the same top.
							bundle.putInt("buttonCloseLeft", bundleW + bundleL);
							bundle.putInt("buttonCloseTop", bundleT);
							Intent intent = new Intent("android.intent.action.FlashPlayer");
							intent.putExtras(bundle);
							intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
							getContext().startActivity(intent);
						}
					});
					
					mMsgIdList.add(Math.abs(bt.toString().hashCode()));

					ViewGroup.MarginLayoutParams mlp_fl = new ViewGroup.MarginLayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					fl.setLayoutParams(mlp_fl);
					FlowSpan fwv = new FlowSpan(fl);
					fwv.setInfo("type:" + type + ", address:" + address);
					output.setSpan(fwv, swfLen, output.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}else{
				Log.v(TAG, "type 12 is wrong~~~");
			}
		}
			break;
		case 9://音标
		case 10://字母
		case 11://分类词语
		{
			// Setting the timestamp here means a tap in the first second after parsing is ignored
			// by the debounce below.
			mStartTime = System.currentTimeMillis();
			int lenclc = output.length();
			output.append("\uFFFC");
			final TextView b = new TextView(getContext());
			
			String strDataContent = KnowledgeEngine.getLinkContent(KnowledgeEngine.getHandleIndex(mStrSub), lAddress);
			Intent it = new Intent();
			// The icon and the intent depend on the type. Type 9 opens phonetic display, starting
			// at the trimmed link text when there is some, and type 10 opens letter learning.
			if (iType == 9) {
				b.setBackgroundResource(R.drawable.phonetic);
				it.setAction("com.dortevio.phoneticlearning.action.display_phonetic");
				if (strDataContent != null && !strDataContent.trim().isEmpty()) {
					it.putExtra("starttag", strDataContent.trim());
				}
				
			} else if (iType == 10) {
				b.setBackgroundResource(R.drawable.letter);
				it.setAction("com.dortevio.letterlearn");
			} else if (iType == 11) {
				b.setBackgroundResource(R.drawable.classification);
				String strClassContent = strDataContent;
				if (strClassContent != null && !strClassContent.trim().isEmpty()) {						
					Log.v(TAG, "strClassContent : " + strClassContent);
					
					String strXueDuan;
					String StrWord;
					// Type 11 splits the link text at the first tab into grade and word.
					// "0301\tapple" gives grade "0301" and word "apple", and text with no tab gets
					// grade "0000" with the whole text as the word.
					int symPos = strClassContent.indexOf('\t');
					if (symPos != -1) {
						strXueDuan = strClassContent.substring(0, symPos);
						StrWord = strClassContent.substring(symPos + 1);
					}else{
						strXueDuan = "0000";
						StrWord = strClassContent;
					}
					
			        it.setAction("com.dortevio.classifiedplayer.action.seachword");
			        it.putExtra("grade", strXueDuan);
			        it.putExtra("word", StrWord);
				}
			}
			b.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					
					if (System.currentTimeMillis() - mStartTime >= 1000) {
						mStartTime = System.currentTimeMillis();
						try {
							((Activity)mCtx).startActivity(it);
						} catch (ActivityNotFoundException e) {
							e.printStackTrace();
						}
					}
				}
			});
			
			int handle = KnowledgeMediaEngine.getHandleIndex(mStrSub);
			KnowledgeMediaEngine.Knowledge_Media kma = null;
			if(handle >= 0){
				kma = KnowledgeMediaEngine.getKnowledgeMediaInfo(handle, "知识点名称");
			}
			
			int width_pic = Utils.getResourceDrawableWidth(mCtx, R.drawable.letter);
			ViewGroup.MarginLayoutParams mp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			DisplayMetrics dm = mCtx.getResources().getDisplayMetrics();
			// The button is centred across the screen. When the subject has media, the width of
			// the fun background is also taken off. Otherwise the page's left margin is
			// subtracted, so a 1080 px screen with a 200 px icon and a 20 px margin gives a left
			// margin of 420. The top margin uses two page top margins instead of one.
			if(kma != null && kma.nMediaCount > 0){
				int width_fun = Utils.getResourceDrawableWidth(mCtx, R.drawable.funbg);
				mp.topMargin = mCtx.getResources().getDimensionPixelSize(R.dimen.alc_topmargin) - mCtx.getResources().getDimensionPixelSize(R.dimen.gs_topmargin);
				mp.leftMargin = (dm.widthPixels - width_fun - width_pic) / 2;
			}else{
				mp.topMargin = mCtx.getResources().getDimensionPixelSize(R.dimen.alc_topmargin) - 2 * mCtx.getResources().getDimensionPixelSize(R.dimen.gs_topmargin);
				mp.leftMargin = (dm.widthPixels - width_pic) / 2 - mCtx.getResources().getDimensionPixelSize(R.dimen.gs_leftmargin);
			}
			b.setLayoutParams(mp);
			
			FlowSpan fls = new FlowSpan(b);
			fls.setInfo("type:" + type + ", address:" + address);
			output.setSpan(fls, lenclc, output.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
			break;
		default:
			break;
		}
	}
	
	//sec标签开始时的占位标记，记录章节序号
	private static class Section {
		/**
		 * Index of the section, copied into the SectionSpan when the tag closes.
		 */
		public int index;

		public Section(int i) {
			index = i;
		}
	}
	
}
