/*
 * Auto-complete text field whose dropdown lists KeyWordInfo suggestions, including a special
 * clear-history row. An inner adapter holds the suggestions, and its filter republishes them into
 * the adapter. Choosing a row hides the soft keyboard and, for any row except the clear-history
 * one, passes the field's text to the listener set through setOnItemClickListener. replaceText and
 * the row tags together keep the clear-history row from being written into the field or reported
 * as a chosen keyword. setMyFlag can limit touch handling to when the field is the input method
 * target.
 */
package com.dortevio.knowledge.vv;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.dortevio.knowledge.R;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class MyAutoCompleteTextView extends AutoCompleteTextView {
	private KeyHintAdapter mKeyAdapter = null;
	private OnItemClickListener mItemClickListen = null;

	private String mSubject;
	private boolean flag = false;

	public interface OnItemClickListener {
		public void onItemClick(String key);
	}

	private Context mctx;

	public MyAutoCompleteTextView(Context context) {
		this(context, null);
	}

	public MyAutoCompleteTextView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.autoCompleteTextViewStyle);
	}

	public MyAutoCompleteTextView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		mctx = context;
		mKeyAdapter = new KeyHintAdapter(context);
		this.setAdapter(mKeyAdapter);
		// Threshold 1 starts filtering after a single typed character instead of the default two.
		this.setThreshold(1);
		final Context ctx = context;
		this.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapter, View v, int pos,
					long id) {
				InputMethodManager imm = (InputMethodManager) ctx
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				// The field's own window token is what the input method manager needs to dismiss
				// the keyboard opened for it.
				imm.hideSoftInputFromWindow(
						MyAutoCompleteTextView.this.getWindowToken(), 0);
				// 判断是否点击了清除历史:
				if (v.getTag() != null && v.getTag() == Boolean.TRUE) {
					// Only getView sets the TRUE tag, and only on the CLEAN_HISTORY row, so
					// returning here means the listener never receives that row.
					return;
				} else {
					if (mItemClickListen != null) {
						// Reports the field's current text at click time, not the row's key.
						mItemClickListen
								.onItemClick(MyAutoCompleteTextView.this
										.getEditableText().toString());
					}
				}
			}
		});
	}

	/**
	 * Overloads the framework setter with this class's String-based interface; the framework
	 * listener installed in the constructor stays in place and forwards to the one stored here.
	 */
	public void setOnItemClickListener(OnItemClickListener listen) {
		mItemClickListen = listen;
	}
	public void setSubject(String mSubject){
		this.mSubject=mSubject;
	}

	protected void replaceText(CharSequence text) {
		// Comparing the converted string with CLEAN_HISTORY keeps that row's label out of the
		// field, while every other suggestion is inserted as usual.
		if ( !KeyWordInfo.CLEAN_HISTORY.equals(text.toString())){
			super.replaceText(text);
		}
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Widens the dropdown to the content width plus 45 pixels; for example, w 500 with 20
		// padding on each side gives 505.
		this.setDropDownWidth(w - this.getPaddingLeft() - this.getPaddingRight() + 45);
		super.onSizeChanged(w, h, oldw, oldh);
	}

	class KeyHintAdapter extends BaseAdapter implements Filterable
	{
		private static final String TAG = "keyAdapter";
		private ArrayFilter mFilter;
		/**
		 * Serializes clean, add and addSearchInfo so that changes to mList from different threads
		 * do not interleave.
		 */
		private final Object mLock = new Object();
		protected Context mContext;
		protected List<KeyWordInfo> mList = null; //数据源
		
		public KeyHintAdapter(Context context) {
			mContext = context;
			mList = new ArrayList<KeyWordInfo>();
		}
		
		public void clean() {
			synchronized (mLock) {
				mList.clear();
			}
		}
		
		public void add(List<KeyWordInfo> tLIst) {
			synchronized (mLock) {
				mList.addAll(tLIst);
			}
		}
		
		public void addSearchInfo(KeyWordInfo tt) {
			synchronized (mLock) {
				mList.add(tt);
			}
		}
		
		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				view = LayoutInflater.from(mContext).inflate(R.layout.key_item,
						parent, false);
			}
			final KeyWordInfo item = (KeyWordInfo) getItem(position); // 得到当前item的数据源
			TextView keyV = (TextView) view.findViewById(R.id.key);
			// Every row is retagged because convertView may be a recycled row that still carries
			// the other tag, and the click handler relies on the tag to skip the clear-history
			// row.
			if (KeyWordInfo.CLEAN_HISTORY.equals(item.getKey())) {
				view.setTag(Boolean.TRUE);
			} else {
				view.setTag(Boolean.FALSE);
			}
			if (item.getKey() != null) {
				keyV.setText(item.getKey());

			}
			// Forces each row to 60 pixels tall, whatever height the inflated layout specifies.
			AbsListView.LayoutParams param = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, 60);
			view.setLayoutParams(param);
			return view;
		}

		@Override
		public Filter getFilter() {
			// One filter per adapter, created on first request and reused afterwards.
			if (mFilter == null)
				mFilter = new ArrayFilter();
			return mFilter;
		}

		private class ArrayFilter extends Filter
		{
			private ArrayList<KeyWordInfo> mResultList = new ArrayList<KeyWordInfo>(); 

			@Override
			public CharSequence convertResultToString(Object resultValue) {
				// The text placed in the field for a chosen row is its key, which replaceText then
				// compares with CLEAN_HISTORY.
				return ((KeyWordInfo) resultValue).getKey();
			}

			@Override
			protected FilterResults performFiltering(CharSequence prefix) {
				return null;
			}

			private FilterResults creatResult() {
				if (mResultList != null && mResultList.size() > 0) {
					mResultList.add(new keyAdapter(KeyWordInfo.CLEAN_HISTORY));
				}
				FilterResults result = new FilterResults();
				result.values = mResultList;
				result.count = mResultList.size();
				return result;
			}

			@Override
			protected void publishResults(CharSequence constraint,
					FilterResults results) {
				Log.d(TAG, "publishResults size=" + mResultList.size());
				// Ignores the results argument: the adapter is cleared and refilled from
				// mResultList, which is then emptied so a later publish does not add the same
				// entries again.
				mKeyAdapter.clean();
				if (mResultList.size() > 0) {
					mKeyAdapter.add(mResultList);
					mResultList.clear();
				}
				KeyHintAdapter.this.notifyDataSetChanged();
			}
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// When flag is set, touches are handled only while this field is the input method target;
		// otherwise they are returned unconsumed.
		if (flag) {
			if (this.isInputMethodTarget()) {
				return super.onTouchEvent(event);
			}
			return false;
		}else{
			return super.onTouchEvent(event);
		}
	}
	public void setMyFlag(boolean ttflag){
		flag = ttflag;
	}
}
