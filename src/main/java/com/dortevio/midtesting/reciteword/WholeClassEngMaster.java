/*
 * Scores how well one group is mastered: 1, 2 or 3, or -1 when it cannot score yet. It takes the
 * items whose group id matches, and the first of them decides the path. Word groups are scored
 * from the stored word records against the full word list. Other groups are scored by counting
 * right answers.
 */
package com.dortevio.midtesting.reciteword;

import android.content.Context;

import com.dortevio.midtesting.primary.IMaster;
import com.dortevio.midtesting.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 整班作业(英语)统计
 */

public class WholeClassEngMaster implements IMaster {
    private List<WholeClassDealer.MyItem> items;
    private String wholeClassId;
    private String wholeClassName;
    private Context context;
    private String fileId;
    private List<String> allWords;
    private boolean forceSend;

    public WholeClassEngMaster(Context context, String fileId, String wholeClassId, List<WholeClassDealer.MyItem> items,List<String> allWords) {
        this.context = context;
        this.allWords = allWords;
        this.fileId = fileId;
        setData(wholeClassId,items);
    }

    public void setData(String wholeClassId, List<WholeClassDealer.MyItem> items) {
        // A null id becomes "", so the equals call in getMaster never gets a null receiver.
        this.wholeClassId=wholeClassId==null?"":wholeClassId;
        this.items=items;
    }

    public void setForceSend(boolean forceSend) {
        this.forceSend = forceSend;
    }

    /**
     * When no item matches, isAnySend stays false and -1 is returned before isWordGrammar, still
     * null, would be unboxed.
     */
    @Override
    public int getMaster() {
        if(items == null) {
            LogUtil.e("~items is null!");
            return -1;
        }
        Boolean isWordGrammar = null;
        List<WholeClassDealer.MyItem> selectedLs=new ArrayList<>();
        boolean isAnySend = false;
        for(WholeClassDealer.MyItem item:items){
            if(wholeClassId.equals(item.getWholeClassId())){
                wholeClassName = item.getWholeClassName();
                selectedLs.add(item);
                if(isWordGrammar == null) {
                    isWordGrammar = item.isReciteWord();
                }
                // Without forceSend, any unanswered item gives -1. With it, at least one answered
                // item is still needed.
                if(!item.isSubmit() && !forceSend)return -1;
                if(item.isSubmit()) {
                    isAnySend = true;
                }
            }
        }
        if(!isAnySend) return -1;

        if(isWordGrammar) {
            List<ReciteWordResolver.WordInfo> wordInfos = ReciteWordResolver
                    .getWordMasterInfo(context, fileId, wholeClassName, allWords);
            if (wordInfos == null) return -1;
            int complete = 0;
            int part = 0;
            for(ReciteWordResolver.WordInfo wordInfo:wordInfos) {
                if(ReciteWordResolver.MASTER_GREEN.equals(wordInfo.getWordMaster())) {
                    complete ++;
                } else {
                    if(ReciteWordResolver.MASTER_RED.equals(wordInfo.getWordMaster())) {
                        part ++;
                    }
                }
            }
            // Red records only keep this check from returning -1. The score itself counts green
            // words only.
            if(complete == 0 && part == 0) return -1;
            // Green words divided by all words. With 10 words: 2 green gives 3, 3 green gives 2
            // (0.3 is not below 0.3), and 10 green gives 1.
            float rate = (float)complete/allWords.size();
            if (rate < 0.3) {
                return 3;
            } else if (rate < 1) {
                return 2;
            } else {
                return 1;
            }
        } else {
            return getGrammarMaster(selectedLs);
        }
    }

    /**
     * An answer is right when its result is 1 or 4, and all right gives 1. With 5 or more items, 3
     * or more right gives 2, so 3 of 7 gives 2 and 2 of 7 gives 3. With fewer than 5, any right
     * answer gives 2.
     */
    private int getGrammarMaster(List<WholeClassDealer.MyItem> subWordItems) {
        if(subWordItems.size()>=5){
            int sum=0;
            for(WholeClassDealer.MyItem item:subWordItems){
                if(isCorr(item))sum++;
            }
            if(sum==subWordItems.size()){
                return 1;
            }else if(sum>=3){
                return 2;
            }else{
                return 3;
            }
        }else{
            int sum=0;
            for(WholeClassDealer.MyItem item:subWordItems){
                if(isCorr(item))sum++;
            }
            if(sum==subWordItems.size()){
                return 1;
            }else if(sum>0){
                return 2;
            }else{
                return 3;
            }
        }
    }

    private boolean isCorr(WholeClassDealer.MyItem item){
        boolean isCorr=(item.getResult()==1||item.getResult()==4);
        return isCorr;
    }
}
