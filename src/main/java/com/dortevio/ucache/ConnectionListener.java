/*
 * Callbacks that a ConnectionManager fires when its service binding is made or lost.
 */
package com.dortevio.ucache;

/**
 * 客户端连接到服务端的事件监听器，在这里通过客户端与服务端连接情况来做具体
 * 的操作，是否启动新任务、停止任务、恢复任务等等。
 */
public interface ConnectionListener {
    void onConnected(DownloadManager dm);
    void onDisconnected();
}
