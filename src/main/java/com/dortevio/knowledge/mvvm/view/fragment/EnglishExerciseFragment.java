/*
 * Shows a pager of English exercise questions, one EnglishTopicFragment per question id, with a
 * numbered strip and next and complete buttons. Ids come from the arguments or, when none are
 * passed, from KnowledgeDetailViewModel's study-question live data, whose observer feeds setTopic.
 * The next button asks the current page to handle its question, then waits for callBack. callBack
 * re-enables the button and either advances the pager or, on the last question, switches the
 * button into fetch-more mode and shows the complete button. reset returns the pager and buttons
 * to the first question; it runs before each new batch is shown and after completion.
 */
package com.dortevio.knowledge.mvvm.view.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import com.dortevio.conmonmodule.utils.Utils;
import com.dortevio.conmonmodule.utils.klog.KLog;
import com.dortevio.knowledge.R;
import com.dortevio.knowledge.base.LazyLoadBaseFragment;
import com.dortevio.knowledge.mvvm.bean.StudyQuestionBean;
import com.dortevio.knowledge.mvvm.bean.TopicNumBean;
import com.dortevio.knowledge.mvvm.view.adapter.TopicFragmentAdapter;
import com.dortevio.knowledge.mvvm.viewmodel.KnowledgeDetailViewModel;
import com.dortevio.knowledge.view.TopicNumberView;
import com.dortevio.textpage.text.method.WordMovementMethod;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class EnglishExerciseFragment extends LazyLoadBaseFragment<KnowledgeDetailViewModel> implements ViewPager.OnPageChangeListener {
        private static final String ARG_MENUID = "menuId";
        private static final String ARG_FROM = "from";

        private int topicType = -1;
        private ViewPager viewpager;
        private TopicFragmentAdapter topicFragmentAdapter;
        private List<EnglishTopicFragment> englishTopicFragmentList;
        private ImageView nextTopic, completeTopic, topic_type;
        private TopicNumberView topicNumberView;
        private List<TopicNumBean> numBeanList;
        private int menuId;
        private String mKnowledgeId;
        private String mFrom;
        private final Handler mHandler = new android.os.Handler();
        private int currentPosition = 0; //当前题
        /**
         * Tag value that marks the next button as being in fetch-more mode after the last
         * question; next() compares the button tag against it to choose between requesting a new
         * batch and advancing to the next page.
         */
        private String TAGTEXT = "more_topic";
        private List<String> questionIdsList = new ArrayList<>();
        private ItransitionTestCallBack itransitionTestEnglishCallBack;
        protected WordMovementMethod mKnowStudyMovementMethod = null;
        /**
         * Rebuilds the id list from each question's id in arrival order and then rebuilds the
         * pages. Both the first load for topic types 1 and 3 and every fetch-more request reach
         * the pager through this observer.
         */
        private Observer<List<StudyQuestionBean.DataDTO>> studyQuestionObserver = new Observer<List<StudyQuestionBean.DataDTO>>() {
                @Override
                public void onChanged(List<StudyQuestionBean.DataDTO> data) {
                        questionIdsList.clear();
                        for (int i = 0;i<data.size();i++){
                                questionIdsList.add(String.valueOf(data.get(i).getQuestionId()));
                        }
                        setTopic(questionIdsList);

                }
        };


        public void setCallBack(ItransitionTestCallBack itransitionTestEnglishCallBack) {
                this.itransitionTestEnglishCallBack = itransitionTestEnglishCallBack;
        }

        public interface ItransitionTestCallBack {
                void transitionCallback();
        }

        /**
         * Packs the arguments that onFragmentFirstVisible reads back, so the key strings must
         * match the ones used there. A non-empty questionIds list makes the fragment show those
         * questions without asking the view model for any.
         */
        public static EnglishExerciseFragment newInstance(int menuid, String knowledgeID, int topic_type,ArrayList<String> questionIds) {
                EnglishExerciseFragment fragment = new EnglishExerciseFragment();
                Bundle args = new Bundle();
                args.putInt(ARG_MENUID, menuid);
                args.putString("knowledgeID", knowledgeID);
                args.putInt("topic_type", topic_type);
                args.putStringArrayList("questionIds", questionIds);
                fragment.setArguments(args);
                return fragment;
        }

        @Override
        protected int getLayoutId() {
                return R.layout.fragment_english_exercise;
        }

        @Override
        protected void findViewById(View view) {
                viewpager = view.findViewById(R.id.viewpager);
                nextTopic = view.findViewById(R.id.btn_next);
                topicNumberView = view.findViewById(R.id.topic_number);
                topic_type = view.findViewById(R.id.topic_type);
                nextTopic.setTag("nextTopic");
                completeTopic = view.findViewById(R.id.complete_topic);
                completeTopic.setOnClickListener(this);
                nextTopic.setOnClickListener(this);
                completeTopic.setVisibility(View.INVISIBLE);
                viewpager.addOnPageChangeListener(this);

        }

        @Override
        protected KnowledgeDetailViewModel createViewModel() {
                return getViewModel(KnowledgeDetailViewModel.class);
        }

        @Override
        public void onFragmentFirstVisible() {
                KLog.i("knowledgeRelation", getClass().getSimpleName() + "  fragment第一次可见");
                if (getArguments() != null) {
                        menuId = getArguments().getInt(ARG_MENUID);
                        mKnowledgeId = getArguments().getString("knowledgeID");
                        topicType = getArguments().getInt("topic_type");
                        questionIdsList.clear();
                        // Replaces the list contents rather than appending, so any ids already
                        // held are dropped.
                        questionIdsList.addAll(getArguments().getStringArrayList("questionIds"));
                }
                englishTopicFragmentList = new ArrayList<>();
                numBeanList = new ArrayList<>();
                // With no ids given, types 1 and 3 ask the view model for questions and the pages
                // appear when the observer fires; type 1 shows the type badge and type 3 hides it.
                // Any other type loads nothing.
                if (Utils.isEmpty(questionIdsList)){
                        if (topicType == 1) {
                                mFrom = "";
                                topic_type.setVisibility(View.VISIBLE);
                                mViewModel.getStudyQuestion(mKnowledgeId,String.valueOf(topicType));
                        } else if (topicType == 3) {
                                topic_type.setVisibility(View.GONE);
                                mViewModel.getStudyQuestion(mKnowledgeId,String.valueOf(topicType));
                                mFrom = "exercise";
                        }
                }else {
                        setTopic(questionIdsList);
                }
        }

        @Override
        public void onFragmentResume() {

        }

        @Override
        public void registViewModel() {
                mViewModel.getStudyQuestionMutableLiveDataMutableLiveData().observe(this,studyQuestionObserver);
        }

        @Override
        public void onFragmentPause() {

        }

        @Override
        public void onClick(View view) {
                int viewId = view.getId();
                if (viewId == R.id.btn_next) {//下一题
                        next();
                } else if (viewId == R.id.complete_topic) {//完成
                        // Without a callback registered through setCallBack, pressing complete
                        // does nothing at all, not even reset.
                        if (itransitionTestEnglishCallBack != null) {
                                itransitionTestEnglishCallBack.transitionCallback();
                                reset();
                        }
                }
        }

        private void next() {
                // The tag is set in findViewById before any click can happen, so getTag() is
                // non-null here. In fetch-more mode a fresh batch is requested with the same
                // knowledge id and type; otherwise the current page handles its question.
                if (!TextUtils.isEmpty(nextTopic.getTag().toString()) && nextTopic.getTag().equals(TAGTEXT)) {
                        mViewModel.getStudyQuestion(mKnowledgeId,String.valueOf(topicType));
                } else {
                        if(!Utils.isEmpty(englishTopicFragmentList)){
                                // Stays disabled until callBack re-enables it, so repeated taps
                                // cannot ask the same page twice before it reports back.
                                nextTopic.setEnabled(false);
                                englishTopicFragmentList.get(currentPosition).nextTopic(callBack);//下一题
                        }
                }
        }

        /**
         * 选题
         */
        private void setTopic(List<String> questionIdList) {
                // Old pages and number beans are discarded. Each id gets a new page carrying its
                // index and the shared movement method, so setMovementMethod only affects pages
                // built after it is called.
                englishTopicFragmentList.clear();
                numBeanList.clear();
                for (int i = 0; i < questionIdList.size(); i++) {
                        EnglishTopicFragment english_topic = EnglishTopicFragment.newInstance(String.valueOf(questionIdList.get(i)), i);
                        english_topic.setMovementMethod(mKnowStudyMovementMethod);
                        englishTopicFragmentList.add(english_topic);
                        TopicNumBean topicNumBean = new TopicNumBean();
                        numBeanList.add(topicNumBean);
                }

                // An empty list leaves the previous adapter and pages in place. reset runs before
                // the new adapter is set, so its reflective cleanup still sees the old adapter and
                // drops the old child fragments. On the first batch the pager has no adapter yet,
                // and that cleanup is skipped.
                if (!Utils.isEmpty(englishTopicFragmentList)) {
                        reset();
                        topicFragmentAdapter = new TopicFragmentAdapter(getChildFragmentManager(), englishTopicFragmentList);
                        viewpager.setAdapter(topicFragmentAdapter);
                        topicNumberView.setSelectPosition(0);
                        topicNumberView.setData(numBeanList);
                }
        }

        public void setMovementMethod(WordMovementMethod mk) {
                mKnowStudyMovementMethod = mk;
        }

        /**
         * Called by a page once it has handled nextTopic, with that page's index. With three
         * questions, position 2 satisfies 2 >= 3 - 1, so the complete button appears and the next
         * button flips to fetch-more. Position 0 or 1 moves the pager to the following page, and
         * onPageSelected then updates currentPosition and the number strip.
         */
        private EnglishTopicFragment.INextTopicCallBack callBack = new EnglishTopicFragment.INextTopicCallBack() {
                @Override
                public void nextTopicCallBack(int position) {
                        nextTopic.setEnabled(true);
                        topicNumberView.setData(numBeanList);
                        if (position >= englishTopicFragmentList.size() - 1) {//全部完成了
                                completeTopic.setVisibility(View.VISIBLE);
                                nextTopic.setBackgroundResource(R.drawable.btn_imge_test_more_topic);
                                nextTopic.setTag(TAGTEXT);
                        } else {
                                nextTopic.setTag("nextTopic");
                                viewpager.setCurrentItem(position + 1);
                        }
                }
        };


        /**
         * Keeping currentPosition in step with the pager makes next() address the visible page,
         * including after manual swipes.
         */
        @Override
        public void onPageSelected(int position) {
                currentPosition = position;
                topicNumberView.setSelectPosition(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }


        /**
         * Restores the first-question state: pager at index 0 without animation, next button
         * enabled with its normal image and tag, and complete hidden. It is also run after the
         * completion callback.
         */
        public void reset() {
                viewpager.setCurrentItem(0, false);
                currentPosition = 0;//当前题
                nextTopic.setBackgroundResource(R.drawable.btn_imge_next_topic);
                nextTopic.setEnabled(true);
                nextTopic.setTag("nextTopic");
                completeTopic.setVisibility(View.INVISIBLE);
                // Only the field is cleared; the pager keeps its adapter until setTopic installs a
                // new one.
                if (topicFragmentAdapter != null) {
                    topicFragmentAdapter = null;
                }

                if (viewpager.getAdapter() != null) {
                        // Clear the child FragmentManager's internal fragment lists via reflection
                        Class<? extends FragmentManager> aClass = getChildFragmentManager().getClass();
                        try {
                                Field f = aClass.getDeclaredField("mAdded");
                                f.setAccessible(true);
                                ArrayList<Fragment> list = (ArrayList<Fragment>) f.get(getChildFragmentManager());
                                list.clear();

                                f = aClass.getDeclaredField("mActive");
                                f.setAccessible(true);
                                SparseArray<Fragment> array = (SparseArray<Fragment>) f.get(getChildFragmentManager());
                                array.clear();
                        } catch (Exception e) {
                                e.printStackTrace();
                        }
                }


        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }
}
