/*
 * Static helpers for the finger pipeline: preparing a camera frame for the algorithms, choosing
 * and running the function that crops data around a finger point, snapping a character index to
 * the nearest Chinese or English character, reading a boot counter and a first-run flag, mapping
 * error codes to messages and decoding a bitmap from a file. changeSourcePic and getCustomFuncData
 * work in sequence: the first returns an I420 frame with its post-rotation width and height, and
 * the second takes that frame plus a pixel point inside it. The helpers keep no shared state of
 * their own; the first-run flag lives in a private SharedPreferences file.
 */
package com.dortevio.arlib.arfinger;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.util.Log;

import com.libyuv.util.YuvUtil;
import com.dortevio.arlib.ArConstants;
import com.dortevio.arlib.camfinger.func.AbsCFFunc;
import com.dortevio.arlib.camfinger.func.CFFuncAsk;
import com.dortevio.arlib.camfinger.func.CFFuncBook;
import com.dortevio.arlib.camfinger.func.CFFuncFingerCnWord;
import com.dortevio.arlib.camfinger.func.CFFuncFingerEnWord;
import com.dortevio.arlib.camfinger.func.CFFuncGetFingerPosition;
import com.dortevio.arlib.camfinger.func.CFFuncGuideBook;
import com.dortevio.arlib.camfinger.func.CFFuncGuideBookNoFinger;
import com.dortevio.arlib.camfinger.func.CFFuncMathQuestion;
import com.dortevio.arlib.camfinger.func.CFFuncPinYin;
import com.dortevio.arlib.camfinger.func.CFFuncQuestion;
import com.dortevio.arlib.camfinger.func.CFFuncReadBook;
import com.dortevio.arlib.camfinger.func.CFFuncSent;
import com.dortevio.arlib.camfinger.func.CFFuncWord;
import com.dortevio.arlib.utils.CharacterUtil;
import com.dortevio.constants.CameraConstants;
import com.dortevio.util.ClassSystemProperties;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Stateless; all members are static.
 */
public class ArlibUtils {
    /**
     * Selects which character class the nearest-character search accepts.
     */
    public static final int LAN_EN = 1;
    public static final int LAN_CN = 2;
    private static final String BOOUP_SETTING = "persist.noah.boot.alltimes";

    // change the source pic to the proper pic for algorithms
    public static BaseArFinger.YuvData changeSourcePic(byte[] yuvData, int picWidth, int picHeight) {
        // For 90 or 270 degree rotation the output width and height swap; 640x480 becomes 480x640.
        BaseArFinger.YuvData returnVal = new BaseArFinger.YuvData();
        if (ArConstants.PIC_ROTATION_DELTA == 90 || ArConstants.PIC_ROTATION_DELTA == 270) {
            returnVal.width = picHeight;
            returnVal.height = picWidth;
        } else {
            returnVal.width = picWidth;
            returnVal.height = picHeight;
        }
        // Starts as the caller's array and is replaced only when a format conversion is needed, so
        // the result may share the caller's buffer.
        byte[] i420 = yuvData;
        // When the default camera format matches this constant, the input is converted with
        // nv21ToI420; I420 needs width*height*3/2 bytes, e.g. 460800 for 640x480.
        if (CameraConstants.CAMERA_DEFAULT_FORMAT == 268435459) {
            i420 = new byte[picWidth * picHeight * 3 / 2];
            YuvUtil.nv21ToI420(yuvData, picWidth, picHeight, i420);
        }
        if (ArConstants.CAMERA_FLIP) {
            returnVal.yuv = new byte[returnVal.width * returnVal.height * 3 / 2];
            // Mirror and rotate still use the source dimensions, since they describe the buffer
            // before rotation.
            YuvUtil.mirrorI420(i420, picWidth, picHeight, returnVal.yuv);
            // rotate the source picture.
            if (ArConstants.PIC_ROTATION_DELTA != 0) {
                // The rotated frame is written back into the i420 buffer, which is then returned.
                YuvUtil.rotateI420(returnVal.yuv, picWidth, picHeight, i420, ArConstants.PIC_ROTATION_DELTA);
                returnVal.yuv = i420;
            }
        } else {
            // rotate the source picture.
            if (ArConstants.PIC_ROTATION_DELTA != 0) {
                returnVal.yuv = new byte[returnVal.width * returnVal.height * 3 / 2];
                // 180 degrees is done as two 90-degree turns; the second pass uses swapped
                // dimensions because the first turn already exchanged them.
                if (ArConstants.PIC_ROTATION_DELTA == 180) {
                    byte[] temp = new byte[i420.length];
                    YuvUtil.rotateI420(i420, picWidth, picHeight, temp, 90);
                    YuvUtil.rotateI420(temp, picHeight, picWidth, returnVal.yuv, 90);
                } else {
                    YuvUtil.rotateI420(i420, picWidth, picHeight, returnVal.yuv, ArConstants.PIC_ROTATION_DELTA);
                }
            }// if do not modify the source picture just return the source value.
            else {
                // With no flip and no rotation the frame is returned as is.
                returnVal.yuv = i420;
            }
        }
        return returnVal;
    }

