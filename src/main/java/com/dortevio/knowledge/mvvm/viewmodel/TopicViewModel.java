/*
 * Connects the topic and exam screens to TopicModel. Each public request method passes its
 * arguments to the matching TopicModel call, and its callback posts the result to one
 * MutableLiveData or, when the body is empty, posts a request label through showToast(). Screens
 * take those LiveData objects from the lazy getters and observe them. The last getQuestionForTest
 * or submitUserQuestion call also keeps its arguments in fields, so requestGetQuestionForTest can
 * send whichever of the two ran last once more.
 */
package com.dortevio.knowledge.mvvm.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.dortevio.conmonmodule.utils.Utils;
import com.dortevio.exam.bean.BeanExercises;
import com.dortevio.knowledge.base.BaseViewModel;
import com.dortevio.knowledge.base.ResultCallBack;
import com.dortevio.knowledge.mvvm.bean.ComitPagerBean;
import com.dortevio.knowledge.mvvm.bean.KnowledgeModuleQuestionBean;
import com.dortevio.knowledge.mvvm.bean.QuestionForTestBean;
import com.dortevio.knowledge.mvvm.bean.SubmitUserQuestionBean;
import com.dortevio.knowledge.mvvm.model.TopicModel;

import java.util.List;

public class TopicViewModel extends BaseViewModel {
    /**
     * Created once in the constructor and used by every request method, so all network work goes
     * through this one instance.
     */
    private TopicModel mModel;

    /**
     * Like most LiveData fields here, this starts null and is created by its getter. The request
     * callbacks post to the field directly, so the matching getter must run before a response
     * arrives.
     */
    private MutableLiveData<SubmitUserQuestionBean> submitUserQuestionBeanMutableLiveData;
    /**
     * Unlike the others, this one is created eagerly, so getTopic can post to it even if
     * getTopicMutableLiveData was never called.
     */
    private MutableLiveData<List<BeanExercises.BeanExercise>> exercieseMutableLiveData = new MutableLiveData<>();
    private MutableLiveData<QuestionForTestBean.DataDTO> questionForTestMutableLiveData;
    private MutableLiveData<SubmitUserQuestionBean> proneMistakeMutableLiveData;
    private MutableLiveData<QuestionForTestBean.DataDTO> yazhoutiMutableLiveData;
    /**
     * Receives raw error text: every failure of getQuestionForTest, plus the timeout and
     * no-network failures of submitUserQuestion.
     */
    private MutableLiveData<String> connetTimeOutMutableLiveData;
    private MutableLiveData<ComitPagerBean> submitTestPaperQuestionMutableLiveData;
    private MutableLiveData<KnowledgeModuleQuestionBean> knowledgeModuleQuestionBeanMutableLiveData;

    /**
     * Same lazy pattern as the getters below: the first call creates the LiveData and later calls
     * return that same instance, so every observer shares one stream.
     */
    public MutableLiveData<KnowledgeModuleQuestionBean> getKnowledgeModuleQuestionBeanMutableLiveData() {
        if (knowledgeModuleQuestionBeanMutableLiveData == null) {
            knowledgeModuleQuestionBeanMutableLiveData = new MutableLiveData<>();
        }
        return knowledgeModuleQuestionBeanMutableLiveData;
    }
    //卷子
    public MutableLiveData<ComitPagerBean> getSubmitTestPaperQuestionMutableLiveDataMutableLiveData() {
        if (submitTestPaperQuestionMutableLiveData == null) {
            submitTestPaperQuestionMutableLiveData = new MutableLiveData<>();
        }
        return submitTestPaperQuestionMutableLiveData;
    }

