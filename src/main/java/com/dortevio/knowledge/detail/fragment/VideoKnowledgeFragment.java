/*
 * Shows one subject's videos in a RecyclerView, either as one flat list or split by type behind a
 * row of radio-button tabs. newInstance stores the subject and sample flag as arguments, which
 * onCreate reads back. Data comes through initData2, before or after onCreateView; it builds
 * videoList and, for typed data, the tabs. initAdapter then picks a three-column grid with
 * KnowledgeWordAdapter for types containing 书法, or a divided vertical list with KnowledgeAdapter2.
 * Tab changes go through onCheckedChanged, which swaps videoList to the chosen type and rebuilds
 * the adapter.
 */
package com.dortevio.knowledge.detail.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortevio.knowledge.R;
import com.dortevio.knowledge.Utils;
import com.dortevio.knowledge.data.CnVideoBean;
import com.dortevio.knowledge.detail.NewKnowledgeDetailActivity;
import com.dortevio.knowledge.detail.adapter.KnowledgeAdapter2;
import com.dortevio.knowledge.detail.adapter.KnowledgeVideoAdapter;
import com.dortevio.knowledge.detail.adapter.KnowledgeWordAdapter;
import com.dortevio.knowledge.detail.adapter.SpaceItemDecoration;
import com.dortevio.ucache.DownloadManager;

import java.util.ArrayList;
import java.util.List;

public class VideoKnowledgeFragment extends BaseKnowledgeDetailFragment implements RadioGroup.OnCheckedChangeListener {

    private static final String TAG = VideoKnowledgeFragment.class.getSimpleName();
    private String mStrSub;
    private RecyclerView recyclerView;
    private KnowledgeVideoAdapter videoAdapter;
    private KnowledgeAdapter2 videoAdapter2;
    private KnowledgeWordAdapter wordAdapter;
    private SpaceItemDecoration spaceItemDecoration;
    private DividerItemDecoration dividerItemDecoration;
    private List<CnVideoBean> cnVideoBeanList;

    private RadioGroup videoRadioGroup;
    /**
     * True hides the tab row and joins every type's videos into one list; false shows one tab per
     * type.
     */
    private boolean isSampleVideo;
    /**
     * Chooses the grid layout in initAdapter; set from whether the current type name contains 书法.
     */
    private boolean isWordVideo;
    /**
     * Index into typeList of the tab last handled; starts at 0, which matches the tab initTabView
     * checks first.
     */
    private int selectedPos;

