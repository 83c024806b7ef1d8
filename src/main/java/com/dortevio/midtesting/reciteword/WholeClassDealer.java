/*
 * Turns a JSON list of whole-class groups into one flat, ordered list of work items, each tied to
 * a question index in the given IQuestion, and walks that list with a shared index.
 * setWholeClassData must run first. It parses the data, places groups that have word ids ahead of
 * question-only groups, moves some question types to the end, and records the distinct group ids.
 * next, previous and setIndex move the index, and setResult marks items as answered. getMaster and
 * sendMaster pass one group's items to a subject-specific calculator, first storing a green or red
 * record for word items. masteredWholeClassList keeps the groups that already scored, so
 * sendMasterIfNotSent can skip them.
 */
package com.dortevio.midtesting.reciteword;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.dortevio.Config;
import com.dortevio.entity.IQuestion;
import com.dortevio.middleschoolsync.index.PaperContent;
import com.dortevio.midtesting.utils.EmptyUtil;
import com.dortevio.midtesting.utils.LogUtil;
import com.dortevio.user.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 整班作业
 */

public class WholeClassDealer {
    /**
     * No list can be larger than Integer.MAX_VALUE, so the size checks against this value never
     * trim anything.
     */
    private static final int QUESTION_EACH_TIME = Integer.MAX_VALUE;
    private Context context;
    private BeanWholeClass beanWholeClass;//后台数据
    private boolean isWholeClass;//是否是整班作业
    /**
     * Position in myItems. It can reach myItems.size(), and then getDoingItem returns null and
     * getSubIndex returns -1.
     */
    private int index=0;//当前做的题目的标记
    private List<MyItem> myItems=new ArrayList<>();//用于处理的数据
    /**
     * Distinct group ids, in the order their first item appears in the final myItems.
     */
    private List<String> wholeClassIds=new ArrayList<>();
    private IQuestion question;
    /**
     * Group ids whose score in sendMaster was 0 or more. The add has no duplicate check, so one id
     * can appear more than once.
     */
    private List masteredWholeClassList = new ArrayList();// 已经统计完的整班

    public WholeClassDealer(Context context) {
        this.context=context;
    }


    public void setWholeClassData(IQuestion question,String wholeClassData){
        // Whole-class mode needs both non-empty data and a question source. Otherwise a blank bean
        // replaces any earlier one and the method returns.
        isWholeClass=!EmptyUtil.isEmpty(wholeClassData)&&question!=null;
        if(!isWholeClass){
            beanWholeClass=new BeanWholeClass();
            return;
        }
        this.question = question;
        // Gson throws JsonSyntaxException on malformed JSON, and this method does not catch it.
        beanWholeClass=new Gson().fromJson(wholeClassData, BeanWholeClass.class);
        // Returning here skips the clears below, so myItems and wholeClassIds from an earlier call
        // are left as they were.
        if(beanWholeClass.getData().isEmpty()){
            isWholeClass=false;
            return;
        }
        myItems.clear();
        wholeClassIds.clear();
        if(beanWholeClass==null){
            LogUtil.e("~BeanWholeClass is null!");
            return;
        }
        //先把单词(打字)放获取到myItems里面
        for(BeanWholeClass.Item item:beanWholeClass.getData()){
            if(EmptyUtil.isEmpty(item.getWordIds()))continue;
            List<MyItem> ls=toMyItems(item);
            if(ls.size()>QUESTION_EACH_TIME){
                ls=ls.subList(0,QUESTION_EACH_TIME);
            }
            myItems.addAll(ls);
        }
        //放完单词,再把其他题放到myItems里
        for(BeanWholeClass.Item item:beanWholeClass.getData()){
            if(!EmptyUtil.isEmpty(item.getWordIds()))continue;
            if(EmptyUtil.isEmpty(item.getQuestionIds()))continue;
            List<MyItem> ls=toMyItems(item);
            myItems.addAll(ls);
        }
        // Reordering runs before the ids are collected, so wholeClassIds follows the final order.
        // Example: group A (words) then B (questions) gives A-words, A-questions, B; if every A
        // item moves last, the ids become [B, A].
        handleFirstExerciseLogic();
        for (MyItem myItem : myItems) {
            if(wholeClassIds.contains(myItem.getWholeClassId())){
                continue;
            }
            wholeClassIds.add(myItem.getWholeClassId());
        }
    }
    public List<String> getWholeClassIds(){
        return wholeClassIds;
    }