    //网络连接超时处理
    public MutableLiveData<String> getConnetTimeOutMutableLiveDataMutableLiveData() {
        if (connetTimeOutMutableLiveData == null) {
            connetTimeOutMutableLiveData = new MutableLiveData<>();
        }
        return connetTimeOutMutableLiveData;
    }
    //压轴题
    public MutableLiveData<QuestionForTestBean.DataDTO> getYazhoutiMutableLiveDataMutableLiveData() {
        if (yazhoutiMutableLiveData == null) {
            yazhoutiMutableLiveData = new MutableLiveData<>();
        }
        return yazhoutiMutableLiveData;
    }
    //易错
    public MutableLiveData<SubmitUserQuestionBean> getProneMistakeMutableLiveDataMutableLiveData() {
        if (proneMistakeMutableLiveData == null) {
            proneMistakeMutableLiveData = new MutableLiveData<>();
        }
        return proneMistakeMutableLiveData;
    }
    //闯关
    public MutableLiveData<QuestionForTestBean.DataDTO> getQuestionForTestMutableLiveData() {
        if (questionForTestMutableLiveData == null) {
            questionForTestMutableLiveData = new MutableLiveData<>();
        }
        return questionForTestMutableLiveData;
    }

    //专练
    public MutableLiveData<List<BeanExercises.BeanExercise>> getTopicMutableLiveData() {
        if (exercieseMutableLiveData == null) {
            exercieseMutableLiveData = new MutableLiveData<>();
        }
        return exercieseMutableLiveData;
    }
    //专练做题之后需要上传到服务器
    public MutableLiveData<SubmitUserQuestionBean> getSubmitUserQuestionMutableLiveData() {
        if (submitUserQuestionBeanMutableLiveData == null) {
            submitUserQuestionBeanMutableLiveData = new MutableLiveData<>();
        }
        return submitUserQuestionBeanMutableLiveData;
    }

    public TopicViewModel() {
        mModel = new TopicModel();
    }

    /**
     * Posts the list only when the response is non-null and Utils.isEmpty returns false for its
     * value. Otherwise, and on any failure, it posts the "getTopic" label through showToast() and
     * leaves the LiveData unchanged.
     */
    public void getTopic(int type, String ids) {
        mModel.getTopic(type, ids, new ResultCallBack<BeanExercises>() {
            @Override
            public void successCallBack(BeanExercises data) {
                if (data != null && !Utils.isEmpty(data.getValue())) {
                    exercieseMutableLiveData.postValue(data.getValue());
                }else {
                    showToast().postValue("getTopic");
                }
            }

            @Override
            public void failedCallBack(String errMsg) {
                showToast().postValue("getTopic");
            }
        });

    }

    /**
     * Success and failure both arrive on proneMistakeMutableLiveData. A failure is wrapped in a
     * fresh SubmitUserQuestionBean that carries only the error text, so observers tell the two
     * apart by the error set on it. Only a null success body goes to the toast instead.
     */
    public void getSubmitXLUserQuestion(String knowledgeId, int questionId, int answerState) {
        mModel.getSubmitXLUserQuestion(knowledgeId, questionId, answerState, new ResultCallBack<SubmitUserQuestionBean>() {
            @Override
            public void successCallBack(SubmitUserQuestionBean data) {
                if (data != null) {
                    proneMistakeMutableLiveData.postValue(data);
                }else {
                    showToast().postValue("getSubmitXLUserQuestion");
                }
            }

            @Override
            public void failedCallBack(String errMsg) {
                SubmitUserQuestionBean submitUserQuestionBean = new SubmitUserQuestionBean();
                submitUserQuestionBean.setError(errMsg);
                proneMistakeMutableLiveData.postValue(submitUserQuestionBean);
            }
        });
    }
    /**
     * A non-null result goes to knowledgeModuleQuestionBeanMutableLiveData, whose getter must
     * already have created it. A null body posts a toast label instead of a value.
     */
    public void submitKnowledgeModuleQuestion(String bookId, String moduleId, String questionId, String qType, String knowledgeId,
                                              String answerState, String questionList, String recordType) {
        mModel.submitKnowledgeModuleQuestion(bookId, moduleId, questionId, qType, knowledgeId, answerState, questionList, recordType,
                new ResultCallBack<KnowledgeModuleQuestionBean>() {
            @Override
            public void successCallBack(KnowledgeModuleQuestionBean data) {
                if (data != null) {
                    knowledgeModuleQuestionBeanMutableLiveData.postValue(data);
                }else {
                    showToast().postValue("getSubmitXLUserQuestion");
                }
            }

            @Override
            public void failedCallBack(String errMsg) {
            }
        });
    }

