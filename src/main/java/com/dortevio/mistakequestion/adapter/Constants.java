/*
 * Holds the intent action string that both adapters use to open a knowledge page.
 */
package com.dortevio.mistakequestion.adapter;

public class Constants {

    public static String KNOWLEDGE_ACTION="com.dortevio.know.in.action.knowledge";
}
