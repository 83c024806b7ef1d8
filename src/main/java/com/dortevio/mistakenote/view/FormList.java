/*
 * Builds one bar of a bar chart from a FormModel: the form_box layout is inflated, its subject and
 * rate labels are filled, and the formList image's height is scaled to the error rate before the
 * layout is added as the only child.
 */
package com.dortevio.mistakenote.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortevio.knowledge.R;
import com.dortevio.mistakenote.model.FormModel;

public class FormList extends LinearLayout {
	
	 private Context mContext;
	 private FormModel mModel;
	 private ImageView mFormList;
	 private TextView  mformSubject,mRateNum;
     
	public FormList(Context context, FormModel mfrom) {
        super(context);
        mContext = context;

        LayoutInflater mLayout = LayoutInflater.from(context);
        View viewLayout = mLayout.inflate(R.layout.form_box, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        viewLayout.setLayoutParams(lp);

        mModel=mfrom;
        mformSubject=( TextView)viewLayout.findViewById(R.id.formSubject);
        mRateNum=( TextView)viewLayout.findViewById(R.id.rateNum);
        mFormList= (ImageView)viewLayout.findViewById(R.id.formList);
        LinearLayout.LayoutParams pl=(LinearLayout.LayoutParams)mFormList.getLayoutParams();
         // The height is errorRate × 4 pixels, so an errorRate of 25 gives a 100-pixel bar.
         pl.height=(int)(mModel.errorRate * 400.0F*0.01);
        mFormList.setLayoutParams(pl);
        mformSubject.setText(mModel.subject);
        mRateNum.setText(mModel.errorRate+"%");
        addView(viewLayout);
    }
}
