/*
 * Draws knowledge points at positions stored as fractions of the drawing area and links each point
 * to its related points. Setting data copies the list and posts a task that, once the view is
 * measured, sizes the drawing area and passes every point to addPoint. addPoint creates a view the
 * first time an id is seen and styles it by title, tag and frequency settings. It recursively adds
 * related points not yet placed and records a line for every relation. mHasAdd tracks which ids
 * already have a view during one pass.
 */
package com.dortevio.pointline.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.dortevio.pointline.bean.MainKnowledgeBean;
import com.dortevio.pointline.bean.PointLineBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 知识点模型高层次方式展示
 */
public class PointLineMainLayout extends BasePointLineLayout<MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean> {
    /**
     * Pending placement task, kept so a later call can cancel it.
     */
    private Runnable mPlaceTask;

    public PointLineMainLayout(Context context) {
        super(context);
    }

    public PointLineMainLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PointLineMainLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 高层次设置数据
     *
     * @param mainBean
     */
    public void setData(MainKnowledgeBean mainBean) {
        if (mainBean != null && mainBean.getData() != null) {
            setData(mainBean.getData().getChapterKnowledgeData());
        }
    }

    /**
     * 高层次设置数据，为空时清空所有点
     *
     * @param dataList
     */
    public void setData(MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean dataList) {
        // Cancels before either clearing or replacing, so an old task cannot place stale points.
        removeCallbacks(mPlaceTask);
        if (dataList == null) {
            clearPoints();
            return;
        }
        setDataList(dataList.getKnowledgeList());
    }

    /**
     * The index is ignored. Positions scale the stored fractions into the draw area: locationX 0.5
     * with width 800 and left 40 gives x 440.
     */
    @Override
    protected void setData(MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean bean, int index) {
        if (bean == null) {
            return;
        }
        bean.setX((int) (bean.getLocationX() * myCanvas.mDrawWidth + myCanvas.mLeft));
        bean.setY((int) (bean.getLocationY() * myCanvas.mDrawHeight + myCanvas.mTop));
        addPoint(bean);
        // Re-sends all recorded lines after each point's relations are handled; the second
        // argument is half the point width.
        mLineContentView.setLines(mPointLineList, mPointWidth / 2);
    }

    //更新当前的高层次数据
    public void updateSinglePointView(List<MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean> dataList) {
        // Replaces the point data without rebuilding any views. It copies the state of the
        // matching id onto mScaleKnowledgeBean, then restarts the point animation.
        if (mPointList == null) {
            mPointList = new ArrayList<>(dataList);
        } else {
            mPointList.clear();
            mPointList.addAll(dataList);
        }
        if (mScaleKnowledgeBean != null) {
            for (MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean bean : dataList) {
                if (bean.getKnowledgeId() == mScaleKnowledgeBean.getKnowledgeId()) {
                    mScaleKnowledgeBean.setKnowledgeState(bean.getKnowledgeState());
                    break;
                }
            }
        }
        startPointAnimation();
    }

    private void setDataList(final List<MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean> dataList) {

        // An empty or null list clears existing points only when a list already exists.
        if (dataList == null || dataList.size() == 0) {
            if (mPointList != null) {
                mPointList.clear();
                clearPoints();
            }
        } else {
            //先对数据清空
            if (mPointList == null) {
                mPointList = new ArrayList<>(dataList);
            } else {
                mPointList.clear();
                mPointList.addAll(dataList);
                clearPoints();
            }

            // Deferred until after layout, so the draw area dimensions are available.
            post(mPlaceTask = new Runnable() {
                @Override
                public void run() {
                    // The scaled-location mode and the normal mode size the drawing area
                    // differently.
                    if (isScaleLocation()) {
                        getWidthHeigh();
                    } else {
                        getLowWidthHeight();
                    }

                    // Emptied so every id gets a fresh view in this pass.
                    mHasAdd.clear();
                    int size = dataList.size();
                    for (int i = 0; i < size; i++) {
                        setData(dataList.get(i), 0);
                    }
                }
            });
        }
    }

