package com.dortevio.uBuddyNew.lanvatia_offline.strategy;

import com.dortevio.uBuddyNew.EParameter;
import com.dortevio.uBuddyNew.parse.Result;
import com.dortevio.uBuddyNew.parse.ResultText;

import org.json.JSONObject;

/**
 * Desc:评测策略接口 定义
 */
public interface EvalStrategy {

    /**
     * 创建评测参数
     * @param eParameter 评测Parameter
     */
    JSONObject createParam(EParameter eParameter);

    /**
     * 解析评测结果
     * @param lanvatiaOfflineResult 原始评测结果
     */
    ResultText convertToResultText(Result.LanvatiaOfflineResult lanvatiaOfflineResult);
}
