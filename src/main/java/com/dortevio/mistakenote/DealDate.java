/*
 * Prepares a user's saved questions for display and shortens question text for previews.
 * getAllItems reads the favorite questions from OperateQuestionsTable. loadItems copies each one,
 * renames subject "思想品德" to "政治", keeps all items or only the requested subject, sorts them newest
 * first by updateTime and then groups them by subject. The result is also kept in
 * mAllStatesLoadedList, which is replaced on every loadItems call. filtContain strips tag and
 * bracket spans and marker patterns from text.
 */
package com.dortevio.mistakenote;

import android.content.Context;

import com.dortevio.dbrelated.mistakenote.NoteItemData;
import com.dortevio.dbrelated.mistakenote.OperateQuestionsTable;
import com.dortevio.tool.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DealDate {

    protected ArrayList<NoteItemData> mAllStatesLoadedList = null;
    Context context;

    public DealDate(Context context) {
        this.context = context;
    }

    public List<NoteItemData> getAllItems(Context context, String stage, String uid) {
        List<NoteItemData> allFavorQuestions = OperateQuestionsTable.getAllFavorQuestion(context, uid, stage);
        return allFavorQuestions;
    }

    //科目的选择，如果科目和数据库的字符串一样加值
    public ArrayList<NoteItemData> loadItems(Context context, String stuSubject, int noDBSubjectCount, List<NoteItemData> allFavorQuestions) {

        // A new list on each call, so lists returned earlier are not changed by a reload.
        mAllStatesLoadedList = new ArrayList<NoteItemData>();

        // Any stuSubject other than "全部" keeps only exact matches after the rename, so "思想品德"
        // items are found by asking for "政治"; stuSubject and every item's subject must be non-null
        // or equals throws.
        if (stuSubject.equals("全部")) {
            for (int i = 0; i < allFavorQuestions.size(); i++) {
                NoteItemData tempitem = new NoteItemData();
                // Copied rather than used directly so the subject rename does not alter the
                // caller's list.
                copySTBookMarkItem(allFavorQuestions.get(i), tempitem);
                if (tempitem.subject.equals("思想品德")) {
                    tempitem.subject = "政治";
                }
                mAllStatesLoadedList.add(tempitem);
            }
        } else {
            for (int i = 0; i < allFavorQuestions.size(); i++) {
                NoteItemData tempitem = new NoteItemData();
                copySTBookMarkItem(allFavorQuestions.get(i), tempitem);
                if (tempitem.subject.equals("思想品德")) {
                    tempitem.subject = "政治";
                }
                if (tempitem.subject.equals(stuSubject)) {
                    mAllStatesLoadedList.add(tempitem);
                }
            }
        }
        // Grouping after the time sort keeps each subject's items newest first.
        sortByTime(mAllStatesLoadedList);

        sortBySubject(mAllStatesLoadedList);
        return mAllStatesLoadedList;
    }

    // key相同则返回true
    public static boolean isEques(NoteItemData temp01, NoteItemData temp02) {
        if (temp01.key == temp02.key) {
            return true;
        }
        return false;
    }


    private void sortByTime(ArrayList<NoteItemData> mLoadedList2) {
        //时间序列冒泡排序
        for (int i = 0; i < mLoadedList2.size() - 1; ++i) {
            boolean sorted = true;
            for (int j = 0; j < mLoadedList2.size() - 1; ++j) {
                if (!comper(mLoadedList2.get(j), mLoadedList2.get(j + 1))) {
                    sorted = false;
                    NoteItemData temp = mLoadedList2.get(j);
                    mLoadedList2.set(j, mLoadedList2.get(j + 1));
                    mLoadedList2.set(j + 1, temp);
                }
            }
            if (sorted) break;
        }
    }

    private void sortBySubject(ArrayList<NoteItemData> mLoadedList) {
        ArrayList<ArrayList<NoteItemData>> list = new ArrayList<ArrayList<NoteItemData>>();
        ArrayList<String> collectSubjectList = new ArrayList<String>();
        int index = -1;
        boolean flag = false;
        // Items are bucketed by subject in the order each subject first appears, and each bucket
        // keeps the incoming order, so [math t3, English t2, math t1] becomes [math t3, math t1,
        // English t2].
        for (int i = 0; i < mLoadedList.size(); i++) {
            for (int j = 0; j < collectSubjectList.size(); j++) {
                if (collectSubjectList.get(j).equals(mLoadedList.get(i).subject)) {
                    flag = true;
                    index = j;
                    break;
                }
            }
            if (flag) {
                list.get(index).add(mLoadedList.get(i));
                flag = false;
                index = -1;
            } else {
                collectSubjectList.add(mLoadedList.get(i).subject);
                ArrayList<NoteItemData> temlist = new ArrayList<NoteItemData>();
                temlist.add(mLoadedList.get(i));
                list.add(temlist);
            }
        }
        // The input list is refilled in place, which is how loadItems gets the grouped order.
        mLoadedList.clear();
        for (int i = 0; i < list.size(); i++) {
            mLoadedList.addAll(list.get(i));
        }
    }

    private boolean comper(final NoteItemData first, final NoteItemData second) {

        // Missing or empty times make the pair count as out of order.
        if (first.updateTime == null || second.updateTime == null) return false;
        if (first.updateTime.isEmpty() || second.updateTime.isEmpty()) return false;

        // updateTime must be a decimal number string, or Long.valueOf throws
        // NumberFormatException; the larger value counts as newer.
        if (Long.valueOf(first.updateTime) > Long.valueOf(second.updateTime))//从大到小 新--旧
            return true;
        else {
            return false;
        }
    }

    /**
     * Copies only the listed fields; any other fields of des keep their own values.
     */
    public void copySTBookMarkItem(NoteItemData src, NoteItemData des) {
        des.key = src.key;
        des.id = src.id;
        des.md5 = src.md5;
        des.data = src.data;
        des.addDate = src.addDate;
        des.source = src.source;
        des.state = src.state;
        des.subject = src.subject;
        des.intro = src.intro;
        des.uid = src.uid;
        des.isSelect = src.isSelect;
        des.knowName = src.knowName;
        des.knowNameID = src.knowNameID;
        des.stage = src.stage;
        des.updateTime = src.updateTime;
    }

	public String filtContain(String str) {
        String stringToReplace = str;
        // Angle-bracket spans become "...", square-bracket spans are removed before
        // SimplifyMarkString runs, and then single-digit %%n%% markers and "&&" become "..."; for
        // example the first step turns "<p>x</p>" into "...x...".
        stringToReplace = simplifyHtmlString(stringToReplace, "...", "<", ">");
        stringToReplace = Utils.SimplifyMarkString(simplifyHtmlString(stringToReplace, "", "[", "]"), "[", "]", "__");
        // Matches exactly one digit, so %%12%% is left unchanged.
        Pattern p = Pattern.compile("%%[0-9]%%");
        Matcher m = p.matcher(stringToReplace);
        stringToReplace = m.replaceAll("...");
        stringToReplace = stringToReplace.replaceAll("&&", "...");
        return stringToReplace;
    }

    private String simplifyHtmlString(String html, String repl, String startstr,
                                      String endstr) {
        String newStr = html;
        // Each pass replaces the first startstr and the first endstr at or after it, both
        // included, and stops once either is missing, so an unclosed start and all text after it
        // stay. Slicing at endmatch + 1 assumes endstr is one character. Nested spans close at the
        // first end: "<a<b>>" becomes repl followed by ">". A repl that itself contains a start
        // and end pair would make the loop repeat forever.
        while (true) {
            int start = newStr.indexOf(startstr);
            if (start < 0)
                break;
            int endmatch = newStr.indexOf(endstr, start);
            if (endmatch < 0)
                break;
            newStr = newStr.substring(0, start) + (repl == null ? "" : repl)
                    + newStr.substring(endmatch + 1);
        }
        return newStr;
    }
}
