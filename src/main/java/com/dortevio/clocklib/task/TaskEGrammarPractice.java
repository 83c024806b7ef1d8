/*
 * Records a grammar practice, with its name stored under "name" and its correct rate under
 * "corrRate". onPreSend always returns true, so this class adds no send-time check.
 */
package com.dortevio.clocklib.task;

import android.os.Bundle;

import org.json.JSONException;

/**
 * E-非课文知识之语法练习
 */
public class TaskEGrammarPractice extends BaseTask {


    /**
     * @param grammarName 语法名称
     * @param corrRate 语法练习的标准正确率
     */
    public TaskEGrammarPractice(String grammarName, int corrRate) {
        try {
            dataJson.put("name", grammarName);
            dataJson.put("corrRate", corrRate);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String onTaskId() {
        return "mE语法练习";
    }

    @Override
    protected boolean onPreSend(Bundle bundle) {
        return true;
    }

}
