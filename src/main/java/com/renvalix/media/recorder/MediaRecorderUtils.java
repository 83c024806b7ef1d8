/*
 * Records microphone audio to a file through MediaRecorder, using the output format and encoder
 * given at construction. startRecording builds and starts a fresh recorder, and stopRecording
 * stops and frees it.
 */
package com.renvalix.media.recorder;

import android.media.MediaRecorder;

import java.io.IOException;

/**
 * 录音工具类
 */
public class MediaRecorderUtils {
    /**
     * Each instance keeps the output path it was constructed with.
     */
    private String mFileName = null;
    private MediaRecorder mRecorder = null;

    private int outputFormatType;
    private int audioEncoderType;

    /**
     * 定义录音机需要的output format，encoder type等
     *
     * @param file              outputfile
     * @param outputFormatType  outputformat
     * @param audioEncoderType  encoder type
     */
    public MediaRecorderUtils(String file,int outputFormatType,int audioEncoderType) {
        this.outputFormatType = outputFormatType;
        this.audioEncoderType = audioEncoderType;
        mFileName = file;
    }

    public void startRecording() {
        // MediaRecorder needs the source before the output format, and the format before the file
        // and encoder, so these calls keep that order.
        mRecorder = new MediaRecorder();
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(outputFormatType);
        mRecorder.setOutputFile(mFileName);
        mRecorder.setAudioEncoder(audioEncoderType);
        try {
            mRecorder.prepare();
            mRecorder.start();
        } catch (IOException e) {
            e.printStackTrace();
            // The recorder is freed and nulled, so a later stopRecording does nothing.
            mRecorder.release();
            mRecorder = null;
        }
    }

    public void stopRecording() {
        if (null != mRecorder) {
            try {
                // stop can throw a RuntimeException, for example when no data was captured;
                // catching it lets release still run.
                mRecorder.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            mRecorder.release();
        }
        mRecorder = null;
    }
}
