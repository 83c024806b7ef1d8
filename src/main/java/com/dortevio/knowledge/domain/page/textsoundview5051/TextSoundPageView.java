/*
 * Shows a tab page of text paragraphs, each of which may carry a sound clip, and plays those clips
 * one at a time. createUI removes <oldorder> blocks from each paragraph, converts its MathML text,
 * and adds one SoundTextView per paragraph to a vertical layout, keeping the views in order in
 * mSoundVList. A tap on a paragraph's play control goes to onPlayClicked, which stops the current
 * clip and then loads and plays the new clip through a SoundPlayer. onPlayEnd moves on to the next
 * view while isPlayingAll is set. The fields isPlaying, mPlayingView and mPlayer are shared by the
 * play, stop and hide paths.
 */
package com.dortevio.knowledge.domain.page.textsoundview5051;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortevio.SoundPlayer.SoundPlayer;
import com.dortevio.SoundPlayer.SoundPlayerParam;
import com.dortevio.conmonmodule.utils.klog.KLog;
import com.dortevio.knowledge.MathMLTextPage;
import com.dortevio.knowledge.R;
import com.dortevio.knowledge.Utils;
import com.dortevio.knowledge.domain.PageAllInfo;
import com.dortevio.knowledge.domain.PageInfo;
import com.dortevio.knowledge.domain.TextSoundInfo;
import com.dortevio.knowledge.domain.page.BaseTabPage;
import com.dortevio.knowledge.engine.KnowledgeEngine;
import com.dortevio.knowledge.tools.SoundText;
import com.dortevio.knowledge.tools.SoundTextView;
import com.dortevio.textpage.text.Html;

import java.util.ArrayList;
import java.util.List;

public class TextSoundPageView extends BaseTabPage implements SoundTextView.PlayController {
	private static final String TAG = "TextSoundPageView";
	private static final String TAG_LUO_DEBUG = "luo_debug";
	private LinearLayout mTextLayout;
	private PageAllInfo mpa = null;
	private List<SoundTextView> mSoundVList = new ArrayList<SoundTextView>();
	private static final String OLDORDER_START_TAG = "<oldorder>";
	private static final String OLDORDER_END_TAG = "</oldorder>";
	protected static final int MSG_ANIMATION_TEXT = 125;

	/**
	 * Only the page info is stored here; the layout and its views are built later, in createUI.
	 */
	public TextSoundPageView(PageInfo pinfo, Context ctx, String stage) {
		super(ctx, pinfo, stage);
		
		// mpa supplies mPublicVariateArray[0], which onPlayClicked uses to get the engine handle.
		mpa = (PageAllInfo)pinfo;
	}

	private void initView() {
		// Inflating with this as the root attaches the layout directly to this page view.
		View rootView = LayoutInflater.from(mCtx).inflate(
				R.layout.tab_page_text_sound, this);

		mTextLayout = (LinearLayout) rootView
				.findViewById(R.id.tab_text_content_layout);
	}
	
