/*
 * Displays exam text that may contain MathML in one of two backing views, a TextPage or a plain
 * TextView, chosen by the static flag MathMLTextPage.mIsUseTextPage, which each setter and getText
 * consult to forward the call. setText parses HTML with caller-supplied image and tag handlers and
 * keeps them. onMathMLPrepared later rebuilds the TextPage content, turning mathml tags into
 * inline bitmaps and passing other tags to the saved handler. An optional sound clip set by
 * setSound is played and stopped through a sound button, with isPlaying, the lazily created
 * SoundPlayer and the button image kept in step by onClick, the player status callback and
 * closeVoice.
 */
package com.dortevio.knowledge;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dortevio.SoundPlayer.SoundPlayer;
import com.dortevio.SoundPlayer.SoundPlayerParam;
import com.dortevio.textpage.TextPage;
import com.dortevio.textpage.text.Html;
import com.dortevio.textpage.text.method.MovementMethod;
import com.dortevio.textpage.text.style.ImageSpan;

import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.XMLReader;

/**
 * 
 * 支持MathML的文本显示
 * 
 */
@Deprecated public class MathMLTextPageForExam extends FrameLayout implements KnowledgeActivity.CallBack, View.OnClickListener, SoundPlayerParam.onStatusListener{
	
    /**
     * Tag and attribute that formatMathML writes and the tag handler in onMathMLPrepared reads;
     * the src value is the key looked up in the bitmap map.
     */
    public static final String MATHML_TAG = "mathml";
    public static final String MATHML_ATTR_SRC = "src";
    
    private TextPage mTextView = null;
    private TextView mTextViewNew = null;
    private Html.ImageGetter mImageHandler;
    private Html.TagHandler mTagHandler;
    /**
     * Created on the constructing thread; onMathMLPrepared posts its rebuild through it.
     */
    private Handler mHandler = new Handler();
    
    private long start;
    private byte[] sound;
    private ImageButton soundbut;
    private SoundPlayer soundplay;
    /**
     * True from the moment playback is requested until it is stopped, fails or reports an ending
     * status; onClick uses it to choose between play and stop, and updateButbg uses it to pick the
     * button image.
     */
    private boolean isPlaying;
    public interface OnMathMLLoadedListener {
    	public void onMathMLLoaded();
    }
    
    public MathMLTextPageForExam(Context context) {
        super(context);
    }

    public MathMLTextPageForExam(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MathMLTextPageForExam(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 转换公式
     */
    public static String formatMathML(String mathml) {
        // Example: "x" gives <mathml src="x"/>. The argument is HTML-encoded, so quotes inside it
        // stay within the attribute and are decoded back when parsed.
        return String.format("<%s %s=\"%s\"/>", MATHML_TAG, MATHML_ATTR_SRC, TextUtils.htmlEncode(mathml));
    }
    
    private String format(String mathml) {
        if (!TextUtils.isEmpty(mathml) && mathml.indexOf("<math") != -1) {
            return mathml.replaceAll("(<math.*?</math>)", "<mathml src=\"$1\"/>");
        }
        return mathml;
    }

    @Override
    protected void onFinishInflate() {
        // Children are matched by type, and if several match, the last one wins; a TextPage child
        // must hold an ImageButton with id s_sound, which becomes the sound button.
        int count = getChildCount();
        for (int i = 0; i < count; ++i) {
            View v = getChildAt(i);
            if (v instanceof TextPage) {
                mTextView = (TextPage) v;
                soundbut = (ImageButton) v.findViewById(R.id.s_sound);
                soundbut.setOnClickListener(this);
            } else if(v instanceof TextView) {
            	mTextViewNew = (TextView) v;
            	
            }
        }
        // Only the view the flag selects is created when missing, filling the frame, and the
        // forwarding methods below rely on the same flag value to reach a non-null view.
        if(MathMLTextPage.mIsUseTextPage){
        	if (mTextView == null) {
            	mTextView = new TextPage(getContext());
            	addView(mTextView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT));
            	mTextView.setBackgroundColor(getResources().getColor(android.R.color.white));
            }
        }else{
        	if(mTextViewNew == null){
        		mTextViewNew = new TextView(getContext());
        		addView(mTextViewNew, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT));
        	}
        }
        
        super.onFinishInflate();
    }
    
