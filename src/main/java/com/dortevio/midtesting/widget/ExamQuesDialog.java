/*
 * Shows an array of question-type strings as a grid in a dialog that closes on an outside touch.
 * The caller handles item clicks, and the click position indexes the same array. The inner adapter
 * reads the types field directly and reuses row views through a ViewHolder kept in the tag.
 */
package com.dortevio.midtesting.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.dortevio.knowledge.R;

public class ExamQuesDialog extends Dialog {

	//题型数组
	// "题型1 x道
	// 题型2 x道
	// ..."
	private String[] types;

	private GridView gridView;
	private MAdapter adapter;

	public ExamQuesDialog(Context context, String[] types) {
		super(context, R.style.nobackDialog);

		setContentView(R.layout.dialog_paper_type);
		setCanceledOnTouchOutside(true);
	
		// A null array becomes empty, so the adapter's count and lookups never see null.
		this.types = types == null ? new String[0] : types;

		gridView = (GridView) findViewById(R.id.gridview);
		adapter = new MAdapter();
		gridView.setAdapter(adapter);
	}

	/**
	 * 设置点击事件
	 * @param onItemClick
	 */
	public void setOnItemClick(AdapterView.OnItemClickListener onItemClick) {
		gridView.setOnItemClickListener(onItemClick);
	}

	private class MAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return types.length;
		}

		@Override
		public Object getItem(int position) {
			return types[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated only when there is no recycled view. Its TextView is cached in
			// the tag, so reuse skips findViewById.
			if (convertView == null) {
				convertView = View.inflate(getContext(), R.layout.night_item, null);
				TextView textView = (TextView) convertView
						.findViewById(R.id.itemText);
				ViewHolder viewHolder = new ViewHolder(textView);

				convertView.setTag(viewHolder);
			}
			ViewHolder viewHolder = (ViewHolder) convertView.getTag();
			TextView tv = viewHolder.textView;
			tv.setText(types[position]);

			return convertView;
		}

	}

	private static class ViewHolder {
		private TextView textView;

		public ViewHolder(TextView textView) {
			super();
			this.textView = textView;
		}

	}

}
