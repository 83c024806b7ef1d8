/*
 * Shows one knowledge point as a fixed 188-pixel-tall row: its HTML name, an optional rank badge
 * and a rate bar sized from the model's PCT. The constructor adds the inflated layout before
 * initView, since initView finds its views through this container. The bar widths are set in a
 * one-time pre-draw callback because the track's width is known only after measuring.
 */
package com.dortevio.mistakenote.view;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortevio.knowledge.R;
import com.dortevio.mistakenote.StatisticsActivity;

public class KnowledgePointList extends LinearLayout {

    
    private Context mContext;
    private View viewLayout;
    private StatisticsActivity.statistscTag mModel;
    private ImageView imgNo;
    private ImageView userRate,allRate,userWidth;
    private TextView userNum,allNum;
    private TextView poitname;
    public KnowledgePointList(Context context, StatisticsActivity.statistscTag info) {
        super(context);
        mContext = context;

        LayoutInflater mLayout = LayoutInflater.from(context);
        viewLayout = mLayout.inflate(R.layout.knowledge_topic_box, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 188);
        viewLayout.setLayoutParams(lp);

        mModel=info;
        addView(viewLayout);
        initView();
    }


    public void  setKey(int key){
        // Keys 0, 1 and 2 show the no1, no2 and no3 badges; any other key clears the badge and
        // hides it.
        if (key==0){
            imgNo.setImageResource(R.drawable.no1);
            imgNo.setVisibility(VISIBLE);
        }else if(key==1){
            imgNo.setImageResource(R.drawable.no2);
            imgNo.setVisibility(VISIBLE);
        }else if(key==2){
            imgNo.setImageResource(R.drawable.no3);
            imgNo.setVisibility(VISIBLE);
        }else {
            imgNo.setImageResource(0);
            imgNo.setVisibility(GONE);
        }

    }
    private void initView(){
        imgNo=(ImageView) findViewById(R.id.imgNo);
        userRate=(ImageView) findViewById(R.id.user_rate);
        userNum=(TextView)findViewById(R.id.user_num);
        allRate=(ImageView) findViewById(R.id.all_rate);
        allNum=(TextView)findViewById(R.id.all_num);
        poitname=(TextView)findViewById(R.id.poitname);
        // Html.fromHtml turns the name's markup into styled text.
        Spanned kpointname= Html.fromHtml(mModel.data.kpointname);
        poitname.setText(kpointname);
        userWidth=(ImageView) findViewById(R.id.user_width);
        ViewTreeObserver vto = userWidth.getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removing the listener first makes the resize run only once; returning true lets
                // that draw go ahead.
                userWidth.getViewTreeObserver().removeOnPreDrawListener(this);
                final int width = userWidth.getMeasuredWidth();
                LinearLayout.LayoutParams pl=(LinearLayout.LayoutParams)userRate.getLayoutParams();
                // PCT is a fraction of the track: 0.25 makes the bar a quarter of userWidth's
                // measured width.
                pl.width=(int)(width * mModel.PCT);
                userRate.setLayoutParams(pl);
                // The rate keeps one decimal by truncation: a PCT of 0.1237 becomes 123, then
                // 12.3, shown as 12.3%.
                float r=(float)((int)(mModel.PCT*1000)*0.1);
                userNum.setText(r+"%");
                pl=(LinearLayout.LayoutParams)allRate.getLayoutParams();
                pl.width=(int)(width * 0 * 0.01);
                allRate.setLayoutParams(pl);
                return true;
            }
        });
    }

}
