/*
 * Holds paging values read from a search response, plus the JSON key names used to read them.
 */
package com.dortevio.knowledge.domain.search.prac.net;

public class GetpageMSG {

    public int getTotal;


    public int getPageNo;


    public int getPageSize;

    public final static String key_getTotal = "getTotal";
    public final static String key_getPageNo = "getPageNo";
    public final static String key_getPageSize = "getPageSize";


}
