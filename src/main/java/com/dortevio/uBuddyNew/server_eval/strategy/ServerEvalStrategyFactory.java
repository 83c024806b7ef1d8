/*
 * Maps numeric evaluation types to one shared strategy instance each, built once when the class
 * loads.
 */
package com.dortevio.uBuddyNew.server_eval.strategy;

import java.util.HashMap;
import java.util.Map;

/**
 * 在线评测策略类
 */
public class ServerEvalStrategyFactory {
    private static final Map<Integer, EvalStrategy> evalStrategies = new HashMap<>();

    static {
        evalStrategies.put(11, new EnWordEvalStrategy());
        evalStrategies.put(12, new EnSentEvalStrategy());
        evalStrategies.put(13, new EnPredEvalStrategy());
        evalStrategies.put(14, new EnOesyExamEvalStrategy());
        evalStrategies.put(15, new EnSentRecEvalStrategy());
        evalStrategies.put(16, new CnWordEvalStrategy());
        evalStrategies.put(17, new CnSentEvalStrategy());
        evalStrategies.put(18, new CnPredEvalStrategy());
        evalStrategies.put(19, new CnPchaEvalStrategy());
        evalStrategies.put(20, new CnWordPinyinEvalStrategy());
        evalStrategies.put(21, new CnSentPinyinEvalStrategy());
        evalStrategies.put(22, new CnPredPinyinEvalStrategy());
    }

    /**
     * Returns the same instance on every call for a given type. Any type other than the registered
     * keys 11 through 22 returns null, so callers must check before use.
     */
    public static EvalStrategy create(int evalType) {
        return evalStrategies.get(evalType);
    }
}
