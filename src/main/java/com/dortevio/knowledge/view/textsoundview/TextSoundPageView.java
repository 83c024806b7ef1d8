/*
 * Lists one SoundTextView per SoundText and plays each one's audio through the shared AudioManager
 * while that view highlights its sentences. createUI inflates the page and builds the views in
 * list order, removing <oldorder> blocks and converting MathML in each SoundText before passing it
 * to a SoundTextView that uses this page as its PlayController. A play click starts audio and
 * schedules the highlights. Audio completion, another click or the page being reset stops audio
 * and clears the highlight. Clearing the highlight calls onPlayEnd back, which deselects the
 * button and, when isPlayingAll is set, starts the next view.
 */
package com.dortevio.knowledge.view.textsoundview;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortevio.SoundPlayer.SoundPlayer;
import com.dortevio.conmonmodule.audio.AudioManager;
import com.dortevio.conmonmodule.audio.AudioPlayerManager;
import com.dortevio.conmonmodule.utils.klog.KLog;
import com.dortevio.knowledge.MathMLTextPage;
import com.dortevio.knowledge.R;
import com.dortevio.knowledge.Utils;
import com.dortevio.textpage.text.Html;

import java.util.ArrayList;
import java.util.List;

/**
 * 文本朗读标签页
 */
