/*
 * Maps integer tags to evaluation strategies. Tags 1 to 4 and 101 to 104 each get one instance,
 * built once when the class loads, and create hands that same instance to every caller. Any other
 * tag gets null.
 */
package com.dortevio.uBuddyNew.lanvatia_offline.strategy;

import java.util.HashMap;
import java.util.Map;

public class EvalStrategyFactory {

    private static final Map<Integer,EvalStrategy> evalStrategies = new HashMap<>();
    static{
        evalStrategies.put(1,new LanvatiaEnWordStrategy());
        evalStrategies.put(2,new LanvatiaEnSentStrategy());
        evalStrategies.put(3,new LanvatiaEnPredStrategy());
        evalStrategies.put(4,new LanvatiaEnSentRecStrategy());
        evalStrategies.put(101,new LanvatiaCnWordStrategy());
        evalStrategies.put(102,new LanvatiaCnSentStrategy());
        evalStrategies.put(103,new LanvatiaCnPredStrategy());
        evalStrategies.put(104,new LanvatiaCnSentRecStrategy());
    }

    public static EvalStrategy create(int tag){
        return evalStrategies.get(tag);
    }
}
