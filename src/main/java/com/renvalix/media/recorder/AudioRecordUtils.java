/*
 * Records raw 16-bit mono PCM from the microphone and appends it to a file on a background
 * AsyncTask. The caller sets the file path, then starts capture either directly or with a
 * duration, in which case a message posted to mHandler stops it later and notifies the listener.
 * Capture ends when the shared isRecord flag is cleared. The task then stops and releases the
 * AudioRecord, and the next task builds a fresh one. Only sample bytes are written; the code adds
 * no file header.
 */
package com.renvalix.media.recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class AudioRecordUtils {
    private final int audioSource = MediaRecorder.AudioSource.MIC;  //音频采集来源，主麦克风
    private int sampleRateInHz = 0;//音频的采集采样频率
    private final int channelConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO;//音频采集通道，单声道
    private final int audioFormat = AudioFormat.ENCODING_PCM_16BIT;//音频采集数据编码格式，量化采样精度16位

    /**
     * Minimum buffer size for the chosen rate, channel and encoding. It sizes the AudioRecord's
     * own buffer and, divided by 4, each read chunk.
     */
    private int inBufSize = 0;
    /**
     * Written on the calling thread and read in the task's loop; volatile makes a cleared flag
     * visible to that loop.
     */
    private volatile boolean isRecord = false;

    /**
     * Released and set to null at the end of every task, then rebuilt lazily when the next task
     * starts.
     */
    private AudioRecord audioRecord;
    private String mAudioRecordFileName;

    public AudioRecordUtils(int sampleRateInHz) {
        this.sampleRateInHz = sampleRateInHz;
        initAudioRecord();
    }

    /**
     * 设置音频录制文件绝对路径
     *
     * @param audioRecordFileAbsPath
     */
    public void setRecordFileAbsolutePath(String audioRecordFileAbsPath) {
        // Each task opens this path when it runs, so it must be set before recording starts.
        this.mAudioRecordFileName = audioRecordFileAbsPath;
    }

    /**
     * 开始录音，如果设置了监听，则需要 实现录音完成后回调函数
     */
    public void startRecord(int duringTime) {
        if (null != mRecordListener) {
            mRecordListener.onStartRecord();
        }
        startRecord();
        // Removing a pending stop first means only the latest duration counts: startRecord(5000)
        // then startRecord(3000) one second later stops capture 4 seconds after the first call.
        mHandler.removeMessages(MSG_STOP);
        mHandler.sendEmptyMessageDelayed(MSG_STOP, duringTime);
    }

    private final int MSG_STOP = 0x01;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object, so
     * the timed stop and onStopRecord run on that thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_STOP:
                    // stopRecord only clears the flag, so onStopRecord can run while the task is
                    // still finishing its last read and closing the file.
                    stopRecord();
                    if (null != mRecordListener) {
                        mRecordListener.onStopRecord();
                    }
                    break;
            }
        }
    };

    private RecordListener mRecordListener;

    public interface RecordListener {
        /**
         * 录音开始
         */
        void onStartRecord();

        /**
         * 录音完成
         */
        void onStopRecord();
    }

    public void setRecordListener(RecordListener ls) {
        mRecordListener = ls;
    }

    private void initAudioRecord() {
        //根据定义好的几个配置，来获取合适的缓冲大小
        inBufSize = AudioRecord.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat);
        //实例化录音类，获取录音实例
        audioRecord = new AudioRecord(audioSource, sampleRateInHz, channelConfig, audioFormat, inBufSize);
    }

    /**
     * Each call starts a new task that records into the same file.
     */
    public void startRecord() {
        isRecord = true;
        new AudioRecordTask().execute();
    }

    public void stopRecord() {
        isRecord = false;
    }

    class AudioRecordTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            // A previous task's finally block releases and nulls the recorder, so every run after
            // the first rebuilds it here.
            if (audioRecord == null) {
                initAudioRecord();
            }
            //记录音频数据对象
            RandomAccessFile mRandomAccessFile = null;
            try {
                //创建文件对象
                mRandomAccessFile = new RandomAccessFile(new File(mAudioRecordFileName), "rw");
                //缓冲数组为最小缓冲区大小的 1 / 4
                byte[] b = new byte[inBufSize / 4];
                //开始录音
                audioRecord.startRecording();
                // The flag is set by startRecord, so a stopRecord call that lands before capture
                // starts still ends the loop.
                // Each pass writes only the bytes that read returned.
                while (isRecord) {
                    //获取音频数据源数据到缓冲数组中
                    int readSize = audioRecord.read(b, 0, b.length);
                    // read returns a negative error code, or 0 when it delivers nothing; the write
                    // is skipped and the flag is checked again.
                    if (readSize <= 0) {
                        continue;
                    }
                    //文件指针定位到文件末尾
                    mRandomAccessFile.seek(mRandomAccessFile.length());
                    //写入缓冲数组的数据
                    mRandomAccessFile.write(b, 0, readSize);
                }
                audioRecord.stop();
                mRandomAccessFile.close();
            } catch (FileNotFoundException e) {
                // The file is opened before startRecording is called, so a failure here leaves
                // nothing to stop; finally still releases the recorder.
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                audioRecord.stop();
                try {
                    mRandomAccessFile.close();
                } catch (IOException ignored) {
                }
            } finally {
                // Runs on every exit, including a failed open, so the recorder is freed after each
                // task.
                audioRecord.release();
                audioRecord = null;
            }
            return null;
        }
    }

}
