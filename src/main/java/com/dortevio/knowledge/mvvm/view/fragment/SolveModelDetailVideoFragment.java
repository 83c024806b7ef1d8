/*
 * Shows a list of solving-method videos, with the selected item's title and cover image above it.
 * findViewById builds the adapter over the shared videoList. First visibility or refrash then
 * refills that same list and shows item 0. A row click shows that row and moves the highlight. A
 * click on the cover starts playback of the shown item's video, with book, catalog and model names
 * bundled along. setShowData keeps the shown item in a field, and onClick reads that field.
 */
package com.dortevio.knowledge.mvvm.view.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dortevio.conmonmodule.utils.MMKVUtils;
import com.dortevio.conmonmodule.utils.klog.KLog;
import com.dortevio.knowledge.R;
import com.dortevio.knowledge.base.BaseRecyclerAdapter;
import com.dortevio.knowledge.base.BaseRecyclerHolder;
import com.dortevio.knowledge.base.LazyLoadBaseFragment;
import com.dortevio.knowledge.manager.PlayMediaManager;
import com.dortevio.knowledge.mvvm.bean.SolveMethodDetailBean;
import com.dortevio.knowledge.mvvm.view.adapter.SolveMethodGuideAdapter;
import com.dortevio.knowledge.mvvm.viewmodel.SolveMethodDetailViewModel;

import java.util.ArrayList;

/**
 * 模型详情 视频懂点/视频讲解
 */
public class SolveModelDetailVideoFragment extends LazyLoadBaseFragment<SolveMethodDetailViewModel> {

    private TextView tvTitle;

    private ImageView imgBackground;

    public static final String SOLVEMETHODDETAILBEANVIDEOLIST = "solveMethodDetailVideoBean";

    /**
     * Shared with the adapter. Refills must clear and add to this same object, or the adapter
     * keeps showing its old items.
     */
    private ArrayList<SolveMethodDetailBean> videoList = new ArrayList<>();

    /**
     * Taken from the arguments. When null or empty, playback is sent the fixed subject label
     * instead of an empty one.
     */
    private String mFrom;
    public static final String FROM = "FROM";

    private RecyclerView solvemodeGuideRecyclerview;

    private ImageView image_play_cartoon;

    private SolveMethodGuideAdapter solveMethodGuideAdapter;

    private SolveMethodDetailBean solveMethodDetailBean;


    /**
     * The list and the origin string travel as arguments and are read on first visibility.
     */
    public static SolveModelDetailVideoFragment newInstance(ArrayList<SolveMethodDetailBean> solveGuideBeanVideoList, String from) {
        SolveModelDetailVideoFragment solveMethodDetailFragment = new SolveModelDetailVideoFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(SOLVEMETHODDETAILBEANVIDEOLIST, solveGuideBeanVideoList);
        bundle.putString(FROM, from);
        solveMethodDetailFragment.setArguments(bundle);
        return solveMethodDetailFragment;
    }

    @Override
    protected SolveMethodDetailViewModel createViewModel() {
        return getViewModel(SolveMethodDetailViewModel.class);
    }

    @Override
    public void onFragmentFirstVisible() {
        if (getArguments() != null) {
            mFrom = getArguments().getString(FROM);
            // The list must be non-null and non-empty, because get(0) follows.
            ArrayList<SolveMethodDetailBean> solveGuideBeanVideoList = getArguments().getParcelableArrayList(SOLVEMETHODDETAILBEANVIDEOLIST);
            videoList.clear();
            videoList.addAll(solveGuideBeanVideoList);
            // Highlights row 0 to match the item shown next. setShowData's notifyDataSetChanged
            // then redraws the refilled list.
            solveMethodGuideAdapter.selectedPosition = 0;
            setShowData(solveGuideBeanVideoList.get(0));
        }
    }

    @Override
    public void registViewModel() {
    }

    /**
     * Same rule as on first visibility: the list must be non-empty. Row 0 is highlighted again
     * to match the item shown.
     */
    public void refrash(ArrayList<SolveMethodDetailBean> solveGuideBeanVideoList) {
        videoList.clear();
        videoList.addAll(solveGuideBeanVideoList);
        solveMethodGuideAdapter.selectedPosition = 0;
        setShowData(solveGuideBeanVideoList.get(0));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_solve_method_video;
    }

