/*
 * Stand-in for AndroidAutoSize (me.jessyan.autosize, not on Maven Central): marks a page that is
 * not rescaled.
 */
package me.jessyan.autosize.internal;

public interface CancelAdapt {
}
