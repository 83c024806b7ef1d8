package com.dortevio.AnimView;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;

/**
 * @描述: finds the data files of the hanzi explanation: the stroke library ("miaohong" in its name)
 * and the explanation sounds ("sound" in its name), in the hanziexplain folder of the device data
 * (/noahdata) or of the external storage.
 */
public class Storage {

    private static final String DIR = "noahdata" + File.separator + "hanziexplain";

    private static ArrayList<File> roots() {
        ArrayList<File> roots = new ArrayList<>();
        roots.add(new File(File.separator + DIR));
        roots.add(new File(Environment.getExternalStorageDirectory(), DIR));
        return roots;
    }

    private static ArrayList<String> search(String part) {
        ArrayList<String> result = new ArrayList<>();
        for (File root : roots()) {
            File[] files = root.listFiles();
            if (files == null) {
                continue;
            }
            for (File f : files) {
                if (f.isFile() && f.getName().toLowerCase().contains(part)) {
                    result.add(f.getAbsolutePath());
                }
            }
        }
        return result;
    }

    public static ArrayList<String> searchMiaoHong() {
        return search("miaohong");
    }

    public static ArrayList<String> searchSound() {
        return search("sound");
    }
}
