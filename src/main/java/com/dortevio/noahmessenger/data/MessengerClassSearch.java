/*
 * Scans for classes annotated with MessengerReceiver through ClassSearchUtil and hands the classes
 * found to MessengerDataFile, which stores their id-to-class table. A static flag makes a call
 * that arrives while a scan is running return at once.
 */
package com.dortevio.noahmessenger.data;

import android.util.Log;

import com.dortevio.noahmessenger.NoahMessenger;
import com.dortevio.noahmessenger.facade.MessengerReceiver;
import com.dortevio.noahmessenger.util.ClassSearchUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 消息接受类查找任务
 */
public class MessengerClassSearch {

    /**
     * Volatile so isSearching reads the latest value from any thread.
     */
    private static volatile boolean isSearching = false;

    public static void search(){
        if(isSearching)return;
        Log.d(NoahMessenger.TAG,"~start pre compile");
        isSearching = true;
        List<Class> searchClasses = new ArrayList<>();
        searchClasses.add(MessengerReceiver.class);
        Map<Class,List<Class>> searchMap = ClassSearchUtil.searchByClasses(searchClasses);
        List<Class> classes =  searchMap.get(MessengerReceiver.class);
        MessengerDataFile.saveAllReceiver(classes);
        isSearching = false;
    }

    public static boolean isSearching(){
        return isSearching;
    }

}
