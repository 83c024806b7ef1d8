/*
 * Shows the result of a redo session. It reads the total, right and wrong counts from the
 * launching intent and writes them into three text views, with the remainder shown as not yet
 * answered. It broadcasts a fixed action as soon as the screen is built, and the back button only
 * finishes. onCreate must read the extras before init, because init uses the counts.
 */
package com.dortevio.mistakenote;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dortevio.knowledge.R;

public class RedoWrongQuestionResultActivity extends BaseActivity {
	private static final String TAG = "dortevio." + RedoWrongQuestionResultActivity.class.getSimpleName();
	private TextView mRightTv, mWrongTv, mNotYetTv;
	private int mTotalCount, mRightCount, mWrongCount;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redo_wrong_question_result);
        getIntentValues();
        findViews();
        init();
        addListener();
    }
	
	private void getIntentValues() {
		mTotalCount = getIntent().getIntExtra("total_count", 0);
		mRightCount = getIntent().getIntExtra("right_count", 0);
		mWrongCount = getIntent().getIntExtra("wrong_count", 0);
	}
	
	private void findViews() {
		mRightTv = (TextView) findViewById(R.id.redo_wrong_question_result_right_tv);
		mWrongTv = (TextView) findViewById(R.id.redo_wrong_question_result_wrong_tv);
		mNotYetTv = (TextView) findViewById(R.id.redo_wrong_question_result_not_yet_tv);
	}

	private void init() {
		mRightTv.setText("" + mRightCount);
		mWrongTv.setText("" + mWrongCount);
		// The not-yet count is total minus right minus wrong, e.g. 10 - 6 - 3 = 1; missing extras
		// default to 0, so with no extras all three views show 0.
		mNotYetTv.setText("" + (mTotalCount - mRightCount - mWrongCount));
		// The broadcast is sent from init, so it goes out every time onCreate runs, including when
		// the activity is recreated.
		sendBroadcast();
	}

	private void addListener() {
		findViewById(R.id.redo_wrong_question_result_back_ib).setOnClickListener(new View.OnClickListener() {@Override public void onClick(View v) {
			finish();
		}});
	}

	private void sendBroadcast() {
		Intent intent = new Intent("com.dortevio.back_from_redo_wrong_question_result");
		sendBroadcast(intent);
	}
}
