/*
 * Shows one session of videos as an optional title above three fixed VideoItemView slots inflated
 * from a layout. setData stores the session, the full source list, the selected video id and the
 * click listener in fields, then binds up to three slots. The slot whose video id matches the
 * selected id shows its play button. Slots with no video are hidden. The inner adapter binds the
 * same way per position and reads the same fields, so it depends on setData having run first.
 */
package com.dortevio.clipvideo.view.customview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortevio.clipvideo.model.MoreVideoModel;
import com.dortevio.knowledge.R;

import java.util.ArrayList;

public class SessionVideoView extends RelativeLayout {

	private TextView titleText;
	private Context mContext;
	/**
	 * Starts non-null so the adapter's equals call has a receiver before setData replaces it.
	 */
	private String selectVideoId = "";
	private VideoItemView itemView1, itemView2, itemView3;

	private ArrayList<MoreVideoModel.MoreCatalogVideo> mVideoModelsSource;
	private MoreVideoModel.MoreCatalogVideo mVideos;
	private VideoItemView.OnVideoItemClickListener mOnVideoItemClickListener;

	public SessionVideoView(Context context) {
		super(context);
		init(context);
	}


	public SessionVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);

	}

	public SessionVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}


	/**
	 * mVideos and selectvideoid are dereferenced directly, so both must be non-null; index only
	 * decides the title's top margin, with 0 meaning the first session.
	 */
	public void setData(ArrayList<MoreVideoModel.MoreCatalogVideo> mVideoModelssource, MoreVideoModel.MoreCatalogVideo mVideos, String selectvideoid, int index, VideoItemView.OnVideoItemClickListener ls) {
		selectVideoId = selectvideoid;
		mVideoModelsSource = mVideoModelssource;
		this.mVideos = mVideos;
		mOnVideoItemClickListener = ls;
		if (!TextUtils.isEmpty(mVideos.getSesssionName())) {
			titleText.setText(mVideos.getSesssionName());
			titleText.setVisibility(View.VISIBLE);
			// Every later session gets an 80-pixel gap above its title and the first gets none;
			// both branches write the margin, so no value from an earlier call stays behind.
			if (index != 0) {
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) titleText.getLayoutParams();
				lp.topMargin = 80;
				titleText.setLayoutParams(lp);
			} else {
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) titleText.getLayoutParams();
				lp.topMargin = 0;
				titleText.setLayoutParams(lp);
			}
		} else {
			titleText.setText("");
			titleText.setVisibility(View.GONE);
		}
		Log.v("LEM", "setData mVideos.getVideos()=" + mVideos.getVideos());

		// Only lists of one, two or three videos match a branch below; a longer list leaves the
		// slots with whatever data and visibility they already had.
		if (mVideos.getVideos() != null && mVideos.getVideos().size() > 0) {

			if (mVideos.getVideos().size() == 1) {
				itemView1.setData(mVideoModelsSource, mVideos.getVideos(), mVideos.getIndex(), 0);
				itemView1.setOnVideoItemClickListener(mOnVideoItemClickListener);
				// Appending "" turns the numeric id into text for the comparison, so an id of 42
				// becomes "42" and matches a selected id of "42".
				if (selectvideoid.equals(mVideos.getVideos().get(0).getVideoid() + "")) {
					itemView1.showPlayBt(true);
				} else {
					itemView1.showPlayBt(false);
				}
				itemView1.setVisibility(View.VISIBLE);
				// INVISIBLE keeps the empty slots' space, so the filled slots keep their positions
				// in the row.
				itemView2.setVisibility(View.INVISIBLE);
				itemView3.setVisibility(View.INVISIBLE);

			} else if (mVideos.getVideos().size() == 2) {
				itemView1.setData(mVideoModelsSource, mVideos.getVideos(), mVideos.getIndex(), 0);
				itemView1.setOnVideoItemClickListener(mOnVideoItemClickListener);
				if (selectvideoid.equals(mVideos.getVideos().get(0).getVideoid() + "")) {
					itemView1.showPlayBt(true);
				} else {
					itemView1.showPlayBt(false);
				}

				itemView2.setData(mVideoModelsSource, mVideos.getVideos(), mVideos.getIndex(), 1);
				itemView2.setOnVideoItemClickListener(mOnVideoItemClickListener);
				if (selectvideoid.equals(mVideos.getVideos().get(1).getVideoid() + "")) {
					itemView2.showPlayBt(true);
				} else {
					itemView2.showPlayBt(false);
				}
				itemView1.setVisibility(View.VISIBLE);
				itemView2.setVisibility(View.VISIBLE);
				itemView3.setVisibility(View.INVISIBLE);

			} else if (mVideos.getVideos().size() == 3) {
				itemView1.setData(mVideoModelsSource, mVideos.getVideos(), mVideos.getIndex(), 0);
				itemView1.setOnVideoItemClickListener(mOnVideoItemClickListener);
				if (selectvideoid.equals(mVideos.getVideos().get(0).getVideoid() + "")) {
					itemView1.showPlayBt(true);
				} else {
					itemView1.showPlayBt(false);
				}

				itemView2.setData(mVideoModelsSource, mVideos.getVideos(), mVideos.getIndex(), 1);
				itemView2.setOnVideoItemClickListener(mOnVideoItemClickListener);
				if (selectvideoid.equals(mVideos.getVideos().get(1).getVideoid() + "")) {
					itemView2.showPlayBt(true);
				} else {
					itemView2.showPlayBt(false);
				}

				itemView3.setData(mVideoModelsSource, mVideos.getVideos(), mVideos.getIndex(), 2);
				itemView3.setOnVideoItemClickListener(mOnVideoItemClickListener);
				if (selectvideoid.equals(mVideos.getVideos().get(2).getVideoid() + "")) {
					itemView3.showPlayBt(true);
				} else {
					itemView3.showPlayBt(false);
				}
				itemView1.setVisibility(View.VISIBLE);
				itemView2.setVisibility(View.VISIBLE);
				itemView3.setVisibility(View.VISIBLE);
			}

		} else {
			// GONE, unlike the INVISIBLE used above, collapses the slots so an empty session takes
			// only the title's space.
			itemView1.setVisibility(View.GONE);
			itemView2.setVisibility(View.GONE);
			itemView3.setVisibility(View.GONE);
		}
	}

	/**
	 * findView must follow the inflate, which attaches the layout to this view, or the lookups
	 * would find nothing.
	 */
	private void init(Context context) {
		mContext = context;
		LayoutInflater.from(getContext()).inflate(getLayout(), this, true);
		findView();
		setListener();
	}

	private int getLayout() {
		return R.layout.noah_clipvideo_view_sessionvideo;
	}


	private void findView() {
		titleText = (TextView) findViewById(R.id.sessionname);
		itemView1 = (VideoItemView) findViewById(R.id.item1);
		itemView2 = (VideoItemView) findViewById(R.id.item2);
		itemView3 = (VideoItemView) findViewById(R.id.item3);
	}


	private void setListener() {

	}


	/**
	 * Reuses convertView only when it is already a VideoItemView and otherwise builds one from the
	 * stored context, then binds it like setData does.
	 */
	private class VideoAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			if (mVideos.getVideos() != null) {
				return mVideos.getVideos().size();
			}
			return 0;
		}

		@Override
		public Object getItem(int position) {
			// Returns null for a position past the end instead of throwing.
			if (mVideos.getVideos() != null && mVideos.getVideos().size() > position) {

				return mVideos.getVideos().get(position);
			}
			return null;
		}


		@Override
		public long getItemId(int position) {
			return position;
		}


		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			VideoItemView itemView;
			if (convertView != null && convertView instanceof VideoItemView) {
				itemView = (VideoItemView) convertView;
			} else {
				itemView = new VideoItemView(mContext);
			}
			itemView.setData(mVideoModelsSource, mVideos.getVideos(), mVideos.getIndex(), position);
			itemView.setOnVideoItemClickListener(mOnVideoItemClickListener);
			Log.v("LEM", "SessionVideoView videoId=" + selectVideoId);
			Log.v("LEM", "SessionVideoView mVideos.getVideos().get(position).getVideoid()=" + mVideos.getVideos().get(position).getVideoid());

			// Same text comparison as in setData: the matching video shows its play button and
			// every other item hides it.
			if (selectVideoId.equals(mVideos.getVideos().get(position).getVideoid() + "")) {
				itemView.showPlayBt(true);
			} else {
				itemView.showPlayBt(false);
			}

			return itemView;
		}
	}
}