public class TextSoundPageView extends BaseTabPage implements   
SoundTextView.PlayController{	
    private final static String OLDORDER_START_TAG = "<oldorder>";
	private final static String OLDORDER_END_TAG = "</oldorder>";
    private LinearLayout mTextLayout;
    private SoundPlayer mPlayer;
    /**
     * View whose sentences are being highlighted; stopPlaySingle clears it.
     */
    private SoundTextView mPlayingView;
	List<SoundText> mSoundTextList;
    
    public TextSoundPageView(Context ctx, List<SoundText> soundTextList, String stage){
    	super(ctx,stage);
        mSoundTextList = soundTextList;
    }
    
    @Override
    public void createUI(){
        initView();
        initStv();
    }
    /**
     * Only completion acts: it stops audio, which also clears the playing view's highlight.
     */
    private AudioPlayerManager.MediaStateListener mediaStateListener = new AudioPlayerManager.MediaStateListener() {
        @Override
        public void onPrepared(MediaPlayer mediaPlayer, int i) {

        }

        @Override
        public void onCompletion(MediaPlayer mediaPlayer, int i) {
            KLog.d("dev_audio", "-----onCompletion----> " );
            stopAudio();
        }

        @Override
        public void onPlayOrPause(boolean b) {

        }

        @Override
        public void onBufferingComplete(MediaPlayer mediaPlayer, int i) {

        }
    };

    private void initView(){
        KLog.d("dev_audio", "---initView---> " );
        View view = LayoutInflater.from(mCtx).inflate(R.layout.tab_page_text_sound, this);
        mTextLayout = (LinearLayout) view.findViewById(R.id.tab_text_content_layout);
    }
    
    /**
     * Views in the same order as mSoundTextList; onPlayEnd uses this order to find the next view.
     */
    private List<SoundTextView> mSoundVList = new ArrayList<SoundTextView>();
    private void initStv() {
        LinearLayout conLayout = mTextLayout;
        conLayout.removeAllViews();
        String byteToStr = null;
        for(SoundText v : mSoundTextList){
             byteToStr = v.text;
             int nStartPos = -1;
             int nEndPos = -1;
            // 去掉 <oldorder>...</oldorder> 片段
            while (byteToStr != null && !byteToStr.isEmpty()) {
             // Each pass removes the first start tag through the next end tag after it, together
             // with every identical copy of that span, so "a<oldorder>x</oldorder>b" becomes "ab".
             // The loop stops when a start tag has no end tag after it.
             nStartPos = byteToStr.indexOf(OLDORDER_START_TAG);
             nEndPos = byteToStr.indexOf(OLDORDER_END_TAG, nStartPos);
            if (nStartPos == -1 || nEndPos == -1)
                break;
             String strReplaceText = byteToStr.substring(nStartPos, nEndPos+ OLDORDER_END_TAG.length());
             KLog.e("dev_audio", "------> " + strReplaceText);
             byteToStr = byteToStr.replace(strReplaceText, "");
            }
            boolean bq = Utils.containsmargin123(byteToStr);
            if(!bq){
                // This switches the whole page to software rendering, not just this entry, and
                // nothing here switches it back.
                setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }

            String replaced = Utils.replaceMathmlTxt(byteToStr);
            // The converted string is written back into the SoundText from the list, so the
            // caller's objects change.
            v.text = replaced;
	        SoundTextView tv = getSoundTextView(v);
            MathMLTextPage txv = (MathMLTextPage) tv.getContentView();
            txv.setMovementMethod(mKnowStudyMovementMethod);
            mSoundVList.add(tv);
            conLayout.addView(tv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            Log.d("dev_sound","v.text: "+v.text);
		} 
        hasCreate = true;
    }
    public void destorySoundPlayerResource(){
        if(mPlayer != null){
            try {
                mPlayer.stop();
                mPlayer.recycle();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mPlayer = null;
        }
    }

  /**
   * The page serves as both the tag handler and the PlayController for each view.
   */
  protected SoundTextView getSoundTextView(SoundText text){
    SoundTextView tev = new SoundTextView(mCtx);
    tev.setText(text, new HtmlImageGetter(), this);
    tev.setOnPlayClickedListener(this);
    return tev;
}
    /**
     * Builds a plain black 24dp TextView from HTML, with no play button or highlighting.
     */
    protected TextView getTextView(String text){
    	TextView tev = new TextView(mCtx);
        tev.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
        tev.setTextColor(Color.BLACK);
        tev.setGravity(Gravity.LEFT);
        tev.setLineSpacing(15.0f, 1.0f);
        tev.setText(Html.fromHtml(text, new HtmlImageGetter(),null));
        return tev;
    }

	@Override
	public boolean hasCreated() {
		return hasCreate;
	}
    @Override
    public void release(){
        super.release();
    }
    @Override
    public void resetOnInVisiable(){
        super.resetOnInVisiable();
        // Stops any playing audio and clears its highlight when the page is reset.
        if(isPlaying){
            stopAudio();
        }
    }

    private boolean isPlaying = false;
    /**
     * clearHighlight on the playing view can call onPlayEnd back before mPlayingView is cleared.
     */
    private void stopPlaySingle(){
    	isPlaying = false;
    	try {
    		if(mPlayer != null){
                mPlayer.stop();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        if(mPlayingView != null){
            mPlayingView.clearHighlight();
            mPlayingView = null;
        }
        destorySoundPlayerResource();
    }
    
    
    @Override
    public void onPlayClicked(SoundTextView view, SoundText data) {
        AudioManager.getInstance().addMediaListener(mediaStateListener);
        String soundUrl = data.voiceUrl;
        if(!isPlaying ){
            if( soundUrl != null){
                playAudio(soundUrl);
                view.handleStatusNotify();
                Log.d("dev_sound","onPlayClicked");
                mPlayingView = view;
                view.mSoundButton.setSelected(true);
            }
        }else{
            stopAudio();
            view.mSoundButton.setSelected(false);
        }

    }

    public void playAudio(String url){
        isPlaying = true;
        AudioManager.getInstance().startPlayAudio(url,100);
    }

    /**
     * stopPlaySingle runs before AudioManager stops, so the highlight clears and onPlayEnd runs
     * first.
     */
    public void stopAudio(){
        isPlaying = false;
        stopPlaySingle();
        AudioManager.getInstance().stop();
        AudioManager.getInstance().release();
    }
    private boolean isPlayingAll;
    @Override
    public void onPlayEnd(SoundTextView view) {
        Log.d("dev_sound","onPlayEnd");
        isPlaying = false;
        if (isPlayingAll){
            int index = mSoundVList.indexOf(view);
            if (index == mSoundVList.size() - 1){
                clearPlayAllState();
            } else {
                SoundTextView tv = mSoundVList.get(index + 1);
                onPlayClicked(tv, tv.getData());
            }
        }
        view.mSoundButton.setSelected(false);
    }
    
    private void clearPlayAllState() {
        isPlayingAll = false;
    }
}
