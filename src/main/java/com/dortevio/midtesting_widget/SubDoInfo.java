/*
 * Pairs a content record with its control record; both fields start null.
 */
package com.dortevio.midtesting_widget;

public class SubDoInfo {

    public SubContentInfo subContentInfo;
    public SubCtrlInfo subCtrlInfo;
    
    
}
