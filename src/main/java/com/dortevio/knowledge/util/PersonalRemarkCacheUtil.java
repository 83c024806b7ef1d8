/*
 * Caches a knowledge id per book id in one process-wide instance: put stores the id under the
 * decimal string of the int book id, get looks it up by that string, and clear empties the map.
 */
package com.dortevio.knowledge.util;

import android.text.TextUtils;

import java.util.HashMap;

public class PersonalRemarkCacheUtil {

    private static PersonalRemarkCacheUtil instance = null;
    private HashMap<Object, Object> knowledgeIdMap = new HashMap<Object, Object>();

    /**
     * Creates the shared instance lazily on the first call, and checks again inside the class lock
     * before creating it.
     */
    public static PersonalRemarkCacheUtil getInstance(){
        if(instance == null){
            synchronized (PersonalRemarkCacheUtil.class){
                if(instance == null){
                    instance = new PersonalRemarkCacheUtil();
                }
            }
        }
        return instance;
    }

    /**
     *  bookid    knowledgeid
     * */
    public void put(int bookid, String kid){
        if(knowledgeIdMap != null){
            // keyed by the string form so that get(String) finds the entry
            knowledgeIdMap.put(String.valueOf(bookid), kid);
        }
    }

    /**
     *  bookid    knowledgeid
     * */
    public String get(String bookid){
        if(knowledgeIdMap != null){
            String kid = (String)knowledgeIdMap.get(bookid);
            // A missing key and an empty stored id both give "". For example, put(12, "k7")
            // followed by get("12") returns "k7".
            if(!TextUtils.isEmpty(kid))
                return kid;
        }
        return "";
    }


    public void clear(){
        if(knowledgeIdMap != null){
            knowledgeIdMap.clear();
        }
    }

}
