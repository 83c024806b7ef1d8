/*
 * A list cell that shows one video's type, title, praise count, praise icon and cover image, and
 * reports taps on its cover or play button. A caller binds it with setData, which stores the
 * catalog list, the unit tag and the chosen entry. The click listener later reads those same
 * fields to build a playlist for OnVideoItemClickListener.onPlay. Cover drawables are shared
 * through the static bgItems map of VideoItemViewAdpter, keyed by image URL, so a cell bound again
 * to a known URL can reuse the decoded image instead of loading it. setData must run before any
 * tap, since the click path reads the stored catalog list and entry.
 */
package com.dortevio.clipvideo.view.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dortevio.clipvideo.model.MoreVideoModel.Data;
import com.dortevio.clipvideo.model.MoreVideoModel.MoreCatalogVideo;
import com.dortevio.knowledge.R;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

public class VideoItemView extends RelativeLayout {

	private Context mContext;

	private OnVideoItemClickListener mOnVideoItemClickListener;

	private ImageView coverImg;

	private TextView typeText;

	private TextView videoNameText;

	private TextView durationText;

	private TextView praiseText;

	private TextView playBt;

	/**
	 * Receives the playlist built from the tapped cell's unit and the position of the tapped video
	 * in that list.
	 */
	public interface OnVideoItemClickListener{
		void onPlay(ArrayList<Data> datas, int selectIdx);

	}


	private ArrayList<MoreCatalogVideo> mVideoModelsSource;
	/**
	 * The entry currently bound; the asynchronous image callback also reads it to discard results
	 * that arrive after the cell was rebound.
	 */
	private Data videoData;

	public Data getVideoData() {
		return videoData;
	}

	//每个页面的单元编号
	private int unitTag = 0;
	private ArrayList<Data> videoDatas;

	public VideoItemView(Context context){
		super(context);
		init(context);
	}

	public VideoItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public VideoItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public void setOnVideoItemClickListener(OnVideoItemClickListener ls){
		mOnVideoItemClickListener = ls;
	}

	/**
	 * GONE also removes the button from layout, unlike INVISIBLE.
	 */
	public void showPlayBt(boolean show){
		if (show){
			Log.v("LEM" , "showPlayBt true");
			playBt.setVisibility(View.VISIBLE);
		}else {
			playBt.setVisibility(View.GONE);
		}
	}


