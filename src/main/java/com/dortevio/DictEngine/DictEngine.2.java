package com.dortevio.DictEngine;

import android.os.Environment;

import com.dortevio.SoundPlayer.SoundPlayer;
import com.dortevio.SoundPlayer.SoundPlayerParam;

import java.io.File;

public class DictEngine {


    public static final String USBPATH;
    public static final String SDCARDPATH;
    // -----------------------------------------------------------------
    //  GBK / Unicode WAIZI code tables
    // -----------------------------------------------------------------
    static int[][] pNoahGBKWAIZICode = {};
    static char[] pNoahUnicodeGBKWAIZICode = {};



    static{
        System.loadLibrary("dictengine");
        USBPATH = Environment.getExternalStorageDirectory().getPath()+File.separator;
        SDCARDPATH = Environment.getExternalStorageDirectory().getPath()+File.separator;

    }

    private static SoundPlayer mSoundPlayer = null;
    private static SoundPlayerParam mPlayerParam = null;

}
