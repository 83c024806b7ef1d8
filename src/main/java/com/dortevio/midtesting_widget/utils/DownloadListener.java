package com.dortevio.midtesting_widget.utils;

/**
 * Callbacks for a download's start and success, which both get the URL, or its failure message.
 */
public interface DownloadListener {
	void onStart(String remoteUrl);

	void onSuccess(String remoteUrl);

	void onFailure(String error);
}
