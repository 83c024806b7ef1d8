/*
 * Maps subject ids 1 to 10 to their Chinese names and back, using one switch and one if-chain over
 * the same ten pairs. Every id outside 1 to 10 gives "其他", and unknown names give 11, which has no
 * SUBJECT_ constant. So getSubjectIndex(getSubjectName(0)) returns 11, not 0.
 */
package com.dortevio.constants;

public class SubjectUtil {
    public static final int SUBJECT_CHN = 1;
    public static final int SUBJECT_MATH = 2;
    public static final int SUBJECT_ENG = 3;
    public static final int SUBJECT_POLITICS = 4;
    public static final int SUBJECT_HISTORY = 5;
    public static final int SUBJECT_GEOGRAPHY = 6;
    public static final int SUBJECT_BIOLOGY = 7;

    public static final int SUBJECT_PHYSICS = 8;

    public static final int SUBJECT_CHEMISTRY = 9;

    public static final int SUBJECT_SCIENCE = 10;

    static public String getSubjectName(int id){
        // The initial empty string is always replaced, since the default branch covers every other
        // id.
        String subject="";

        switch (id){
            // The case labels are literals equal to the SUBJECT_ constants above, so changing a
            // constant does not change this switch.
            case 1:
                subject = "语文";
                break;
            case 2:
                subject = "数学";
                break;
            case 3:
                subject = "英语";
                break;
            case 4:
                subject = "政治";
                break;
            case 5:
                subject = "历史";
                break;
            case 6:
                subject = "地理";
                break;
            case 7:
                subject = "生物";
                break;
            case 8:
                subject = "物理";
                break;
            case 9:
                subject = "化学";
                break;
            case 10:
                subject = "科学";
                break;
            default:
                subject = "其他";
        }
        return subject;
    }
    static public int getSubjectIndex(String subjectName){
        // A null subjectName throws NullPointerException, because equals is called on it. An empty
        // or unmatched name keeps 11.
        int index=11;//其他的
        if(subjectName.equals("语文")){
            index=1;
        }
        else if(subjectName.equals("数学")) {
            index=2;
        }
        else if(subjectName.equals("英语")){
            index=3;
        }
        else if(subjectName.equals("政治")){
            index=4;
        }
        else if(subjectName.equals("历史")){
            index=5;
        }
        else if(subjectName.equals("地理")){
            index=6;
        }
        else if(subjectName.equals("生物")){
            index=7;
        }
        else if(subjectName.equals("物理")){
            index=8;
        }
        else if(subjectName.equals("化学")){
            index=9;
        }
        else if(subjectName.equals("科学")){
            index=10;
        }
        return index;
    }
}
