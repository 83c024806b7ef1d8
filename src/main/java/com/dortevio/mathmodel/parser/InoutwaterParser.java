package com.dortevio.mathmodel.parser;

import android.graphics.Bitmap;
import android.util.SparseArray;

import com.dortevio.mathmodel.Utils;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Reads a work / water-tank (GONGCHENG) library: the scene (start and end fill as fractions, tap
 * and pipe counts, time unit), the processes (per tap: fill rate numerator/denominator, time,
 * direction 1 in / -1 out; then a tip) and the loops (pauses between repeated steps, numbered
 * from 1). Libraries: 0 command, 1 texts, 2/3 picture index/data (see LibFile). Command lib,
 * 2-byte values: startNumerator, startDenominator, endNumerator, endDenominator, feacetCount,
 * pipCount, timeUnitId; process count and per process pipCount, tipType, tipId, tipTime, tap
 * count and per tap feacetId, numerator, denominator, time, direction; loop count and per loop loopType,
 * loopTypeId, loopTime, pauseTime.
 */
public class InoutwaterParser {
    private final OverView overView = new OverView();
    private final ArrayList<AnimProcess> processes = new ArrayList<>();
    private final SparseArray<Loop> loops = new SparseArray<>();
    private SparseArray<String> texts = new SparseArray<>();
    private SparseArray<Bitmap> imgs = new SparseArray<>();

    public class OverView {
        public int startNumerator;
        public int startDenominator = 1;
        public int endNumerator;
        public int endDenominator = 1;
        public int feacetCount;
        public int pipCount;
        public int timeUnitId;
    }

    public class AnimProcess {
        public int pipCount;
        public int tipType;
        public int tipId;
        public int tipTime;
        public ArrayList<feacet> feacet = new ArrayList<>();
    }

    /** One tap of a process. */
    public class feacet {
        public int feacetId;
        public int numerator;
        public int denominator = 1;
        public int time;
        public int direction = 1;
    }

    public class Loop {
        public int loopType;
        public int loopTypeId;
        public int loopTime;
        public int pauseTime;
    }

    public InoutwaterParser(String path) {
        LibFile lib = LibFile.open(path);
        if (lib == null) {
            return;
        }
        try {
            byte[] data = lib.block(0);
            if (lib.libType != Utils.LibType.GONGCHENG || data == null) {
                return;
            }
            int[] pos = {0};
            overView.startNumerator = ZhuijiParser.next(data, pos);
            overView.startDenominator = ZhuijiParser.next(data, pos);
            overView.endNumerator = ZhuijiParser.next(data, pos);
            overView.endDenominator = ZhuijiParser.next(data, pos);
            overView.feacetCount = ZhuijiParser.next(data, pos);
            overView.pipCount = ZhuijiParser.next(data, pos);
            overView.timeUnitId = ZhuijiParser.next(data, pos);
            int processCount = ZhuijiParser.next(data, pos);
            for (int i = 0; i < processCount; i++) {
                AnimProcess process = new AnimProcess();
                process.pipCount = ZhuijiParser.next(data, pos);
                process.tipType = ZhuijiParser.next(data, pos);
                process.tipId = ZhuijiParser.next(data, pos);
                process.tipTime = ZhuijiParser.next(data, pos);
                int tapCount = ZhuijiParser.next(data, pos);
                for (int j = 0; j < tapCount; j++) {
                    feacet tap = new feacet();
                    tap.feacetId = ZhuijiParser.next(data, pos);
                    tap.numerator = ZhuijiParser.next(data, pos);
                    tap.denominator = ZhuijiParser.next(data, pos);
                    tap.time = ZhuijiParser.next(data, pos);
                    tap.direction = ZhuijiParser.next(data, pos);
                    process.feacet.add(tap);
                }
                processes.add(process);
            }
            int loopCount = pos[0] + 2 <= data.length ? ZhuijiParser.next(data, pos) : 0;
            for (int i = 0; i < loopCount; i++) {
                Loop loop = new Loop();
                loop.loopType = ZhuijiParser.next(data, pos);
                loop.loopTypeId = ZhuijiParser.next(data, pos);
                loop.loopTime = ZhuijiParser.next(data, pos);
                loop.pauseTime = ZhuijiParser.next(data, pos);
                loops.put(i + 1, loop);
            }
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

    public SparseArray<Loop> getLoops() {
        return loops;
    }

    public SparseArray<String> getTexts() {
        return texts;
    }

    public SparseArray<Bitmap> getImgs() {
        return imgs;
    }
}
