/*
 * An AbsoluteLayout that renders text with embedded media tags. draw rewrites each <tag
 * src="..."/> into a sized fill placeholder and records its path under an id counting from 2000.
 * CustomFillComView then lays out the text, and a view from getTagView is placed at each position
 * it reports for the media group id. mMediaFillInfo is rebuilt on every draw and read by
 * getMediaInfo.
 */
package com.dortevio.knowledge.domain.search.prac.xu;

import android.content.Context;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Button;

import java.util.ArrayList;
import java.util.List;

public abstract class RichMediaComView extends AbsoluteLayout{
    
	//在界面上显示图片和视频的时候，某些题型的混排会用到相同的tag，为了防止识别的时候出现错误，使用GroupId
	public static final int CUSTOM_FILL_GROUPID_MEDIA = 20121012;
	
	private Context mContext = null;
	private MediaViewClickListener mMediaViewListener;
	private int mComViewId = 1;
	private CustomFillComView mCustomView;
	
    /**
     * prefix and postfix wrap the placeholder in the rewritten text; both default to empty.
     */
    public static class MediaTagInfo {
        public String tag;
        public int width;
        public int height;
        public String prefix = "";
        public String postfix = "";
    }
    
    public static class MediaFillInfo {
        public int id;      // 此id是特定用于CustomComView，其它区分使用
        public String path;
        public String tag;
        public int x, y;    // 对齐起来的坐标
        public int width;
        public int height;
    }
	
	private ArrayList<MediaFillInfo> mMediaFillInfo;
	
    public interface MediaViewClickListener{
        public void onClick(View mediaView, String path, int id, int comViewId, String mediaTag);
    }

	public RichMediaComView(Context context, int comViewid){
		super(context);
		mContext = context;
		mComViewId = comViewid;
		mMediaFillInfo = new ArrayList<MediaFillInfo>();
		mCustomView = new CustomFillComView(mContext);
	}
	
	/**
	 * Null source gives "". Null medias returns the source unchanged, before the clear, so the
	 * previous fill list survives. Example: a<voice src="x.mp3"/>b records path x.mp3 and becomes
	 * "a" + placeholder + "b".
	 */
	private String coverMediaTag(String source, MediaTagInfo[] medias){
    	if (source == null) {
			return "";
		}
    	
    	if (medias == null) {
			return source;
		}
    	
    	mMediaFillInfo.clear();
    	// Ids keep rising across all tags within one call, so each fill in a draw has a distinct
    	// id.
    	int id = 2000;
		//对需要填充图片视频的标签提取信息及时替换
    	for (int m_i=0; m_i<medias.length; m_i++) {
    		int lastPos = 0;
    		String startStr = "<"+medias[m_i].tag+" src=\"";
    		String endStr = "\"/>";
    		String temp = "";
    		int srcLen = source.length();
    		String replace = "";
    		// srcLen only caps the number of iterations; each pass consumes one tag, and the loop
    		// ends through the break below.
    		for (int s_i=0; s_i<srcLen; s_i++) {
    			int start = source.indexOf(startStr, lastPos);
    			int end = -1;
    			if (start >= 0) {
    				end = source.indexOf(endStr, start);
				}
    			
    			if (start >= 0 && end >= 0) {
    				MediaFillInfo fillInfo = new MediaFillInfo();
    				fillInfo.tag = medias[m_i].tag;
    				fillInfo.width = medias[m_i].width;
    				fillInfo.height = medias[m_i].height;
    				fillInfo.path = source.substring(start + startStr.length(), end);
    				fillInfo.id = id;
    				
    				replace = Util.createNorFillCont(medias[m_i].width, medias[m_i].height, fillInfo.id, CUSTOM_FILL_GROUPID_MEDIA); //填空
    				id = id + 1;
    				mMediaFillInfo.add(fillInfo);
				}
    			
    			// This also covers a start tag with no closing "/>", which is kept as plain text.
    			if (end < 0) {
					temp = temp + source.substring(lastPos);
					break;
				}
    			
    			if (lastPos < srcLen) {
    				temp = temp + source.substring(lastPos, start);
    				temp = temp + (medias[m_i].prefix + replace + medias[m_i].postfix);
    				lastPos = end + endStr.length();
				}
			}
    		
    		// The next tag is scanned in this rewritten text, including placeholders made for
    		// earlier tags.
    		source = temp;
		}
    			
    	return source;
    }
    
    public abstract  View getTagView(String mediaTag);
    
    public void draw(String source, MediaTagInfo[] medias, int width){
    	String source1 = coverMediaTag(source, medias);
    	// The custom view is added before the media views, so AbsoluteLayout draws the media views
    	// on top of the text.
    	mCustomView.reDrawComView(source1, width);
    	removeAllViews();
    	addView(mCustomView);
    	
		List<CustomFillComView.FillPosInfo> fillPosInfosByGroup = mCustomView.getFillPosInfosByGroup(CUSTOM_FILL_GROUPID_MEDIA);
		if (fillPosInfosByGroup != null) {
			int num = fillPosInfosByGroup.size();
			for (int i=0; i< num; i++) {
				CustomFillComView.FillPosInfo info = fillPosInfosByGroup.get(i);
				MediaFillInfo mediaInfo = getMediaInfo(info.id);
				if (mediaInfo != null) {
					View mediaView = getTagView(mediaInfo.tag);
					if (mediaView == null) {
						// Falls back to a Button so every placeholder still gets a clickable view.
						mediaView = new Button(mContext);
					}
					final String path = mediaInfo.path;
					final int itemId = info.id;
					final String tag = mediaInfo.tag;
					mediaView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The listener is read when a click happens, so one set after draw
							// still receives clicks.
							if (mMediaViewListener != null) {
								mMediaViewListener.onClick(v, path, itemId, mComViewId, tag);
							}
						}
					});
					
					// Size comes from the tag definition; position comes from the layout result.
					LayoutParams params = new LayoutParams(mediaInfo.width, mediaInfo.height, info.x, info.y);
					addView(mediaView, params);
				}
			}
		}
    }
    
    /**
     * Linear scan that returns the first matching id, or null when no recorded fill has that id.
     */
    private MediaFillInfo getMediaInfo(int id){
    	for (int i = 0; i < mMediaFillInfo.size(); i++) {
			if (mMediaFillInfo.get(i).id == id) {
				return mMediaFillInfo.get(i);
			}
		}
    	
    	return null;
    }
    
    public void setMediaViewClickListener(MediaViewClickListener listener){
    	mMediaViewListener = listener;
    }
    
    /**
     * Returns the live list, which the next draw with non-null source and medias clears and
     * refills.
     */
    public ArrayList<MediaFillInfo> getMediaFillInfo(){
    	return mMediaFillInfo;
    }
    
    public int getComViewid(){
    	return mComViewId;
    }
    
    /**
     * 设置识别Tag的GroupId
     * @param groupId
     */
    public void setTagGroupId(int groupId){
    	mCustomView.setTagGroupId(groupId);
    }
    
    /**
     * Returns the same instance that draw re-adds each time.
     */
    public CustomFillComView getCustomFillComView(){
    	return mCustomView;
    }
}
