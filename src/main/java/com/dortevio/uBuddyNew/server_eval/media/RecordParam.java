/*
 * Holds recording settings with defaults of mono, 2-byte samples, 16000 Hz, wav output and 30 KB
 * frames. The copy constructor copies each field, and clone relies on Object.clone; both share the
 * same saveFile reference. filterParams is the validation step: it rejects unsupported channel,
 * sample width or rate values with RecorderException and clamps a negative duration to 0.
 */
package com.dortevio.uBuddyNew.server_eval.media;

import java.io.File;

public class RecordParam implements Cloneable {
    /**
     * filterParams turns a negative value into 0.
     */
    public int duration = 0;
    public int channel = 1; //只支持单声道
    public int sampleBytes = 2; //bytes
    public int sampleRate = 16000; //Hz
    public File saveFile = null; //输出文件
    /**
     * saveAudioType and frameSize are package-private, so only code in this package can change
     * them.
     */
    String saveAudioType = "wav"; //编码类型 默认wav
    int frameSize = 30 * 1024; //传输的音频分片大小,默认30KB

    public RecordParam() {
    }

    /**
     * Copies all seven fields; saveFile is the same File object, not a new one.
     */
    public RecordParam(RecordParam param) {
        this.duration = param.duration;
        this.channel = param.channel;
        this.sampleBytes = param.sampleBytes;
        this.sampleRate = param.sampleRate;
        this.saveFile = param.saveFile;
        this.saveAudioType = param.saveAudioType;
        this.frameSize = param.frameSize;
    }

    // 过滤参数
    void filterParams() throws RecorderException {
        // 检查声道数目
        if (this.channel != 1) {
            // Checks run in order channel, sampleBytes, sampleRate, and the first mismatch throws;
            // frameSize and saveAudioType are not checked.
            throw new RecorderException("unsupported channel: " + this.channel);
        }
        // 检查采样字节长度
        if (this.sampleBytes != 1 && this.sampleBytes != 2) {
            throw new RecorderException("unsupported sampleBytes: " + this.sampleBytes);
        }
        // 检查采样频率
        if (this.sampleRate != 8000 && this.sampleRate != 16000) {
            throw new RecorderException("unsupported sampleRate: " + this.sampleRate);
        }
        // Only a negative duration changes here, e.g. -5 becomes 0, while 0 and positive values
        // are kept.
        if (duration <= 0) {
            duration = 0;
        }
    }

    File getSaveFile() {
        return saveFile;
    }

    @Override
    public String toString() {
        return "RecordParam{" +
                "duration=" + duration +
                ", channel=" + channel +
                ", sampleBytes=" + sampleBytes +
                ", sampleRate=" + sampleRate +
                ", frameSize=" + frameSize +
                ", saveFile=" + saveFile +
                ", saveAudioType='" + saveAudioType + '\'' +
                '}';
    }

    /**
     * Works because the class implements Cloneable; Object.clone copies the fields, so saveFile is
     * shared with the copy.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
