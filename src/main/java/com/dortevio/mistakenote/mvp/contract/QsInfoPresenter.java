/*
 * Fetches question history entries and question content from the server with OkGo, turns the
 * response text into model objects and hands them to the bound View. Each of the three implemented
 * load methods builds a POST request adapted into an RxJava Observable, runs it on the io
 * scheduler, registers its Disposable in one shared CompositeDisposable and delivers results on
 * the Android main thread. History responses are parsed locally by parseHistoryData, while
 * question content is parsed by ParserQuestion and cached in questionList. Calling unsubscribe
 * cancels outstanding requests, and the same instance cannot start new ones after that.
 */
package com.dortevio.mistakenote.mvp.contract;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.convert.StringConvert;
import com.lzy.okgo.model.Response;
import com.lzy.okrx2.adapter.ObservableResponse;
import com.dortevio.baselib.KnowledgeConfig;
import com.dortevio.fw.noahsys.util.NoahProduct;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QsInfoPresenter implements QsInfoContract.Presenter {

    private QsInfoContract.View contentView;
    private List<QuestionBean> questionList;
    /**
     * Collects the Disposable of every started request so that unsubscribe can cancel them
     * together; once this CompositeDisposable has been disposed, it immediately disposes anything
     * added later.
     */
    private CompositeDisposable mCompositeDisposable;
    private static int requestCount = 0;

    /**
     * Selects the endpoint for loadQsList: false, the initial value, posts to the V2 list URL, and
     * true posts to the other list URL.
     */
    private boolean isAskTeacher = false;

    public QsInfoPresenter(QsInfoContract.View contentView) {
        this.contentView = contentView;
        mCompositeDisposable = new CompositeDisposable();
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void result(int requestCode, int resultCode) {

    }

    /**
     * clear cancels the pending requests. dispose also marks the container as disposed, so any
     * request started after this is cancelled the moment doOnSubscribe adds it.
     */
    @Override
    public void unsubscribe() {
        if (mCompositeDisposable != null) {
            mCompositeDisposable.clear();
            mCompositeDisposable.dispose();
        }
    }

    /**
     * Returns null for a null or empty response and a list otherwise, with one QsHistoryData for
     * each element of resultList. id and crtdate are required, so a missing one throws
     * JSONException; that exception is caught here, and the list keeps only the entries parsed
     * before it. For example, if the third element lacks crtdate, a two-entry list is returned,
     * and if resultList itself is missing, an empty list is returned.
     */
    public List<QsHistoryData> parseHistoryData(String stringResponse) {
        List<QsHistoryData> qsHistoryDataList = null;
        if (!TextUtils.isEmpty(stringResponse)) {
            qsHistoryDataList = new ArrayList<>();
            try {
                JSONObject jsonObject = new JSONObject(stringResponse);
                JSONArray resultList = jsonObject.getJSONArray("resultList");

                for (int i = 0; i < resultList.length(); i++) {
                    QsHistoryData historyData = new QsHistoryData();

                    JSONObject item = (JSONObject) resultList.get(i);
                    String id = item.getString("id");
                    long crtdate = item.getLong("crtdate");
                    // imageUrl and text stay null when the key is absent or JSON null, while stype
                    // and type fall back to -1, which keeps a missing value apart from an explicit
                    // 0.
                    String imageUrl = null;
                    if (!item.isNull("imageUrl")) {
                        imageUrl = item.getString("imageUrl");
                    }
                    String text = null;
                    if (!item.isNull("text")) {
                        text = item.getString("text");
                    }
                    int stype = -1;
                    if (!item.isNull("stype")) {
                        stype = item.getInt("stype");
                    }
                    int type = -1;
                    if (!item.isNull("type")) {
                        type = item.getInt("type");
                    }
                    // optString and optInt do not throw: an absent key gives an empty string for
                    // grade and subject and 0 for status.
                    String grade = item.optString("grade");//年纪、学段
                    String subject = item.optString("subject");//科目
                    historyData.setGrade(grade);
                    historyData.setSubject(subject);
                    int status = item.optInt("status");
                    List<Long> questionIds = new ArrayList<>();
                    // Each id is read with optLong, so an element that is not a number becomes 0
                    // instead of failing the whole entry.
                    if (!item.isNull("questionIds")) {
                        JSONArray questionIdArray = item.getJSONArray("questionIds");

                        for (int j = 0; j < questionIdArray.length(); j++) {
                            questionIds.add(questionIdArray.optLong(j));
                        }
                    }
                    // Nested objects are fetched as JSON text with getString and parsed again by
                    // Gson into the model class. When the key is absent or null, the newly
                    // constructed empty instance is kept in place of null.
                    TeacherKnowledge teacherKnowledge = new TeacherKnowledge();
                    if (!item.isNull("knowledge")) {
                        Gson gson = new Gson();
                        String knowledgeJson = item.getString("knowledge");
                        teacherKnowledge = gson.fromJson(knowledgeJson.toString(), TeacherKnowledge.class);
                    }

                    TeacherAnswer teacherAnswer = new TeacherAnswer();
                    if (!item.isNull("teacherAnswer")) {
                        Gson gson = new Gson();
                        String answerJson = item.getString("teacherAnswer");
                        teacherAnswer = gson.fromJson(answerJson.toString(), TeacherAnswer.class);
                    }

                    int collect = item.optInt("collect");
                    historyData.setCollect(collect);

                    TInfo info = new TInfo();
                    if (!item.isNull("teacherinfo")) {
                        Gson gson = new Gson();
                        String teacherJson = item.getString("teacherinfo");
                        info = gson.fromJson(teacherJson.toString(), TInfo.class);
                    }

                    int questionType = item.optInt("questionType");
                    historyData.setQuestionType(questionType);
                    // qId is read as an int and widened into the long field; an absent key yields
                    // 0.
                    int qId = item.optInt("qId");

                    historyData.setqId(qId);
                    String question = item.optString("question");
                    historyData.setQuestion(question);
                    String answerid = item.optString("answerid");
                    historyData.setAnswerid(answerid);
                    int islook = item.optInt("islook");
                    historyData.setIslook(islook);
                    String reason = item.optString("reason");
                    historyData.setReason(reason);
                    String questionId = item.optString("questionid");
                    historyData.setQuestionid(questionId);

                    historyData.setKnowledge(teacherKnowledge);
                    historyData.setTeacherAnswer(teacherAnswer);
                    historyData.setTeacherinfo(info);

                    historyData.setStatus(status);
                    historyData.setCrtdate(crtdate);
                    historyData.setId(id);
                    historyData.setImageUrl(imageUrl);
                    historyData.setQuestionIds(questionIds);
                    historyData.setText(text);
                    historyData.setType(type);
                    historyData.setStype(stype);
                    qsHistoryDataList.add(historyData);

                }
                DDebug.debugWarn("loadQsList onNext qsHistoryDataList size:" + qsHistoryDataList.size() + " List:" + qsHistoryDataList);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return qsHistoryDataList;
    }

    /**
     * Requests one page of history for the current user with a fixed type of 1 and passes the
     * parsed list to showQsList. That list is null when the body is empty, and a failed request
     * shows the empty state instead. Unlike the two detail loads, this method calls neither
     * showLoading nor dismissLoading.
     */
    @Override
    public void loadQsList(int page, int size) {
        String url = ApiConfig.GET_NEW_QUESTION_LIST_V2();

        if (isAskTeacher) {
            url = ApiConfig.GET_NEW_QUESTION_LIST();
        }
        Observable<Response<String>> observable = OkGo.<String>post(url)
                .params("userId", KnowledgeConfig.getInstance().getUserId())
                .params("page", page)
                .params("size", size)
                .params("type", 1)
                .converter(new StringConvert())
                .adapt(new ObservableResponse<String>());


        // subscribeOn moves the network call to the io scheduler, and doOnSubscribe registers the
        // request so unsubscribe can cancel it. observeOn then delivers onNext and onError on the
        // main thread, so the View methods update the UI from that thread.
        observable.subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        mCompositeDisposable.add(disposable);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        DDebug.debugInfo("loadQsList onSubscribe");
                    }

                    @Override
                    public void onNext(Response<String> stringResponse) {
                        DDebug.debugInfo("loadQsList onNext stringResponse:" + stringResponse.body());

                        List<QsHistoryData> qsHistoryDataList = parseHistoryData(stringResponse.body());
                        contentView.showQsList(qsHistoryDataList);
                    }

                    @Override
                    public void onError(Throwable e) {
                        DDebug.debugError("loadQsList onNext throwa ble:" + e);

                        contentView.showLoadingEmpty();
                    }

                    @Override
                    public void onComplete() {
                        DDebug.debugError("loadQsList onComplete");
                    }
                });
    }

    @Override
    public void loadAdoptList(int page, int size) {

    }

    @Override
    public void loadCollectList(int page, int size) {

    }

    /**
     * Sends the ids as JSON array text, so ids 5 and 7 become "[5,7]", together with id and the
     * user id, then shows the questions parsed by ParserQuestion. questionIds must not be null,
     * because its size is read before any request is made.
     */
    @Override
    public void loadQsInfoList(List<Long> questionIds, String id) {
        JSONArray qsArray = new JSONArray();
        requestCount++;

        for (int i = 0; i < questionIds.size(); i++) {
            qsArray.put(questionIds.get(i));
        }

        qsArray.toString();

        Observable<Response<String>> observable = OkGo.<String>post(ApiConfig.GET_NEW_QUESTION_CONTENT())
                .params("questionIds", qsArray.toString())
                .params("id", id)
                .params("userId", KnowledgeConfig.getInstance().getUserId())
                .converter(new StringConvert())
                .adapt(new ObservableResponse<String>());


        observable.subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // doOnSubscribe sits below subscribeOn, so showLoading runs on the thread
                        // that called this method, before the request moves to the io scheduler.
                        contentView.showLoading();
                        mCompositeDisposable.add(disposable);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        DDebug.debugInfo("loadQsInfoList onSubscribe");
                    }

                    @Override
                    public void onNext(Response<String> stringResponse) {

                        DDebug.debugDebug("loadQsInfoList onNext:" + stringResponse.body());
                        ParserQuestion parserQuestion = new ParserQuestion();

                        // The parsed result replaces questionList, which loadQsInfoListByPic also
                        // writes, so the value from the response that arrives last is the one
                        // kept.
                        questionList = parserQuestion.newParseQuestionList(stringResponse.body());
                        contentView.showQsInfoList(questionList);
                        // dismissLoading comes after showQsInfoList, so the list is already in
                        // place when the loading indicator is removed.
                        contentView.dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any network or conversion error ends here; after onError, onComplete is
                        // not called for this request.
                        DDebug.debugError("loadQsInfoList onError :" + e);
                        contentView.dismissLoading();
                        contentView.showLoadingEmpty();
                    }

                    @Override
                    public void onComplete() {
                        DDebug.debugInfo("loadQsInfoList onComplete");
                    }
                });
    }

    /**
     * Follows the same flow as loadQsInfoList, but looks the questions up from an image URL, sent
     * together with NoahProduct.getProductID() as machineno and the user id. Its log messages
     * reuse the loadQsInfoList tag, so the two calls look alike in the logs.
     */
    @Override
    public void loadQsInfoListByPic(String picUrl) {

        Observable<Response<String>> observable = OkGo.<String>post(ApiConfig.GET_NEW_QUESTION_CONTENT_BY_PICPATH())
                .params("imageUrl", picUrl)
                .params("machineno", NoahProduct.getProductID())
                .params("userId", KnowledgeConfig.getInstance().getUserId())
                .converter(new StringConvert())
                .adapt(new ObservableResponse<String>());


        observable.subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        contentView.showLoading();
                        mCompositeDisposable.add(disposable);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        DDebug.debugInfo("loadQsInfoList onSubscribe");
                    }

                    @Override
                    public void onNext(Response<String> stringResponse) {

                        DDebug.debugDebug("loadQsInfoList onNext:" + stringResponse.body());
                        ParserQuestion parserQuestion = new ParserQuestion();

                        // Overwrites the questionList it shares with loadQsInfoList.
                        questionList = parserQuestion.newParseQuestionList(stringResponse.body());
                        contentView.showQsInfoList(questionList);
                        contentView.dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        DDebug.debugError("loadQsInfoList onError :" + e);
                        contentView.dismissLoading();
                        contentView.showLoadingEmpty();
                    }

                    @Override
                    public void onComplete() {
                        DDebug.debugInfo("loadQsInfoList onComplete");
                    }
                });
    }
}