	private WebView mSummarizeWebView;
	/**
	 * Returns true as soon as a paragraph that contains "margin" has a type="N" attribute with N
	 * equal to 9, 10 or 11. For example, '<p margin type="10">' gives the text "10", then nType
	 * 10, then true. Only the first type=" in each paragraph is read, and a value that is not a
	 * number leaves nType at 0, so that paragraph does not count.
	 */
	public boolean isInvokeOtherActivity(){
		List<TextSoundInfo> textlist = mPageInfo.getTextSoundContent();
		int size = textlist.size();
		for(int i = 0; i < size; i++){
			String text = null;
			String byteToStr = textlist.get(i).getText().trim();

			if(byteToStr != null && byteToStr.contains("margin")){
				String srcStrStartFlag = "type=\"";
				
				int pos = byteToStr.indexOf(srcStrStartFlag);
				int pos2 = byteToStr.indexOf("\"",pos + srcStrStartFlag.length());
				// If pos is -1 the first test fails. If pos2 is -1 then pos <= pos2 fails, because
				// pos is at least 0. So substring is only reached when both quotes were found.
				if(pos != -1 && pos <= pos2 )
					text = byteToStr.substring(pos
							+ srcStrStartFlag.length(), pos2);
			
				if(text != null){
					int nType = 0;
					try {
						nType = Integer.parseInt(text);
					} catch (Exception e) {}
					
					if(nType == 9 || nType == 10 || nType == 11)
						return true;
				}
			}
		}
		
		return false;
	}
	/**
	 * A new WebView is created on each createUI; releaseWebView destroys it.
	 */
	private void initVebView(){
		mSummarizeWebView = new WebView(mCtx);
		mSummarizeWebView.setHorizontalFadingEdgeEnabled(false);// 取消WebView渐变绚丽的边缘效果
		mSummarizeWebView.setVerticalScrollBarEnabled(false);// 取消WebView竖直的滚动条
		mSummarizeWebView.getSettings().setJavaScriptEnabled(true);// 设置支持Javascript
	}
	public void releaseWebView()
	{ 	
		if(mSummarizeWebView != null)
		{
			Log.e(TAG, "releaseWebView: " + mSummarizeWebView);
			
			// Loading is stopped and history and cache are cleared before destroy(). The field is
			// then set to null, so a second call does nothing.
			mSummarizeWebView.stopLoading();
			mSummarizeWebView.clearHistory();
			mSummarizeWebView.clearCache(true);
			
			mSummarizeWebView.removeAllViews();
			mSummarizeWebView.destroy();
			
			mSummarizeWebView = null;
		}
	}
	@Override
	public void createUI() {
		initView();
		initVebView();
		

		LinearLayout conLayout = mTextLayout;
		// The container is emptied before the paragraph views are added.
		conLayout.removeAllViews();
		textSList = mPageInfo.getTextSoundContent();

		int size = textSList.size();

		for (int i = 0; i < size; i++) {

			TextSoundInfo tSoundInfo = textSList.get(i);
			String byteToStr = tSoundInfo.getText();
			
			int soundaddr = tSoundInfo.getSoundAddr();

			// Removes every <oldorder>…</oldorder> block, repeating until no opening tag with a
			// closing tag after it is left. For
			// example, "a<oldorder>x</oldorder>b" becomes "ab". Because replace drops every
			// identical block, one pass can remove several.
			while (true) {

				String strReplaceText = null;

				if (byteToStr == null || byteToStr.isEmpty())
					break;

				int nStartPos = byteToStr.indexOf(OLDORDER_START_TAG);
				// When no start tag is found, nStartPos is -1 and indexOf searches from index 0;
				// the -1 check below then ends the loop anyway.
				int nEndPos = byteToStr.indexOf(OLDORDER_END_TAG, nStartPos);

				if (nStartPos == -1 || nEndPos == -1)
					break;

				strReplaceText = byteToStr.substring(nStartPos,
						nEndPos + OLDORDER_END_TAG.length());
				
				KLog.e("dev_trace","------> " + strReplaceText);
				
				byteToStr = byteToStr.replace(strReplaceText, "");
			}
			
			//内容不包含margin标签时,用软件渲染模式
			boolean bq = Utils.containsmargin123(byteToStr);
			// The software layer is set on the whole page view, so a single paragraph without
			// margin content is enough to switch the page to software rendering.
			if(!bq)
				setLayerType(View.LAYER_TYPE_SOFTWARE,null);

			
			String byteToStr1 = Utils.replaceMathmlTxt(byteToStr);
			
			SoundText data = new SoundText();
			data.text = byteToStr1;
			
			Log.e("dev_trace","------> " +data.text);
			data.voiceAddr = soundaddr;
			data.voiceFileName = tSoundInfo.getSoundFileName();
			
			SoundTextView v = getSoundTextView(data);
			MathMLTextPage txv = v.getContentView();
			txv.setMovementMethod(mKnowStudyMovementMethod);

			// mSoundVList keeps the same order as the layout, and onPlayEnd uses that order to
			// pick the next paragraph.
			mSoundVList.add(v);
			
			conLayout.addView(v, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
		}

		// hasCreated reports this flag from now on.
		hasCreate = true;
	}

	private SoundPlayer mPlayer;

	/**
	 * Stop and recycle errors are only printed. mPlayer is cleared either way, so the next play
	 * creates a new SoundPlayer.
	 */
	public void destorySoundPlayerResource() {
		if (null != mPlayer) {
			try {
				mPlayer.stop();
				mPlayer.recycle();
			} catch (Exception e) {
				e.printStackTrace();
			}

			mPlayer = null;
		}
	}

	protected SoundTextView getSoundTextView(SoundText text) {
		SoundTextView tev = new SoundTextView(mCtx);
		tev.setText(text, this,this);

		// This page receives the view's play clicks, which arrive in onPlayClicked.
		tev.setOnPlayClickedListener(this);
		return tev;
	}

	protected TextView getTextView(String text) {
		TextView tev = new TextView(mCtx);
		tev.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
		tev.setTextColor(Color.BLACK);
		tev.setGravity(Gravity.LEFT);
		// Adds 15 pixels between lines and keeps the line height multiplier at 1.
		tev.setLineSpacing(15, 1);

		tev.setText(Html.fromHtml(text,this,null));
		return tev;
	}

	@Override
	public boolean hasCreated() {
		return hasCreate;
	}

	@Override
	public void release() {
		super.release();

	}

	@Override
	public void resetOnInVisiable() {
		// When the page is hidden, any clip that is playing is stopped.
		super.resetOnInVisiable();

		if (isPlaying)
			stopPlaySingle();
	}

	private boolean isPlaying;
	private SoundTextView mPlayingView;
	private boolean isPlayingAll;

	private void stopPlaySingle() {

		// The flag is cleared first. The player is then stopped, the highlight is removed and the
		// player is destroyed, so each clip starts on a new SoundPlayer.
		isPlaying = false;

		try {
			mPlayer.stop();
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (mPlayingView != null) {
			mPlayingView.clearHighlight();
			mPlayingView = null;
		}

		destorySoundPlayerResource();
	}

	@Override
	public void onPlayClicked(SoundTextView view, SoundText data) {
		
		KLog.e("dev_trace","--voiceAddr--->  " + data.voiceAddr + "  text:  " + data.text + "  voiceFileName:  " + data.voiceFileName + "  voicePath:   " + data.voicePath);
		
		// A clip that is playing is always stopped first. Outside play-all mode, tapping the same
		// paragraph again only stops it, while tapping another paragraph stops the first clip and
		// goes on to play the new one.
		if (isPlaying) {
			boolean isSameView = mPlayingView == view;

			stopPlaySingle();

			if (!isPlayingAll) {
				if (isSameView) {
					return;
				}
			}
		}

		// Without a sound file name nothing is played, so a tap at this point has only stopped the
		// previous clip.
		if (data.voiceFileName != null) {

			// 二进制资源形式
			int handle = KnowledgeEngine.getHandleIndex(mpa.mPublicVariateArray[0]);
			byte[] voice = KnowledgeEngine.getMediaData(handle,
					data.voiceFileName).ptFileData;
			
			// Null or zero-length sound data is skipped without starting the player.
			if (voice != null && voice.length > 0) {
				SoundPlayerParam param = new SoundPlayerParam();
				param.setBuffer(voice, 0, voice.length);
	
				// The tapped view itself is registered as the player's status listener.
				param.setOnStatusListener(view);
				
				// mPlayingView is set before play starts so that stopPlaySingle can clear this
				// view's highlight.
				mPlayingView = view;
				try {
					isPlaying = true;
					if (mPlayer == null)
						mPlayer = new SoundPlayer();

					mPlayer.prepare(param);
					mPlayer.play();
				} catch (Exception e) {
					e.printStackTrace();

					// If prepare or play throws, isPlaying is reset so the next tap starts fresh
					// rather than trying to stop.
					isPlaying = false;
				}
			}
		}
	}

	@Override
	public void onPlayEnd(SoundTextView view) {
		isPlaying = false;
		if (isPlayingAll) {
			// With three views in play-all mode, the end of index 0 plays index 1, and the end of
			// index 2 clears play-all. A view that is not in the list gives index -1, which leads
			// to index 0 being played.
			int index = mSoundVList.indexOf(view);
			if (index == mSoundVList.size() - 1) {
				clearPlayAllState();
			} else {
				SoundTextView next = mSoundVList.get(index + 1);
				onPlayClicked(next, next.getData());
			}
		}
    }

	
	private void clearPlayAllState() {
		isPlayingAll = false;
	}
	
	private List<TextSoundInfo> textSList;
}
