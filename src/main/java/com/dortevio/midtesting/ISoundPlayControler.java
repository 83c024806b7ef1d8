/*
 * Contract for a sound player: playing a named file with volume, priority, loop and rate settings,
 * plus stop, pause, resume and a playing check.
 */
package com.dortevio.midtesting;

public interface ISoundPlayControler {

    public abstract boolean play(String filename, int leftVolume, int rightVolume, int priority,
            int loop, int rate);

    public abstract boolean stop();

    public abstract boolean isPlaying();

    public abstract boolean resume();

    public abstract void pause();

}
