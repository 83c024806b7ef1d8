/*
 * Search filters read from a response. PracJson fills difficultyID, keyword and kPointName using
 * the KEY_ names, and does not set pageNo or pageSize.
 */
package com.dortevio.knowledge.domain.search.prac.net;

public class SearchConditon {

    public int difficultyID;
    public String keyword;
    public String kPointName;
    //pageno
    public int pageNo;
    public final static String KEY_DIFFICULTYID = "difficultyID";
    public final static String KEY_KEYWORD = "keyword";
    public final static String KEY_KPOINTNAME = "kPointName";

    //pagesize
    public int pageSize;

}
