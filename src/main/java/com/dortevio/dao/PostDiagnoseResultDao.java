/*
 * Sends a user's per-question diagnosis results for one paper, with the response mapped to the
 * network MyResponse. User, paper, subject and stage go out as query parameters, and the results
 * go as one JSON-array form field. Construct it with a Context and call setRequestParams before
 * making the call; the HTTP client builder is passed through OkHttps.toHttps with that Context.
 */
package com.dortevio.dao;

import android.content.Context;

import com.selvotec.annotation.CallPost;
import com.selvotec.annotation.CallResp;
import com.selvotec.annotation.ParamForm;
import com.selvotec.annotation.ParamQuery;
import com.dortevio.Config;
import com.dortevio.entity.BeanQuestionResult;
import com.dortevio.https.OkHttps;
import com.dortevio.knowledge.KnowledgeUtil;
import com.dortevio.netcall.NoahCall;
import com.dortevio.network.MyResponse;
import com.dortevio.util.StringUtil;

import java.util.ArrayList;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

@CallPost("/knowledgegraph/userTestPaperdRcord/insertDiagnoseResultByPaperId")
@CallResp(MyResponse.class)
public class PostDiagnoseResultDao extends  NoahCall{

    @ParamQuery("userId")
    private String userId ;
    @ParamQuery("paperId")
    private String paperId;
    @ParamQuery("subjectId")
    private int subjectId;
    @ParamQuery("learnStageId")
    private String learnStageId;
    @ParamForm(value = "questionResultList" ,encoded = false)
    private String questionResultList;
    /**
     * Held only so onHttpClientBuilder can hand it to OkHttps.toHttps.
     */
    private Context context;


    public PostDiagnoseResultDao(Context context) {
        this.context = context;
    }

    public void setRequestParams(String userId,String paperId,int subjectId,String learnStageId,ArrayList<BeanQuestionResult> questionResultList){
        this.userId = userId;
        this.paperId = paperId;
        this.subjectId = subjectId;
        this.learnStageId = learnStageId;
        // A null list leaves questionResultList as it was, which is null on a new instance.
        if(questionResultList!=null){
            JSONArray jsonArray = new JSONArray();
            for(BeanQuestionResult beanQuestionResult:questionResultList){
                try{
                    JSONObject jsonObject=new JSONObject();
                    jsonObject.put("questionId",beanQuestionResult.getQuestionId());
                    // replaceAll treats the separator as a regex. A null name throws here, and the
                    // catch below then skips that entry without any report.
                    String knowName = beanQuestionResult.getKnowledgeName().replaceAll(KnowledgeUtil.KNOW_NAME_DIV,";");
                    jsonObject.put("knowledgeName",knowName);
                    jsonObject.put("result",beanQuestionResult.getResult());
                    jsonObject.put("level",beanQuestionResult.getLevel());
                    // Entries whose name is empty are dropped: with two results, one named and one
                    // not, the array holds one object.
                    if (!StringUtil.isEmpty(knowName)) {
                        jsonArray.put(jsonObject);
                    }
                }catch (Exception e){

                }
            }
            this.questionResultList = jsonArray.toString();
        }
    }


    @Override
    protected String onBaseUrl() {
        String base = "https://kg.example";
        if(Config.debug){
            base = "https://kg-test.example";
        }
        return base;
    }


    @Override
    protected OkHttpClient.Builder onHttpClientBuilder() {
        // Starts from the inherited builder so its settings are kept, then lets OkHttps.toHttps
        // adjust it.
        OkHttpClient.Builder builder = super.onHttpClientBuilder();
        OkHttps.toHttps(context,builder);
        return builder;
    }
}
