/*
 * Builds a guide overlay for casting: it inflates the cast_guide layout, sets the title text and
 * sizes the title and back icon through TitleUtil. A back-icon tap goes to the OnCallBack given at
 * construction, which gets this view so the caller can close it.
 */
package com.dortevio.playercast.ui.guide;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortevio.knowledge.R;
import com.dortevio.playercast.utils.TitleUtil;

public class GuideView extends RelativeLayout {

    private GuideView.OnCallBack mOnCallBack;

    public GuideView(Context context, OnCallBack onCallBack) {
        super(context);

        mOnCallBack = onCallBack;
        initView();

    }

    private void initView() {
        // 引导界面层
        View guideView = inflate(getContext(), R.layout.cast_guide, null);
        ImageView ivBack = (ImageView) guideView.findViewById(R.id.ivBack);
        TextView tvTitle = (TextView) guideView.findViewById(R.id.tvTitle);
        tvTitle.setText("投屏引导");

        ivBack.setOnClickListener(v -> mOnCallBack.onCloseGuide(GuideView.this));

        TitleUtil.updateTitleSize(tvTitle, ivBack);
        addView(guideView);
    }

    /**
     * Returning true claims every touch that reaches this view, so views beneath the guide get no
     * taps while it is shown.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //拦截事件事件
        return true;
    }

    public interface OnCallBack {
        void onCloseGuide(View view);
    }
}