    public boolean isWholeClass(){
        return isWholeClass;
    }
    public int getQuestionCount(){
        return myItems.size();
    }
    public int getSubIndex(){
        // -1 means the index is past the last item, or the list is empty.
        if(index>=myItems.size())return -1;
        return myItems.get(index).subIndex;
    }
    public int getIndex(){
        return index;
    }
    public boolean isLastQuestion(){
        return index==getQuestionCount()-1;
    }
    public int previous(){
        // At the first item nothing moves and -1 is returned.
        if(index<=0)return -1;
        index--;
        return getSubIndex();
    }
    public int next(){
        // Any result other than 1 in the current item's group counts as wrong, including the 0 of
        // an unanswered item. With a wrong item, the last position returns -1 and does not move.
        // With no wrong item, the index always advances, so after the last item it returns -1.
        // Example: 3 items, index 2, all results 1 gives index 3 and -1.
        MyItem myItem= getDoingItem();
        if(myItem==null){
            LogUtil.e("~next myItem is null");
            return -1;
        }
        List<MyItem> selectedLs=getMyItemsByWholeClassId(myItem.wholeClassId);
        //判断该知识点是否有错题,若没有错题,则补充小题
        boolean hasWrong=false;
        for(MyItem m:selectedLs){
            if(m.result!=1){
                hasWrong=true;
                break;
            }
        }
        if(hasWrong){
            if(index+1>=myItems.size()){
                return -1;//说明所有题已经做完
            }
        }else {
            //无错则补充该知识点的题目
            BeanWholeClass.Item beanItem=getBeanItemById(myItem.wholeClassId);
            if(beanItem!=null){
                List<MyItem> items=toMyItems(beanItem);
                if(items.size()>QUESTION_EACH_TIME){
                    //分组
                    items=items.subList(QUESTION_EACH_TIME,items.size());
                }
                selectedLs.addAll(items);
            }
        }
        index++;
        return getSubIndex();
    }
    public void setResult(int subIndex,int result){
        // Only the first item with a matching subIndex gets the result, which also marks it
        // submitted. An unknown subIndex changes nothing.
        for(MyItem myItem:myItems){
            if(myItem.subIndex==subIndex){
                myItem.setResult(result);
                return;
            }
        }
    }
    public String getWholeClassId(){
        MyItem item=getDoingItem();
        if(item==null)return null;
        return item.wholeClassId;
    }
    public void setIndex(int index) {
        this.index = index;
    }
    public int sendMaster(Context context,int subject){
        // Scores the item at the current index. At the end of the list this is null, and -1 is
        // returned.
        MyItem item=getDoingItem();
        return sendMaster(context,subject,item);
    }
    /**
     * 返回掌握程度, 已统计过的整班返回-1
     * @param wholeClassId 整班作业ID
     * */
    public int sendMasterIfNotSent(Context context,int subject,String wholeClassId){
        // wholeClassId must not be null, because equals is called on it once items exist. Each
        // item of the group is sent in turn, and the group is then scored with forceSend true, so
        // unanswered items no longer block a score.
        if (masteredWholeClassList.contains(wholeClassId)) {
            return -1;
        }
        for(MyItem item:myItems){
            if(wholeClassId.equals(item.getWholeClassId())){
                sendMaster(context,subject,item);
            }
        }
        return getMaster(subject,wholeClassId,true);
    }
    public boolean isAllDone(){
        // An empty list is never done. Otherwise every item must have had setResult called.
        if(EmptyUtil.isEmpty(myItems))return false;

        for(MyItem item:myItems){
            if(!item.isSubmit()){
                return false;
            }
        }
        return true;
    }
    /**
     * 获取正在做的题的wholeClassId中的名称
     * */
    public String getDoingWholeClassName(){
        MyItem item=getDoingItem();
        if(item!=null){
            return item.getWholeClassName();
        }
        return null;
    }
    /**
     * 保存单词掌握情况并返回掌握程度
     * */
    private int sendMaster(Context context, int subject, MyItem item){
        // Word items store one record: the word id, green if the result is 1 and red otherwise,
        // the unit id, the catalog as file id, the group name as segment, and the current user id.
        // The score is then computed without forceSend, and only a score of 0 or more marks the
        // group as counted.
        if(item==null){
            LogUtil.e("~sendMaster item is null!");
            return -1;
        }
        if (item.isReciteWord) {
            List<ReciteWordResolver.WordInfo> wordInfos= new ArrayList<>();
            ReciteWordResolver.WordInfo wordInfo = new ReciteWordResolver.WordInfo();
            wordInfo.setWord(item.id);
            String wordMaster = item.result == 1 ? ReciteWordResolver.MASTER_GREEN: ReciteWordResolver.MASTER_RED;
            wordInfo.setWordMaster(wordMaster);
            wordInfo.setUnite(getWordUnitId(item.wholeClassId));
            wordInfo.setFileId(beanWholeClass.getWholeClassCatalog());
            wordInfo.setSegment(item.wholeClassName);
            wordInfo.setUserId(new UserInfo(context).getUserId());
            wordInfos.add(wordInfo);
            ReciteWordResolver.saveWordMaster(context,wordInfos);
        }
        int result = getMaster(subject, item.wholeClassId, false);
        if(result >= 0) {
            masteredWholeClassList.add(item.wholeClassId);
        }
        return result;
    }
    private String getWordUnitId(String wholeClassId){
        // Keeps the text before the first underscore, so "u12_words" becomes "u12". An id with no
        // underscore is returned unchanged, and so are an empty id and null.
        if (!TextUtils.isEmpty(wholeClassId) && wholeClassId.contains("_")) {
            return wholeClassId.substring(0,wholeClassId.indexOf("_"));
        }
        return wholeClassId;
    }
    public int getMaster(int subject){
        return getMaster(subject, false);
    }
    /**
     * @return 未完成返回-1
     * */
    public int getMaster(int subject, boolean isForceSend){
       return getMaster(subject,getWholeClassId(), isForceSend);
    }
    public int getMaster(int subject, String wholeClassId, boolean isForceSend){
        // Subject 3 uses WholeClassEngMaster and subject 1 uses WholeClassChnMaster. Any other
        // subject returns -1. A null or empty group id gives an empty item list.
        List<MyItem> selectedLs=getMyItemsByWholeClassId(wholeClassId);
        int master = -1;
        if(subject == 3){
            WholeClassEngMaster wholeClassEngMaster =
                    new WholeClassEngMaster(context, beanWholeClass.getWholeClassCatalog(), wholeClassId, selectedLs,
                            beanWholeClass.getAllWords());
            wholeClassEngMaster.setForceSend(isForceSend);
            master = wholeClassEngMaster.getMaster();
        } else if(subject == 1){
            WholeClassChnMaster wholeClassChnMaster =
                    new WholeClassChnMaster(wholeClassId, selectedLs);
            wholeClassChnMaster.setForceSend(isForceSend);
            master = wholeClassChnMaster.getMaster();
        }
        return master;
    }

