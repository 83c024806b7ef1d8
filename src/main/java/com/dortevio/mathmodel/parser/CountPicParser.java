/*
 * Reads a COUNTPIC model file into a list of questions, each with its picture types, optional
 * background and starting pictures. All parsing runs in the constructor: texts and pictures are
 * loaded first, then one cursor walks the command bytes, and ids found there are looked up in
 * those two maps. A question is added only once it is fully read, so a read error keeps the
 * questions finished before it.
 */
package com.dortevio.mathmodel.parser;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;

import com.dortevio.mathmodel.Utils;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Reads a count-the-pictures (COUNTPIC) library: questions, each with its picture types (picture,
 * name, count), an optional background and the pictures placed at the start. Libraries: 0
 * command, 1 texts, 2/3 picture index/data (see LibFile). Command lib, 2-byte values: question
 * count; per question questiontype, picTypeCount, per type picture id, name text id and count,
 * background picture id (-1 none), its width, height, x, y, picture count and per picture type,
 * initX, initY, picWidth, picHeight.
 */
public class CountPicParser {
    /**
     * Stays empty when the file cannot be opened, is not COUNTPIC or has no command library.
     */
    public ArrayList<CountPicQuest> questList = new ArrayList<>();

    public class CountPicQuest {
        /** 2: count the pictures given; otherwise place pictures. */
        public int questiontype;
        public int picTypeCount;
        public Bitmap[] pic_Bitmap;
        public String[] pic_name;
        public int[] everyPicTypeCount;
        public Bitmap bgImage;
        public int bgImgWidth;
        public int bgImgHeight;
        public int bg_x;
        public int bg_y;
        /**
         * Holds only pictures whose type resolved to a bitmap; pics is the array form of this
         * list, built at the end of each question.
         */
        public ArrayList<ThePic> picsList = new ArrayList<>();
        public ThePic[] pics;
    }

    public class ThePic {
        public int type;
        public int initX;
        public int initY;
        public int picWidth;
        public int picHeight;
        public Bitmap bitmap;
    }

    public CountPicParser(String path, Context context) {
        LibFile lib = LibFile.open(path);
        if (lib == null) {
            return;
        }
        try {
            byte[] data = lib.block(0);
            if (lib.libType != Utils.LibType.COUNTPIC || data == null) {
                return;
            }
            // Loaded before the command walk so that picture and name ids can be looked up while
            // reading; an unknown id gives null from get.
            SparseArray<String> texts = lib.texts(1);
            SparseArray<Bitmap> imgs = lib.images(2, 3);
            int[] pos = {0};
            int questCount = ZhuijiParser.next(data, pos);
            for (int q = 0; q < questCount; q++) {
                CountPicQuest quest = new CountPicQuest();
                quest.questiontype = ZhuijiParser.next(data, pos);
                quest.picTypeCount = ZhuijiParser.next(data, pos);
                quest.pic_Bitmap = new Bitmap[quest.picTypeCount];
                quest.pic_name = new String[quest.picTypeCount];
                quest.everyPicTypeCount = new int[quest.picTypeCount];
                for (int t = 0; t < quest.picTypeCount; t++) {
                    // An id with no picture stores null here, and every picture of this type is
                    // later left out of picsList.
                    quest.pic_Bitmap[t] = imgs.get(ZhuijiParser.next(data, pos));
                    quest.pic_name[t] = texts.get(ZhuijiParser.next(data, pos));
                    quest.everyPicTypeCount[t] = ZhuijiParser.next(data, pos);
                }
                // A negative id means no background, but its size and position are still read so
                // the cursor stays on the next field.
                int bgId = ZhuijiParser.next(data, pos);
                quest.bgImage = bgId < 0 ? null : imgs.get(bgId);
                quest.bgImgWidth = ZhuijiParser.next(data, pos);
                quest.bgImgHeight = ZhuijiParser.next(data, pos);
                quest.bg_x = ZhuijiParser.next(data, pos);
                quest.bg_y = ZhuijiParser.next(data, pos);
                int picCount = ZhuijiParser.next(data, pos);
                for (int p = 0; p < picCount; p++) {
                    ThePic pic = new ThePic();
                    pic.type = ZhuijiParser.next(data, pos);
                    pic.initX = ZhuijiParser.next(data, pos);
                    pic.initY = ZhuijiParser.next(data, pos);
                    pic.picWidth = ZhuijiParser.next(data, pos);
                    pic.picHeight = ZhuijiParser.next(data, pos);
                    // A type outside 0..picTypeCount-1 leaves bitmap null; with three types, type
                    // 3 is dropped after its five values are consumed.
                    if (pic.type >= 0 && pic.type < quest.picTypeCount) {
                        pic.bitmap = quest.pic_Bitmap[pic.type];
                    }
                    if (pic.bitmap != null) {
                        quest.picsList.add(pic);
                    }
                }
                quest.pics = quest.picsList.toArray(new ThePic[0]);
                questList.add(quest);
            }
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        } finally {
            // Runs on every path once the file is open, including the early return for a wrong
            // type.
            lib.close();
        }
    }
}
