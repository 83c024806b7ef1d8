/*
 * A panel with a grid of unit catalog names and a close control. setData keeps the list and the
 * selected catalog id, then installs an adapter that builds a UnitItemView per unit. The adapter
 * highlights the selected unit. A tap on a name reports that unit's catalog id as text through
 * OnGradeItemClickListener. Tapping the close text calls onClose on the same listener.
 */
package com.dortevio.clipvideo.view.customview;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortevio.clipvideo.model.MoreVideoModel;
import com.dortevio.knowledge.R;

import java.util.List;

public class UnitWindowView extends RelativeLayout {
	private Context mContext;
	private GridView mGrideView;
	private TextView clsoeText;
	/**
	 * Set in init from the display metrics and used to turn dp sizes into pixels.
	 */
	private float denisty = 0f;

	private List<MoreVideoModel.Unitname> unitNames;
	private long selectCatalogId;
	private OnGradeItemClickListener mOnGradeItemClickListener;

	public UnitWindowView(Context context) {
		super(context);
		init(context);
	}


	public UnitWindowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);

	}

	public UnitWindowView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}


	public void setOnGradeItemClickListener(OnGradeItemClickListener ls) {
		mOnGradeItemClickListener = ls;
	}

	private void init(Context context) {
		mContext = context;
		LayoutInflater.from(getContext()).inflate(getLayout(), this, true);
		findView();
		setListener();
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		denisty = dm.density;
	}

	private int getLayout() {
		return R.layout.noah_clipvideo_view_unitwindow;
	}


	private void findView() {
		mGrideView = (GridView) findViewById(R.id.gride);
		clsoeText = (TextView) findViewById(R.id.close);
	}


	/**
	 * A null list is ignored, so the previous list and adapter stay in place.
	 */
	public void setData(List<MoreVideoModel.Unitname> unitnames, long seclectcatalog) {
		if (unitnames != null) {
			unitNames = unitnames;
			selectCatalogId = seclectcatalog;
			mGrideView.setAdapter(new MyAdapter());

			Log.v("LEM", "yyyyy unitNames.size()=" + unitNames.size());
			// Integer division makes this hold for 0 to 7 units. For example, 7 units give 3, and
			// the grid height becomes 120 * 2 * density, which is 480 pixels at density 2. Eight
			// or more units keep the height from the layout.
			if (unitNames.size() / 2 <= 3) {
				ViewGroup.LayoutParams lp = mGrideView.getLayoutParams();
				lp.height = (int) (120 * 2 * denisty);
			}
		}
	}

	private void setListener() {
		clsoeText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnGradeItemClickListener != null) {
					mOnGradeItemClickListener.onClose();
				}
			}
		});
	}

	private class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// unitNames is non-null here because setData installs the adapter only after its null
			// check.
			return unitNames.size();
		}

		@Override
		public Object getItem(int position) {
			return unitNames.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			UnitItemView unitItemView;
			if (convertView != null && convertView instanceof UnitItemView) {
				unitItemView = (UnitItemView) convertView;
			} else {
				unitItemView = new UnitItemView(mContext);
			}
			TextView titleText = unitItemView.getTitleText();
			titleText.setText(unitNames.get(position).getCatalogname());
			// The catalog id is stored on the view as text, so the click handler reads it from the
			// tapped view rather than from a captured position.
			titleText.setTag(unitNames.get(position).getCatalogid() + "");

			titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
			titleText.setGravity(Gravity.LEFT);

			titleText.setSingleLine(true);
			titleText.setEllipsize(TextUtils.TruncateAt.END);
			// Padding is in raw pixels, while the text size above is in dp.
			titleText.setPadding(30, 10, 30, 10);
			// Matches the long catalog id directly, with no string conversion; the matching unit
			// gets the blue background and white text.
			if (selectCatalogId == unitNames.get(position).getCatalogid()) {
				titleText.setBackgroundResource(R.drawable.noah_clipvideo_round_blue_bg);
				titleText.setTextColor(Color.WHITE);
			} else {
				titleText.setBackground(null);
				titleText.setTextColor(Color.BLACK);
			}

			// A new listener is set on every bind and reads the tag at click time, so a reused
			// view reports the id of the unit it currently shows.
			titleText.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String catalogid = (String) v.getTag();
					if (mOnGradeItemClickListener != null) {
						mOnGradeItemClickListener.onClick(catalogid);
					}
				}
			});
			return unitItemView;
		}
	}

	public interface OnGradeItemClickListener {
		public void onClick(String catalogId);

		public void onClose();
	}
}
