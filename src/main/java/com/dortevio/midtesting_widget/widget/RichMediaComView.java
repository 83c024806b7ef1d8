/*
 * Renders a text source with embedded media slots. A subclass turns the source and its
 * MediaTagInfo array into a tagged string, CustomFillComView lays that string out, and this layout
 * places one view over each fill position in group CUSTOM_FILL_GROUPID_MEDIA. Each slot is matched
 * by id against the MediaFillInfo list, which supplies the view size, the visibility and the
 * values passed to MediaViewClickListener on a click. draw(String, MediaTagInfo[], int) stores its
 * inputs, so the no-argument draw can rebuild everything later, for example after
 * setMediaTagViewVisiable has changed a stored visible flag.
 */
package com.dortevio.midtesting_widget.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Button;

import com.dortevio.gameplatform.PrintLog;

import java.util.ArrayList;
import java.util.List;

public abstract class RichMediaComView extends AbsoluteLayout {

	public static final String TAG = "RichMediaComView";

	protected static final String tag = TAG;
	// 添加多媒体填充项 分类ID为20121012
	public static final int CUSTOM_FILL_GROUPID_MEDIA = 20121012;
	private MediaViewClickListener mMediaViewListener;
	private CustomFillComView mCustomView;
	protected ArrayList<MediaFillInfo> mMediaFillInfo;
	private Context mContext;

	/**
	 * Passed back unchanged in every click callback and returned by getComViewid.
	 */
	private int mComViewId = 1;

	private String source;
	private MediaTagInfo[] medias;
	private int width;

	public RichMediaComView(Context context, int comViewId) {
		super(context);

		mContext = context;
		mComViewId = comViewId;

		mMediaFillInfo = new ArrayList<RichMediaComView.MediaFillInfo>();

		mCustomView = new CustomFillComView(mContext);
	}

	public void draw(String source, MediaTagInfo[] medias, int width) {
		this.source = source;
		this.medias = medias;
		this.width = width;

		draw();
	}

