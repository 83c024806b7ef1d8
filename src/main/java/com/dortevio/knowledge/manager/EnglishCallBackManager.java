/*
 * A process-wide registry forwards English word and text results to every registered
 * IEnglishInterface. notifyWordImformation passes a word list with a total count, and notifyText
 * passes a text list with a total count. Each listener is called in registration order on the
 * caller's thread.
 */
package com.dortevio.knowledge.manager;

import com.dortevio.conmonmodule.utils.Utils;
import com.dortevio.magichanzicollege.EngDataFromSyncLearning;

import java.util.ArrayList;
import java.util.List;

/**   
 * 英语接口数据处理
 *
 */

public class EnglishCallBackManager {

    private static EnglishCallBackManager instance = null;
    private List<IEnglishInterface> englishInterfaceList = new ArrayList<>();

    public EnglishCallBackManager() {
    }

    public static EnglishCallBackManager getInstance(){
        if (instance == null){
            synchronized (EnglishCallBackManager.class){
                if (instance == null){
                    instance = new EnglishCallBackManager();
                }
            }
        }
        return instance;
    }

    public void regist(IEnglishInterface iEnglishInterface){
        if (englishInterfaceList == null){
            return;
        }

        // A listener already registered is not added again.
        if (!englishInterfaceList.contains(iEnglishInterface)){
            englishInterfaceList.add(iEnglishInterface);
        }
    }

    public void unRegist(IEnglishInterface iEnglishInterface){
        if (Utils.isEmpty(englishInterfaceList)){
            return;
        }

        if (englishInterfaceList.contains(iEnglishInterface)){
            englishInterfaceList.remove(iEnglishInterface);
        }
    }

    /**
     * totalCount is passed along as given; nothing here checks it against the list size.
     */
    public void notifyWordImformation(List<EngDataFromSyncLearning> words, int totalCount){
        if (Utils.isEmpty(englishInterfaceList)){
            return;
        }

        for (int i=0; i < englishInterfaceList.size();i++){
            englishInterfaceList.get(i).wordCount(words,totalCount);
        }
    }

    public void notifyText(List<String> textList,int totalCount){
        if (Utils.isEmpty(englishInterfaceList)){
            return;
        }

        for (int i=0; i< englishInterfaceList.size();i++){
            englishInterfaceList.get(i).textCount(textList,totalCount);
        }
    }
}
