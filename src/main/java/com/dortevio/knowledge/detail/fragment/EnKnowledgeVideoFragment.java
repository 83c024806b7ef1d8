/*
 * Shows a list of videos passed in as arguments, either as a three-column grid under one checked
 * tab or as a vertical list with dividers that uses the host activity's download manager. onCreate
 * copies the arguments into fields, onCreateView inflates the layout and finds the RecyclerView
 * and RadioGroup, and onViewCreated then builds the adapter, so initAdapter depends on initView
 * having run first. The isWordsVideo flag, read once, picks the layout, decoration and adapter for
 * the fragment's whole life.
 */
package com.dortevio.knowledge.detail.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortevio.knowledge.R;
import com.dortevio.knowledge.Utils;
import com.dortevio.knowledge.data.CnVideoBean;
import com.dortevio.knowledge.data.CourseVideoRequestBean;
import com.dortevio.knowledge.detail.NewKnowledgeDetailActivity;
import com.dortevio.knowledge.detail.adapter.KnowledgeAdapter2;
import com.dortevio.knowledge.detail.adapter.KnowledgeVideoAdapter;
import com.dortevio.knowledge.detail.adapter.KnowledgeWordAdapter;
import com.dortevio.knowledge.detail.adapter.SpaceItemDecoration;
import com.dortevio.ucache.DownloadManager;

import java.util.ArrayList;
import java.util.List;

public class EnKnowledgeVideoFragment extends Fragment {
    private static final String TAG = EnKnowledgeVideoFragment.class.getSimpleName();
    private String mStrSub, unit, unitId, relTutCode;
    private int courseId;
    private String mStrKnowName;

    private CourseVideoRequestBean videoRequestBean;

    private List<CourseVideoRequestBean.Word> wordList;

    private KnowledgeVideoAdapter videoAdapter;

    private KnowledgeAdapter2 videoAdapter2;

    private KnowledgeWordAdapter wordAdapter;

    private RecyclerView recyclerView;
    private RadioGroup videoRadioGroup;

    private CnVideoBean.Video currentVideo;
    private boolean isWordsVideo;
    ArrayList<CnVideoBean.Video> enVideoList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null, so the fragment has to be created with arguments set,
        // as newInstance2 does.
        Bundle bundle = getArguments();
        mStrSub = bundle.getString("subject");
        relTutCode = bundle.getString("book_name");
        unit = bundle.getString("book_unit");
        unitId = bundle.getString("en_unit_id");
        // getBoolean yields false for a missing key, which selects the plain vertical list.
        isWordsVideo = bundle.getBoolean("is_word_video");
        enVideoList = bundle.getParcelableArrayList("video_list");
    }

    /**
     * The values go into the argument bundle, which the framework keeps when it re-creates the
     * fragment, so onCreate can read them back.
     */
    public static EnKnowledgeVideoFragment newInstance2(ArrayList<CnVideoBean.Video> enVideoList, boolean isWordsVideo) {
        EnKnowledgeVideoFragment fragment = new EnKnowledgeVideoFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("video_list", enVideoList);
        bundle.putBoolean("is_word_video", isWordsVideo);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_knowledge_video, container, false);

        initView(view);

        return view;
    }

    private void initView(View view) {

        recyclerView = view.findViewById(R.id.recyclerview);
        videoRadioGroup = view.findViewById(R.id.rg_type);
        // Word videos get the tab strip; any other list hides the group with GONE so it takes no
        // layout space.
        if (!isWordsVideo) {
            videoRadioGroup.setVisibility(View.GONE);
        } else {
            videoRadioGroup.setVisibility(View.VISIBLE);
            initTabView();
        }
    }

    private void initTabView() {
        // Clearing first leaves the group holding exactly this one button, whatever the layout
        // file put in it.
        videoRadioGroup.removeAllViews();
        RadioButton button = new RadioButton(getContext());
        button.setText("\u540d\u5e08\u8bcd\u6c47\u89c6\u9891");
        button.setWidth(Utils.dp2px(145));
        button.setHeight(Utils.dp2px(40));
        button.setTextSize(14);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(getResources().getColorStateList(R.color.knowledge_video_type_text_color));
        button.setBackgroundResource(R.drawable.knowledge_video_type_bg);
        // With the radio circle removed, the state-list background and text color alone show the
        // checked state.
        button.setButtonDrawable(null);
        RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.rightMargin = Utils.dp2px(20);
        videoRadioGroup.addView(button, lp);
        button.setChecked(true);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so recyclerView is already assigned by initView.
        initAdapter(enVideoList);
    }

    private void initAdapter(List<CnVideoBean.Video> datas) {
        if (isWordsVideo) {
            GridLayoutManager manager = new GridLayoutManager(getContext(), 3);
            recyclerView.setLayoutManager(manager);
            recyclerView.addItemDecoration(new SpaceItemDecoration(0, 0, 0, Utils.dp2px(40)));
            wordAdapter = new KnowledgeWordAdapter(mStrSub, datas, false);
            recyclerView.setAdapter(wordAdapter);
        } else {
            LinearLayoutManager manager = new LinearLayoutManager(getContext());
            manager.setOrientation(RecyclerView.VERTICAL);
            recyclerView.setLayoutManager(manager);
            recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
            // The host must be NewKnowledgeDetailActivity, or this cast throws ClassCastException.
            DownloadManager downManger = ((NewKnowledgeDetailActivity)getActivity()).getDownManger();
            // The third argument is always true, because this branch runs only when isWordsVideo
            // is false.
            videoAdapter2 = new KnowledgeAdapter2(datas, mStrSub, !isWordsVideo, downManger);
            recyclerView.setAdapter(videoAdapter2);
        }
    }
    @Override
    public void onResume() {

        super.onResume();
    }

}
