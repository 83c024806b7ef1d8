/*
 * Gives holders of this interface access to a shared DownloadManager.
 */
package com.dortevio.knowledge.domain.page.textsoundview5051;

import com.dortevio.ucache.DownloadManager;

public interface DownFace {

    DownloadManager getDownManger();
}
