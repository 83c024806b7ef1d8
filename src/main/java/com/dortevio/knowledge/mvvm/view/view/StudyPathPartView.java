/*
 * Shows one knowledge point on a study path as a RelativeLayout. It inflates a layout holding an
 * icon, a name label, an expand/collapse label and a skip label. setData stores the bean, sets the
 * name and shows the expand/collapse label. setImgType sets the icon and hides the name and skip
 * labels, so showKnowledgeName or setJumpVisible must run after it to show them again. Taps on the
 * expand/collapse and skip labels go to the IOnPartEventListener, if one is set.
 */
package com.dortevio.knowledge.mvvm.view.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortevio.knowledge.R;
import com.dortevio.knowledge.constant.StudyPathConstants;
import com.dortevio.knowledge.mvvm.bean.StudyShortPathNewBean;

public class StudyPathPartView extends RelativeLayout {

    /**
     * Bean from the last setData call, null before that; the expand/collapse tap handler and
     * showKnowledgeName read it, so setData must come first.
     */
    private StudyShortPathNewBean.DataBean.KnowledgePartVoListBean mData;

    /**
     * May be null, in which case both taps are ignored.
     */
    private IOnPartEventListener mOnPartEvenListener;

    private Context mContext;

    private View mContentView;

    private ImageView mImgIcon;

    private TextView mTvKnowledgeName;

    private TextView mTvJump;

    private TextView mTvOpenClose;

    /**
     * Left offset from the last setViewPosition call.
     */
    private int mLeftMargin;

    private int mTopMargin;

    public StudyPathPartView(Context context) {
        this(context, null);
    }

    public StudyPathPartView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public StudyPathPartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        notifyDataChange();
    }

    private void initView(Context context) {
        mContext = context;
        mContentView = View.inflate(context, R.layout.view_study_path_part, null);
        mImgIcon = mContentView.findViewById(R.id.image_part);
        mTvKnowledgeName = mContentView.findViewById(R.id.tv_knowledge_name);
        mTvJump = mContentView.findViewById(R.id.tv_jump);

        mTvOpenClose = mContentView.findViewById(R.id.tv_close_open);
        mTvOpenClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnPartEvenListener != null) {
                    // Sends the bean's current state: closeOrOpen 1 gives onOpenClose(true), and 0
                    // or -1 gives false. This view does not change the bean or the label itself;
                    // the label changes only on the next setData.
                    mOnPartEvenListener.onOpenClose(mData.getCloseOrOpen() > 0);
                }
            }
        });

        addView(mContentView);
    }

    private void notifyDataChange() {
    }

    /**
     * 设置路径点数据 & 刷新数据
     */
    public void setData(StudyShortPathNewBean.DataBean.KnowledgePartVoListBean data) {
        mData = data;
        mTvKnowledgeName.setText(data.getKnowledgeName());

        // 显示展开收起按钮
        if (mData.getCloseOpenNum() > 0) {
            mTvOpenClose.setVisibility(VISIBLE);

            // Same test as the tap handler, so the label and the boolean sent on tap always agree.
            if (mData.getCloseOrOpen() > 0) {
                mTvOpenClose.setText("展开");
            } else {
                mTvOpenClose.setText("收起");
            }
        } else {
            mTvOpenClose.setVisibility(GONE);
        }
    }

    public StudyShortPathNewBean.DataBean.KnowledgePartVoListBean getData() {
        return mData;
    }

    /**
     * 设置路径点显示的位置
     */
    public void setViewPosition(int leftMargin, int topMargin) {
        mLeftMargin = leftMargin;
        mTopMargin = topMargin;
        notifyDataChange();
    }

    /**
     * 按类型设置路径点图标，类型超出图标范围时不处理
     */
    public void setImgType(int type) {
        // Bounds check before indexing: with a three-entry PART_ICON, type 3 or -1 returns and
        // leaves the icon and label visibility as they were.
        if (type >= StudyPathConstants.PART_ICON.length || type < 0) {
            return;
        }

        mImgIcon.setImageResource(StudyPathConstants.PART_ICON[type]);

        // Any valid type hides both labels.
        mTvKnowledgeName.setVisibility(GONE);
        mTvJump.setVisibility(GONE);
    }

    /**
     * 显示知识点名称
     */
    public void showKnowledgeName(boolean visible) {
        Log.d("zcl--test", "showKnowledgeName visible = " + visible + "   name = " + mData.getKnowledgeName());
        mTvKnowledgeName.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * 显示跳过按钮
     */
    public void setJumpVisible() {
        mTvJump.setVisibility(VISIBLE);
        mTvJump.setText("跳过");

        // Each call replaces the previous listener, so calling it twice does not fire onJump
        // twice.
        mTvJump.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnPartEvenListener != null) {
                    mOnPartEvenListener.onJump();
                }
            }
        });

    }

    public void setOnPartEventListener(IOnPartEventListener onPartEventListener) {
        mOnPartEvenListener = onPartEventListener;
    }

    public interface IOnPartEventListener {

        /**
         * open is closeOrOpen > 0 read from the bean at tap time.
         */
        void onOpenClose(boolean open);

        void onJump();
    }
}
