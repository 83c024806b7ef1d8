/*
 * Holds a default object given at construction, plus a data field and a fixed 100 ms interval.
 */
package com.dortevio.aifinger.utils;

public class StabilizerUtil {//稳定器
    private Object data;
    private final long DURATION=100;//间隔时间（毫秒）
    private final Object defaultData;
    
    public StabilizerUtil(Object defaultdata){
        defaultData=defaultdata;
    }
    
    public void update(Object data){
        
    }
}
