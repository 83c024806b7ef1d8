package com.dortevio.mathmodel.parser;

import android.util.SparseArray;

import com.dortevio.mathmodel.Utils;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Reads a perimeter (ZHOUCHANG) library: the sides of the figure in order (name text, start
 * vertex, drawn length) and the left and right hints. Libraries: 0 command, 1 texts (see
 * LibFile). Command lib, 2-byte values: lHintId, rHintType, rHintId, side count and per side
 * sideId, startOx, startOy, abstractSideLen.
 */
public class PerimeterParser {
    private OverView overView;
    private SparseArray<String> texts = new SparseArray<>();
    private boolean succes;

    public class OverView {
        public int lHintId;
        /** 0: the right hint is a text. */
        public int rHintType;
        public int rHintId;
        public ArrayList<Side> sides = new ArrayList<>();
    }

    public class Side {
        public int sideId;
        public float startOx;
        public float startOy;
        public float abstractSideLen;
        /** Where the start vertex is while the figure is unfolded. */
        public float changeOx;
        public float changeOy;
    }

    public PerimeterParser(String path) {
        LibFile lib = LibFile.open(path);
        if (lib == null) {
            return;
        }
        try {
            byte[] data = lib.block(0);
            if (lib.libType != Utils.LibType.ZHOUCHANG || data == null) {
                return;
            }
            OverView view = new OverView();
            int[] pos = {0};
            view.lHintId = ZhuijiParser.next(data, pos);
            view.rHintType = ZhuijiParser.next(data, pos);
            view.rHintId = ZhuijiParser.next(data, pos);
            int count = ZhuijiParser.next(data, pos);
            for (int i = 0; i < count; i++) {
                Side side = new Side();
                side.sideId = ZhuijiParser.next(data, pos);
                side.startOx = ZhuijiParser.next(data, pos);
                side.startOy = ZhuijiParser.next(data, pos);
                side.abstractSideLen = ZhuijiParser.next(data, pos);
                side.changeOx = side.startOx;
                side.changeOy = side.startOy;
                view.sides.add(side);
            }
            texts = lib.texts(1);
            overView = view;
            succes = true;
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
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
}
