/*
 * Contract for a video that can be played and then released through recyle.
 */
package com.dortevio.midtesting;

public interface IVideo {
    public void play();

    public void recyle();
}
