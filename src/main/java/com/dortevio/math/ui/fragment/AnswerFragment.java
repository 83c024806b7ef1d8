/*
 * Shows one question's answer. onCreate parses a JSON string argument into QuestionData.
 * onCreateView then renders the question word, answer and think fields into a WebView as HTML, and
 * lists any videos in a horizontal RecyclerView through WeiKeAdapter.
 */
package com.dortevio.math.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.dortevio.math.adapter.WeiKeAdapter;
import com.dortevio.math.base.BaseFragment;
import com.dortevio.math.base.BaseViewModel;
import com.dortevio.math.databinding.FragmentAnswerBinding;
import com.dortevio.math.model.QuestionData;
import com.dortevio.math.model.WeiKeVideoData;
import com.dortevio.math.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

public class AnswerFragment extends BaseFragment<BaseViewModel> {

    private FragmentAnswerBinding view;

    private WeiKeAdapter weiKeAdapter;

    /**
     * Stays null when there are no arguments or parsing throws, because the exception is only
     * printed.
     */
    private QuestionData questionData;

    private static final String KEY_DATA = "page_data";


    /**
     * Takes the question as a JSON string, stored under KEY_DATA for onCreate to parse.
     */
    public static AnswerFragment newInstance(String data) {
        AnswerFragment fragment = new AnswerFragment();

        Bundle bundle = new Bundle();
        bundle.putString(KEY_DATA, data);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        bindVM(BaseViewModel.class);
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
           String mData = getArguments().getString(KEY_DATA);
            try {
                questionData = JsonUtils.jsonToObject(mData, QuestionData.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = FragmentAnswerBinding.inflate(inflater);

        initData();

        return view.getRoot();
    }

    void initData() {
        // Joins three fields, leaving out any that are empty, except the answer, which becomes a
        // newline and a space. Example: question "Q", empty answer and think "T" give "\n Q\n \n
        // T".
        String renderHtml  = (TextUtils.isEmpty(questionData.getQuestWord()) ? "" : "\n " + questionData.getQuestWord()) +
                (TextUtils.isEmpty(questionData.getAnswer()) ? "\n " : questionData.getAnswer()) +
                (TextUtils.isEmpty(questionData.getThink()) ? "" : "\n " + questionData.getThink());

        // Loaded as UTF-8 HTML with no base or history URL, so the newlines render as plain
        // whitespace.
        view.llItemAnswer.webview.loadDataWithBaseURL(null,renderHtml,"text/html","utf-8",null);

        if (questionData.getVideos() != null) {
            // Videos scroll horizontally. Each one becomes a WeiKeVideoData built from its time,
            // URL and name, with the URL and the time each passed twice.
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
            view.llItemAnswer.rvWeike.setLayoutManager(layoutManager);
            List<WeiKeVideoData> videoDataList = new ArrayList<>();
            view.llItemAnswer.tvVideoTitle.setVisibility(View.VISIBLE);
            questionData.getVideos().forEach(videoData -> videoDataList.add(new WeiKeVideoData(videoData.getVideoTime(), videoData.getVideoUrl(), videoData.getVideoName(), videoData.getVideoUrl(), videoData.getVideoTime())));
            weiKeAdapter = new WeiKeAdapter(getContext(), videoDataList);
            view.llItemAnswer.rvWeike.setAdapter(weiKeAdapter);
        } else {
            // INVISIBLE keeps the title's space in the layout, unlike GONE.
            view.llItemAnswer.tvVideoTitle.setVisibility(View.INVISIBLE);
        }


    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Clears the WebView's child views before the base class teardown.
        view.llItemAnswer.webview.removeAllViews();
        super.onDestroy();
    }
}
