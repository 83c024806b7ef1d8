/*
 * Estimates a buffer's loudness from 16-bit little-endian PCM: calcAmplitude averages the positive
 * samples, and calcSoundDb maps that mean to 10·log10(mean + 1).
 */
package com.dortevio.uBuddyNew.mic;

public class Utils {


    public static int calcSoundDb(byte[] temp, int len) {
        int amp = calcAmplitude(temp, len);
        // Adding 1 keeps the logarithm defined, so silence gives 0 dB.
        return (int) (10 * Math.log10(amp + 1));
    }

    public static int calcAmplitude(byte[] temp, int len) {
        int curSample = 0;
        int maxSampleValue = 0;
        int count = 0;

        // An odd trailing byte is ignored; negative and zero samples are skipped, and with none
        // positive the result is 0.
        for (int i = 0; i < len / 2; i++) {
            curSample = getShort(temp[i * 2], temp[i * 2 + 1]);
            if (curSample > 0) {
                maxSampleValue += curSample;
                count++;
            }
        }

        if (count > 0) {
            maxSampleValue = maxSampleValue / count;
        }

        return maxSampleValue;
    }


    public static short getShort(byte argB1, byte argB2) {
        // low byte must not be sign-extended
        return (short) (((argB2 << 8)) | (argB1 & 0xff));
    }
}
