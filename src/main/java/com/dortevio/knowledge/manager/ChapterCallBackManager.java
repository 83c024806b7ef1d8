/*
 * A process-wide registry forwards book and chapter data to every registered
 * IChapterCallBackInterface. The data is a path plus book and chapter names. Listeners join with
 * regist and leave with unRegist, and notifyCallBackBookData calls each one in registration order
 * on the caller's thread.
 */
package com.dortevio.knowledge.manager;

import com.dortevio.conmonmodule.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 接收默背大师数据
 */

public class ChapterCallBackManager {

    private static ChapterCallBackManager instance = null;
    private List<IChapterCallBackInterface> chapterInterfaceList = new ArrayList<>();

    public ChapterCallBackManager() {
    }

    public static ChapterCallBackManager getInstance() {
        if (instance == null) {
            synchronized (ChapterCallBackManager.class) {
                if (instance == null) {
                    instance = new ChapterCallBackManager();
                }
            }
        }
        return instance;
    }


    public void regist(IChapterCallBackInterface iChapterCallBackInterface) {
        if (chapterInterfaceList == null) {
            return;
        }

        // A listener already in the list is not added twice, so it gets one callback per
        // notification.
        if (!chapterInterfaceList.contains(iChapterCallBackInterface)) {
            chapterInterfaceList.add(iChapterCallBackInterface);
        }
    }

    public void unRegist(IChapterCallBackInterface iChapterCallBackInterface) {
        // Removing an unknown listener, or removing from an empty list, does nothing.
        if (Utils.isEmpty(chapterInterfaceList)) {
            return;
        }

        if (chapterInterfaceList.contains(iChapterCallBackInterface)) {
            chapterInterfaceList.remove(iChapterCallBackInterface);
        }
    }

    /**
     * 数据回调
     *
     * @param path        路径
     * @param bookName    课本名称
     * @param chapterName 章节名称
     */
    public void notifyCallBackBookData(String path, String bookName, String chapterName) {
        if (Utils.isEmpty(chapterInterfaceList)) {
            return;
        }

        for (int i = 0; i < chapterInterfaceList.size(); i++) {
            chapterInterfaceList.get(i).chapterCallBackData(path, bookName, chapterName);
        }
    }
}
