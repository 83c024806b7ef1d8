/*
 * Names the columns and chest state values of the unite_chest_receive table, and holds one row's
 * values as read by OperateChestReceiveTable.getUniteChestData.
 */
package com.dortevio.dbrelated.synclearning;

public class UniteChestData {
    //表中的所有字段
    public static final String BOOK_ID = "book_id";
    public static final String KEY = "key";
    public static final String CHEST_ONE = "chest_one";
    public static final String CHEST_TWO = "chest_two";
    public static final String CHEST_THREE = "chest_three";
    public static final String CHEST_ONE_ID = "chest_one_id";
    public static final String CHEST_TWO_ID = "chest_two_id";
    public static final String CHEST_THREE_ID = "chest_three_id";

    //表中的一些chest_one chest_two等取值
    public static final String CHEST_FALSE = "chest_false";//没有领取标识
    public static final String CHEST_TRUE = "chest_true";//领取标识
    public static final String CHEST_NONE = "chest_none";//该箱子不存在标识

    /**
     * updateChestReceive treats an id of 0 or less as not yet set and may replace it; a positive
     * id stays.
     */
    public String book_id;
    public String key;
    public String chest_one;
    public String chest_two;
    public String chest_three;
    public int chest_one_id;
    public int chest_two_id;
    public int chest_three_id;
}