    @Override
    protected void findViewById(View view) {
        imgBackground = view.findViewById(R.id.img_background);
        tvTitle = view.findViewById(R.id.title_name);
        image_play_cartoon = view.findViewById(R.id.image_play_cartoon);
        solvemodeGuideRecyclerview = view.findViewById(R.id.solvemode_guide_recyclerview);

        imgBackground.setOnClickListener(this);
        // Must run before the adapter is created, since the adapter keeps this list, and before
        // first visibility fills it.
        videoList = new ArrayList<>();
        solveMethodGuideAdapter = new SolveMethodGuideAdapter(getContext(), videoList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        solvemodeGuideRecyclerview.setLayoutManager(layoutManager);
        solvemodeGuideRecyclerview.setAdapter(solveMethodGuideAdapter);
        solveMethodGuideAdapter.setOnItemClickListener(onItemClickListener);

    }

    /**
     * Shows the tapped row, then moves the highlight to it and redraws every row.
     */
    private BaseRecyclerAdapter.OnItemClickListener onItemClickListener = new BaseRecyclerAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseRecyclerHolder holder, int position) {
            SolveMethodDetailBean data = (SolveMethodDetailBean) solveMethodGuideAdapter.getItem(position);
            setShowData(data);
            solveMethodGuideAdapter.selectedPosition = position;
            solveMethodGuideAdapter.notifyDataSetChanged();
        }
    };

    /**
     * The bean must be non-null. It is stored first so that onClick plays the item now on screen.
     */
    private void setShowData(SolveMethodDetailBean solveMethodDetailBean) {
        this.solveMethodDetailBean = solveMethodDetailBean;
        if (tvTitle != null) {
            // 80 out of 255 gives the title background about 31% opacity.
            tvTitle.getBackground().setAlpha(80);
            if (!TextUtils.isEmpty(solveMethodDetailBean.getName())) {
                tvTitle.setText(solveMethodDetailBean.getName());
            } else {
                tvTitle.setText("");
            }
        }
        // With a URL, the play icon appears only after Glide delivers the image. Without one, the
        // image is cleared, the default background is shown and the icon appears at once.
        if (!TextUtils.isEmpty(this.solveMethodDetailBean.getImgUrl())) {
            Glide.with(getActivity())
                    .load(this.solveMethodDetailBean.getImgUrl())
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            imgBackground.setImageDrawable(resource);
                            image_play_cartoon.setVisibility(View.VISIBLE);
                        }
                    });

        } else {
            imgBackground.setImageDrawable(null);
            imgBackground.setBackgroundResource(R.drawable.solve_topic_default);
            image_play_cartoon.setVisibility(View.VISIBLE);
        }
        // Redraws the list so the highlight change is shown, including after a refill.
        solveMethodGuideAdapter.notifyDataSetChanged();

    }

    @Override
    public void onFragmentResume() {
        KLog.e("nudsbfjhasdfasd", "------onFragmentResume------");
    }

    @Override
    public void onFragmentPause() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_background) {
            // Items without a video id do nothing on click.
            if (solveMethodDetailBean == null || TextUtils.isEmpty(solveMethodDetailBean.getVideoId()))
                return;
            Bundle bundle = new Bundle();
            // The stored value is cast to String, with an empty string as its default.
            Object book_id = MMKVUtils.get("TASK_CLOCK_BOOK_NAME", "");
            bundle.putString("book_id", (String) book_id);
            KLog.e("hjl-tests", "========>  " + solveMethodDetailBean.getCatalog_name() + "    moduleName:  " + solveMethodDetailBean.getName());
            // Empty names become "", so the bundle always holds both keys.
            bundle.putString("catalog_name", !TextUtils.isEmpty(solveMethodDetailBean.getCatalog_name()) ? solveMethodDetailBean.getCatalog_name() : "");
            bundle.putString("model_name", !TextUtils.isEmpty(solveMethodDetailBean.getName()) ? solveMethodDetailBean.getName() : "");
            if (TextUtils.isEmpty(mFrom)) {
                PlayMediaManager.getInstance().playVideoPoint(getContext(), solveMethodDetailBean.getVideoId(), solveMethodDetailBean.getTimeSign(), "数学解题模型", bundle);
            } else {
                PlayMediaManager.getInstance().playVideoPoint(getContext(), solveMethodDetailBean.getVideoId(), solveMethodDetailBean.getTimeSign(), "", bundle);
            }
        }
    }
}