    /**
     * A non-null ComitPagerBean goes to submitTestPaperQuestionMutableLiveData. A null body posts
     * the "submitTestPaperQuestion" label through showToast().
     */
    public void submitTestPaperQuestion(String knowledgeId, int questionId, int answerState) {
        mModel.submitTestPaperQuestion(knowledgeId, questionId, answerState, new ResultCallBack<ComitPagerBean>() {
            @Override
            public void successCallBack(ComitPagerBean data) {
                if (data != null) {
                    submitTestPaperQuestionMutableLiveData.postValue(data);
                }else {
                    showToast().postValue("submitTestPaperQuestion");
                }
            }

            @Override
            public void failedCallBack(String errMsg) {
            }
        });
    }
    /**
     * Posts only the inner data object, and only when both the response and its data are non-null,
     * so this call never hands null to yazhoutiMutableLiveData.
     */
    public void getYaZhouQuestionByKnowId(String knowledgeId) {
        mModel.getYaZhouQuestionByKnowId(knowledgeId, new ResultCallBack<QuestionForTestBean> () {
            @Override
            public void successCallBack(QuestionForTestBean data) {
                if (data != null && data.getData() != null) {
                    yazhoutiMutableLiveData.postValue(data.getData());
                }else {
                    showToast().postValue("getYaZhouQuestionByKnowId");
                }
            }

            @Override
            public void failedCallBack(String errMsg) {
            }
        });
    }

    /**
     * Arguments of the last getQuestionForTest call, kept so requestGetQuestionForTest can repeat
     * it with the same values. requestType names the request sent last and stays null until one of
     * the two request methods runs.
     */
    String requestType;
    String bookId;
    String number;
    String menuList;
    String knowledgeList;
    String recordId;
    String difficulty;
    String lessonId;
    String result;
    String knowledgeId;
    String questionId;
    String knowledgeCheckType;
    String chapterId;
    /**
     * Caches its arguments and sets requestType before sending, so a replay rebuilds exactly this
     * request. Success is posted only if the data and its question info are both present. Every
     * failure posts the raw error text to connetTimeOutMutableLiveData, not to the question
     * LiveData.
     */
    public void getQuestionForTest(String bookId, String number, String menuList, String knowledgeList, String recordId, String difficulty, String lessonId, String result, String knowledgeId, String questionId, String knowledgeCheckType, String chapterId) {
        requestType = "getQuestionForTest";
        this.bookId = bookId;
        this.number = number;
        this.menuList = menuList;
        this.knowledgeList = knowledgeList;
        this.recordId = recordId;
        this.difficulty = difficulty;
        this.lessonId = lessonId;
        this.result = result;
        this.knowledgeId = knowledgeId;
        this.questionId = questionId;
        this.knowledgeCheckType = knowledgeCheckType;
        this.chapterId = chapterId;
        mModel.getQuestionForTest(bookId, number, menuList, knowledgeList, recordId, difficulty, lessonId, result ,
                knowledgeId, questionId, knowledgeCheckType, chapterId, new ResultCallBack<QuestionForTestBean> () {
            @Override
            public void successCallBack(QuestionForTestBean data) {
                if (data != null && data.getData() != null && data.getData().getQuestionInfo() != null) {
                    questionForTestMutableLiveData.postValue(data.getData());
                }else {
                    showToast().postValue("getQuestionForTest");
                }
            }

            @Override
            public void failedCallBack(String errMsg) {
                connetTimeOutMutableLiveData.postValue(errMsg);
            }
        });
    }

