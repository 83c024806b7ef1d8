/*
 * Minimal grammar page that gets EnglishGrammarViewModel and subscribes to its word live data with
 * an observer that does nothing with the values. Every other lifecycle and title hook is empty,
 * and the layout id is 0. As a result, this page requests no data itself and finds no views of its
 * own.
 */
package com.dortevio.knowledge.mvvm.view.fragment;

import android.view.View;

import androidx.lifecycle.Observer;

import com.dortevio.knowledge.base.BaseEnglishGrammarFragment;
import com.dortevio.knowledge.mvvm.bean.EnglishGrammarWordBean;
import com.dortevio.knowledge.mvvm.viewmodel.EnglishGrammarViewModel;

public class EnglishGrammarWordFragment extends BaseEnglishGrammarFragment<EnglishGrammarViewModel> {
    private Observer<EnglishGrammarWordBean> observer = new Observer<EnglishGrammarWordBean>() {
        @Override
        public void onChanged(EnglishGrammarWordBean englishGrammarWordBean) {

        }
    };

    public static EnglishGrammarWordFragment newInstance() {
        return new EnglishGrammarWordFragment();
    }

    @Override
    protected EnglishGrammarViewModel createViewModel() {
        return getViewModel(EnglishGrammarViewModel.class);
    }

    @Override
    public void onFragmentFirstVisible() {
    }

    @Override
    public void onFragmentResume() {

    }

    @Override
    public void registViewModel() {
        mViewModel.getWordMutableLiveData().observe(this, observer);
    }

    @Override
    public void onFragmentPause() {

    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void findViewById(View view) {

    }

    @Override
    public void setTitleClick(int index, String title) {

    }
}
