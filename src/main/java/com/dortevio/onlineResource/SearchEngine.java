package com.dortevio.onlineResource;

/**
 * Runs a resource search on its own thread and reports its steps to the SearchCallBack.
 * No resource search server is known to this app, so a search finds nothing: it is reported as
 * prepared, started and stopped with no data, and finished without success.
 */
public class SearchEngine {

	public interface SearchCallBack {
		void onFinishSearch(boolean success);

		void onPrepareSearch();

		void onSearchStart();

		void onSearching();

		void onSearchStop(byte[] array, int length);
	}

	private SearchCallBack mCallBack;
	private int mTimeOut = 0;
	private volatile boolean mTimeOutHappened = false;

	public void setSearchCallBack(SearchCallBack callBack) {
		mCallBack = callBack;
	}

	/**
	 * @param maxTime longest time a search may take (ms); 0 or less: no limit.
	 */
	public void setSearchTimeOut(int maxTime) {
		mTimeOut = maxTime;
	}

	/**
	 * Whether the last search ran out of time.
	 */
	public boolean iSSearchTimeOut() {
		return mTimeOutHappened;
	}

	public void search(final String searchString) {
		final SearchCallBack cb = mCallBack;
		mTimeOutHappened = false;
		if (cb != null) {
			cb.onPrepareSearch();
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				long start = System.currentTimeMillis();
				if (cb != null) {
					cb.onSearchStart();
					cb.onSearchStop(null, 0);
				}
				mTimeOutHappened = mTimeOut > 0 && System.currentTimeMillis() - start > mTimeOut;
				if (cb != null) {
					cb.onFinishSearch(false);
				}
			}
		}, "ResourceSearch").start();
	}
}
