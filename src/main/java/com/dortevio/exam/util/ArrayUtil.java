package com.dortevio.exam.util;

import java.util.List;

public class ArrayUtil {
    /**
     * Adds to result every arrangement of array[start..end-1] (the rest of the array kept in
     * place), each as a new array: {a, b} gives {a, b} and {b, a}.
     */
    public static void arrange(String[] array, int start, int end, List<String[]> result) {
        if (array == null || result == null) {
            return;
        }
        if (start >= end - 1) {
            result.add(array.clone());
            return;
        }
        for (int i = start; i < end; i++) {
            swap(array, start, i);
            arrange(array, start + 1, end, result);
            swap(array, start, i);
        }
    }

    private static void swap(String[] array, int i, int j) {
        String tmp = array[i];
        array[i] = array[j];
        array[j] = tmp;
    }
}
