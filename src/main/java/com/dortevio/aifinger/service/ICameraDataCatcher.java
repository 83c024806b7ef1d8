/*
 * Receives camera frames one at a time through feed.
 */
package com.dortevio.aifinger.service;

import com.dortevio.aifinger.image.ImageDataSource;

public interface ICameraDataCatcher {
    void feed(ImageDataSource data);
}
