/*
 * Builds a table of knowledge-point rows from two parallel arrays: items gives each row's label
 * and pcts its mastery fraction. Each row is inflated from an item layout and given a percentage
 * text and a level image chosen in steps of 0.1. It is then added to strength_chart_ll with
 * alternating background colors.
 */
package com.dortevio.midtesting.chart;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortevio.knowledge.R;

import java.util.Formatter;

public class StrengthsWeaknessesView extends LinearLayout {

	private final String[] items;
	/**
	 * Mastery fractions, expected in the range 0 to 1; indexed alongside items, so it needs at
	 * least items.length entries.
	 */
	private final float[] pcts;
	private final Context context;

	public StrengthsWeaknessesView(Context context, float[] pcts, String[] items) {
		super(context);

		this.context = context;
		this.pcts = pcts;
		this.items = items;
		init();

	}

	private void init() {
		LayoutInflater.from(context).inflate(R.layout.layout_strength_chart, this, true);

		LinearLayout llStrengthChart = (LinearLayout) findViewById(R.id.strength_chart_ll);
		for (int i = 0; i < items.length; i++) {
			// Inflated without a parent, so the item's root layout attributes are not applied;
			// addView gives it default LinearLayout parameters.
			View view = LayoutInflater.from(getContext()).inflate(R.layout.view_strength_weak_item, null);
			TextView tvKnowlege = (TextView) view.findViewById(R.id.tv_knowlege);
			ImageView imgMaster = (ImageView) view.findViewById(R.id.iv_master);
			TextView tvMaster = (TextView) view.findViewById(R.id.tv_master);

			tvKnowlege.setText(items[i]);

			String strLevel;
			// Exactly 1 is tested first to get the top image; values above 1 fall into the 0.9
			// branch and negative values into the last one. The text suffix changes at 0.8 and
			// 0.6, while the image steps every 0.1: 0.856 gives "(85.6%强)" with image 8.
			if (pcts[i] == 1) {
				// Formatter uses the default locale, so the decimal separator can differ from
				// device to device.
				strLevel = new Formatter().format("%.1f", pcts[i] * 100).toString() + "%强";
				imgMaster.setImageResource(R.drawable.image_strengh_weak_item_10);
			} else if (pcts[i] >= 0.9) {
				strLevel = new Formatter().format("%.1f", pcts[i] * 100).toString() + "%强";
				imgMaster.setImageResource(R.drawable.image_strengh_weak_item_9);
			} else if (pcts[i] >= 0.8) {
				strLevel = new Formatter().format("%.1f", pcts[i] * 100).toString() + "%强";
				imgMaster.setImageResource(R.drawable.image_strengh_weak_item_8);
			} else if (pcts[i] >= 0.7) {
				strLevel = new Formatter().format("%.1f", pcts[i] * 100).toString() + "%一般";
				imgMaster.setImageResource(R.drawable.image_strengh_weak_item_7);
			} else if (pcts[i] >= 0.6) {
				strLevel = new Formatter().format("%.1f", pcts[i] * 100).toString() + "%一般";
				imgMaster.setImageResource(R.drawable.image_strengh_weak_item_6);
			} else if (pcts[i] >= 0.5) {
				strLevel = new Formatter().format("%.1f", pcts[i] * 100).toString() + "%较弱";
				imgMaster.setImageResource(R.drawable.image_strengh_weak_item_5);
			} else if (pcts[i] >= 0.4) {
				strLevel = new Formatter().format("%.1f", pcts[i] * 100).toString() + "%较弱";
				imgMaster.setImageResource(R.drawable.image_strengh_weak_item_4);
			} else if (pcts[i] >= 0.3) {
				strLevel = new Formatter().format("%.1f", pcts[i] * 100).toString() + "%较弱";
				imgMaster.setImageResource(R.drawable.image_strengh_weak_item_3);
			} else if (pcts[i] >= 0.2) {
				strLevel = new Formatter().format("%.1f", pcts[i] * 100).toString() + "%较弱";
				imgMaster.setImageResource(R.drawable.image_strengh_weak_item_2);
			} else if (pcts[i] >= 0.1) {
				strLevel = new Formatter().format("%.1f", pcts[i] * 100).toString() + "%较弱";
				imgMaster.setImageResource(R.drawable.image_strengh_weak_item_1);
			} else {
				strLevel = new Formatter().format("%.1f", pcts[i] * 100).toString() + "%较弱";
				imgMaster.setImageResource(R.drawable.image_strengh_weak_item_0);
			}
			tvMaster.setText("(" + strLevel + ")");

			llStrengthChart.addView(view);
			// 行背景颜色交替
			if (i % 2 == 0) {
				view.setBackgroundColor(Color.parseColor("#EEF3FF"));
			} else {
				view.setBackgroundColor(Color.parseColor("#E1E8F6"));
			}

		}
	}

}