	/**
	 * Depends on the fields set by the three-argument draw; called before it, this passes nulls to
	 * coverMediaTag and a width of 0.
	 */
	public void draw() {

		String tagString = coverMediaTag(source, medias);

		// Clearing first drops the media views from the previous draw so repeated calls do not
		// stack them, and the text view is then added back as the bottom child.
		this.removeAllViews();
		mCustomView.reDrawComView(tagString, width);
		addView(mCustomView);
		// 获得媒体填充框信息
		List<CustomFillComView.FillPosInfo> mFillInfoList = mCustomView
				.getFillPosInfosByGroup(CUSTOM_FILL_GROUPID_MEDIA);
		if (mFillInfoList != null) {
			int num = mFillInfoList.size();

			for (int i = 0; i < num; i++) {
				CustomFillComView.FillPosInfo mFillPosInfo = mFillInfoList.get(i);
				// A slot with no MediaFillInfo of the same id gets no view.
				MediaFillInfo mediaFillInfo = getMediaInfo(mFillPosInfo.id);
				if (mediaFillInfo != null) {
					// 添加填充项
					View item = getTagView(mediaFillInfo.tag, mediaFillInfo.path);
					// When the subclass returns null, a plain Button is placed instead so the slot
					// still takes clicks.
					if (item == null) {
						item = new Button(mContext);
					} 
					// Copied into finals, so the click handler reports the values as they were at
					// this draw even if the MediaFillInfo changes later.
					final String path = mediaFillInfo.path;
					final int itemId = mFillPosInfo.id;
					final String tag = mediaFillInfo.tag;
					final String bg = mediaFillInfo.bg;
					final int size = mediaFillInfo.size;
					final int type = mediaFillInfo.type;
					final int key = mediaFillInfo.key;
					final int brand = mediaFillInfo.brand;
					final String encryption = mediaFillInfo.encryption;

					item.setVisibility(mediaFillInfo.visible ? View.VISIBLE
							: View.GONE);

					item.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (mMediaViewListener != null) {
								mMediaViewListener.onClick(v, path,
										itemId, mComViewId, tag, bg, size, type,
										key, brand, encryption);
							}

						}
					});
					// Size comes from the MediaFillInfo and position from the fill slot.
					AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(
							mediaFillInfo.width, mediaFillInfo.height,
							mFillPosInfo.x, mFillPosInfo.y);
					addView(item, layoutParams);
					Log.d(TAG, "getTagView: findViewWithTag : " + findViewWithTag(mediaFillInfo.path));


				}
			}
		}

	}

	/**
	 * Changes the live view at once and also records the choice in the MediaFillInfo whose path
	 * equals viewTag, so the next draw keeps it. Only VISIBLE counts as visible; INVISIBLE is
	 * stored as false and becomes GONE on a redraw.
	 */
	protected void setMediaTagViewVisiable(String viewTag, int visibility) {
		Log.d(TAG, "setMediaTagViewVisiable: viewTag : " + viewTag+" visibility "+visibility);
		View item = findViewWithTag(viewTag);
		if (item != null) {

			item.setVisibility(visibility);
		}

		MediaFillInfo mediaInfoByPath = getMediaInfoByPath(viewTag);
		if (mediaInfoByPath != null) {
			mediaInfoByPath.visible = visibility == View.VISIBLE;
			Log.i(TAG, "setMediaTagViewVisiable : " + mediaInfoByPath.toString());
		}else{
			Log.i(TAG, "setMediaTagViewVisiable : mediaInfoByPath is null");
		}
	}

	/**
	 * 媒体填充项信息
	 * 
	 */
	public static class MediaFillInfo {
		public String tag;
		public int width;
		public int height;
		public int x;
		public int y;
		public int id;
		public String path;
		public String bg;
		public int size = -1;
		public int type = -1;
		public int key = -1;
		public int brand = -1;
		public String encryption;

		public boolean visible = true;

		@Override
		public String toString() {
			return "MediaFillInfo [tag=" + tag + ", width=" + width
					+ ", height=" + height + ", x=" + x + ", y=" + y + ", id="
					+ id + ", path=" + path + ", bg=" + bg + ", size=" + size
					+ ", type=" + type + ", key=" + key + ", brand=" + brand
					+ ", encryption=" + encryption + ",visible "+visible+"]";
		}

	}

	/**
	 * 媒体标签信息
	 * 
	 */
	public static class MediaTagInfo {
		public int width;
		public int height;
		public String tag;
		public String prefix = "";
		public String postfix = "";
		public String bg;
		public int size;
		public int type;
		public int key;
		public int brand;
		public String encryption;

	}

	/**
	 * Linear scan that returns the first match; TextUtils.equals also matches two null paths, and
	 * later entries with a duplicate path are never found.
	 */
	private MediaFillInfo getMediaInfoByPath(String path) {
		for (int i = 0; i < mMediaFillInfo.size(); i++) {
			if (TextUtils.equals(mMediaFillInfo.get(i).path, path)) {
				return mMediaFillInfo.get(i);
			}
		}
		return null;
	}

	/**
	 * Returns the first entry with this id, so a duplicate id later in the list is never placed.
	 */
	private MediaFillInfo getMediaInfo(int id) {
		for (int i = 0; i < mMediaFillInfo.size(); i++) {
			if (mMediaFillInfo.get(i).id == id) {
				return mMediaFillInfo.get(i);
			}
		}
		return null;
	}

	public void setMediaViewClickListener(MediaViewClickListener l) {
		mMediaViewListener = l;
	}

	public interface MediaViewClickListener {
		/**
		 * 回调多媒体item参数 path,itemId,mComViewId,tag,bg,size,type,key,brand,encryption
		 */
		void onClick(View v, String path, int itemId, int mComViewId,
				String tag, String bg, int size, int type, int key, int brand,
				String encryption);
	}

	/**
	 * Returns the live list, so entries callers add or edit are read by the next draw.
	 */
	public ArrayList<MediaFillInfo> getMediaFillInfo() {
		return mMediaFillInfo;
	}

	public int getComViewid() {
		return mComViewId;
	}

	public abstract View getTagView(String tag, String path);

	protected abstract String coverMediaTag(String source, MediaTagInfo[] medias);

	/**
	 * Forwards to PrintLog under the shared tag; the one-argument form uses event id 1.
	 */
	protected static void log(int eventId, String msg) {
		PrintLog.printLog(tag, msg, eventId);
	}

	protected static void log(String msg) {
		log(1, msg);
	}

	public void setTagGroupId(int groupId) {
		mCustomView.setTagGroupId(groupId);
	}

	public CustomFillComView getCustomFillComView() {
		
		return mCustomView;
	}
}
