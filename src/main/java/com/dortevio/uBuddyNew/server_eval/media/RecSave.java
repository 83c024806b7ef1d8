/*
 * Saver lifecycle: begin opens, append writes len bytes, and end finishes, returning null on
 * success or a SaveError.
 */
package com.dortevio.uBuddyNew.server_eval.media;

abstract class RecSave {

    abstract void begin();
    abstract void append(byte[] audio, int len);
    abstract SaveError end();

    static class SaveError {

        String msg;
        SaveError(String msg) {
            this.msg = msg; //保存失败的错误原因
        }
    }
}
