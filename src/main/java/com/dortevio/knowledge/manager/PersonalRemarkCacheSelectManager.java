/*
 * Holds a single shared list of selected ChapterItemBean entries and keeps it free of repeated
 * ids. add and remove match entries by comparing getId values. clear empties the list, and
 * getCacheSelectItemList returns the list object itself, so changes made through it affect every
 * user of the cache.
 */
package com.dortevio.knowledge.manager;

import com.dortevio.conmonmodule.utils.Utils;
import com.dortevio.knowledge.mvvm.bean.ChapterItemBean;

import java.util.ArrayList;
import java.util.List;

public class PersonalRemarkCacheSelectManager {

    private List<ChapterItemBean> cacheSelectItemList = new ArrayList<>();

    private static PersonalRemarkCacheSelectManager instance = null;

    public static PersonalRemarkCacheSelectManager getInstance(){
        if (instance == null){
            synchronized (PersonalRemarkCacheSelectManager.class){
                if (instance == null){
                    instance = new PersonalRemarkCacheSelectManager();
                }
            }
        }

        return instance;
    }

    /**
     * Appends only if no entry has the same id. For example, adding two different beans that both
     * have id 5 keeps only the first. The null check always passes, because the list is created
     * along with the instance.
     */
    public void add(ChapterItemBean treeNodeOne){
        boolean isContains = false;
        if (cacheSelectItemList != null){
            for (int i = 0;i < cacheSelectItemList.size(); i++){
                if (cacheSelectItemList.get(i).getId() == treeNodeOne.getId()){
                    isContains = true;
                    break;
                }
            }

            if (!isContains){
                cacheSelectItemList.add(treeNodeOne);
            }
        }
    }

    /**
     * Removes the first entry whose id matches, which may be a different object from the argument.
     * If no id matches, the list is left as it was.
     */
    public void remove(ChapterItemBean treeNodeOne){
        if (!Utils.isEmpty(cacheSelectItemList)) {
            for (int i = 0; i < cacheSelectItemList.size(); i++) {
                if (cacheSelectItemList.get(i).getId() == treeNodeOne.getId()) {

                    cacheSelectItemList.remove(cacheSelectItemList.get(i));
                    break;
                }
            }
        }
    }

    public void clear(){
        if (!Utils.isEmpty(cacheSelectItemList)) {
            cacheSelectItemList.clear();
        }
    }

    public List<ChapterItemBean> getCacheSelectItemList() {
        return cacheSelectItemList;
    }

}
