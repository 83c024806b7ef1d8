/*
 * Shows one PaperStructureInfo as a table row. The constructor inflates the row layout into this
 * view, which setInfo needs before it can find its text and image views. setInfo then fills them
 * from the info object, converting the knowledge pointer into display text first.
 */
package com.dortevio.midtesting.chart;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortevio.base_lib_knowledge_update.KnowledgeUpdate;
import com.dortevio.knowledge.R;

import java.util.List;

public class PaperStructureInfoView extends LinearLayout {
	private PaperStructureInfo info;
	
	public PaperStructureInfoView(Context context) {
		super(context);
		init();
	}

	public PaperStructureInfo getInfo() {
		return info;
	}
	
	public void setInfo(PaperStructureInfo info,String xueduanInt,int subjectInt) {
		this.info = info;

		TextView viewKnowledge = (TextView) findViewById(R.id.view_struct_knowlege);
		try
		{
			// xueduanInt is parsed here, so a non-numeric value throws and, like any other
			// conversion failure, falls back to the raw pointer text below; a null or empty result
			// leaves the text view unchanged.
			List<String> datalist = KnowledgeUpdate.convertKnowledge(this.getContext(),
					Integer.parseInt(xueduanInt), subjectInt, info.getKnowledgePointer());
			
			if (datalist!=null && datalist.size()>0)
			{
				viewKnowledge.setText(datalist.get(0));
			}
		}
		catch(Exception ex)
		{
			viewKnowledge.setText(info.getKnowledgePointer());
		}
		
		
		TextView viewId = (TextView) findViewById(R.id.view_struct_id);
		viewId.setText(String.valueOf(info.getID()));
		
		TextView viewLevel = (TextView) findViewById(R.id.view_struct_level);
		viewLevel.setText(info.getDifficulty());
		
		TextView viewType = (TextView) findViewById(R.id.view_struct_type);
		viewType.setText(info.getQuentions());
		
		ImageView viewFrequency = (ImageView) findViewById(R.id.view_struct_frequency);
		// Only frequencies 1 to 4 set an image; any other value leaves whatever image the layout
		// or an earlier call set.
		if(info.getFrequency() == 1)
			 viewFrequency.setImageResource(R.drawable.icon_one_star);
		else if(info.getFrequency() == 2)
			 viewFrequency.setImageResource(R.drawable.icon_two_star);
		else if(info.getFrequency() == 3)
			 viewFrequency.setImageResource(R.drawable.icon_three_star);
		else if(info.getFrequency() == 4)
			 viewFrequency.setImageResource(R.drawable.icon_four_star);
	}

	private void init() {
		LayoutInflater inf = LayoutInflater.from(getContext());
		inf.inflate(R.layout.view_paper_struct_item, this, true);
	}

}
