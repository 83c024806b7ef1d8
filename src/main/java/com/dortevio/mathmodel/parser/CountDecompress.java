package com.dortevio.mathmodel.parser;

import com.dortevio.mathmodel.Utils;

import java.io.IOException;

/**
 * Reads a counting (JISHU) library: the number to show with a place-value box, beads, a covered
 * box or sticks; -1 where that form is not used. Command lib (library 0): four 2-byte values
 * totalNum, beadNum, num, stickNum (see LibFile).
 */
public class CountDecompress {
    private final CountGame countGame = new CountGame();

    public class CountGame {
        /** Number in the place-value box. */
        public int totalNum = -1;
        /** Number shown on the bead frame (look only). */
        public int beadNum = -1;
        /** Number in the covered box. */
        public int num = -1;
        /** Number shown with sticks (look only). */
        public int stickNum = -1;
    }

    public CountDecompress(String path) {
        LibFile lib = LibFile.open(path);
        if (lib == null) {
            return;
        }
        try {
            byte[] data = lib.block(0);
            if (lib.libType == Utils.LibType.JISHU && data != null && data.length >= 8) {
                int[] pos = {0};
                countGame.totalNum = ZhuijiParser.next(data, pos);
                countGame.beadNum = ZhuijiParser.next(data, pos);
                countGame.num = ZhuijiParser.next(data, pos);
                countGame.stickNum = ZhuijiParser.next(data, pos);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            lib.close();
        }
    }

    public CountGame getcountGame() {
        return countGame;
    }
}