    private MyItem getDoingItem(){
        if(index>=myItems.size())return null;
        return myItems.get(index);
    }
    private List<MyItem> getMyItemsByWholeClassId(String wholeClassId){
        List<MyItem> ls=new ArrayList<>();
        if(EmptyUtil.isEmpty(wholeClassId))return ls;
        for(MyItem myItem:myItems){
            if(wholeClassId.equals(myItem.wholeClassId)){
                ls.add(myItem);
            }
        }
        return ls;
    }
    /**把后台数据转换成自己的数据*/
    private List<MyItem> toMyItems(BeanWholeClass.Item item){
        // All items carry the same group id and name. Word ids come first, then question ids.
        List<MyItem> ls=new ArrayList<>();
        ls.addAll(toMyItems(item.getWholeClassId(),item.getWholeClassName(),item.getWordIds()));
        ls.addAll(toMyItems(item.getWholeClassId(),item.getWholeClassName(),item.getQuestionIds()));
        return ls;
    }
    /**把后台数据转换成自己的数据*/
    private List<MyItem> toMyItems(String wholeClassId,String wholeClassName,List<String> ids){
        List<MyItem> ls=new ArrayList<>();
        if(EmptyUtil.isEmpty(ids))return ls;
        for(String id:ids){
            MyItem myItem=new MyItem();
            myItem.id=id;
            // A negative index from getIndexById is only logged. The item is still kept.
            myItem.subIndex=question.getIndexById(id);
            myItem.wholeClassId=wholeClassId;
            myItem.wholeClassName=wholeClassName;
            PaperContent.Question q = question.getQuestion(myItem.subIndex);
            // type stays 0 when there is no question or it is neither subclass, so such items are
            // never word items.
            int type = 0;
            if (q != null) {
                if (q instanceof PaperContent.SingleQuestion) {
                    type = ((PaperContent.SingleQuestion)q).type;
                } else if(q instanceof PaperContent.MultiQuestion) {
                    type = ((PaperContent.MultiQuestion)q).type;
                }
            }
            myItem.isReciteWord = (type == 1048577);
            myItem.question = q;
            if(myItem.subIndex<0){
                LogUtil.e("~subIndex is "+myItem.subIndex);
            }
            ls.add(myItem);
        }
        return ls;
    }
    private BeanWholeClass.Item getBeanItemById(String wholeClassId){
        if (wholeClassId == null) return null;
        for(BeanWholeClass.Item item:beanWholeClass.getData()){
            if(wholeClassId.equals(item.getWholeClassId())){
                return item;
            }
        }
        return null;
    }

