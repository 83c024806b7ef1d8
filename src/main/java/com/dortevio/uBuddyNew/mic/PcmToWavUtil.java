/*
 * Builds the standard 44-byte RIFF/WAVE header for 16 kHz, mono, 16-bit PCM and writes it over the
 * start of an existing file. updateWavHead derives both lengths from the file size and fills a
 * WaveHeader. It then overwrites bytes 0 to 43 in place, so the file must already start with a
 * 44-byte placeholder followed by PCM data.
 */
package com.dortevio.uBuddyNew.mic;

import java.io.File;
import java.io.RandomAccessFile;

/**
 * PCM文件转WAV文件
 * 
 */
public class PcmToWavUtil {
    public PcmToWavUtil() {
    }

    /**
     * Holds the fmt chunk values; only the two lengths can be set, and the rest are fixed when the
     * object is constructed.
     */
    public static class WaveHeader {

        /* RIFF */
        private int                         fileLen;
        private int 								dataLen;
        private int mFormat = 1;
        private int mChannel = 1;
        private int mSample = 16000;
        private int mTransitionByte = 16;
        private int mBitsOfSample = 16;
        /**
         * Byte rate: 16000 × 16 × 1 / 8 = 32000 bytes per second.
         */
        private int mWaveDataTrans = mSample * mBitsOfSample * mChannel / 8;
        /**
         * Block align: 1 × 16 / 8 = 2 bytes per sample frame.
         */
        private int mDataBlockAdjustSize = mChannel * mBitsOfSample / 8;
        private byte[] header;

        /**
         * The array is allocated once and reused; each call rewrites every field, so the result
         * reflects the current lengths.
         */
        public byte[] getHeaderBytes() {
            if (header == null) {
                header = new byte[44];
            }
            if (header != null) {
                // RIFF
                header[0] = 'R';
                header[1] = 'I';
                header[2] = 'F';
                header[3] = 'F';
                changeIntToByte(fileLen, 4, 4, header);
                // WAVE
                header[8] = 'W';
                header[9] = 'A';
                header[10] = 'V';
                header[11] = 'E';
                // FMT
                header[12] = 'f';
                header[13] = 'm';
                header[14] = 't';
                header[15] = ' ';
                changeIntToByte(mTransitionByte, 16, 4, header); // 过渡字节
                changeIntToByte(mFormat, 20, 2, header); // 编码方式
                changeIntToByte(mChannel, 22, 2, header);
                changeIntToByte(mSample, 24, 4, header); // 采样率
                changeIntToByte(mWaveDataTrans, 28, 4, header); // 每秒数据传
                changeIntToByte(mDataBlockAdjustSize, 32, 2, header); // 数据块调整大小
                changeIntToByte(mBitsOfSample, 34, 2, header); // 每个采样的bits数

                // DATA
                header[36] = 'd';
                header[37] = 'a';
                header[38] = 't';
                header[39] = 'a';
                changeIntToByte(dataLen, 40, 4, header);
            }
            return header;
        }

        public void setFileLen(int fileLen) {
            this.fileLen = fileLen;
        }

        public void setDataLen(int dataLen) {
            this.dataLen = dataLen;
        }

        /**
         * 
         * @param addr
         *            起始地址
         * @param len
         *            数据长度
         * @param dst
         *            目标整形
         * @param src
         *            源地址
         */
        private void changeIntToByte(int dst, int addr, int len, byte[] src) {
            // Writes the lowest len bytes of dst into src from addr, least significant first as
            // WAV requires; for example, 32000 (0x7D00) at offset 28 with len 4 becomes 00 7D 00
            // 00.
            if (len > 0)
                src[addr + 0] = (byte) (dst & 0x000000ff);
            if (len > 1)
                src[addr + 1] = (byte) ((dst & 0x0000ff00) >> 8);
            if (len > 2)
                src[addr + 2] = (byte) ((dst & 0x00ff0000) >> 16);
            // The byte cast keeps only the low 8 bits, so the sign-extending shift does not change
            // the stored value.
            if (len > 3)
                src[addr + 3] = (byte) ((dst & 0xff000000) >> 24);
        }
    }

    public static void updateWavHead(String path) {
        PcmToWavUtil.WaveHeader wavh = new PcmToWavUtil.WaveHeader();
        if (path != null) {
            try {
                File file = new File(path);
                if (file.exists()) {
                    // Example: a 32044-byte file gives a RIFF size of 32036 and a data size of
                    // 32000, one second of audio at 32000 bytes per second.
                    int dataLen = (int) file.length();
                    // Files of 44 bytes or less hold no audio and are left unchanged.
                    if (dataLen > 44) {
                        wavh.setFileLen(dataLen - 8);
                        wavh.setDataLen(dataLen - 44);
                        byte[] headValues = wavh.getHeaderBytes();
                        // The rw mode lets the header be overwritten in place without truncating
                        // the audio data after it.
                        RandomAccessFile fis = new RandomAccessFile(file, "rw");

                        try {
                            if (headValues != null) {
                                fis.seek(0);
                                fis.write(headValues);
                            }
                        } finally {
                            fis.close();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
