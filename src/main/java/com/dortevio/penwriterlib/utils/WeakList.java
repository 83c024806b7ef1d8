package com.dortevio.penwriterlib.utils;

/**
 * A list that holds its items weakly: an item that is no longer used elsewhere drops out.
 * The same as com.dortevio.playercast.utils.WeakList, which holds the code.
 */
public class WeakList<T> extends com.dortevio.playercast.utils.WeakList<T> {
}
