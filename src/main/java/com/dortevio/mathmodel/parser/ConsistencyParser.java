package com.dortevio.mathmodel.parser;

import android.graphics.Bitmap;
import android.util.SparseArray;

import com.dortevio.mathmodel.Utils;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Reads a concentration (NONGDU) library: the scene (cup capacity, solute and solvent names), the
 * two cups (numbered 1 and 2: name, tip text) and the processes (per cup: amount and
 * concentration in percent and which of them are shown; then a tip). Libraries: 0 command, 1
 * texts, 2/3 picture index/data (see LibFile). Command lib, 2-byte values: capacity,
 * soluteNameId, solventNameId; cup count and per cup nameId, tipContent; process count and per
 * process tipType, tipId, tipTime, cup count and per cup bottomPercent, topPercent, bottomTag,
 * midTag, topTag.
 */
public class ConsistencyParser {
    private final OverView overView = new OverView();
    private final ArrayList<AnimProcess> processes = new ArrayList<>();
    private final SparseArray<Cup> roles = new SparseArray<>();
    private SparseArray<String> texts = new SparseArray<>();
    private SparseArray<Bitmap> imgs = new SparseArray<>();

    public class OverView {
        public int capacity = 100;
        public int processCount;
        public int soluteNameId;
        public int solventNameId;
    }

    public class Cup {
        public int nameId;
        public int tipContent;
        /** Amount in the cup, percent of capacity. */
        public int bottomPercent;
        /** Concentration, percent. */
        public int topPercent;
        /** 0: the amount is shown. */
        public int bottomTag;
        public int midTag;
        public int topTag;
    }

    public class AnimProcess {
        public ArrayList<Cup> cups = new ArrayList<>();
        public int tipType;
        public int tipId;
        public int tipTime;
    }

    public ConsistencyParser(String path) {
        LibFile lib = LibFile.open(path);
        if (lib == null) {
            return;
        }
        try {
            byte[] data = lib.block(0);
            if (lib.libType != Utils.LibType.NONGDU || data == null) {
                return;
            }
            int[] pos = {0};
            overView.capacity = ZhuijiParser.next(data, pos);
            overView.soluteNameId = ZhuijiParser.next(data, pos);
            overView.solventNameId = ZhuijiParser.next(data, pos);
            int cupCount = ZhuijiParser.next(data, pos);
            for (int i = 0; i < cupCount; i++) {
                Cup cup = new Cup();
                cup.nameId = ZhuijiParser.next(data, pos);
                cup.tipContent = ZhuijiParser.next(data, pos);
                roles.put(i + 1, cup);
            }
            int processCount = ZhuijiParser.next(data, pos);
            for (int i = 0; i < processCount; i++) {
                AnimProcess process = new AnimProcess();
                process.tipType = ZhuijiParser.next(data, pos);
                process.tipId = ZhuijiParser.next(data, pos);
                process.tipTime = ZhuijiParser.next(data, pos);
                int count = ZhuijiParser.next(data, pos);
                for (int j = 0; j < count; j++) {
                    Cup cup = new Cup();
                    cup.bottomPercent = ZhuijiParser.next(data, pos);
                    cup.topPercent = ZhuijiParser.next(data, pos);
                    cup.bottomTag = ZhuijiParser.next(data, pos);
                    cup.midTag = ZhuijiParser.next(data, pos);
                    cup.topTag = ZhuijiParser.next(data, pos);
                    process.cups.add(cup);
                }
                processes.add(process);
            }
            overView.processCount = processes.size();
            texts = lib.texts(1);
            imgs = lib.images(2, 3);
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        } finally {
            lib.close();
        }
    }

    public OverView getOverView() {
        return overView;
    }

    public ArrayList<AnimProcess> getProcesses() {
        return processes;
    }

    /** The cups, numbered from 1. */
    public SparseArray<Cup> getRoles() {
        return roles;
    }

    public SparseArray<String> getTexts() {
        return texts;
    }

    public SparseArray<Bitmap> getImgs() {
        return imgs;
    }
}