    /**
     * Repeats whichever of getQuestionForTest or submitUserQuestion set requestType last, using
     * its cached arguments. The repeated method stores the same values again, so the cache is
     * unchanged. For example, after getQuestionForTest and then submitUserQuestion, this resends
     * the answer, not the question fetch. Because requestType is null before either has run, this
     * must only be called afterwards.
     */
    public void requestGetQuestionForTest() {
        if (requestType.equals("getQuestionForTest")) {
            getQuestionForTest(bookId, number, menuList, knowledgeList, recordId, difficulty, lessonId, result ,
                    knowledgeId, questionId, knowledgeCheckType, chapterId);
        }else if (requestType.equals("submitUserQuestion")) {
            submitUserQuestion(knowledgeIdNew, tutorialIdNew, chapterIdNew, recordIdNew, questionIdNew, difficultyNew, answerStateNew, answerTimeNew
                    , qCountNew, recordTypeNew, qTypeNew, finishFlagNew, typeNew, recordRoundNew, submitFlagNew, checkTypeNew);
        }

    }
    /**
     * Arguments of the last submitUserQuestion call. They are kept apart from the
     * getQuestionForTest fields, so caching one request does not overwrite the other's replay
     * values.
     */
    String knowledgeIdNew;
    String tutorialIdNew;
    String chapterIdNew;
    String recordIdNew;
    String questionIdNew;
    String difficultyNew;
    String answerStateNew;
    String answerTimeNew;
    String qCountNew;
    String recordTypeNew;
    String qTypeNew;
    String finishFlagNew;
    String typeNew;
    String recordRoundNew;
    int submitFlagNew;
    int checkTypeNew;
    /**
     * Caches all sixteen arguments and sets requestType, so requestGetQuestionForTest can resend
     * this exact submission.
     */
    public void submitUserQuestion(String knowledgeId, String tutorialId, String chapterId, String recordId, String questionId,
                                   String difficulty, String answerState, String answerTime, String qCount, String recordType
            , String qType, String finishFlag, String type, String recordRound, int submitFlag, int checkType ) {
        this.knowledgeIdNew = knowledgeId;
        this.tutorialIdNew = tutorialId;
        this.chapterIdNew = chapterId;
        this.recordIdNew = recordId;
        this.questionIdNew = questionId;
        this.difficultyNew = difficulty;
        this.answerStateNew = answerState;
        this.answerTimeNew = answerTime;
        this.qCountNew = qCount;
        this.recordTypeNew = recordType;
        this.qTypeNew = qType;
        this.finishFlagNew = finishFlag;
        this.typeNew = type;
        this.recordRoundNew = recordRound;
        this.submitFlagNew = submitFlag;
        this.checkTypeNew = checkType;
        requestType = "submitUserQuestion";
        mModel.submitUserQuestion(knowledgeId, tutorialId, chapterId, recordId,
                questionId, difficulty, answerState, answerTime, qCount, recordType,
                qType, finishFlag, type, recordRound, submitFlag, checkType,
                new ResultCallBack<SubmitUserQuestionBean>() {
                    @Override
                    public void successCallBack(SubmitUserQuestionBean data) {
                        if (data != null) {
                            submitUserQuestionBeanMutableLiveData.postValue(data);
                        }else {
                            showToast().postValue("submitUserQuestion");
                        }
                    }

                    @Override
                    public void failedCallBack(String errMsg) {
                        //判断超时
                        if (errMsg.equals("连接超时") || errMsg.equals("网络未连接")) {
                            connetTimeOutMutableLiveData.postValue(errMsg);
                        }else {
                            SubmitUserQuestionBean submitUserQuestionBean = new SubmitUserQuestionBean();
                            submitUserQuestionBean.setError(errMsg);
                            submitUserQuestionBeanMutableLiveData.postValue(submitUserQuestionBean);
                        }
                    }
                });
    }
}