    public void setMovementMethod(MovementMethod movementMethod) {
    	if(MathMLTextPage.mIsUseTextPage)
    		mTextView.setMovementMethod(movementMethod);
	}
    
    /**
     * A null or empty array leaves the button as it was; a non-empty one shows it, provided a
     * TextPage child supplied the button.
     */
    public void setSound(byte[] sound) {
    	this.sound = sound;
    	if(hasSound() && soundbut !=null){
    		soundbut.setVisibility(View.VISIBLE);
    	}
    }
    
    public void setText(String subject, Html.ImageGetter imageGetter, Html.TagHandler handler) {
    	setText(subject, imageGetter, handler, null);
    }
    
    public void setText(String subject, Html.ImageGetter imageGetter, Html.TagHandler handler, OnMathMLLoadedListener listener) {
    	// The handlers are kept so onMathMLPrepared can reuse the image getter and forward
    	// non-MathML tags; the appended markup adds a line holding a white period after the
    	// subject.
    	mImageHandler = imageGetter;
    	mTagHandler = handler;
    	if(MathMLTextPage.mIsUseTextPage)
    		mTextView.setText(Html.fromHtml(subject + "<br><font color='#ffffff'>.</font></br>", imageGetter, handler));
    	else
    		mTextViewNew.setText(Html.fromHtml(subject + "<br><font color='#ffffff'>.</font></br>", imageGetter, handler));
	}

  public void setLineSpacing(float v, float v1) {
	  if(MathMLTextPage.mIsUseTextPage)
		  mTextView.setLineSpacing(v,v1);
	  else
		  mTextViewNew.setLineSpacing(v,v1);
  }
  
  public CharSequence getText() {
	  return MathMLTextPage.mIsUseTextPage?mTextView.getText():mTextViewNew.getText();
  }

  public void setTextSize(int complexUnitDip, float textSize) {
	  if(MathMLTextPage.mIsUseTextPage)
		  mTextView.setTextSize(complexUnitDip, textSize);
	  else
		  mTextViewNew.setTextSize(complexUnitDip, textSize);
  }

  public void setTextColor(int color) {
	  if(MathMLTextPage.mIsUseTextPage)
		  mTextView.setTextColor(color);
	  else
		  mTextViewNew.setTextColor(color);
  }

  public void setMaxWidth(int mMaxWidth) {
	  if(MathMLTextPage.mIsUseTextPage)
		  mTextView.setMaxWidth(mMaxWidth);
	  else
		  mTextViewNew.setMaxWidth(mMaxWidth);
  }

  public void setTypeface(Typeface mFace) {
	  if(MathMLTextPage.mIsUseTextPage)
		  mTextView.setTypeface(mFace);
	  else
		  mTextViewNew.setTypeface(mFace);
  }

