/*
 * Plain holder for a sub-item's content: a type code that stays -1 until set, an untyped payload,
 * and subject and learn-period strings; toString reports only the type and payload.
 */
package com.dortevio.midtesting_widget;

public class SubContentInfo {

    public int subType;
    public Object subInfo;
    private String subject;
    public void setSubject(String subject) {
        this.subject = subject;
    }
    public void setLearnPeriod(String learnPeriod) {
        this.learnPeriod = learnPeriod;
    }
    private String learnPeriod;



    public String getSubject() {
        return subject;
    }
    public String getLearnPeriod() {
        return learnPeriod;
    }
    
    
    public SubContentInfo(){
        subType = -1;
    }

    @Override
    public String toString() {
        return "SubContentInfo [subType=" + subType + ", subInfo=" + subInfo + "]";
    }
    
}
