/*
 * Names for the audio recording thread pool and the recording-upload thread pool.
 */
package com.dortevio.uBuddyNew.server_eval.constant;

public interface ICommonConst {
    String AUDIO_RECORD_THREAD_NAME = "录音线程池";
    String AUDIO_UPLOAD_THREAD_NAME = "录音上传线程池";
}
