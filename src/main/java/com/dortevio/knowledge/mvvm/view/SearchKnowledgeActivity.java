/*
 * Knowledge-point search screen built around a math-capable edit view. A query comes from the
 * keyboard search action, the toolbar button, or a formula returned by an OCR activity started for
 * a result. Each query goes to the view model's searchKnowledgeByText with mCallBack, which writes
 * the result count, passes the list and the query to the adapter, and hides the keyboard. The
 * keyboard opens once after creation, when the looper first goes idle, and onResume restores the
 * subject id captured in onCreate.
 */
package com.dortevio.knowledge.mvvm.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortevio.application.np2600.mathml.ui.GSEditViewNoah;
import com.dortevio.knowledge.R;
import com.dortevio.knowledge.mvvm.bean.SearchKnowledgeBean;
import com.dortevio.knowledge.mvvm.view.adapter.SearchKnowledgeAdapter;
import com.dortevio.knowledge.mvvm.viewmodel.SearchKnowledgeViewModel;
import com.dortevio.knowledge.network.NetworkEnvironment;
import com.dortevio.knowledge.vv.MessageBox;
import com.dortevio.knowledge.widget.TextViewHelper;

/**
 * <p>
 * desc:  搜索界面
 * ================================================
 */
public class SearchKnowledgeActivity extends Activity {
    /**
     * Request code that onActivityResult checks to pick out the OCR result.
     */
    private static final int REQ_CODE_OCR = 8;

    private SearchKnowledgeViewModel mViewModel;
    private GSEditViewNoah mixInputV;
    private ImageView searchButton;
    /**
     * Holds -1 until onCreate reads the subject; only positive values are written back in
     * onResume.
     */
    private int subjectId = -1;
    private RecyclerView mSearchResult;
    private SearchKnowledgeAdapter searchKnowledgeAdapter;
    private LinearLayout mLlSearchResult;
    private TextView mTvResultTotal;
    private ImageButton mOcrBtn;
    /**
     * Time in ms of the last accepted keyboard search. It is 0 at first, so the first search
     * always passes.
     */
    protected long mLastClkTime;

