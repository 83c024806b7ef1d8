/*
 * Shows one knowledge point on a study path as an icon, an optional name and an optional level
 * dot, placed by margins inside a RelativeLayout parent. setData stores the bean and fills the
 * name and the level image. setImgType chooses which icon and extras to show from the stored bean,
 * so it needs setData to have been called first to show a real icon. setViewPosition stores left
 * and top margins and applies them, and onLayout applies them again after every layout pass.
 */
package com.dortevio.knowledge.mvvm.view.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortevio.knowledge.R;
import com.dortevio.knowledge.constant.StudyPathConstants;
import com.dortevio.knowledge.mvvm.bean.StudyShortPathNewBean;
import com.dortevio.pointline.utils.ColorUtils;

/**
 * 知识点View
 */
public class StudyPathPartNewView extends RelativeLayout {

    private Context mContext;
    private View mContentView;

    private ImageView mImgIcon;
    private ImageView mImgIconNor;
    private ImageView mImagePoint;
    private TextView mTvKnowledgeName;

    private int mLeftMargin;
    private int mTopMargin;

    private StudyShortPathNewBean.DataBean.KnowledgePartVoListBean mData;

    public StudyPathPartNewView(Context context) {
        this(context, null);
    }

    public StudyPathPartNewView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public StudyPathPartNewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Applies the stored margins again after each layout pass, so the position from
        // setViewPosition stays in place.
        notifyDataChange();
    }

    private void initView(Context context) {
        mContext = context;

        mContentView = LayoutInflater.from(context).inflate(R.layout.view_study_path_part_new, this, true);

        mImgIcon = mContentView.findViewById(R.id.image_part);
        mImgIconNor = mContentView.findViewById(R.id.image_part_nor);
        mTvKnowledgeName = mContentView.findViewById(R.id.tv_knowledge_name);
        mImagePoint = mContentView.findViewById(R.id.img_point_state);
    }


    private void notifyDataChange() {
        // The cast to RelativeLayout.LayoutParams assumes the parent is a RelativeLayout. The view
        // must also already have layout params, which means it has been added to that parent.
        LayoutParams layoutParams = (LayoutParams) getLayoutParams();
        layoutParams.setMargins(mLeftMargin, mTopMargin, 0, 0);
        setLayoutParams(layoutParams);
    }

    /**
     * t must be non-null. The level dot image is picked from the knowledge state by
     * ColorUtils.getColorByLevel.
     */
    public void setData(StudyShortPathNewBean.DataBean.KnowledgePartVoListBean t) {
        this.mData = t;
        mTvKnowledgeName.setText(t.getKnowledgeName());
        mImagePoint.setImageResource(ColorUtils.getColorByLevel(mData.getKnowledgeState()));

    }

    public StudyShortPathNewBean.DataBean.KnowledgePartVoListBean getData() {
        return mData;
    }

    /**
     * 设置知识点View的位置
     */
    public void setViewPosition(int left, int top) {
        // Only left and top margins are stored; right and bottom are always set to 0.
        this.mLeftMargin = left;
        this.mTopMargin = top;

        notifyDataChange();
    }

    /**
     * 配置PartView的样式
     */
    public void setImgType(int imgType) {
        // A type outside the PART_ICON index range leaves the view unchanged. Types 2 and 4 also
        // index PART_ICON_PASS, so that array needs at least five entries.
        if (imgType < StudyPathConstants.PART_ICON.length && imgType >= 0) {
            // A real icon needs the stored bean with a positive knowledge id; without that, the
            // placeholder PART_ICON_NOR[0] is shown instead.
            if (mData != null && mData.getKnowledgeId() > 0) {
                mImgIcon.setVisibility(VISIBLE);
                mImgIconNor.setVisibility(GONE);
                if (imgType == 2) {
                    // Type 2 uses the pass icon for any partState above 0.
                    if (mData.getPartState() > 0) {
                        mImgIcon.setImageResource(StudyPathConstants.PART_ICON_PASS[imgType]);
                    } else {
                        mImgIcon.setImageResource(StudyPathConstants.PART_ICON[imgType]);
                    }
                } else if (imgType == 4) {
                    // Type 4 uses the pass icon only when partState is exactly 2. For example,
                    // partState 1 keeps the normal icon.
                    if (mData.getPartState() == 2) {
                        mImgIcon.setImageResource(StudyPathConstants.PART_ICON_PASS[imgType]);
                    } else {
                        mImgIcon.setImageResource(StudyPathConstants.PART_ICON[imgType]);
                    }
                } else {
                    mImgIcon.setImageResource(StudyPathConstants.PART_ICON[imgType]);
                }
                // 默认不显示知识点名称
                mTvKnowledgeName.setVisibility(GONE);
                // 类型3显示知识点的等级
                showKnowledgePoint(imgType == 3);

            } else {
                // The placeholder branch hides the level dot but leaves the name's visibility as
                // it was.
                mImgIcon.setVisibility(GONE);
                mImgIconNor.setVisibility(VISIBLE);
                mImgIconNor.setImageResource(StudyPathConstants.PART_ICON_NOR[0]);
                showKnowledgePoint(false);
            }
        }
    }

    /**
     * 是否展示知识点的名称
     */
    public void showKnowledgeName(boolean flag) {
        mTvKnowledgeName.setVisibility(flag ? VISIBLE : GONE);
    }

    /**
     * 是否展示知识点等级
     */
    public void showKnowledgePoint(boolean flag) {
        mImagePoint.setVisibility(flag ? View.VISIBLE : View.GONE);
    }
}
