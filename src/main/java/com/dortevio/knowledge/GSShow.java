/*
 * Activity that, when it is created, reads mathmlset.txt from external storage into a list with
 * one entry per line. When the start button is clicked, the number typed in the input field is
 * used as an index i. Entries i, i+1 and i+2 are each passed through MathMLTextPage.formatMathML,
 * joined with fixed Chinese text, and shown twice in the MathMLTextPage view. The list is filled
 * only once, in onCreate, before any click can read it. Both permission callbacks are left empty.
 */
package com.dortevio.knowledge;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

@Deprecated
public class GSShow extends KnowledgeActivity {

	private MathMLTextPage mGsshow = null;
	private Button mStartButton = null;
	private EditText mGSInput = null;
	/**
	 * Filled only by loadMathMLSet; it stays empty if the file is missing or cannot be read.
	 */
	private ArrayList<String> mMathMLSet = new ArrayList<String>();

	private long tm = 0;

	private View.OnClickListener mStartClickedListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			String s = mGSInput.getText().toString();

			int i;
			try {
				// Input that is not a number makes the click return silently.
				i = Integer.parseInt(s);
			} catch (NumberFormatException e) {
				return;
			}

			// 需要从 i 开始的连续三条
			if (i >= 0 && i + 2 < mMathMLSet.size()) {
				// Worked example: with 5 loaded lines, i=2 passes because 2+2<5 and shows entries
				// 2, 3 and 4, while i=3 fails because 5<5 is false.
				String s1 = MathMLTextPage.formatMathML(mMathMLSet.get(i));
				String s2 = MathMLTextPage.formatMathML(mMathMLSet.get(i + 1));
				String s3 = MathMLTextPage.formatMathML(mMathMLSet.get(i + 2));

				String s4 = MathMLTextPage.formatMathML(mMathMLSet.get(i));
				String s5 = MathMLTextPage.formatMathML(mMathMLSet.get(i + 1));
				String s6 = MathMLTextPage.formatMathML(mMathMLSet.get(i + 2));

				mGsshow.setText("<br>" + s1 + "什么是" + s2 + "开始" + s3 + "<br>"
						+ s4 + "什么是" + s5 + "开始" + s6, null, null);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.gsshow_layout);

		mStartButton = (Button) findViewById(R.id.start_show);
		mStartButton.setOnClickListener(mStartClickedListener);

		mGsshow = (MathMLTextPage) findViewById(R.id.gsview);
		mGSInput = (EditText) findViewById(R.id.gsinput);

		loadMathMLSet();
	}

	private void loadMathMLSet() {
		// Clearing first means a repeated load replaces the list instead of adding the lines a
		// second time.
		mMathMLSet.clear();

		File file = new File(Environment.getExternalStorageDirectory(), "mathmlset.txt");

		BufferedReader br = null;
		try {
			String temp;
			// FileReader decodes the file with the platform's default charset.
			br = new BufferedReader(new FileReader(file));

			temp = br.readLine();
			while (temp != null) {
				mMathMLSet.add(temp);
				temp = br.readLine();
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// The reader is closed whether reading succeeded or threw.
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	@Override
	public void allPermissionsAgree() {
		
	}

	@Override
	public void allPermissionsDenied() {
		
	}
}
