package com.dortevio.mathmodel.parser;

import android.graphics.Bitmap;
import android.util.SparseArray;

import com.dortevio.mathmodel.Utils;

import java.io.IOException;

/**
 * Reads a multiplication (MULTIPLY) library: the product to show first (multiplier row,
 * multiplicand column of the 9x9 table) and the frame strip played in each cell (picture id, frame
 * count). Libraries: 0 command, 2/3 picture index/data (see LibFile). Command lib, 2-byte values:
 * multiplier, multiplicand, picId, cellNum.
 */
public class multiParser {
    private final MultiData multiData = new MultiData();
    private SparseArray<Bitmap> imgs = new SparseArray<>();

    public class MultiData {
        public int multiplier = 1;
        public int multiplicand = 1;
        public int picId = -1;
        public int cellNum = 1;
    }

    public multiParser(String path) {
        LibFile lib = LibFile.open(path);
        if (lib == null) {
            return;
        }
        try {
            byte[] data = lib.block(0);
            if (lib.libType != Utils.LibType.MULTIPLY || data == null) {
                return;
            }
            int[] pos = {0};
            multiData.multiplier = clamp(ZhuijiParser.next(data, pos));
            multiData.multiplicand = clamp(ZhuijiParser.next(data, pos));
            multiData.picId = ZhuijiParser.next(data, pos);
            multiData.cellNum = Math.max(1, ZhuijiParser.next(data, pos));
            imgs = lib.images(2, 3);
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        } finally {
            lib.close();
        }
    }

    private static int clamp(int value) {
        return Math.max(1, Math.min(9, value));
    }

    public MultiData getMultiData() {
        return multiData;
    }

    public SparseArray<Bitmap> getImgs() {
        return imgs;
    }
}
