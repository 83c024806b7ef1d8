/*
 * Shortcuts for creating empty ArrayList and LinkedList instances, plus an in-place sort of two
 * parallel lists by integer key.
 */
package com.dortevio.penwriterlib.utils;

import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class Lists {
    private static final String TAG = Lists.class.getSimpleName();

	public static <T> ArrayList<T> newArrayList() {
		return new ArrayList<T>();
	}

    public static <T> ArrayList<T> newArrayList(int initialCapacity) {
        return new ArrayList<T>(initialCapacity);
    }

	public static <T> LinkedList<T> newLinkedList() {
		return new LinkedList<T>();
	}

    /**
     * Selection sort by ascending key. For each position, it picks the first smallest non-negative
     * key at or after it and moves key and object there together, so pairs stay aligned and ties
     * keep their order. Negative keys are never picked and trail at the end, e.g. [3, -1, 1] ->
     * [1, 3, -1]. A size mismatch returns false with nothing changed.
     */
    public static <T> boolean sortIncrease(List<T> objList, List<Integer> indexList) {
        if (objList.size() != indexList.size()) {
            Log.e(TAG, "[sortNode] nodeList & indexList is not same size");
            return false;
        }
        int len = objList.size();
        int min;
        int tmpMin;
        int tmpValue;
        T value;
        for (int i = 0; i < len; i++) {
            min = i;
            tmpMin = Integer.MAX_VALUE;
            for (int j = i; j < len; j++) {
                tmpValue = indexList.get(j);
                if (tmpValue >= 0 && tmpMin > tmpValue) {
                    min = j;
                    tmpMin = tmpValue;
                }
            }
            if (min != i) {
                tmpValue = indexList.remove(min);
                indexList.add(i, tmpValue);
                value = objList.remove(min);
                objList.add(i, value);
            }
        }

        return true;
    }
}
