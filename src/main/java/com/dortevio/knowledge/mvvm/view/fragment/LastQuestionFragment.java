/*
 * Shows one practice question for a knowledge point, with buttons to hand it in, switch to another
 * question and add it to or remove it from a separate mistake-note service. Data arrives in two
 * steps. On resume the detail view model loads a list of question entries, and
 * lastQuestionObserver asks TopicViewModel for the entry at curentPosition. topicOnServer then
 * builds an ExerciseView from the reply, places it in the frame and checks the mistake-book state.
 * The fields subDoInfo, entityExerciseData, qustionList and curentPosition are shared by the
 * observers and by onClick, and the mistake_book button's tag string decides whether a click adds
 * or removes.
 */
package com.dortevio.knowledge.mvvm.view.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.lifecycle.Observer;

import com.dortevio.clocklib.task.TaskKnowledgeFinal;
import com.dortevio.conmonmodule.utils.GToast;
import com.dortevio.conmonmodule.utils.MMKVUtils;
import com.dortevio.conmonmodule.utils.Utils;
import com.dortevio.conmonmodule.utils.klog.KLog;
import com.dortevio.conmonmodule.view.SpecialDialog;
import com.dortevio.exam.bean.BeanExercises;
import com.dortevio.exam.bean.EntityExerciseData;
import com.dortevio.knowledge.KnowledgeApplication;
import com.dortevio.knowledge.R;
import com.dortevio.knowledge.base.LazyLoadBaseFragment;
import com.dortevio.knowledge.constant.Constants;
import com.dortevio.knowledge.manager.MistakeBookServiceManager;
import com.dortevio.knowledge.mvvm.bean.StudyQuestionBean;
import com.dortevio.knowledge.mvvm.bean.SubmitUserQuestionBean;
import com.dortevio.knowledge.mvvm.viewmodel.KnowledgeDetailViewModel;
import com.dortevio.knowledge.mvvm.viewmodel.TopicViewModel;
import com.dortevio.knowledge.network.NetworkEnvironment;
import com.dortevio.knowledge.widget.ExerciseView;
import com.dortevio.mistakequestion.service.MistakeNoteBean;
import com.dortevio.mistakequestion.service.MistakeNoteStateListener;
import com.dortevio.noah_exam.PaperDoInfo;
import com.dortevio.noah_exam.SubDoInfoConverter;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class LastQuestionFragment extends LazyLoadBaseFragment<KnowledgeDetailViewModel> {


    /**
     * Stays null until the first topic arrives, and a new view replaces it for each topic, so
     * setUserVisibleHint and the commit branch check it for null.
     */
    private ExerciseView exerciseYazhouti;
    private ImageView exchangeTopic;
    private FrameLayout lastFramelayout;
    private ImageView commit,mistake_book;
    private Handler mHandler = new Handler();
    private static final String ARG_MENUID = "menuId";
    private SpecialDialog dialogTestResult;
    private int menuId;
    /**
     * Index into qustionList; it is kept when the list is reloaded, so a reload requests the entry
     * at the old index.
     */
    private int curentPosition = 0;
    private TopicViewModel topicViewModel;
    private String mKnowledgeId;
    private EntityExerciseData entityExerciseData;
    /**
     * Result code sent with a submission: 3 when subResult is 1 or 4, 1 when nothing was answered,
     * 2 when answered otherwise; it is reset to 1 for every new topic.
     */
    private int answerResult;
    /**
     * Becomes true once a topic has been shown, which stops onFragmentResume from fetching again;
     * clearData sets it back to false.
     */
    private boolean isRequest = false;
    /**
     * Converted from entityExerciseData; commit reads its subID, subResult and isAnswered, and the
     * mistake-book requests read subID and subType.
     */
    private PaperDoInfo.SubDoInfo subDoInfo;
    private String mKnowledgeName;
    private List<StudyQuestionBean.DataDTO> qustionList;


    /**
     * The keys written here must match the ones read in onFragmentFirstVisible; only the menu id
     * uses the ARG_MENUID constant.
     */
    public static LastQuestionFragment newInstance(int menuid, String mKnowledgeId, String mKnowledgeName) {
        LastQuestionFragment fragment = new LastQuestionFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_MENUID, menuid);
        args.putString("knowledgeID",mKnowledgeId);
        args.putString("knowledge_name",mKnowledgeName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_last_question;
    }

    @Override
    protected void findViewById(View view) {
        lastFramelayout = view.findViewById(R.id.last_framelayout);
        exchangeTopic = view.findViewById(R.id.exchange_topic);
        mistake_book = view.findViewById(R.id.mistake_book);
        mistake_book.setOnClickListener(this);
        mistake_book.setVisibility(View.INVISIBLE);
        commit = view.findViewById(R.id.commit);
        commit.setOnClickListener(this);
        exchangeTopic.setOnClickListener(this);
    }


    @Override
    protected KnowledgeDetailViewModel createViewModel() {
        return getViewModel(KnowledgeDetailViewModel.class);
    }

    @Override
    public void onFragmentFirstVisible() {
        KLog.i("knowledgeRelation",getClass().getSimpleName()+"  fragment第一次可见");


        // Without arguments, menuId stays 0 and the knowledge id and name stay null, and the null
        // id is then passed to getStudyQuestion.
        if (getArguments() != null) {
            menuId = getArguments().getInt(ARG_MENUID);
            mKnowledgeId = getArguments().getString("knowledgeID");
            mKnowledgeName = getArguments().getString("knowledge_name");
        }
        // Also clears the static Constants.yazhoutiSubDoInfoList, which lives outside this
        // instance.
        clearData();
        // Kept hidden until lastQuestionObserver sees at least two entries.
        exchangeTopic.setVisibility(View.GONE);
        qustionList = new ArrayList<>();
    }

    @Override
    public void onFragmentResume() {
        KLog.i("knowledgeRelation",getClass().getSimpleName()+"  fragment可见");
        // After a topic has been shown, coming back to the fragment keeps the current question
        // instead of loading the list again.
        if(!isRequest){
            mViewModel.getStudyQuestion(mKnowledgeId,"2");
        }

    }

    @Override
    public void onFragmentPause() {
        // Closes the result dialog when the fragment is paused so it is not left showing.
        if(dialogTestResult != null && dialogTestResult.isShowing()){
            dialogTestResult.dismiss();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before the first topic there is no ExerciseView; afterwards each visibility change is
        // passed on to its paper view as onPause or onResume.
        if(this.exerciseYazhouti == null){
            return;
        }
        if (!isVisibleToUser){
            this.exerciseYazhouti.getPaperView().onPause();
        }else{
            this.exerciseYazhouti.getPaperView().onResume();
        }
    }

    /**
     * Hides the button, then asks the mistake-note service whether the current question is already
     * stored. It needs subDoInfo and entityExerciseData, which topicOnServer sets just before
     * calling it. If the manager is null or the call throws, the button stays invisible.
     */
    public void hasMistakeBook(){
        mistake_book.setVisibility(View.INVISIBLE);
        MistakeNoteBean mistakeNoteBean = new MistakeNoteBean();
        mistakeNoteBean.setPackageName(KnowledgeApplication.getApplication().getPackageName());
        mistakeNoteBean.setQuestionId(subDoInfo.subID);
        mistakeNoteBean.setFrom("知识图谱");
        mistakeNoteBean.setKpId(mKnowledgeId);
        mistakeNoteBean.setKpName(mKnowledgeName);
        mistakeNoteBean.setType(subDoInfo.subType);
        mistakeNoteBean.setAnswer(entityExerciseData.getAnswer());
        // The subject is set only for ids 2 and 3; any other id sends the bean with no subject.
        if(NetworkEnvironment.getSubjectId() == 2){
            mistakeNoteBean.setSubject("数学");
        }else if(NetworkEnvironment.getSubjectId() == 3){
            mistakeNoteBean.setSubject("英语");
        }
        if (MistakeBookServiceManager.getInstance().getMistakeNoteManager() != null) {
            try {
                MistakeBookServiceManager.getInstance().getMistakeNoteManager().queryOnlineMistakeNoteByListener(new MistakeNoteStateListener.Stub() {
                    @Override
                    public void onStart() throws RemoteException {

                    }

                    @Override
                    public void onFinish() throws RemoteException {

                    }

                    @Override
                    public void onSuccess() throws RemoteException {

                    }

                    @Override
                    public void onSuccess2(final int successType, final String successMsg, final MistakeNoteBean bean) throws RemoteException {
                        // Listener callbacks come in on a binder thread, so changes to the views
                        // are posted to the UI thread.
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mistake_book.setVisibility(View.VISIBLE);
                                // Success type 1 means the question is already stored, so the
                                // button offers removal; any other success type, and onFail, offer
                                // adding. The tag set here picks the branch in onClick.
                                if(successType == 1){
                                    mistake_book.setBackgroundResource(R.drawable.btn_remove_mistake);
                                    mistake_book.setTag("remove_mistake_book");
                                }else {
                                    mistake_book.setBackgroundResource(R.drawable.btn_add_mistake);
                                    mistake_book.setTag("add_mistake_book");
                                }
                            }
                        });

                    }

                    @Override
                    public void onFail(final int errorType, final String errorMsg, final MistakeNoteBean bean) throws RemoteException {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mistake_book.setVisibility(View.VISIBLE);
                                mistake_book.setBackgroundResource(R.drawable.btn_add_mistake);
                                mistake_book.setTag("add_mistake_book");
                            }
                        });
                    }

                    @Override
                    public void onFail2(int errorType, String errorMsg) throws RemoteException {

                    }
                },mistakeNoteBean);
            } catch (RemoteException e) {
                e.printStackTrace();
            }

        }
    }

    public void clearData() {
        if(this.exerciseYazhouti != null){
            this.exerciseYazhouti.clearUserTrack();
        }
        Constants.yazhoutiSubDoInfoList.clear();
        isRequest = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        clearData();
    }

    @Override
    public void onClick(View v) {
        //处理连击问题
        if (Utils.isFastClick())
            return;

        int id = v.getId();
        // Hands in the answer, works out answerResult and submits it. The button stays disabled
        // until topicOnServer runs for the next topic.
        if (id == R.id.commit) {
                if (exerciseYazhouti != null) {
                    commit.setEnabled(false);
                    exerciseYazhouti.handExer(null, true, true);
                    //是否答对答错

                    if(subDoInfo.subResult == 1 || subDoInfo.subResult == 4){
                        answerResult = 3;
                        taskClock();
                    }else{
                        if(!subDoInfo.isAnswered){
                            answerResult = 1;
                        }else{
                            answerResult = 2;
                        }
                    }

                    // Each submission gets a fresh random UUID. The question id and difficulty
                    // come from subDoInfo and the question type from the current list entry, while
                    // the other arguments are fixed. The reply reaches
                    // submitUserQuestionBeanObserver.
                    topicViewModel.submitUserQuestion(mKnowledgeId,
                            "",
                            "",
                            UUID.randomUUID().toString(),
                            String.valueOf(subDoInfo.subID),
                            String.valueOf(subDoInfo.entityExercise.getDifficulty()),
                            String.valueOf(answerResult),
                            String.valueOf(0),
                            String.valueOf(1),
                            String.valueOf(2),
                            String.valueOf(qustionList.get(curentPosition).getQtype()),
                            String.valueOf(0),
                            String.valueOf(1),
                            String.valueOf(0),
                            0,
                            1);
                }
        } else if (id == R.id.exchange_topic) {

                // Wraps around the list. With 3 entries, position 2 becomes 3 and then resets to
                // 0. With a single entry it stays 0. Both buttons stay disabled until topicOnServer
                // re-enables them.
                curentPosition++;
                if(curentPosition > qustionList.size() -1){
                    curentPosition = 0;
                }
                exchangeTopic.setEnabled(false);
                commit.setEnabled(false);
                // The reply reaches topicOnServer, which replaces the shown question.
                topicViewModel.getTopic(0,String.valueOf(qustionList.get(curentPosition).getQuestionId()));
        } else if (id == R.id.mistake_book) {
                // Builds the same bean as hasMistakeBook, in a different order. subDoInfo is set
                // by then, because the button only becomes visible in a callback that follows a
                // loaded topic.
                MistakeNoteBean mistakeNoteBean = new MistakeNoteBean();
                mistakeNoteBean.setPackageName(KnowledgeApplication.getApplication().getPackageName());
                mistakeNoteBean.setQuestionId(subDoInfo.subID);
                mistakeNoteBean.setKpId(mKnowledgeId);
                mistakeNoteBean.setKpName(mKnowledgeName);
                mistakeNoteBean.setFrom("知识图谱");
                mistakeNoteBean.setAnswer(entityExerciseData.getAnswer());
                mistakeNoteBean.setType(subDoInfo.subType);

                if(NetworkEnvironment.getSubjectId() == 2){
                    mistakeNoteBean.setSubject("数学");
                }else if(NetworkEnvironment.getSubjectId() == 3){
                    mistakeNoteBean.setSubject("英语");
                }

                // The tag is set in the same callbacks that make the button visible, so a
                // clickable button always has one of the two tag values.
                if(mistake_book.getTag().equals("remove_mistake_book")){
                    if(MistakeBookServiceManager.getInstance().getMistakeNoteManager() != null){
                        try {
                            MistakeBookServiceManager.getInstance().getMistakeNoteManager().removeOnlineMistakeNoteByListener(new MistakeNoteStateListener.Stub() {
                                @Override
                                public void onStart() throws RemoteException {

                                }

                                @Override
                                public void onFinish() throws RemoteException {

                                }

                                @Override
                                public void onSuccess() throws RemoteException {

                                }

                                @Override
                                public void onSuccess2(int successType, String successMsg, MistakeNoteBean bean) throws RemoteException {
                                    mActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // After a successful removal the button switches to
                                            // the add state, so the next click adds the question
                                            // again.
                                            mistake_book.setBackgroundResource(R.drawable.btn_add_mistake);
                                            mistake_book.setTag("add_mistake_book");
                                            GToast.showToast(mActivity,"移出成功");
                                        }
                                    });
                                }

                                @Override
                                public void onFail(int errorType, String errorMsg, MistakeNoteBean bean) throws RemoteException {
                                    mActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            GToast.showToast(mActivity,"移出失败");
                                        }
                                    });
                                }
                                @Override
                                public void onFail2(int errorType, String errorMsg) throws RemoteException {

                                }
                            },mistakeNoteBean);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }else if(mistake_book.getTag().equals("add_mistake_book")){
                    if (MistakeBookServiceManager.getInstance().getMistakeNoteManager() != null) {
                        try {
                            MistakeBookServiceManager.getInstance().getMistakeNoteManager().addOnlineMistakeNoteByListener(new MistakeNoteStateListener.Stub() {
                                @Override
                                public void onStart() throws RemoteException {

                                }

                                @Override
                                public void onFinish() throws RemoteException {

                                }

                                @Override
                                public void onSuccess() throws RemoteException {

                                }

                                @Override
                                public void onSuccess2(int successType, String successMsg, MistakeNoteBean bean) throws RemoteException {
                                    mActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Logs the question id echoed back in the bean the
                                            // service returned.
                                            KLog.e("mistake_note","uploadId:  "+bean.getQuestionId());
                                            mistake_book.setBackgroundResource(R.drawable.btn_remove_mistake);
                                            mistake_book.setTag("remove_mistake_book");
                                            GToast.showToast(mActivity,"添加成功");
                                        }
                                    });
                                }

                                @Override
                                public void onFail(int errorType, String errorMsg, MistakeNoteBean bean) throws RemoteException {
                                    mActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Error type -2 shows the message that this question
                                            // type is not supported; any other error shows a
                                            // general failure message.
                                            if(errorType == -2){
                                                GToast.showToast(mActivity,"当前题型暂不支持添加到错题本噢！");
                                            }else{
                                                GToast.showToast(mActivity,"添加失败");
                                            }
                                        }
                                    });
                                }

                                @Override
                                public void onFail2(int errorType, String errorMsg) throws RemoteException {

                                }
                            },mistakeNoteBean);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }

                    }
                }
        }
    }

    /**
     * 任务时钟
     */
    private void taskClock() {

        // Nothing is reported in display mode.
        if (NetworkEnvironment.checkDisplayMode()) return;
        // Reads the book, module and chapter context from MMKV, with "" and -1 as defaults.
        String mBookName = (String) MMKVUtils.get("TASK_CLOCK_BOOK_NAME", "");
        String mModuleName = (String) MMKVUtils.get("TASK_CLOCK_MODULE_NAME", "");
        String mChapterName = (String) MMKVUtils.get("TASK_CLOCK_CHAPTER_NAME", "");
        Integer mChapterId = (Integer) MMKVUtils.get("TASK_CLOCK_CHAPTER_ID", -1);


        if (mChapterId == null) return;
        // Sends a completion event for this knowledge point with the value 1, tagged with the
        // subject id and the school stage.
        new TaskKnowledgeFinal(mBookName, mModuleName, mChapterName, String.valueOf(KnowledgeApplication.getApplication().getXueDuan()),
                mKnowledgeId, mKnowledgeName, 1, mChapterId)
                .setSubject(NetworkEnvironment.getSubjectId())
                .setEduGrade(KnowledgeApplication.getApplication().getXueDuan())
                .send();
    }

    /**
     * topicViewModel must be assigned before the list observer fires, because that observer calls
     * topicViewModel.getTopic.
     */
    @Override
    public void registViewModel() {
        mViewModel.getStudyQuestionMutableLiveDataMutableLiveData().observe(this,lastQuestionObserver);
        topicViewModel = getViewModel(TopicViewModel.class);
        topicViewModel.getTopicMutableLiveData().observe(this,topicOnServer);
        topicViewModel.getSubmitUserQuestionMutableLiveData().observe(this,submitUserQuestionBeanObserver);
    }

    /**
     * Replaces the list contents with the new entries and shows the switch button only when there
     * are at least two. An empty list sends no request and leaves the previous question on screen.
     */
    private Observer<List<StudyQuestionBean.DataDTO>> lastQuestionObserver = new Observer<List<StudyQuestionBean.DataDTO>>() {
        @Override
        public void onChanged(List<StudyQuestionBean.DataDTO> dataDTOS) {
            if(qustionList == null){
                qustionList = new ArrayList<>();
            }
            if(qustionList == null){
                qustionList = new ArrayList<>();
            }
            qustionList.clear();
            qustionList.addAll(dataDTOS);
            if(!Utils.isEmpty(qustionList)){
                if(qustionList.size() >= 2){
                    exchangeTopic.setVisibility(View.VISIBLE);
                }else{
                    exchangeTopic.setVisibility(View.GONE);
                }
                topicViewModel.getTopic(0,String.valueOf(qustionList.get(curentPosition).getQuestionId()));
            }


        }
    };

    /**
     * Uses only the first exercise in the reply and builds a fresh 1400-wide ExerciseView for it,
     * replacing whatever the frame held. It then enables both buttons. hasMistakeBook runs last
     * because it reads the subDoInfo and entityExerciseData assigned here.
     */
    private Observer<List<BeanExercises.BeanExercise>> topicOnServer = new Observer<List<BeanExercises.BeanExercise>>() {
        @Override
        public void onChanged(List<BeanExercises.BeanExercise> beanExerciseList) {
            isRequest = true;
            answerResult = 1;
            entityExerciseData = new EntityExerciseData(beanExerciseList.get(0));
            subDoInfo = SubDoInfoConverter.convertFromEntityExerciseData(entityExerciseData);
            subDoInfo.setSubjectId(NetworkEnvironment.getSubjectId());
            exerciseYazhouti = new ExerciseView(mActivity);
            exerciseYazhouti.setFrom("yazhouti");
            exerciseYazhouti.setPaperViewWidth(1400);
            exerciseYazhouti.setData(subDoInfo);
            lastFramelayout.removeAllViews();
            lastFramelayout.addView(exerciseYazhouti);
            commit.setEnabled(true);
            exchangeTopic.setEnabled(true);
            hasMistakeBook();
        }
    };

    /**
     * Only a non-null successful reply shows a toast; failures give no message.
     */
    private Observer<SubmitUserQuestionBean> submitUserQuestionBeanObserver = new Observer<SubmitUserQuestionBean>() {
        @Override
        public void onChanged(SubmitUserQuestionBean submitUserQuestionBean) {
            if(submitUserQuestionBean!= null && submitUserQuestionBean.isSuccess()){
                GToast.showToast(mActivity,"提交成功");
            }
        }
    };



}