    /**
     * Handles two cases. A bean already placed through an earlier relation only adds lines and
     * places its unplaced relations. A new bean gets a view, its relations are followed
     * recursively, and each relation becomes a line carrying its type and frequency.
     */
    @Override
    protected void addPoint(final MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean bean) {

        MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean childBean = mHasAdd.get(bean.getKnowledgeId());
        // Skips view creation but still records lines for this bean's relations.
        if (childBean != null) {//已经添加了，直接连线
            //后续的关联知识点计算
            if (bean.getRelationList() == null || bean.getRelationList().size() <= 0) {
                return;
            }

            for (int i = 0; i < bean.getRelationList().size(); i++) {
                MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean relationKnowledgeBean = bean.getRelationList().get(i);
                MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean hasBean = mHasAdd.get(relationKnowledgeBean.getKnowledgeId());

                if (hasBean == null) {
                    // Relation beans are separate objects, so their pixel positions are computed
                    // here before use.
                    relationKnowledgeBean.setX((int) (relationKnowledgeBean.getLocationX() * myCanvas.mDrawWidth) + myCanvas.mLeft);
                    relationKnowledgeBean.setY((int) (relationKnowledgeBean.getLocationY() * myCanvas.mDrawHeight + myCanvas.mTop));
                    mPointLineList.add(new PointLineBean(bean.getX(), bean.getY(),
                            relationKnowledgeBean.getX(), relationKnowledgeBean.getY(), relationKnowledgeBean.getRelationType(), relationKnowledgeBean.getFrequency()));
                    addPoint(relationKnowledgeBean);
                } else {
                    mPointLineList.add(new PointLineBean(bean.getX(), bean.getY(),
                            hasBean.getX(), hasBean.getY(), relationKnowledgeBean.getRelationType(), relationKnowledgeBean.getFrequency()));
                }
            }
        } else { // 尚未添加，新建view并添加
            final BasePointView<MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean> pointView = new PointMainView(getContext(), bean);
            pointView.setPointImageSize(mPointWidth, mPointHeight);

            if (isTitleVisible) {
                pointView.setTitleVisibility(true);
                pointView.setShowSecondTitleFirst(mIsShowSecondTitleFirst);
                pointView.setTitleTextSize(mTextSize);
                pointView.setTitleTextColor(mTextColor);

                // The three title drawables take precedence over the read/write pair. Only beans
                // with yztFlag 1 get a tag: state 2 → light, state 1 → error, anything else →
                // dark.
                if (mTitleDrawableLight != null && mTitleDrawableDark != null && mTitleDrawableError != null) {
                    if (bean.getYztFlag() == 1) {
                        if (bean.getKnowledgeYztState() == 2) {
                            pointView.setImageTagDrawable(mTitleDrawableLight);
                        } else if (bean.getKnowledgeYztState() == 1) {
                            pointView.setImageTagDrawable(mTitleDrawableError);
                        } else {
                            pointView.setImageTagDrawable(mTitleDrawableDark);
                        }
                    }
                } else if (mDrawableRead != null && mDrawableWrite != null) {
                    // knowledgeType 1 → read and 2 → write; other types get no tag.
                    if (bean.getKnowledgeType() == 1) {
                        pointView.setImageTagDrawable(mDrawableRead);
                    } else if (bean.getKnowledgeType() == 2) {
                        pointView.setImageTagDrawable(mDrawableWrite);
                    }
                }
            } else { //标题不显示
                pointView.setTitleVisibility(false);
            }

            // Three tiers: text containing either of the first two markers is high, the third
            // marker is mid, and other or empty text is low.
            if (mIsNeedScale) {
                float scale;
                if (!TextUtils.isEmpty(bean.getFrequency())) {
                    if (bean.getFrequency().contains("\u9ad8\u9891") || bean.getFrequency().contains("\u5fc5\u8003")) {
                        scale = sFrequencyHigh;
                    } else if (bean.getFrequency().contains("\u70ed\u95e8")) {
                        scale = sFrequencyMid;
                    } else {
                        scale = sFrequencyLow;
                    }
                } else {
                    scale = sFrequencyLow;
                }
                // Scale is applied only when drawing, around the view's default centre pivot, so
                // the measured size and margins below stay unscaled.
                pointView.setScaleX(scale);
                pointView.setScaleY(scale);
            }

            pointView.setImageOnClickCallback(mImageClickCallback);
            pointView.setImageOnLongClick(mImageLongClickCallback);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);

            // Unspecified specs give the natural content size used for the layout params.
            pointView.measure(0, 0);

            params.width = pointView.getMeasuredWidth();
            params.height = pointView.getMeasuredHeight();

            params.leftMargin = bean.getX() - pointView.getMeasuredWidth() / 2;
            // Subtracts the raw half point height with no dp conversion.
            params.topMargin = bean.getY() - mPointHeight / 2;

            mLayoutPoints.addView(pointView, params);

            // Recorded before following relations, so a relation pointing back here becomes a line
            // instead of another recursion.
            mHasAdd.put(bean.getKnowledgeId(), bean);

            //后续的关联知识点计算
            if (bean.getRelationList() == null || bean.getRelationList().size() <= 0) {
                return;
            }
            for (int i = 0; i < bean.getRelationList().size(); i++) {
                MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean nextBean = bean.getRelationList().get(i);
                MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean hasBean = mHasAdd.get(nextBean.getKnowledgeId());

                // Unplaced relation: position it, record the line, then place it recursively; an
                // already placed one only gets a line.
                if (hasBean == null) {
                    nextBean.setX((int) (nextBean.getLocationX() * myCanvas.mDrawWidth) + myCanvas.mLeft);
                    nextBean.setY((int) (nextBean.getLocationY() * myCanvas.mDrawHeight + myCanvas.mTop));
                    mPointLineList.add(new PointLineBean(bean.getX(), bean.getY(),
                            nextBean.getX(), nextBean.getY(), nextBean.getRelationType(), nextBean.getFrequency()));
                    addPoint(nextBean);
                } else {
                    mPointLineList.add(new PointLineBean(bean.getX(), bean.getY(),
                            hasBean.getX(), hasBean.getY(), nextBean.getRelationType(), nextBean.getFrequency()));
                }
            }
        }
    }
}