    private void handleFirstExerciseLogic(){
        // In debug builds the order is left as it is. Otherwise flagged items keep their relative
        // order at the end, so [a, b, c] with b flagged becomes [a, c, b]. removeAll matches by
        // equals, which MyItem does not override, so it matches the same objects.
        if(Config.debug)return;
        List<MyItem> moveLastList=new ArrayList<>();
        for(int i=0;i<myItems.size();i++){
            MyItem item=myItems.get(i);
            if(isMoveToLast(item)){
                moveLastList.add(item);
            }
        }
        myItems.removeAll(moveLastList);
        myItems.addAll(moveLastList);
    }
    /** 练习是否需要排在最后 */
    private boolean isMoveToLast(MyItem item){
        // Items with no question go last. So does any question that is not a SingleQuestion, such
        // as a MultiQuestion. A SingleQuestion goes last only for the listed types.
        if(item==null||item.question==null){
            return true;
        }
        if(item.question instanceof PaperContent.SingleQuestion) {
            PaperContent.SingleQuestion q = (PaperContent.SingleQuestion) item.question;
            switch (q.type) {
                case 16:
                case 17:
                case 19:
                case 20:
                case 96:
                    return true;
                default:
                    return false;
            }
        }
        return true;
    }

    /**
     * One question or word to answer, tagged with its group and its index in the question source.
     */
    public static class MyItem{
        private int subIndex;
        private String wholeClassId;
        private String wholeClassName;
        private String id;
        private PaperContent.Question question;
        private boolean isReciteWord;
        /**
         * 0 until setResult is called. next and sendMaster treat only 1 as right; the English
         * score also accepts 4.
         */
        private int result;//对错
        private boolean isSubmit;//是否提交了
        public int getResult() {
            return result;
        }
        public void setResult(int result) {
            this.result = result;
            isSubmit=true;
        }
        public String getWholeClassId() {
            return wholeClassId;
        }
        public String getWholeClassName() {
            return wholeClassName;
        }
        public int getSubIndex() {
            return subIndex;
        }
        public String getId() {
            return id;
        }
        public boolean isSubmit() {
            return isSubmit;
        }
        public boolean isReciteWord() {
            return isReciteWord;
        }
        public PaperContent.Question getQuestion() {
            return question;
        }
    }
}
