package com.dortevio.mathmodel.parser;

import android.graphics.Bitmap;
import android.util.SparseArray;

import com.dortevio.mathmodel.Utils;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Reads a matching (DAPEI) library: two groups of pictures to pair (upper, lower) and the unit of
 * the count of pairs. Libraries: 0 command, 1 texts, 2/3 picture index/data (see LibFile).
 * Command lib, 2-byte values: unitId; upper count and picture ids; lower count and picture ids.
 */
public class MatchParser {
    private final OverView overView = new OverView();
    private final ArrayList<ArrayList<Integer>> imgIds = new ArrayList<>();
    private SparseArray<String> texts = new SparseArray<>();
    private SparseArray<Bitmap> imgs = new SparseArray<>();
    private boolean succes;

    public class OverView {
        public int unitId;
    }

    public MatchParser(String path) {
        LibFile lib = LibFile.open(path);
        if (lib == null) {
            return;
        }
        try {
            byte[] data = lib.block(0);
            if (lib.libType != Utils.LibType.DAPEI || data == null) {
                return;
            }
            int[] pos = {0};
            overView.unitId = ZhuijiParser.next(data, pos);
            for (int group = 0; group < 2; group++) {
                ArrayList<Integer> ids = new ArrayList<>();
                int count = ZhuijiParser.next(data, pos);
                for (int i = 0; i < count; i++) {
                    ids.add(ZhuijiParser.next(data, pos));
                }
                imgIds.add(ids);
            }
            texts = lib.texts(1);
            imgs = lib.images(2, 3);
            succes = true;
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            succes = false;
        } finally {
            lib.close();
        }
    }

    public boolean readSucces() {
        return succes;
    }

    public OverView getOverView() {
        return overView;
    }

    public SparseArray<String> getTexts() {
        return texts;
    }

    public SparseArray<Bitmap> getImgs() {
        return imgs;
    }

    /**
     * Picture ids of the upper (0) and lower (1) group.
     */
    public ArrayList<ArrayList<Integer>> getImgIds() {
        return imgIds;
    }
}