    private List<CnVideoBean.Video> videoList;
    /**
     * Type names in the same order as cnVideoBeanList, so a tab's index here is also the index of
     * its bean.
     */
    private List<String> typeList;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are required here, so the fragment must be built through newInstance; a null
        // bundle would throw.
        Bundle bundle = getArguments();
        mStrSub = bundle.getString("subject");
        isSampleVideo = bundle.getBoolean("is_simple_video");
    }

    /**
     * Keeps the list; shown at once if the view is created, else by onCreateView. initTabView needs
     * videoRadioGroup and initAdapter needs recyclerView, both of which are set in initView.
     */
    public void initData2(List<CnVideoBean> cnVideoBeanList) {
        this.cnVideoBeanList = cnVideoBeanList;
        if (recyclerView == null) {
            return;
        }
        // A fresh list on each call, so calling initData2 again replaces the shown videos instead
        // of appending to them.
        videoList = new ArrayList<>();
        if (isSampleVideo) {
            // Sample mode joins the videos of all beans in order; for example, beans with 2 and 3
            // videos give one list of 5.
            for (int i=0; i<cnVideoBeanList.size(); i++) {
                videoList.addAll(cnVideoBeanList.get(i).getVideos());
            }
            isWordVideo = false;

        } else {
            typeList = new ArrayList<>();
            for (int i=0; i<cnVideoBeanList.size(); i++) {
                CnVideoBean cnVideoBean = cnVideoBeanList.get(i);

                typeList.add(cnVideoBean.getVideoType());
                // Only the first type's videos are loaded at first, matching the tab that
                // initTabView checks.
                if (i == 0) {
                    if (cnVideoBean.getVideoType().contains("书法")) {
                        isWordVideo = true;
                    } else {
                        isWordVideo = false;
                    }
                    videoList.addAll(cnVideoBean.getVideos());
                }
            }
            initTabView();
        }

       initAdapter();

    }

    private void initTabView() {
        // Clears tabs from an earlier initData2 call so repeated data does not duplicate them.
        videoRadioGroup.removeAllViews();
        for (int i=0; i<typeList.size(); i++) {
            RadioButton radioButton = new RadioButton(getContext());
            radioButton.setText(typeList.get(i));
            // The tag carries the type name that onCheckedChanged looks up in typeList.
            radioButton.setTag(typeList.get(i));
            radioButton.setWidth(Utils.dp2px(145.0F));
            radioButton.setHeight(Utils.dp2px(40.0F));
            radioButton.setTextSize(14.0F);
            radioButton.setGravity(Gravity.CENTER);
            radioButton.setTextColor(getResources().getColorStateList(R.color.knowledge_video_type_text_color));
            radioButton.setBackgroundResource(R.drawable.knowledge_video_type_bg);
            radioButton.setButtonDrawable(null);
            RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
            lp.rightMargin = Utils.dp2px(20.0F);
            videoRadioGroup.addView(radioButton, lp);
            if (i == 0) {
                // Checking the first tab notifies onCheckedChanged; when selectedPos is 0 that
                // call returns at once and initData2's own initAdapter call builds the list, but
                // if another tab was handled before, it rebuilds the list for the first type.
                radioButton.setChecked(true);
            }
        }
    }

    public static VideoKnowledgeFragment newInstance(String subject, boolean isSampleVideo) {
        VideoKnowledgeFragment videoKnowledgeFragment = new VideoKnowledgeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("subject", subject);
        bundle.putBoolean("is_simple_video", isSampleVideo);
        videoKnowledgeFragment.setArguments(bundle);
        return videoKnowledgeFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_knowledge_video, container, false);
        initView(view);
        // Replays data handed to initData2 before the views existed, when it returned early
        // because recyclerView was null.
        if (cnVideoBeanList != null) {
            initData2(cnVideoBeanList);
        }
        return view;
    }

    private void initView(View view) {
        recyclerView = view.findViewById(R.id.recyclerview);
        videoRadioGroup = view.findViewById(R.id.rg_type);
        // The listener is set before initData2 adds any buttons, so the automatic check of the
        // first tab is already seen.
        videoRadioGroup.setOnCheckedChangeListener(this);
        if (isSampleVideo) {
            videoRadioGroup.setVisibility(View.GONE);
        } else {
            videoRadioGroup.setVisibility(View.VISIBLE);
        }
        spaceItemDecoration = new SpaceItemDecoration(0, 0, 0, Utils.dp2px(40.0F));
        dividerItemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
    }



    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the list adapter has a video map to clear, so nothing is done when only the grid
        // was shown.
        if (videoAdapter2 != null) {
            videoAdapter2.clearVideoMap();
        }
    }

    private void initAdapter() {

        if (isWordVideo) {
            Log.d(TAG, "initAdapter isWordVideo....");
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
            recyclerView.setLayoutManager(gridLayoutManager);
            // Both decorations are removed before one is added, so switching tabs never stacks
            // decorations or leaves the divider on the grid.
            recyclerView.removeItemDecoration(spaceItemDecoration);
            recyclerView.removeItemDecoration(dividerItemDecoration);
            recyclerView.addItemDecoration(spaceItemDecoration);
            wordAdapter = new KnowledgeWordAdapter(mStrSub, videoList, true);
            recyclerView.setAdapter(wordAdapter);
        } else {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.removeItemDecoration(spaceItemDecoration);
            recyclerView.removeItemDecoration(dividerItemDecoration);
            recyclerView.addItemDecoration(dividerItemDecoration);
            // The host activity must be NewKnowledgeDetailActivity, or the cast throws; its
            // DownloadManager is handed to the list adapter.
            DownloadManager downloadManager = ((NewKnowledgeDetailActivity) getActivity()).getDownManger();
            videoAdapter2 = new KnowledgeAdapter2(videoList, mStrSub, isSampleVideo, downloadManager);
            recyclerView.setAdapter(videoAdapter2);
        }


    }

    @Override
    public void onResume() {
        super.onResume();

    }



    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // RadioGroup gives id-less children generated ids, so the buttons built in code can be
        // found by checkedId.
        RadioButton radioButton = group.findViewById(checkedId);
        String tag = (String) radioButton.getTag();

        // A tag missing from typeList gives -1, which still updates selectedPos and isWordVideo
        // but skips the rebuild below.
        int index = typeList.indexOf(tag);
        if (index == selectedPos) {
            return;
        }
        selectedPos = index;
        if (tag.contains("书法")) {
            isWordVideo = true;
        } else {
            isWordVideo = false;
        }
        // The bounds check keeps an unknown index from reading cnVideoBeanList; for example, index
        // 2 with three beans loads the third type's videos.
        if (index > -1 && index < cnVideoBeanList.size()) {
            videoList = cnVideoBeanList.get(index).getVideos();
            initAdapter();
        }
        Log.d(TAG, "onCheckedChanged tag:" + tag);
    }
}