	/**
	 * Binds entry index of datas, while tag picks which catalog (matched by getIndex) becomes the
	 * playlist on a tap. datas.get(index) throws if index is out of range, and a null entry leaves
	 * every child view as it was.
	 */
	public void setData(ArrayList<MoreCatalogVideo> mVideoModels, ArrayList<Data> datas, int tag , int index){
		this.unitTag = tag;
		this.mVideoModelsSource = mVideoModels;
		Data data = datas.get(index);
		this.videoData = data;
		this.videoDatas = datas;
		if (data != null){
			typeText.setText(data.getVideotype());
			praiseText.setText(videoData.getPraisecount());
			videoNameText.setText(videoData.getCovertitle());
			// Any value other than "0" counts as praised.
			if(videoData.getIspraise().equals("0")){
				setHadPraise(false);
			}else{
				setHadPraise(true);
			}
			// Cleared first so a drawable from an earlier binding of this reused cell cannot be
			// shown for the new entry.
			backgroudBg = null;
			if (VideoItemViewAdpter.bgItems.containsKey(videoData.getImageurl())){
				// The soft reference may have been cleared by the garbage collector, so get() can
				// return null even when the key is present; that falls through to a fresh load
				// below.
				backgroudBg = VideoItemViewAdpter.bgItems.get(videoData.getImageurl()).get();
			}
			Log.v("LEM" ,  "VideoItemView backgroudBg="+backgroudBg);
			if (backgroudBg == null) {
				// With no cache hit and an empty URL nothing is loaded, and the cover keeps
				// whatever it showed before.
				if (!TextUtils.isEmpty(videoData.getImageurl())) {
					// Decodes at 300 by 200 in RGB_565, which uses 2 bytes per pixel instead of 4,
					// to keep cached bitmaps small.
					RequestOptions op = new RequestOptions()
							.format(DecodeFormat.PREFER_RGB_565)
							.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
							.format(DecodeFormat.PREFER_RGB_565)
							.override(300, 200);
					// Captured so the callback compares against the URL that was requested, not
					// whatever the cell holds when the load finishes.
					final String imageUrl = videoData.getImageurl();
					Glide.with(mContext)
							.asBitmap()
							.load(imageUrl)
							.apply(op)
							.into(new SimpleTarget<Bitmap>() {
								@Override
								public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                    if (bitmap != null) {
										Drawable cover = new BitmapDrawable(bitmap);
										// Cached even if the cell has moved on, so the next cell
										// bound to this URL finds it in the map.
										VideoItemViewAdpter.bgItems.put(imageUrl, new SoftReference<Drawable>(cover));
										// The cell may have been rebound while loading; the bitmap
										// is applied only if the cell still shows the same URL,
										// otherwise a late result would paint the wrong cover.
										if (videoData != null && imageUrl.equals(videoData.getImageurl())) {
											backgroudBg = cover;
											coverImg.setImageDrawable(new BitmapDrawable(bitmap));
										}
                                    }
								}
							});
				}
			} else {
				coverImg.setImageDrawable(backgroudBg);
			}

		}

	}

	/**
	 * Cover currently applied to this cell; reset on each bind.
	 */
	private Drawable backgroudBg = null;

	

	/**
	 * setBounds is required because setCompoundDrawables, unlike its WithIntrinsicBounds variant,
	 * draws nothing for a drawable without bounds.
	 */
	private void setHadPraise(boolean had){
		if(had){
			Drawable drawableleft = mContext.getResources().getDrawable(R.drawable.noah_clipvideo_praise_small_h);
			drawableleft.setBounds(0, 0, drawableleft.getMinimumWidth(),drawableleft.getMinimumHeight());
			praiseText.setCompoundDrawables(drawableleft, null, null, null);
		}else{
			Drawable drawableleft = mContext.getResources().getDrawable(R.drawable.noah_clipvideo_praise_small_n);
			drawableleft.setBounds(0, 0, drawableleft.getMinimumWidth(),drawableleft.getMinimumHeight());
			praiseText.setCompoundDrawables(drawableleft, null, null, null);
		}
	}

	/**
	 * Order matters: the layout must be inflated before findView looks up children, and findView
	 * must run before setListener attaches to them.
	 */
	private void init(Context context) {
		mContext = context;
		LayoutInflater.from(getContext()).inflate(getLayout(), this, true);
		findView();
		setListener();
	}
	
	private int getLayout(){
		return  R.layout.noah_clipvideo_view_videoitem;
	}
	
	private void findView(){
		coverImg = findViewById(R.id.cover);
		typeText = findViewById(R.id.type);
		videoNameText= findViewById(R.id.videoname);
		durationText = findViewById(R.id.duration);
		praiseText = findViewById(R.id.praise);
		playBt = findViewById(R.id.play);

	}
	
	private void setListener(){
		playBt.setOnClickListener(clickListener);
		coverImg.setOnClickListener(clickListener);
	}

	/**
	 * Gathers the videos of every catalog whose getIndex equals unitTag into one list and records
	 * the position j of the video whose file code matches the bound one. For example, with unitTag
	 * 2 and a catalog of index 2 holding a, b, c while b is bound, onPlay gets [a, b, c] and 1.
	 * With no match the index stays 0.
	 */
	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			if( mOnVideoItemClickListener != null){
				ArrayList<Data> temp = new ArrayList<>();
				int index = 0;
				for(int i = 0 ; i < mVideoModelsSource.size() ; i++){
					MoreCatalogVideo catalogVideo = mVideoModelsSource.get(i);
					if (catalogVideo.getIndex() == unitTag){
						for (int j = 0 ; j < catalogVideo.getVideos().size() ; j++) {
							temp.add(catalogVideo.getVideos().get(j));
							if (catalogVideo.getVideos().get(j).getFilecode().equals(videoData.getFilecode())){
                                index = j;
                            }
						}
					}
				}
				mOnVideoItemClickListener.onPlay(temp , index);
			}
		}
	};

}
