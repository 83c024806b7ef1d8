/*
 * Builds a grid page that lists either the video or the flash media attached to the page's
 * knowledge entry, depending on the media type passed to the constructor. The constructor reads
 * the media records once and fills a media list and a thumbnail list that run in parallel.
 * createUI then attaches an adapter that draws each row from those lists, and release detaches it
 * and recycles the thumbnails. Each row's buttons carry the media id as a tag. The shared click
 * listener either starts an external player through an intent or, when offline, offers a dialog
 * that opens the network settings.
 */
package com.dortevio.knowledge.domain.page.textsoundview5051;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dortevio.knowledge.R;
import com.dortevio.knowledge.domain.PageAllInfo;
import com.dortevio.knowledge.domain.PageInfo;
import com.dortevio.knowledge.domain.page.BaseTabPage;
import com.dortevio.knowledge.engine.KnowledgeMediaEngine;
import com.dortevio.knowledge.util.KnowUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Because mPm is fixed at construction, only one pair of lists (video or flash) is ever filled for
 * a given instance.
 */
public class TeacherDirection_VideoFlash extends BaseTabPage  implements NetThread.CallBack{
	private static final String TAG = "TeacherDirection_Video";
	private GridView mGridView = null;
	/**
	 * Set only by createUI and read by hasCreated.
	 */
	private boolean mIsCreate = false;
	private PageInfo.MediaType mPm = null;
	/**
	 * Index i of mVideoBitmapList holds the thumbnail of index i of mVideoList, and the flash pair
	 * follows the same rule; the adapter relies on this to read both lists by the same position.
	 */
	private ArrayList<KnowledgeMediaEngine.Knowledge_Media_Info> mVideoList = new ArrayList<KnowledgeMediaEngine.Knowledge_Media_Info>();
	private ArrayList<Bitmap> mVideoBitmapList = new ArrayList<Bitmap>();
	private ArrayList<KnowledgeMediaEngine.Knowledge_Media_Info> mFlashList = new ArrayList<KnowledgeMediaEngine.Knowledge_Media_Info>();
	private ArrayList<Bitmap> mFlashBitmapList = new ArrayList<Bitmap>();
	public TeacherDirection_VideoFlash(PageInfo pinfo,
			Context context, PageInfo.MediaType pm, String stage) {
		super(context, pinfo, stage);
		mPm = pm;
		LayoutInflater.from(context).inflate(R.layout.teacherdirection_video, this);
		mGridView = (GridView)findViewById(R.id.videoly);
		mVideoList.clear();
		mFlashList.clear();
		mVideoBitmapList.clear();
		mFlashBitmapList.clear();
		// Media are read once, here, for the page's own knowledge name; later calls only display
		// what these lists hold. An entry without media lists nothing.
		int handle = KnowledgeMediaEngine.getHandleIndex("");
		// The cast requires pinfo to be a PageAllInfo; any other PageInfo throws
		// ClassCastException here, before any list is filled.
		KnowledgeMediaEngine.Knowledge_Media km = KnowledgeMediaEngine.getKnowledgeMediaInfo(handle, ((PageAllInfo) pinfo).mStrKnowName);
		if(km != null && km.nMediaCount > 0){
			for(int i=0; i<km.nMediaCount; i++){
				// The type is checked for each record, so in VIDEO mode records with marks [1, 2,
				// 1] yield two entries (records 0 and 2), and in FLASH mode they yield one (record
				// 1); any other media type collects nothing.
				if(mPm == PageInfo.MediaType.VIDEO){
					if(1 == km.ptKnowledgeMediaInfoList[i].mediaMark){
						Log.v(TAG, "video not null~");
						mVideoList.add(km.ptKnowledgeMediaInfoList[i]);
						KnowledgeMediaEngine.Knowledge_Pic kp = KnowledgeMediaEngine.getPicData(handle, km.ptKnowledgeMediaInfoList[i].nMediaAddr);
						// A null is added when picture data is missing, so each bitmap list stays
						// in step with its media list.
						if(null != kp && null != kp.picData){
							Log.v(TAG, "bitmap data is not null");
							// BitmapFactory.decodeByteArray returns null for bytes it cannot
							// decode, so a null thumbnail can also come from this path and not
							// only from missing picture data.
							final Bitmap b = BitmapFactory.decodeByteArray(kp.picData, 0, kp.picData.length);
							mVideoBitmapList.add(b);
						}else{
							mVideoBitmapList.add(null);
						}
					}
				}else if(mPm == PageInfo.MediaType.FLASH){
					if(2 == km.ptKnowledgeMediaInfoList[i].mediaMark){
						Log.v(TAG, "flash not null~" + " flash : " + km.ptKnowledgeMediaInfoList[i].ptMediaName);
						mFlashList.add(km.ptKnowledgeMediaInfoList[i]);
						KnowledgeMediaEngine.Knowledge_Pic kp = KnowledgeMediaEngine.getPicData(handle, km.ptKnowledgeMediaInfoList[i].nMediaAddr);
						if(null != kp && null != kp.picData){
							Log.v(TAG, "bitmap data is not null");
							final Bitmap b = BitmapFactory.decodeByteArray(kp.picData, 0, kp.picData.length);
							mFlashBitmapList.add(b);
						}else{
							mFlashBitmapList.add(null);
						}
					}
				}
			}
		}
	}
	@Override
	public void createUI() {
		Log.v(TAG, "video size : " + mVideoList.size());
		Log.v(TAG, "flash size : " + mFlashList.size());
		// The adapter reads the lists on every call rather than copying them, so it shows whatever
		// the constructor loaded.
		mGridView.setAdapter(new VideoFlash_Adapter());
		mIsCreate = true;
	}
	@Override
	public void release() {
		Bitmap b;
		// The adapter is detached first so that the grid stops requesting rows before the bitmaps
		// they would show are recycled.
		mGridView.setAdapter(null);
		for(int i=0; i<mVideoBitmapList.size(); i++){
			b = mVideoBitmapList.get(i);
			if(null != b) b.recycle();
		}
		for(int i=0; i<mFlashBitmapList.size(); i++){
			b = mFlashBitmapList.get(i);
			if(null != b) b.recycle();
		}
		// The lists are only ever filled in the constructor, so after this point an adapter on
		// this page would report zero rows.
		mVideoList.clear();
		mFlashList.clear();
		mVideoBitmapList.clear();
		mFlashBitmapList.clear();
	}
	@Override
	public boolean hasCreated() {
		return mIsCreate;
	}
	private class VideoFlash_Adapter extends BaseAdapter{
		@Override
		public int getCount() {
			// The row count comes from the list that matches mPm; any other media type gives an
			// empty grid.
			if(mPm == PageInfo.MediaType.VIDEO){
				return mVideoList.size();
			}else if(mPm == PageInfo.MediaType.FLASH){
				return mFlashList.size();
			}else{
				return 0;
			}
		}
		@Override
		public Object getItem(int position) {
			// The position itself, boxed as an Integer, is returned as the item rather than the
			// media record.
			return position;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = null;
			// A recycled row view is reused as-is, and every field below is set again for the new
			// position.
			if(null == convertView){
				v = LayoutInflater.from(getContext()).inflate(R.layout.videoflash_adapter, null);
			}else{
				v = convertView;
			}
			TextView tv = (TextView)v.findViewById(R.id.videoflashtv);
			Bitmap b = null;
			if(mPm == PageInfo.MediaType.VIDEO){
				// A position past the end of the thumbnail list is given no bitmap, so a missing
				// thumbnail never throws here.
				if(position >= mVideoBitmapList.size()){
					b = null;
				}else{
					b = mVideoBitmapList.get(position);
				}
				tv.setText(mVideoList.get(position).ptMediaName);
			}else if(mPm == PageInfo.MediaType.FLASH){
				if(position >= mFlashBitmapList.size()){
					b = null;
				}else{
					b = mFlashBitmapList.get(position);
				}
				tv.setText(mFlashList.get(position).ptMediaName);
			}
			// The thumbnail is placed in the top slot, above the media name.
			tv.setCompoundDrawablesWithIntrinsicBounds(null, new BitmapDrawable(b), null, null);
			ImageButton ib_play = (ImageButton)v.findViewById(R.id.videoflashplay);
			if(mPm == PageInfo.MediaType.VIDEO){
				// The media id is stored as the button's tag, and the click listener reads it
				// back; in FLASH mode the play button is hidden and no tag is set.
				ib_play.setTag(mVideoList.get(position).ptMediaID);
			}else if(mPm == PageInfo.MediaType.FLASH){
				ib_play.setVisibility(ViewGroup.GONE);
			}
			ImageButton ib_down = (ImageButton)v.findViewById(R.id.videoflashdown);
			if(mPm == PageInfo.MediaType.VIDEO){
				ib_down.setTag(mVideoList.get(position).ptMediaID);
			}else if(mPm == PageInfo.MediaType.FLASH){
				ib_down.setTag(mFlashList.get(position).ptMediaID);
			}
			// Both buttons share one listener, which tells them apart by view id.
			ib_play.setOnClickListener(mPlayDownLsn);
			ib_down.setOnClickListener(mPlayDownLsn);
			return v;
		}
	}
	private View.OnClickListener mPlayDownLsn = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Each tag is a ptMediaID, so the cast expects that field to be a String.
			String strId = (String)v.getTag();
			if(v.getId() == R.id.videoflashplay){
				playNetVideo(strId);
			}else if(v.getId() == R.id.videoflashdown){
				// A download click acts only when the network is unavailable, and then it shows
				// the settings dialog.
				if(!DownUtil.isNetAvailable(mCtx)){
					startDialogNetSetting(mCtx, "网络未连通，暂时无法下载");
				}
			}
		}
	};
	@Override
	public void onGetResult(String url, List<Object> list, int state) {
		
	}
	/**
	 * When the network is unavailable nothing happens; otherwise the media id goes under
	 * "hdvs_name" and the value 1 under "startfromotherapp" in an intent built on the fixed action
	 * string.
	 */
	protected void playNetVideo(String id){
		 if(DownUtil.isNetAvailable(mCtx)){
			 Intent intent = new Intent("com.dortevio.haidian.online");
			 intent.putExtra("hdvs_name", id);
			 intent.putExtra("startfromotherapp", 1);
			 KnowUtil.startActivitySafely(mCtx, intent);
		}
	}
	/* shows a dialog leading to the network settings when offline */
	public void startDialogNetSetting(final Context context, String tip) {
		try {
			// The network is checked again here, so the dialog appears only while the device is
			// still offline.
			boolean online = DownUtil.isNetAvailable(context);
			if (!online) {
				//提示用户设置联网方式
				AlertDialog.Builder builder = new AlertDialog.Builder(context,  R.style.BaseCustomDialog);
				builder.setTitle("提示");
				builder.setIcon(android.R.drawable.ic_dialog_alert);
				builder.setMessage(tip);
				
				builder.setPositiveButton("网络设置", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The positive button hands over to KnowUtil.toNetSetting with the same
						// context.
						KnowUtil.toNetSetting(context);
					}
				});
				builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
				AlertDialog dlg = builder.create();
				dlg.show();
			} 
		} catch (Exception e) {
			// Any exception raised while building or showing the dialog is caught and only a
			// console line is printed, so the click has no visible effect.
			System.out.println("faild to show net setting");
		}
	}
}
