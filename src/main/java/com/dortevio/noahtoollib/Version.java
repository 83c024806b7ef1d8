/*
 * Records release information as a static map from a version string to an Explain holding a
 * release time and a list of supporting libraries. Explain.toString formats both values into one
 * bracketed line.
 */
package com.dortevio.noahtoollib;

import java.util.HashMap;

/**
 * 该类用于说明版本发布信息
 *
 */
public class Version {
    /**
     * 当前框架的版本信息.\n
     * 每次版本更新,要在此对应增加版本更新的说明信息
     */
    private static final HashMap<String, Explain> VersionHistory = new HashMap<String, Explain>(){
        {
            // The second argument lists the supporting jars, separated by "|" when there are
            // several.
            put("0.1.0",new Explain("2017-10-19","ucache.jar"));
            put("0.1.1",new Explain("2017-11-8","ucache.jar|com.dortevio.jar|universal-image-loader-1.9.4.jar"));

        }
    };


    /**
     * Value object for one release; only toString exposes its two fields.
     */
    private static class Explain{
        private String time;
        private String support;
        public Explain(String time,String support){
            this.time = time;
            this.support = support;
        }
        @Override
        public String toString(){
            return String.format("[版本发布时间:%s,版本需要支持库:%s]",this.time,this.support);
        }
    }
 }
