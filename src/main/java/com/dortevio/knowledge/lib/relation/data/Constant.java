/*
 * Shared string constants: four option labels, named in the comments above them, and three key
 * names for a book id, a book name and knowledge ids.
 */
package com.dortevio.knowledge.lib.relation.data;

public class Constant {

    //找同类
    public static final String STUDY_SAME = "找同类";

    //看属性
    public static final String FREQUENCY_ANALYSIC = "看属性";

    //查错因
    public static final String FIND_ERROR = "查错因";

    //查体系
    public static final String FIND_MORE = "查体系";

    public static final String KEY_BOOK_ID = "book_id";

    public static final String KEY_BOOK_NAME = "book_name";

    public static final String KEY_KNOWLEDGE_IDS = "knowledge_ids";
}
