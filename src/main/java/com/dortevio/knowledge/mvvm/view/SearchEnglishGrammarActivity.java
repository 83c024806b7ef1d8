/*
 * Search screen for English grammar entries typed into a math-capable edit view. A search starts
 * from the keyboard's search action or from the toolbar button, and both send the edit view's
 * MathML text to the view model with mCallBack. The callback writes the result count, hands the
 * list and the query to the adapter, and hides the keyboard and the history panel. The history
 * panel shows while the input has focus or is clicked. The keyboard opens once, when the looper
 * first goes idle after creation.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortevio.application.np2600.mathml.ui.GSEditViewNoah;
import com.dortevio.knowledge.R;
import com.dortevio.knowledge.mvvm.bean.EnglishGrammarSearchBean;
import com.dortevio.knowledge.mvvm.view.adapter.SearchEnglishGrammarAdapter;
import com.dortevio.knowledge.mvvm.viewmodel.EnglishGrammarViewModel;
import com.dortevio.knowledge.network.NetworkEnvironment;
import com.dortevio.knowledge.widget.TextViewHelper;

/**
 * <p>
 * desc:  英语语法 搜索界面
 * ================================================
 */
public class SearchEnglishGrammarActivity extends Activity {
    private EnglishGrammarViewModel mViewModel;
    private GSEditViewNoah mixInputV;
    private ImageView searchButton;
    /**
     * Subject read from NetworkEnvironment in onCreate. It is -1 until then, and onResume writes
     * it back only when it is positive.
     */
    private int subjectId = -1;
    private ImageView mImgDeleteHistory;
    private RecyclerView mSearchResult;
    private SearchEnglishGrammarAdapter searchKnowledgeAdapter;
    private LinearLayout mLlSearchResult;
    private TextView mTvResultTotal;
    private LinearLayout mLlHistory;
    private RecyclerView mHistoryRecycler;
    /**
     * Time in ms of the last accepted keyboard search. It starts at 0, so the first search always
     * passes the one-second gap check.
     */
    protected long mLastClkTime;

    /**
     * Launches the screen with an empty intent, because it reads no extras.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, SearchEnglishGrammarActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_english_grammar);
        mViewModel = new EnglishGrammarViewModel();
        searchButton = findViewById(R.id.menu_toolbar_search_but);
        mixInputV = findViewById(R.id.gongedit);
        subjectId = NetworkEnvironment.getSubjectId();
        // 3 is the value of EditorInfo.IME_ACTION_SEARCH, so the keyboard shows a search key whose
        // action the listener below handles.
        mixInputV.setImeOptions(3);
        mixInputV.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Searches less than 1000 ms apart are dropped. With the last one at 5000 ms,
                    // an action at 5600 ms gives a gap of 600, which is under 1000, so it returns
                    // false without querying and lets the default editor handling run.
                    if (System.currentTimeMillis() - mLastClkTime < 1000) {
                        return false;
                    }
                    mLastClkTime = System.currentTimeMillis();
                    InputMethodManager imm= (InputMethodManager) SearchEnglishGrammarActivity.this.getSystemService(INPUT_METHOD_SERVICE);
                    if (imm!= null) {
                        imm.hideSoftInputFromWindow(mixInputV.getWindowToken(),0);
                    }
                    // An empty query, including the "" that getMathText returns when the read
                    // fails, shows a hint toast and is reported as handled without sending a
                    // request.
                    String s = getMathText();
                    if (TextUtils.isEmpty(s)) {
                        Toast.makeText(SearchEnglishGrammarActivity.this, R.string.hint_search, Toast.LENGTH_SHORT).show();
                        return true;
                    }
                    mViewModel.getSearchEnglishGrammar(getMathText(), mCallBack);
                    return true;
                }
                return false;
            }
        });
        // The history panel follows focus: it is shown when the input gains focus and hidden when
        // it loses focus.
        mixInputV.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                showHistoryView(hasFocus);
            }
        });
        // A click shows the panel again even when focus has not changed, for example after a
        // result has hidden it while the input still has focus.
        mixInputV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHistoryView(true);
            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewModel.getSearchEnglishGrammar(getMathText(), mCallBack);
            }
        });
        findViewById(R.id.tv_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeKeyBoard();
                finish();
            }
        });
        // The adapter starts with null data; results arrive through setTargetString in the
        // callback.
        searchKnowledgeAdapter = new SearchEnglishGrammarAdapter(this, null);
        mLlSearchResult = findViewById(R.id.ll_result_list);
        mTvResultTotal = findViewById(R.id.tv_item_total);
        mLlHistory = findViewById(R.id.ll_history_list);
        mHistoryRecycler = findViewById(R.id.history_list);
        mImgDeleteHistory = findViewById(R.id.img_delete_history);
        mImgDeleteHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        //init search result list
        initRecycler();
        //delay to show soft keyboard
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            // Returning false from queueIdle removes this handler after one run, so the keyboard
            // opens only once, after the queue has drained the startup messages.
            @Override
            public boolean queueIdle() {
                openKeyBoard(mixInputV);
                return false;
            }
        });
    }

    /**
     * Receives a search result. The count label shows the size of getData(), or 0 when it is null.
     * For 5 results, the string "5" is styled in color_search_text inside the formatted total, and
     * if TextViewHelper returns null the plain formatted string is used instead.
     */
    private IOnDataCallBack mCallBack = new IOnDataCallBack() {
        @Override
        public void callback(EnglishGrammarSearchBean t) {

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
            // Any exception from the adapter overwrites the label with a total of 0.
            try {
                searchKnowledgeAdapter.setTargetString(t.getData(), getMathText());
            } catch (Exception e) {
                mTvResultTotal.setText(String.format(getString(R.string.search_knowledge_total),  0));
            }
            // Once results are shown, the keyboard and the history panel are hidden, which leaves
            // the result list in view.
            closeKeyBoard();
            showHistoryView(false);
        }
    };

    /**
     * Returns the input's MathML text, or "" when the view is null or getMathMLText throws, so
     * callers only need to check for empty text.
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
        // Each time the screen resumes, this writes back the subject read in onCreate, so the
        // global subject id matches the one this screen opened with. Values of 0 or below leave it
        // untouched.
        if (subjectId > 0) {
            NetworkEnvironment.setSubjectId(subjectId);
        }
    }

    /**
     * open soft keyboard
     *
     * @param mEditText
     */
    public void openKeyBoard(EditText mEditText) {
        // Focusability is turned on before requestFocus so the request can succeed. The caret is
        // then moved to the end of the existing text.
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
     * 显示历史记录
     *
     * @param isShow
     */
    private void showHistoryView(boolean isShow) {
        // Visibility changes only when it differs from the target, so repeated focus and click
        // events cause no extra updates.
        if (isShow) {
            if (mLlHistory.getVisibility() != View.VISIBLE)
                mLlHistory.setVisibility(View.VISIBLE);
        } else {
            if (mLlHistory.getVisibility() == View.VISIBLE) {
                mLlHistory.setVisibility(View.GONE);
            }
        }
    }


    /**
     * 关闭软键盘
     */
    private void closeKeyBoard() {
        // Hides the keyboard tied to the input's window. It is called before the screen finishes
        // and after each result.
        InputMethodManager imm= (InputMethodManager) SearchEnglishGrammarActivity.this.getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(mixInputV.getWindowToken(),0);
        }
    }

    /**
     * Single-method listener that the view model calls with the grammar search bean; mCallBack is
     * the implementation used in this class.
     */
    public interface IOnDataCallBack {
        void callback(EnglishGrammarSearchBean t);
    }
}