    public static void start(Context context) {
        Intent starter = new Intent(context, SearchKnowledgeActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_knowledge);
        mViewModel = new SearchKnowledgeViewModel();
        searchButton = findViewById(R.id.menu_toolbar_search_but);
        mixInputV = findViewById(R.id.gongedit);
        subjectId = NetworkEnvironment.getSubjectId();
        // The text size comes from a dimension resource, read in pixels.
        mixInputV.setTextSize(getResources().getDimensionPixelSize(R.dimen.knowledge_search_text_size));
        // 3 equals EditorInfo.IME_ACTION_SEARCH, which matches the action checked in the listener
        // below.
        mixInputV.setImeOptions(3);
        mixInputV.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // A second action within 1000 ms returns false without searching. An action at
                    // 2000 ms after one at 1500 ms has a gap of 500, so it is dropped.
                    if (System.currentTimeMillis() - mLastClkTime < 1000) {
                        return false;
                    }
                    mLastClkTime = System.currentTimeMillis();
                    InputMethodManager imm= (InputMethodManager) SearchKnowledgeActivity.this.getSystemService(INPUT_METHOD_SERVICE);
                    if (imm!= null) {
                        imm.hideSoftInputFromWindow(mixInputV.getWindowToken(),0);
                    }
                    // Empty input, including the "" from a failed read, only shows the hint toast,
                    // and the action is still reported as handled.
                    String s = getMathText();
                    if (TextUtils.isEmpty(s)) {
                        Toast.makeText(SearchKnowledgeActivity.this, R.string.hint_search, Toast.LENGTH_SHORT).show();
                        return true;
                    }
                    mViewModel.searchKnowledgeByText(getMathText(), mCallBack);
                    return true;
                }
                return false;
            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewModel.searchKnowledgeByText(getMathText(), mCallBack);
            }
        });
        mOcrBtn = findViewById(R.id.ocrbtn);
        mOcrBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeKeyBoard();
                // The keyboard is hidden first. The OCR screen is reached through an implicit
                // action string, so Android resolves it to whichever activity declares that
                // action.
                Intent intent = new Intent("android.intent.action.OCR");
                intent.putExtra("from", "camera");
                intent.putExtra("type", 2);
                startActivityForResult(intent, REQ_CODE_OCR);
            }
        });
        findViewById(R.id.tv_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeKeyBoard();
                finish();
            }
        });
        // Created with null data; each callback supplies the list.
        searchKnowledgeAdapter = new SearchKnowledgeAdapter(this, null);
        mLlSearchResult = findViewById(R.id.ll_result_list);
        mTvResultTotal = findViewById(R.id.tv_item_total);
        //init search result list
        initRecycler();
        //delay to show soft keyboard
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            // Returning false unregisters the idle handler after its first run, so the keyboard
            // opens only once, after the startup messages drain.
            @Override
            public boolean queueIdle() {
                openKeyBoard(mixInputV);
                return false;
            }
        });

    }

    /**
     * The count label uses the size of getData(), or 0 when it is null. With 12 results, "12" is
     * styled in color_search_text within the formatted total, and the plain text is used if
     * TextViewHelper returns null.
     */
    private IOnDataCallBack mCallBack = new IOnDataCallBack() {
        @Override
        public void callback(SearchKnowledgeBean t) {

            if (t.getData() != null) {
                SpannableString spannableString = TextViewHelper.setTargetTextStyle(String.valueOf(t.getData().size()), String.format(getString(R.string.search_knowledge_total), t.getData().size()), getResources().getColor(R.color.color_search_text));
                if (spannableString != null) {
                    mTvResultTotal.setText(spannableString);
                } else {
                    mTvResultTotal.setText(String.format(getString(R.string.search_knowledge_total), t.getData().size()));
                }
            } else {
                SpannableString spannableString = TextViewHelper.setTargetTextStyle(String.valueOf(0), String.format(getString(R.string.search_knowledge_total), 0), getResources().getColor(R.color.color_search_text));
                if (spannableString != null) {
                    mTvResultTotal.setText(spannableString);
                } else {
                    mTvResultTotal.setText(String.format(getString(R.string.search_knowledge_total), 0));
                }
            }
            // If the adapter throws, the label is reset to a total of 0.
            try {
                searchKnowledgeAdapter.setTargetString(t.getData(), getMathText());
            } catch (Exception e) {
                mTvResultTotal.setText(String.format(getString(R.string.search_knowledge_total),  0));
            }
            closeKeyBoard();

        }
    };

    /**
     * Returns the input's MathML text, or "" when the view is null or the read throws, so callers
     * only check for empty text.
     */
    private String getMathText() {
        String text = "";
        try {
            text = mixInputV != null ? mixInputV.getMathMLText() : "";
        } catch (Exception e) {
            e.printStackTrace();
        }

        return text;
    }

    private void initRecycler() {
        mSearchResult = (RecyclerView) this.findViewById(R.id.results_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mSearchResult.setLayoutManager(layoutManager);
        mSearchResult.setAdapter(searchKnowledgeAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restores the subject id read in onCreate whenever the screen resumes; values of 0 or
        // below are not written.
        if (subjectId > 0) {
            NetworkEnvironment.setSubjectId(subjectId);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful OCR result that carries data is handled here, and every result still
        // reaches super afterwards.
        if (requestCode == REQ_CODE_OCR && RESULT_OK == resultCode) {
            if (data != null) {
                // The input is cleared first, so it stays empty behind the hint when no formula
                // came back.
                mixInputV.clear();
                String formula = data.getStringExtra("formula");
                if (formula != null) {
                    // The returned formula is searched directly instead of being read back through
                    // getMathText, and it is then placed in the input.
                    mViewModel.searchKnowledgeByText(formula, mCallBack);
                    mixInputV.setText(formula);
                } else {
                    MessageBox.shortShow(this, R.string.hint_search);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * open soft keyboard
     *
     * @param mEditText
     */
    public void openKeyBoard(EditText mEditText) {
        // Focusability is forced on so that requestFocus can succeed, then the caret is moved to
        // the end of the text.
        mEditText.setFocusable(true);
        mEditText.setFocusableInTouchMode(true);
        mEditText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(mEditText, 0);
        }
        mEditText.setSelection(mEditText.getText().length());
    }

    /**
     * 关闭软键盘
     */
    private void closeKeyBoard() {
        // Hides the keyboard tied to the input's window, before OCR, before the screen finishes,
        // and after each result.
        InputMethodManager imm= (InputMethodManager) SearchKnowledgeActivity.this.getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(mixInputV.getWindowToken(),0);
        }
    }

    /**
     * Single-method listener that the view model calls with the knowledge search bean; mCallBack
     * implements it in this class.
     */
    public interface IOnDataCallBack {
        void callback(SearchKnowledgeBean t);
    }
}
