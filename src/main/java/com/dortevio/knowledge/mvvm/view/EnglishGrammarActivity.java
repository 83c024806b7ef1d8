/*
 * Shows a horizontal strip of titles above a content fragment, which is either the grammar
 * fragment or the word fragment. An int extra decides which one is used. After the fragment is
 * placed, it reports its tab titles through a callback. The activity turns those titles into
 * beans, with only the first one selected, and hands them to the strip's adapter. A tap on a title
 * is sent back to the same fragment through setTitleClick, so the strip and the fragment stay
 * linked through the single field mGrammarFragment. The search icon opens
 * SearchEnglishGrammarActivity.
 */
package com.dortevio.knowledge.mvvm.view;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortevio.knowledge.R;
import com.dortevio.knowledge.base.BaseActivity;
import com.dortevio.knowledge.base.BaseEnglishGrammarFragment;
import com.dortevio.knowledge.mvvm.bean.EnglishGrammarTitleBean;
import com.dortevio.knowledge.mvvm.view.adapter.EnglishGrammarTitleAdapter;
import com.dortevio.knowledge.mvvm.view.fragment.EnglishGrammarGrammarFragment;
import com.dortevio.knowledge.mvvm.view.fragment.EnglishGrammarWordFragment;
import com.dortevio.knowledge.mvvm.viewmodel.EnglishGrammarViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * @Description: 中小学单词语法
 */

public class EnglishGrammarActivity extends BaseActivity {

    /**
     * This is the intent extra name that selects the content fragment. initData compares its value
     * with the two index constants below.
     */
    private static final String FRAGMENT_KEY = "ENGLISH_GRAMMAR_KEY";

    /**
     * Only FRAGMENT_INDEX_GRAMMAR is tested explicitly. Any other value, FRAGMENT_INDEX_WORD
     * included, selects the word fragment.
     */
    public static final int FRAGMENT_INDEX_GRAMMAR = 1;
    public static final int FRAGMENT_INDEX_WORD = 2;

    private RecyclerView mTitleRecycler;

    /**
     * This holds whichever fragment initData chose. The title click listener and the title
     * callback both go through it.
     */
    private BaseEnglishGrammarFragment<EnglishGrammarViewModel> mGrammarFragment;
    private List<EnglishGrammarTitleBean> mTitleList;
    private EnglishGrammarTitleAdapter mTitleAdapter;
    private int mFragmentKey;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_english_grammar;
    }

    @Override
    protected void initView() {
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.img_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchEnglishGrammarActivity.start(EnglishGrammarActivity.this);
            }
        });
        mTitleRecycler = (RecyclerView) findViewById(R.id.recycler_grammar_title);
        // The adapter starts with no data. Titles arrive later, from the fragment's callback
        // registered in initData.
        mTitleAdapter = new EnglishGrammarTitleAdapter(this, null, R.layout.item_english_grammar_title);
        mTitleAdapter.setOnTitleClickListener(new EnglishGrammarTitleAdapter.IOnTitleClickListener() {
            @Override
            public void onTitleClick(int position, String clickTitle) {
                // The click is forwarded to the fragment assigned in initData. Until that
                // assignment, this field is null.
                mGrammarFragment.setTitleClick(position, clickTitle);
            }
        });
        LinearLayoutManager manager = new LinearLayoutManager(this);
        // The horizontal orientation lets the titles scroll sideways as a tab strip.
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mTitleRecycler.setLayoutManager(manager);
        mTitleRecycler.setAdapter(mTitleAdapter);
    }

    @Override
    protected void initData() {
        // When the extra is absent, the grammar fragment is used. A value of 2, or any other
        // number than 1, such as 5, gives the word fragment.
        mFragmentKey = getIntent().getIntExtra(FRAGMENT_KEY, EnglishGrammarActivity.FRAGMENT_INDEX_GRAMMAR);
        if (mFragmentKey == FRAGMENT_INDEX_GRAMMAR) {
            mGrammarFragment = EnglishGrammarGrammarFragment.newInstance();
        } else {
            mGrammarFragment = EnglishGrammarWordFragment.newInstance();
        }
        // commit only schedules the replace. The callback registered on the next line is therefore
        // set before the fragment is attached.
        switchFragment(mGrammarFragment);
        mGrammarFragment.setOnTitleListCallBack(new BaseEnglishGrammarFragment.IOnTitleListCallBack() {
            @Override
            public void onTitleListCallBack(List<String> tabTitleList) {
                List<EnglishGrammarTitleBean> grammarTitleBeanList = new ArrayList<>();
                for (int i = 0; i < tabTitleList.size(); i++) {
                    EnglishGrammarTitleBean bean = new EnglishGrammarTitleBean();
                    bean.setTitle(tabTitleList.get(i));
                    // For the titles ["A", "B", "C"], only the bean for "A" is marked selected, so
                    // the first tab starts highlighted.
                    bean.setSelect(i == 0 ? true : false);
                    grammarTitleBeanList.add(bean);
                }
                // A copy of the built list is kept in mTitleList and passed to the adapter.
                mTitleList = new ArrayList<>(grammarTitleBeanList);
                mTitleAdapter.addDataAll(mTitleList);
            }
        });
    }

    public void switchFragment(Fragment fragment) {
        // A null fragment is ignored, and no transaction is started.
        if (fragment == null) return;
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // replace removes whatever fragment currently sits in the container before adding the new
        // one.
        fragmentTransaction.replace(R.id.fl_grammar_content, fragment);
        fragmentTransaction.commit();
    }
}
