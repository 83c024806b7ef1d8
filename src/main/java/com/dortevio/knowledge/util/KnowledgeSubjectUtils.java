/*
 * Works on a knowledge directory tree of DataBean nodes, where each node's getNextDataList holds
 * its children. getTargetKnowledgeListData clears the static stack and lets searchTargetKnowledge
 * fill it, by depth-first search, with the path to a knowledge id. getLineList then puts that path
 * in root-first order, and one list per level is collected with the path node marked selected. Two
 * helpers join the ids of type-0 nodes into a comma string, and goKnowledgeSubjectActivity opens a
 * subject's knowledge screen.
 */
package com.dortevio.knowledge.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dortevio.knowledge.mvvm.bean.KnowledgeEnglishDirBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class KnowledgeSubjectUtils {

    // Path from the root to the knowledge item found by searchTargetKnowledge
    private static Stack<KnowledgeEnglishDirBean.DataBean> mStack = new Stack<>();


    /**
     * Only subject 3 and subject 1 get an action; any other id starts nothing.
     */
    public static void goKnowledgeSubjectActivity(
            Context context,
            int subjectId,
            String knowledgeId) {

        Intent intent = new Intent();
        if (subjectId == 3) {
            intent.setAction("com.dortevio.knowledge.english");
        } else if (subjectId == 1) {
            intent.setAction("com.dortevio.knowledge.midchinese");
        } else {
            return;
        }
        // The id is passed through as is; a null or empty id is still sent.
        intent.putExtra("knowledgeID", knowledgeId);
        context.startActivity(intent);
    }

    /**
     * Collects the ids of type-0 items only, comma-joined with the trailing comma cut: ids a and b
     * give "a,b". An empty list, or one with no type-0 items, gives "".
     */
    public static String getKnowledgeIdsFormList(List<KnowledgeEnglishDirBean.DataBean> list) {

        StringBuilder sb = new StringBuilder();

        for (KnowledgeEnglishDirBean.DataBean bean : list) {
            if (bean.getType() == 0) {
                sb.append(bean.getId());
                sb.append(",");
            }
        }
        String result = sb.toString();
        int len = result.length() - 1;
        if (len > 0) {
            return result.substring(0, len);
        } else {
            return result;
        }
    }

    /**
     * Same join as getKnowledgeIdsFormList, run over every inner list in order, so ids from all
     * levels end up in one string.
     */
    public static String getKnowledgeIdsFormListList(List<List<KnowledgeEnglishDirBean.DataBean>> list) {

        StringBuilder sb = new StringBuilder();
        for (List<KnowledgeEnglishDirBean.DataBean> listFirst : list) {
            for (KnowledgeEnglishDirBean.DataBean bean : listFirst) {
                if (bean.getType() == 0) {
                    sb.append(bean.getId());
                    sb.append(",");
                }
            }
        }
        String result = sb.toString();
        int len = result.length() - 1;
        if (len > 0) {
            return result.substring(0, len);
        } else {
            return result;
        }
    }


    /**
     * Returns the list shown at each depth down to the target's level. For path A → B → C it
     * returns the root list, then A's children with B selected, then B's children with C selected;
     * C's own children are not added. An id not in the tree gives an empty result. The setSelect
     * calls change the passed beans, and selections from earlier calls are not cleared here.
     */
    public static List<List<KnowledgeEnglishDirBean.DataBean>> getTargetKnowledgeListData(
            String knowledgeId,
            List<KnowledgeEnglishDirBean.DataBean> list) {

        // The stack is static, so leftovers from an earlier call are removed before searching.
        while (!mStack.empty()) {
            mStack.pop();
        }

        List<List<KnowledgeEnglishDirBean.DataBean>> targetDataList = new ArrayList<>();

        boolean isFindTarget = searchTargetKnowledge(knowledgeId, list);

        if (isFindTarget) {
            List<KnowledgeEnglishDirBean.DataBean> lineList = getLineList(mStack);

            for (int i = 0; i < list.size(); i++) {
                if (lineList.get(0).getId().equals(list.get(i).getId())) {
                    list.get(i).setSelect(true);
                    break;
                }
            }
            targetDataList.add(list);
            // Each step looks up the current path node in the last added list and adds its
            // children. If no children list is found, the loop stops early and fewer levels are
            // returned.
            for (int i = 0; i < lineList.size() - 1; i++) {
                List<KnowledgeEnglishDirBean.DataBean> dataList = getPositionBeanList(lineList.get(i).getId(), targetDataList.get(targetDataList.size() - 1));
                if (dataList == null) {
                    break;
                }
                for (int j = 0; j < dataList.size(); j++) {
                    if (lineList.get(i + 1).getId().equals(dataList.get(j).getId())) {
                        dataList.get(j).setSelect(true);
                        break;
                    }
                }
                targetDataList.add(dataList);
            }
        }
        return targetDataList;
    }

    /**
     * The first bean whose id equals knowledgeId wins. Returns null for an empty id, an empty
     * list, or no match.
     */
    private static List<KnowledgeEnglishDirBean.DataBean> getPositionBeanList(String knowledgeId,
                                                                              List<KnowledgeEnglishDirBean.DataBean> list) {

        if (TextUtils.isEmpty(knowledgeId) || list == null || list.size() == 0) {
            return null;
        }
        for (KnowledgeEnglishDirBean.DataBean bean : list) {
            if (knowledgeId.equals(bean.getId())) {
                return bean.getNextDataList();
            }
        }
        return null;
    }


    /**
     * Reverses the stack through a second stack so the result runs root first and target last,
     * marking every path node selected; the given stack ends empty.
     */
    private static List<KnowledgeEnglishDirBean.DataBean> getLineList(Stack<KnowledgeEnglishDirBean.DataBean> stack) {
        List<KnowledgeEnglishDirBean.DataBean> list = new ArrayList<>();

        Stack<KnowledgeEnglishDirBean.DataBean> stackOverTurn = new Stack<>();

        while (!stack.empty()) {
            stackOverTurn.push(stack.pop());
        }

        while (!stackOverTurn.empty()) {
            KnowledgeEnglishDirBean.DataBean bean = stackOverTurn.pop();
            bean.setSelect(true);
            list.add(bean);
        }
        return list;
    }


    /**
     * Pre-order depth-first search. Each bean is pushed before testing, kept when it or a
     * descendant matches, and popped otherwise, so on true the stack holds exactly the
     * root-to-target path. Siblings after the match are not visited.
     */
    private static boolean searchTargetKnowledge(String knowledgeId,
                                                 List<KnowledgeEnglishDirBean.DataBean> list) {

        if (list == null || list.size() == 0) {
            return false;
        }
        for (KnowledgeEnglishDirBean.DataBean bean : list) {
            mStack.push(bean);
            if (knowledgeId.equals(bean.getId())) {
                return true;
            }
            boolean isFindTarget = searchTargetKnowledge(knowledgeId, bean.getNextDataList());
            if (isFindTarget) {
                return true;
            }
            mStack.pop();
        }
        return false;
    }
}