    /**
     * Only codes 11 and 12 have specific messages; any other code gets the default text.
     */
    public static String getMessageByErrorCode(int code) {
        String msg;
        switch (code) {
            case 11:
                msg = "摄像头无法拍摄";
                break;
            case 12:
                msg = "apikey认证错误";
                break;
            default:
                msg = "未知错误！";
                break;
        }
        return msg;
    }

    public static int getBootUpTimes() {
        int times = 0;
        try {
            // Defaults to 1 when the property is unset; if reading throws, 0 is returned.
            times = (ClassSystemProperties.getInt(BOOUP_SETTING, 1));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.v("LEM","getBootUpTimes times=" + times);
        return times;
    }

    public static void saveFirstTimeFlag(Context context) {
        SharedPreferences sp = context.getSharedPreferences("phototimes", Context.MODE_PRIVATE);
        // commit writes synchronously; until this runs getFirstTimeFlag reports true.
        sp.edit().putBoolean("firsttime",false).commit();
    }

    public static boolean getFirstTimeFlag(Context context) {
        SharedPreferences sp = context.getSharedPreferences("phototimes", Context.MODE_PRIVATE);
        boolean isfisrt = sp.getBoolean("firsttime", true);
        return isfisrt;
    }

    /**
     * Returns position unchanged when it is past the end, when lan is not LAN_CN, or when that
     * character is already Chinese; otherwise the nearest Chinese character on either side, ties
     * going left. Position must not be negative. Example: "中a中" at 1 gives neighbours 0 and 2,
     * distance 1 each, so 0.
     */
    public static int findNearlyWordCN(int position, String content, int lan) {
        if (position >= content.length()) {
            return position;
        }
        String curWord = String.valueOf(content.charAt(position));
        if (lan == LAN_CN) {
            if (CharacterUtil.isHasCnInSentence(curWord)) {
                return position;
            } else {
                //  在当前的光标的左右不同找到第一个汉字，然后做对比
                int position1 = getPreWrodCN(position, content);
                int position2 = getNextWrodCN(position, content);
                Log.v("LEM","findNearlyWordCN position1=" + position1 + "---position2=" + position2 + "----position=" + position);
                // The neighbour helpers return position itself when nothing is found, so a
                // one-sided match wins and no match keeps position.
                if (position2 == position || position == position1) {
                    if (position2 != position) {
                        return position2;
                    } else if (position1 != position) {
                        return position1;
                    } else {
                        return position;
                    }
                } else {
                    if (position - position1 <= position2 - position) {
                        return position1;
                    } else {
                        return position2;
                    }
                }
            }
        }
        return position;
    }

    /**
     * Same search as findNearlyWordCN, testing for English characters under LAN_EN.
     */
    public static int findNearlyWordeEN(int position, String content, int lan) {
        if (position >= content.length()) {
            return position;
        }
        String curWord = String.valueOf(content.charAt(position));
        if (lan == LAN_EN) {
            if (CharacterUtil.isHasEnInSentence(curWord)) {
                return position;
            } else {
                //  在当前的光标的左右不同找到第一个英文字符，然后做对比
                int position1 = getPreWrodEN(position, content);
                int position2 = getNextWrodEN(position, content);
                Log.v("LEM","findNearlyWordCN position1=" + position1 + "---position2=" + position2 + "----position=" + position);
                if (position2 == position || position == position1) {
                    if (position2 != position) {
                        return position2;
                    } else if (position1 != position) {
                        return position1;
                    } else {
                        return position;
                    }
                } else {
                    if (position - position1 <= position2 - position) {
                        return position1;
                    } else {
                        return position2;
                    }
                }
            }
        }
        return position;
    }

    /**
     * Scans leftwards and returns the first English character's index, or position if none exists.
     */
    public static int getPreWrodEN(int position, String content) {
        int retval = position;
        for (int i = position - 1; i >= 0; i--) {
            String curWord = String.valueOf(content.charAt(i));
            if (CharacterUtil.isHasEnInSentence(curWord)) {
                retval = i;
                break;
            }
        }
        return retval;
    }

    /**
     * Scans rightwards for the first English character; position if none.
     */
    public static int getNextWrodEN(int position, String content) {
        int retval = position;
        for (int i = position + 1; i < content.length(); i++) {
            String curWord = String.valueOf(content.charAt(i));
            if (CharacterUtil.isHasEnInSentence(curWord)) {
                retval = i;
                break;
            }
        }
        return retval;
    }

    /**
     * Leftward scan for a Chinese character; position if none.
     */
    public static int getPreWrodCN(int position, String content) {
        int retval = position;
        for (int i = position - 1; i >= 0; i--) {
            String curWord = String.valueOf(content.charAt(i));
            if (CharacterUtil.isHasCnInSentence(curWord)) {
                retval = i;
                break;
            }
        }
        return retval;
    }

    /**
     * Rightward scan for a Chinese character; position if none.
     */
    public static int getNextWrodCN(int position, String content) {
        int retval = position;
        for (int i = position + 1; i < content.length(); i++) {
            String curWord = String.valueOf(content.charAt(i));
            if (CharacterUtil.isHasCnInSentence(curWord)) {
                retval = i;
                break;
            }
        }
        return retval;
    }

    /**
     * A new function object is created per call; ids 4 and 8 both map to CFFuncSent, and unknown
     * ids fall back to CFFuncQuestion like id 3. The frame is passed as both source arguments of
     * handle.
     */
    public static AbsCFFunc.CFFuncData getCustomFuncData(Context context, byte[] yuv, int picwidth, int picheight, int fingerx, int fingery, int funcId) {
        AbsCFFunc btemp;
        if (7 == funcId) {
            btemp = new CFFuncPinYin(context);
        } else if (1 == funcId) {
            btemp = new CFFuncBook(context);
        } else if (11 == funcId) {
            btemp = new CFFuncGuideBook(context);
        } else if (12 == funcId) {
            btemp = new CFFuncGuideBookNoFinger(context);
        } else if (2 == funcId) {
            btemp = new CFFuncWord(context);
        } else if (3 == funcId) {
            btemp = new CFFuncQuestion(context);
        } else if (4 == funcId) {
            btemp = new CFFuncSent(context);
        } else if (5 == funcId) {
            btemp = new CFFuncMathQuestion(context);
        } else if (6 == funcId) {
            btemp = new CFFuncReadBook(context);
        } else if (8 == funcId) {
            btemp = new CFFuncSent(context);
        } else if (2009 == funcId) {
            btemp = new CFFuncGetFingerPosition();
        } else if (9 == funcId) {
            btemp = new CFFuncFingerCnWord(context);
        } else if (10 == funcId) {

            btemp = new CFFuncFingerEnWord(context);
        } else if (13 == funcId) {
            btemp = new CFFuncAsk(context);
        } else {
            btemp = new CFFuncQuestion(context);
        }
        // The static clear flag is reset before every handle call.
        AbsCFFunc.setClearFlag(false);
        AbsCFFunc.CFFuncData temp;
        // Functions that request it may move the finger point before handling.
        if (btemp.needAdjustXY()) {
            Point retval = btemp.adjustXY(picwidth, picheight, fingerx, fingery);
            fingerx = retval.x;
            fingery = retval.y;
        }
        temp = btemp.handle(yuv, yuv, picwidth, picheight, fingerx, fingery);
        return temp;
    }

    /**
     * 加载本地图片
     */
    public static Bitmap getLoacalBitmap(String url) {
        // The stream is closed automatically; a missing file or read error yields null, as can
        // undecodable data from decodeStream.
        try (FileInputStream fis = new FileInputStream(url)) {
            return BitmapFactory.decodeStream(fis);  ///把流转化为Bitmap图片
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

}
