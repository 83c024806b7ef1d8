/*
 * Gives RichMediaComView a fixed set of three tags: video, voice and sound. The constructor builds
 * their sizes from dimension resources, and draw(source, width) passes that set to the base class.
 * For each placeholder the base class lays out, getTagView supplies an ImageView with a matching
 * selector drawable.
 */
package com.dortevio.knowledge.domain.search.prac.xu;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.dortevio.knowledge.R;

public class InstanceRichMediaComView extends RichMediaComView {
	public static final String VEDIO_TAG = "video";     // 视频
	public static final String SOUND_TAG = "sound";     // 音频
	public static final String VOICE_TAG = "voice";     // 语音
	
	private Context mContext = null;
	private RichMediaComView.MediaTagInfo[] mMediaTagInfo = null;
	public InstanceRichMediaComView(Context context, int comviewid) {
		super(context, comviewid);
		mContext = context;
		// Must run after mContext is assigned, because it reads dimension resources through it.
		dealMediaTag();
	}

	private void dealMediaTag(){
		// Array order is the order in which the base class scans the tags. Only video sets a
		// newline prefix and postfix, so it sits on its own line; voice and sound keep the empty
		// defaults and stay inline.
		mMediaTagInfo = new RichMediaComView.MediaTagInfo[3];
		RichMediaComView.MediaTagInfo temp = new RichMediaComView.MediaTagInfo();
		temp.tag = VEDIO_TAG;
		temp.width = mContext.getResources().getDimensionPixelSize(R.dimen.sr_prc_videoimg_width);
		temp.height = mContext.getResources().getDimensionPixelSize(R.dimen.sr_prc_videoimg_height);
		temp.prefix = "\n";
		temp.postfix = "\n";
		mMediaTagInfo[0] = temp;

		temp = new RichMediaComView.MediaTagInfo();
		temp.tag = VOICE_TAG;
		temp.width = mContext.getResources().getDimensionPixelSize(R.dimen.sr_prc_voiceimg_width);
		temp.height = mContext.getResources().getDimensionPixelSize(R.dimen.sr_prc_voiceimg_height);
		mMediaTagInfo[1] = temp;

		temp = new RichMediaComView.MediaTagInfo();
		temp.tag = SOUND_TAG;
		temp.width = mContext.getResources().getDimensionPixelSize(R.dimen.sr_prc_soundimg_width);
		temp.height = mContext.getResources().getDimensionPixelSize(R.dimen.sr_prc_soundimg_height);
		mMediaTagInfo[2] = temp;
	
	}
	
	@Override
	public View getTagView(String xmlTag){
		// Unknown tags return null, and the base class then uses a Button instead. A null xmlTag
		// would throw here.
		if (xmlTag.equals(VEDIO_TAG)) {
			ImageView vedioIV = new ImageView(mContext);
			vedioIV.setImageResource(R.drawable.vedio_btn_selector);
			return vedioIV;
		}else if (xmlTag.equals(VOICE_TAG)) {
			ImageView voiceIV = new ImageView(mContext);
			voiceIV.setImageResource(R.drawable.sen_sound_btn_selector);
			return voiceIV;
		}else if (xmlTag.equals(SOUND_TAG)) {
			ImageView soundIV = new ImageView(mContext);
			soundIV.setImageResource(R.drawable.title_sound_btn_selector);
			return soundIV;
		}else{
			return null;
		}
	}

    /**
     * Always uses this class's three tag definitions.
     */
    public void draw(String source, int width){
        super.draw(source, mMediaTagInfo, width);
    }
}
