/*
 * Shows one row per knowledge point from a check result, marking each as mastered or not from a
 * parallel state list passed in the launching intent. Tapping a row opens that point in a
 * knowledge screen. The keep-study button relaunches the exercise with only the points whose state
 * is 1 removed. The next button just closes the screen. Both buttons are hidden when no point has
 * state 0.
 */
package com.dortevio.midtesting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dortevio.knowledge.R;
import com.dortevio.midtesting.main.MyPublic;
import com.dortevio.midtesting.utils.LogUtil;
import com.dortevio.midtesting.widget.BxResultItemView;

import java.util.ArrayList;

/**
 * 显示保新结果的界面
 */
public class BxResultActivity extends Activity {
    private LinearLayout contentLayout;
    private Button keepStudyBtn;
    private Button nextStudyBtn;
    /**
     * knowIdList, knowNameList and stateList are parallel lists: index i in each describes the
     * same knowledge point.
     */
    private ArrayList<String> knowIdList;
    private ArrayList<String> knowNameList;
    /**
     * Per-point state: 0 keeps the point for more practice, 1 drops it on keep-study, and any
     * non-zero value shows as mastered in its row.
     */
    private ArrayList<Integer> stateList;
    private String subjectName;
    private String mPath = null;
    private String mSubject = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("~");
        setContentView(R.layout.bx_result);
        contentLayout = (LinearLayout) findViewById(R.id.bx_result_conent);
        keepStudyBtn = (Button) findViewById(R.id.keep_study_btn);
        nextStudyBtn = (Button) findViewById(R.id.next_study_btn);
        keepStudyBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) { // 巩固已学知识点
                if (stateList != null && stateList.size() > 0) {
                    // Walks backward so each removal leaves the indices still to be visited
                    // unchanged. For states [1,0,1], index 2 is removed, index 1 is kept, then
                    // index 0 is removed, leaving only the second point.
                    for (int i = stateList.size() - 1; i >= 0; i--) {
                        if (stateList.get(i) == 1) {
                            knowIdList.remove(i);
                            knowNameList.remove(i);
                        }
                    }
                }
                Intent it = new Intent();
                // Relaunches the exercise through an implicit action, passing the package path and
                // subject read from the incoming extras together with the trimmed lists. finish()
                // then drops this screen from the back stack.
                it.setAction("com.dortevio.midtesting.action.exercise");
                it.putExtra("package", mPath);
                it.putStringArrayListExtra("knowIdList", knowIdList);
                it.putStringArrayListExtra("knowNameList", knowNameList);
                it.putExtra("subject", mSubject);
                it.putExtra("from", 10);
                it.putExtra("origin", "Index");
                startActivity(it);
                finish();
            }
        });
        nextStudyBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) { // 学习下一个
                finish();
            }
        });
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            knowIdList = bundle.getStringArrayList("knowIdList");
            knowNameList = bundle.getStringArrayList("knowNameList");
            stateList = bundle.getIntegerArrayList("stateList");
            subjectName = bundle.getString("subjectName");
            // subjectName and subject are separate extras; toKnowStudy sends subjectName, while
            // the exercise relaunch sends subject.
            mPath = bundle.getString("package");
            mSubject = bundle.getString("subject");
            // The flag ends true when no state is 0, or when stateList is missing. For example,
            // [1,1] hides both buttons and [1,0] keeps them.
            boolean flag = true;
            if (stateList != null) {
                for (int i = 0; i < stateList.size(); i++) {
                    if (stateList.get(i) == 0)
                        flag = false;
                }
            }

            if (flag) {
                if (keepStudyBtn != null)
                    keepStudyBtn.setVisibility(View.GONE);
                if (nextStudyBtn != null)
                    nextStudyBtn.setVisibility(View.GONE);
            }
        }
        // Rows are built only when all three lists are present; the loop runs over knowIdList, so
        // the other two must be at least as long.
        if (knowIdList != null && knowNameList != null && stateList != null) {
            for (int i = 0; i < knowIdList.size(); i++) {
                final BxResultItemView bxItemView = new BxResultItemView(this);
                bxItemView.setKpId(knowIdList.get(i));
                bxItemView.setKpName(knowNameList.get(i));
                bxItemView.setSLD(stateList.get(i) != 0);
                bxItemView.setClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Each listener reads the name from its own final bxItemView, so a tap
                        // opens the point of the row that was tapped.
                        toKnowStudy(bxItemView.getKpName());
                    }

                });

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);

                // The bottom margin is in pixels, since LayoutParams margins are raw pixel values.
                layoutParams.bottomMargin = 25;

                contentLayout.addView(bxItemView, layoutParams);
            }
        }
    }

    /**
     * Opens a knowledge screen for the tapped point through an implicit action, sending its name,
     * the subject name and the stage from MyPublic.getStage. A launch failure, such as no activity
     * handling the action, is only printed, so this screen stays open.
     */
    private void toKnowStudy(String knowName) {
        Intent it = new Intent();
        it.setAction("com.dortevio.know.out.action.knowledge");
        it.putExtra("knowname", knowName);
        it.putExtra("subject", subjectName);
        it.putExtra("studyphase", MyPublic.getStage(BxResultActivity.this));
        try {
            startActivity(it);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
