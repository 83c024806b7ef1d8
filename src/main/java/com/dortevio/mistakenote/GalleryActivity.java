/*
 * Shows a swipeable image viewer over a list of paths passed in the intent, with a "current/total"
 * title and an optional delete button. onCreate reads the extras, finds the views, builds the
 * pager and wires the listeners in that order, because init reads mList and mIndex and fills the
 * views. The page listener, the delete dialog and the adapter all share mIndex and mList. A
 * deletion edits mList, rebuilds every page and sets the remaining list as the activity result.
 * Local files are decoded directly and other paths are fetched through Glide.
 */
package com.dortevio.mistakenote;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dortevio.knowledge.R;
import com.dortevio.mistakenote.dialog.CustomDialog;
import com.dortevio.mistakenote.view.ZoomImageView;
import com.dortevio.tool.Utils;

import java.util.ArrayList;
import java.util.List;

public class GalleryActivity extends BaseActivity {
	private static final String TAG = "dortevio.GalleryActivity";
	private Context mContext;
	private int mIndex;//记录当前位置
	/**
	 * Filled from the "item" extra. Deletions remove entries from this same list, which is then
	 * sent back as the result.
	 */
	private List<String> mList;//图片列表，本地路径、网络路径均支持！
	private TextView mTitleTv;
	private ViewPager mViewPager;
	private MyPagerAdapter mAdapter;
	private ImageView mDeleteIv;
	private boolean mCanDelete;//是否可以删除图片
	/**
	 * Kept so onDestroy can dismiss a dialog that is still open when the activity goes away.
	 */
	private CustomDialog mCustomDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallery);
		getIntentValues();
		findViews();
		init();
		addListener();
	}
	
	private void getIntentValues() {
		Intent intent = getIntent();
		mIndex = intent.getIntExtra("index", 0);
		mCanDelete = intent.getBooleanExtra("can_delete", false);
		mList = intent.getStringArrayListExtra("item");
	}

	private void findViews() {
		mTitleTv = (TextView) this.findViewById(R.id.gallery_title_tv);
		mViewPager = (ViewPager) this.findViewById(R.id.gallery_viewpager);
		mDeleteIv = (ImageView) this.findViewById(R.id.gallery_delete_iv);
	}
	
	private void init() {
		mContext = this;
		// The numbers mIndex and 1 are added before the string is joined, so index 0 of 5 paths
		// shows "1/5".
		mTitleTv.setText(mIndex + 1 + "/" + mList.size());
		mDeleteIv.setVisibility(mCanDelete ? View.VISIBLE : View.GONE);
		mAdapter = new MyPagerAdapter();
		mViewPager.setAdapter(mAdapter);
		// Called after setAdapter, since the pager ignores a current item while it has no adapter.
		mViewPager.setCurrentItem(mIndex);
	}
	
	private void addListener() {
		this.findViewById(R.id.gallery_back_iv).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				GalleryActivity.this.finish();
			}
		});
		
		this.findViewById(R.id.gallery_delete_iv).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDeleteDialog();
			}
		});
		
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			public void onPageScrollStateChanged(int arg0) {

			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			public void onPageSelected(int position) {
				// Tracks the shown page so that a later delete removes the right path.
				mIndex = position;

				mTitleTv.setText(mIndex + 1 + "/" + mList.size());
			}
		});
	}
	
	private void showDeleteDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setContentView(R.layout.print_custom_dialog_2);
		builder.setMessage( "确定删除该图片吗？");
		builder.setNegativeButton(R.string.entry_cancel,
				    new DialogInterface.OnClickListener() {
						    @Override
						    public void onClick(DialogInterface dialog, int which) {
							    dialog.dismiss();
						    }
		    			
				    });
		builder.setPositiveButton(R.string.delete,
			    new DialogInterface.OnClickListener() {
					    @Override
					    public void onClick(DialogInterface dialog, int which) {
					    	dialog.dismiss();
					    	// If the removed path was the last one, the index steps back. For
					    	// example, deleting index 2 of 3 leaves 2 paths and mIndex 1, shown as
					    	// "2/2". Deleting a lone path leaves mIndex at -1 and an empty list.
					    	mList.remove(mIndex);
					    	if(mList.size() == mIndex){
					    		mIndex--;
					    	}
							// Because getItemPosition returns POSITION_NONE, this rebuilds every
							// page from the shortened list.
							mAdapter.notifyDataSetChanged();
							
							if(mList.size() != 0) {
								mViewPager.setCurrentItem(mIndex);
								mTitleTv.setText(mIndex + 1 + "/" + mList.size());
							}
							
							// The result is set on every deletion, so the caller receives the
							// remaining paths, which may be an empty list.
							Intent intent = new Intent();
							intent.putStringArrayListExtra("item", (ArrayList<String>)mList);
							GalleryActivity.this.setResult(RESULT_OK, intent);
							
					    	if(mList.size() == 0){
					    		GalleryActivity.this.finish();
					    	}
							
					    }
			    });
		mCustomDialog = builder.create();
		mCustomDialog.setCanceledOnTouchOutside(false);
		WindowManager.LayoutParams wl = mCustomDialog.getWindow().getAttributes();
		// The width is 467 scaled by Utils.getDensity, so a factor of 2.0 gives 934 px.
		wl.width = (int)(467 * Utils.getDensity(this));
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
		mCustomDialog.getWindow().setAttributes(wl);
		mCustomDialog.show();
	}
	
	@Override
	protected void onDestroy() {
		if(null != mCustomDialog) {
			mCustomDialog.dismiss();
		}
		super.onDestroy();
	}
	
	public class MyPagerAdapter extends PagerAdapter{
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
		
		@Override
		public int getCount() {
			return mList.size();
		}
		
		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager drop and recreate each page on notifyDataSetChanged,
			// so pages after a deleted one show their new paths.
			return POSITION_NONE;
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View imageLayout = LayoutInflater.from(mContext).inflate(R.layout.layout_look_picture, container, false);
			final ZoomImageView pic = (ZoomImageView) imageLayout.findViewById(R.id.pic);
			final ProgressBar progressBar = (ProgressBar) imageLayout.findViewById(R.id.look_picture_loading_pb);
			progressBar.setVisibility(View.VISIBLE);
			
			String picPath = mList.get(position);
			// A null or empty path loads nothing, and the spinner stays visible.
			if(!Utils.isNullOrNil(picPath)) {
				if(com.dortevio.mistakenote.util.Utils.isLocalFileFormat(picPath)) {//本地路径
					// Local files are decoded synchronously, so the spinner is hidden straight
					// away.
					Bitmap bm = BitmapFactory.decodeFile(picPath);
					pic.setImageBitmap(bm);
					progressBar.setVisibility(View.GONE);
				} else {
					// Remote paths load asynchronously, and the spinner stays up until the bitmap
					// arrives in onResourceReady.
					Glide.with(mContext)
			        .asBitmap()
					.load(picPath)
					.into(new SimpleTarget<Bitmap>() {
	
			            @Override
			            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> glideAnimation) {
			            	pic.setImageBitmap(resource);
			            	progressBar.setVisibility(View.GONE);
			            }
			        });
				}
			}
			
			container.addView(imageLayout, 0);
			return imageLayout;
		}
		
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's key is its own root view, so comparing identity matches a view to its
			// page.
			return view.equals(object);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();		
	}
}
