/*
 * Compound view for one point: it inflates an image and a name label, takes its settings through
 * chained setters, and exposes its measured size and its mark to the parent layout. createPoint
 * shows the name as HTML and picks the image background from the fre level. Width, height and
 * image radius are read in posted runnables after layout, so getViewWidth, getViewHeight and
 * getRadius return 0 until then. The mark decides whether the parent draws an arrow to this point
 * and which way it points.
 */
package com.dortevio.knowledge.widget.relatiom;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortevio.conmonmodule.utils.klog.KLog;
import com.dortevio.knowledge.R;
import com.dortevio.knowledge.mvvm.bean.ExamReletionBean;

public class ExamPointView extends RelativeLayout {

    private Context mContext;
    private String knowledgeName = "";

    private int viewWidth;
    private int viewHeight;
    /**
     * Relation side: 1 for incoming, 2 for outgoing, anything else for none. The parent reads it
     * to choose a slot and draw arrows.
     */
    private int mMark = 0;
    private int rete = -1;
    private int fre = -1;
    /**
     * Half the image height, measured after layout; the parent uses it as the vertical offset of
     * line ends.
     */
    private int radius;
    private ImageView pointImageView;
    private TextView pointName;
    private ExamReletionBean.DataDTO examRelationBean;

    public ExamPointView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public ExamPointView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public ExamPointView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_point, this, true);
        pointImageView  = view.findViewById(R.id.img_point_image);
        pointName = view.findViewById(R.id.tv_point_name);

        // Size is zero before layout, so it is read once the view has been laid out.
        post(new Runnable() {
            @Override
            public void run() {
                viewWidth = getWidth();
                viewHeight = getHeight();
                radius = pointImageView.getHeight() / 2;
                KLog.e("pointview", "---viewWidth--" + viewWidth + "   viewHeight:  " + viewHeight);
            }
        });
    }

    public ExamPointView setKnowledgeName(String name) {
        knowledgeName = name;
        return this;
    }

    public String getKnowledgeName(){
        return knowledgeName;
    }

    public ExamPointView setRate(int rate) {
        rete = rate;
        return this;
    }

    public ExamPointView setData(ExamReletionBean.DataDTO list){
        examRelationBean = list;
        return this;
    }

    public ExamReletionBean.DataDTO getExamRelationBean() {
        return examRelationBean;
    }

    public ExamPointView setFre(int fre) {
        this.fre = fre;

        return this;
    }

    public ExamPointView setMark(int mark) {
        this.mMark = mark;
        return this;
    }

    public int  getmMark() {
        return mMark;
    }

    public boolean hasArrows() {
        return mMark == 1 || mMark == 2;
    }

    public int getRadius() {
        return radius;
    }

    public int getViewWidth() {
        return viewWidth;
    }

    public int getViewHeight(){
        return viewHeight;
    }

    /**
     * Sign the parent applies to the line direction when computing the arrow angle: 1 keeps it
     * pointing outward, -1 reverses it, and other marks give 0.
     */
    public int getArrowsOritation() {
        if (mMark == 2) {
            return 1;
        } else if (mMark == 1) {
            return -1;
        } else {
            return 0;
        }
    }

    /**
     * Call after the setters. fre values 0 to 3 each select a different ball background, and any
     * other value leaves the background unchanged. Size is measured again because the new text and
     * image can change it.
     */
    public void createPoint(){
        if (knowledgeName != null) {
            // Html.fromHtml treats the name as markup, so tags in it are rendered rather than
            // shown as text.
            pointName.setText(Html.fromHtml(knowledgeName));
        }
        switch (fre) {
            case 3:
                pointImageView.setBackgroundResource(R.drawable.greed_ball);
                break;
            case 2:
                pointImageView.setBackgroundResource(R.drawable.yellow_ball);
                break;
            case 1:
                pointImageView.setBackgroundResource(R.drawable.red_ball);
                break;
            case 0:
                pointImageView.setBackgroundResource(R.drawable.gray_ball);
                break;
            default:
                break;
        }
        post(new Runnable() {
            @Override
            public void run() {
                viewWidth = getWidth();
                viewHeight = getHeight();
                radius = pointImageView.getHeight() / 2;
                KLog.e("pointview", "---viewWidth--" + viewWidth + "   viewHeight:  " + viewHeight);
            }
        });

    }

}
