/*
 * Gives a resolved file path; the implementations here return null when none is found.
 */
package com.dortevio.midtesting.data;

public interface IResource {
    String getPath();
}
