/*
 * A process-wide hub for chapter selection keeps the current ChapterBean for any reader. It also
 * broadcasts chapter, subject and book choices to every registered IChapterInterface. The stored
 * bean and the listeners are separate, so setChapterBean notifies no one. Each notify method calls
 * every listener in registration order on the caller's thread.
 */
package com.dortevio.knowledge.manager;

import com.dortevio.conmonmodule.utils.Utils;
import com.dortevio.knowledge.mvvm.bean.ChapterBean;
import com.dortevio.knowledge.mvvm.bean.ChapterItemBean;

import java.util.ArrayList;
import java.util.List;

public class ChapterManager {

    private static ChapterManager instance = null;
    private List<IChapterInterface> chapterInterfaceList = new ArrayList<>();
    /**
     * Holds the last bean passed to setChapterBean, or null before the first call.
     */
    private ChapterBean chapterBean;

    public ChapterBean getChapterBean() {
        return chapterBean;
    }

    public void setChapterBean(ChapterBean chapterBean) {
        this.chapterBean = chapterBean;
    }

    public ChapterManager() {
    }

    public static ChapterManager getInstance() {
        if (instance == null) {
            synchronized (ChapterManager.class) {
                if (instance == null) {
                    instance = new ChapterManager();
                }
            }
        }
        return instance;
    }


    public void regist(IChapterInterface iChapterInterface) {
        if (chapterInterfaceList == null) {
            return;
        }

        // Duplicates are ignored, so each listener receives one call per notification.
        if (!chapterInterfaceList.contains(iChapterInterface)) {
            chapterInterfaceList.add(iChapterInterface);
        }
    }

    public void unRegist(IChapterInterface iChapterInterface) {
        if (Utils.isEmpty(chapterInterfaceList)) {
            return;
        }

        if (chapterInterfaceList.contains(iChapterInterface)) {
            chapterInterfaceList.remove(iChapterInterface);
        }
    }

    public void notifyChapterImformation(ChapterItemBean chapterItemBean) {
        if (Utils.isEmpty(chapterInterfaceList)) {
            return;
        }

        for (int i = 0; i < chapterInterfaceList.size(); i++) {
            chapterInterfaceList.get(i).chapterInformation(chapterItemBean);
        }
    }

    /**
     * The index is passed through unchecked; no bounds are applied here.
     */
    public void notifySubjectSelect(int index) {
        if (Utils.isEmpty(chapterInterfaceList)) {
            return;
        }

        for (int i = 0; i < chapterInterfaceList.size(); i++) {
            chapterInterfaceList.get(i).selectSubject(index);
        }
    }

    public void notifySelectBook(int index) {
        if (Utils.isEmpty(chapterInterfaceList)) {
            return;
        }

        for (int i = 0; i < chapterInterfaceList.size(); i++) {
            chapterInterfaceList.get(i).selectBook(index);
        }
    }
}
