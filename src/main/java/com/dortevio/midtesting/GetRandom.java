/*
 * Returns a shuffled permutation of 0 to size-1. It fills the identity order, then performs size
 * swaps of two randomly chosen positions. A null Random or a size of zero or less gives null.
 */
package com.dortevio.midtesting;

import com.dortevio.gameplatform.PrintLog;

import java.util.Random;

public class GetRandom {

    public static int[] getRandomArray(int size) {
        Random rand = new Random();
        return getRandomArray(rand, size);
    }

    public static int[] getRandomArray(Random rand, int size) {
        int[] array = null;
        if (rand != null && size > 0) {
            array = new int[size];
            for (int i = 0; i < size; i++) {
                array[i] = i;
            }
            for (int i = 0; i < size; i++) {
                // p and q are drawn independently and may be equal, so a pass can leave the array
                // unchanged. Size 3, for example, gets three swap attempts.
                int p = rand.nextInt(size);
                int q = rand.nextInt(size);
                int temp = array[p];
                array[p] = array[q];
                array[q] = temp;
            }
        }
        return array;
    }

    protected void log(int level, String msg) {
        String tag = "GetRandom";
        PrintLog.printLog(tag, msg, level);
    }

    protected void log(String msg) {
        log(1, msg);
    }
}
