/*
 * Builds a fixed table of six inline media tags and hands it, with the content, to the base
 * class's draw. Each tag has a pixel size, and the four video-style tags also get newline prefix
 * and postfix. The table is built once in the constructor. getTagView turns a tag string into a
 * new ImageView for that tag. Sizes come from dimension resources, except the push video tag,
 * whose size is converted from fixed dp values.
 */
package com.dortevio.noah_exam.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.dortevio.exam.util.DipUtil;
import com.dortevio.knowledge.R;

public class InstanceRichMediaComView extends BaseRichMediaComView {
    public static final String VIDEO_TAG = "video";
    public static final String VOICE_TAG = "voice";
    public static final String SOUND_TAG = "sound";
    public static final String QUESTION_VIDEO_TAG = "questionVideo";
    public static final String PUSH_VIDEO_TAG = "PushVideo";
    public static final String PUSH_FLASH_TAG = "PushFlash";
    /**
     * Must be set before dealMediaTag runs, since that method and getTagView read resources and
     * build views through it.
     */
    private Context mContext;

    public InstanceRichMediaComView(Context context, int textFontColor){
        super(context, textFontColor);
        mContext = context;
        // Must stay in the constructor body. The field initializer for mMediaTagInfo runs after
        // super returns and before this line, so a table assigned any earlier would be reset to
        // null.
        dealMediaTag();
    }
   
    
    /**
     * Six entries indexed 0 to 5, in the order video, voice, sound, question video, push video,
     * push flash.
     */
    private MediaTagInfo[] mMediaTagInfo = null;
    
    private void dealMediaTag() {
        int iVideoWH = mContext.getResources().getDimensionPixelSize(R.dimen.rich_media_tag_video_wh);
        int iVoiceWH = mContext.getResources().getDimensionPixelSize(R.dimen.rich_media_tag_voice_wh);
        int iSoundW = mContext.getResources().getDimensionPixelSize(R.dimen.rich_media_tag_sound_w);
        int iSoundH = mContext.getResources().getDimensionPixelSize(R.dimen.rich_media_tag_sound_h);
        
        
        int iQuestionVideoWH = mContext.getResources().getDimensionPixelSize(R.dimen.rich_media_tag_question_video_wh);
        
        int iPushFlashWH = mContext.getResources().getDimensionPixelSize(R.dimen.rich_media_tag_push_flash_wh);
        mMediaTagInfo = new MediaTagInfo[6];
        MediaTagInfo mediaTagInfo = new MediaTagInfo();
        mediaTagInfo.tag = VIDEO_TAG;
        mediaTagInfo.width = iVideoWH;
        mediaTagInfo.height = iVideoWH ;
        // Only the video, question video, push video and push flash entries get the newline prefix
        // and postfix; voice and sound keep whatever MediaTagInfo starts with.
        mediaTagInfo.prefix ="\n";
        mediaTagInfo.postfix = "\n";
        mMediaTagInfo[0] = mediaTagInfo; 
        
        mediaTagInfo = new MediaTagInfo();
        mediaTagInfo.tag = VOICE_TAG;
        mediaTagInfo.width = iVoiceWH;
        mediaTagInfo.height = iVoiceWH ;
        mMediaTagInfo[1] = mediaTagInfo; 
        
        mediaTagInfo = new MediaTagInfo();
        mediaTagInfo.tag = SOUND_TAG;
        mediaTagInfo.width = iSoundW;
        // Sound is the only entry with separate width and height resources; the others use one
        // square size.
        mediaTagInfo.height = iSoundH ;
        mMediaTagInfo[2] = mediaTagInfo; 
        
        mediaTagInfo = new MediaTagInfo();
        mediaTagInfo.tag = QUESTION_VIDEO_TAG;
        mediaTagInfo.width = iQuestionVideoWH;
        mediaTagInfo.height = iQuestionVideoWH ;
        mediaTagInfo.prefix ="\n";
        mediaTagInfo.postfix = "\n";
        mMediaTagInfo[3] = mediaTagInfo; 
        
        mediaTagInfo = new MediaTagInfo();
        mediaTagInfo.tag = PUSH_VIDEO_TAG;
        // Fixed at 308 by 173 dp and converted to pixels for the current screen, instead of being
        // read from a resource.
        mediaTagInfo.width = DipUtil.dp2px(mContext, 308);
        mediaTagInfo.height = DipUtil.dp2px(mContext, 173) ;
        mediaTagInfo.prefix ="\n";
        mediaTagInfo.postfix = "\n";
        mMediaTagInfo[4] = mediaTagInfo; 

        mediaTagInfo = new MediaTagInfo();
        mediaTagInfo.tag = PUSH_FLASH_TAG;
        mediaTagInfo.width = iPushFlashWH;
        mediaTagInfo.height = iPushFlashWH ;
        mediaTagInfo.prefix ="\n";
        mediaTagInfo.postfix = "\n";
        mMediaTagInfo[5] = mediaTagInfo; 
    }
    
    @Override
    public View getTagView(String tag) {
        View view = null;
        if (tag.equals(VIDEO_TAG)) {
            ImageView videoIV = new ImageView(mContext);
            videoIV.setImageResource(R.drawable.selector_vedio_btn);
            view = videoIV;
        } else if (tag.equals(VOICE_TAG)) {
            ImageView voiceIV = new ImageView(mContext);
            voiceIV.setImageResource(R.drawable.selector_sen_sound_btn);
            view = voiceIV;
        }else if (tag.equals(SOUND_TAG)) {
            ImageView voiceIV = new ImageView(mContext);
            voiceIV.setImageResource(R.drawable.selector_title_sound_btn);
            view = voiceIV;
        }else if (tag.equals(QUESTION_VIDEO_TAG)){
            ImageView videoIV = new ImageView(mContext);
            videoIV.setImageResource(R.drawable.button_video);
            view = videoIV;
        }else if (tag.equals(PUSH_VIDEO_TAG)){
            ImageView videoIV = new ImageView(mContext);
            videoIV.setImageResource(R.drawable.ne_icon_video);
            view = videoIV;
        }else if (tag.equals(PUSH_FLASH_TAG)){
            ImageView flashIV = new ImageView(mContext);
            flashIV.setImageResource(R.drawable.selector_vedio_btn);
            view = flashIV;
        }
        return view;
    }
    
    /**
     * Callers pass only content and width; the tag table built in the constructor is supplied
     * here.
     */
    public void draw(String content, int width){
        super.draw(content, mMediaTagInfo, width);
        
    }

}
