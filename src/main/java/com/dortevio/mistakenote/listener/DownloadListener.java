package com.dortevio.mistakenote.listener;

/**
 * 与 midtesting_widget 的 DownloadListener 为同一个下载回调（onStart、onSuccess、onFailure）。
 */
public interface DownloadListener extends com.dortevio.midtesting_widget.utils.DownloadListener {
}