  @Override
  public void onMathMLPrepared(final String text, final HashMap<String, Bitmap> bitmaps) {
    	// Receives rendered bitmaps keyed by MathML source; the rebuild is posted to mHandler so
    	// the view changes on that handler's thread, and it does nothing when the plain TextView
    	// is in use.
    	Log.i("......", "create mathml image use:" + (System.currentTimeMillis() - start) + "ms, image count:" + bitmaps.size());
  	mHandler.post(new Runnable(){

				@Override
				public void run() {
					if(!MathMLTextPage.mIsUseTextPage){
						return;
					}
					mTextView.setText(Html.fromHtml(text + "<br><font color='#ffffff'>.</font></br>", mImageHandler, new Html.TagHandler(){

							@Override
							public void handleTag(boolean opening, String tag,
									Editable output, Attributes attrs,
									XMLReader reader) {
								// A mathml tag whose src matches a bitmap becomes an object
								// replacement character covered by an ImageSpan, so the image sits
								// inline in the text; e.g. src "x" with no entry in bitmaps yields
								// the fallback text instead.
								if(MATHML_TAG.equals(tag) && attrs != null) {
	                    String mathml = attrs.getValue(MATHML_ATTR_SRC);
	                    Bitmap bm = bitmaps.get(mathml);
	                    if (bm != null) {
		                    int len = output.length();
		                    output.append("\uFFFC");
		                    output.setSpan(new ImageSpan(bm, 3), len, output.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	                    } else{
	                       output.append("(图片加载失败)");
	                    }
								} else if (mTagHandler != null) {
							    // Other tags go to the handler saved by setText; if setText was
							    // never called they are left unhandled here.
							    mTagHandler.handleTag(opening, tag, output, attrs, reader);
								}
							}
  	    		}), TextPage.BufferType.SPANNABLE);
				}
		});
  }

 @Override
 public void onClick(View v) {
	 Log.d("know_debug", "math_forsound=playing?=="+isPlaying);
	 // A tap while playing stops; otherwise it creates a player if the last one was released and
	 // starts playback, and either way the button image then follows isPlaying.
	 if(isPlaying){
		 stopPlaySingle();
		 updateButbg();
	 }else{
	     if(soundplay == null) soundplay = new SoundPlayer();
		 playsound();
		 updateButbg();
	 }
 }

 private void updateButbg() {
	 if(soundbut !=null){
		 if(isPlaying){
			 soundbut.setImageResource(R.drawable.btn_play_bg_clk);
		 }else{
			 soundbut.setImageResource(R.drawable.btn_play_bg_def);
		 }
	 }
 }
 
 private boolean hasSound() {
 	return sound !=null&&sound.length>0;
 }
 
 private void playsound() {
	// With no sound nothing happens and isPlaying stays false, so the button keeps its default
	// image.
	if(hasSound()){
		SoundPlayerParam param = new SoundPlayerParam();
		param.setBuffer(sound, 0, sound.length);
		param.setOnStatusListener(this);
		try {
	    	// The flag is set before prepare so a failure can reset it; on any exception the
	    	// player is released and nulled, so the next tap builds a new one.
	    	isPlaying = true;
			soundplay.prepare(param);
	    	soundplay.play();
		} catch (Exception e) {
			e.printStackTrace();
	    	isPlaying = false;
	    	if(soundplay != null){
	    		releasePlay();
	    	}
			return;
		} 
	}
 }
 
 private void stopPlaySingle() {
	 	// Cleared before stop so the flag is false even if stop throws; the player object itself
	 	// is kept.
	 	isPlaying = false;
	 	try {
			if (soundplay != null) {
				soundplay.stop();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
  }
 
 
 @Override
 public void onStatusNotify(int status, int curTime) {
	 Log.d("know_debug", "math_forsound===onStatus=="+status);
		// Only status 0 or 3 ends playback here; the stop, release and image update are posted to
		// this view's queue so they run on the UI thread.
		if(status ==0
			||status ==3
			){
		 post(new Runnable() {
				public void run() {
					stopPlaySingle();
					releasePlay();
					updateButbg();
				}
			});
		}
 }
 
  private void releasePlay(){
	  try {
	    	// Nulling the field after recycle is what makes onClick create a fresh SoundPlayer on
	    	// the next play.
	    	if(soundplay != null){
	    		soundplay.recycle();
	    		soundplay = null;
	    	}
	  } catch (Exception e) {
		  e.printStackTrace();
	  }
  }
 
 /**
  * Runs the same teardown as an ending status; when nothing is playing, it only clears the flag
  * and resets the button image.
  */
 public void closeVoice(){
	 post(new Runnable() {
			public void run() {
				stopPlaySingle();
				releasePlay();
				updateButbg();
			}
		});
 }
 
 public static interface PlayController{

 }
 
}
