/*
 * Shows frequency information for one knowledge point inside a white header with the knowledge
 * name as title. The header's right button opens KnowledgeDetailActivity for the same book,
 * chapter and knowledge ids. The content fragment is found by tag and reused, or created and added
 * once. start puts only the knowledge id and name, so bookId and chapterId read as null when the
 * page is opened through it.
 */
package com.dortevio.knowledge.mvvm.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dortevio.knowledge.R;
import com.dortevio.knowledge.base.BaseHeaderActivity;
import com.dortevio.knowledge.mvvm.bean.KnowledgeDetailData;
import com.dortevio.knowledge.mvvm.view.fragment.FrequencyImformationFragment;

public class FrequencyInfomationActivity extends BaseHeaderActivity {
    private String knowledgeId;
    private String bookId;
    private String chapterId;
    private String knowledgeName;
    /**
     * Fixed tag that lets initData find a fragment the FragmentManager has already restored.
     */
    private static final String sFrequencyFragmentTag = "sFrequencyFragmentTag";
    private FrequencyImformationFragment frequencyImformationFragment;

    public static void start(Context context, String knowledgeId, String knowledgeName) {
        Intent intent = new Intent(context, FrequencyInfomationActivity.class);
        intent.putExtra("knowledgeID", knowledgeId);
        intent.putExtra("knowledge_name", knowledgeName);
        context.startActivity(intent);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_frequency;
    }

    @Override
    protected void initData() {
        knowledgeId = getIntent().getStringExtra("knowledgeID");
        bookId = getIntent().getStringExtra("bookId");
        chapterId = getIntent().getStringExtra("chapterID");
        knowledgeName = getIntent().getStringExtra("knowledge_name");

        getImgRightRight().setBackgroundResource(R.drawable.btn_study_bg);
        getImgRightRight().setVisibility(View.VISIBLE);
        getImgRightRight().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KnowledgeDetailData knowledgeDetailData = new KnowledgeDetailData();
                knowledgeDetailData.setmBookId(bookId);
                knowledgeDetailData.setmKnowledgeId(knowledgeId);
                knowledgeDetailData.setChapterId(chapterId);
                // Selects position 2 on the detail page that opens.
                knowledgeDetailData.setSelectPosition(2);
                KnowledgeDetailActivity.start(FrequencyInfomationActivity.this, knowledgeDetailData);
            }
        });
        setRlHeadViewBackgroundColor(R.color.color_ffffff);

        setTvLeftTitle(knowledgeName, null);
        FragmentManager fm = getSupportFragmentManager();
        // A fragment restored by the FragmentManager, for example after recreation, is found here
        // by tag. Reusing it keeps a second copy from being added to R.id.layout.
        frequencyImformationFragment = (FrequencyImformationFragment) fm.findFragmentByTag(sFrequencyFragmentTag);

        if (null == frequencyImformationFragment) {
            frequencyImformationFragment = FrequencyImformationFragment.newInstance(bookId, chapterId, knowledgeId, knowledgeName);

            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(R.id.layout, frequencyImformationFragment, sFrequencyFragmentTag);
            transaction.commit();
        } else {
            // Refreshes the reused fragment with the current extras through its four-argument
            // setArguments, then makes sure it is shown.
            frequencyImformationFragment.setArguments(bookId, chapterId, knowledgeId, knowledgeName);
            fm.beginTransaction().show(frequencyImformationFragment).commit();
        }
    }

}
