/*
 * A lazily created singleton that holds named callbacks. Each name has at most one callback;
 * adding under a name already present replaces it. Calling by name runs the callback if one
 * exists, and clear removes all of them.
 */
package com.dortevio.playercast.manager;

import com.dortevio.player.cast.IPlayerCastInterface;

import java.util.HashMap;

public class FunctionManager {

    private static FunctionManager instance;
    private HashMap<String, IPlayerCastInterface.IFunctionCallBack> mFunctionMap = new HashMap<>();

    private FunctionManager() {

    }

    public static FunctionManager getInstance() {
        if (instance == null) {
            instance = new FunctionManager();
        }
        return instance;
    }

    public void addFunction(String function, IPlayerCastInterface.IFunctionCallBack callBack) {
        mFunctionMap.put(function, callBack);
    }

    public boolean isContainsFunction(String function) {
        return mFunctionMap.containsKey(function);
    }

    /**
     * Unknown names are ignored. A name stored with a null callback passes containsKey and then
     * throws NullPointerException.
     */
    public void handCallBack(String function) {
        if (mFunctionMap.containsKey(function)) {
            mFunctionMap.get(function).onCallBack();
        }
    }

    public void clear(){
        mFunctionMap.clear();
    }

}
