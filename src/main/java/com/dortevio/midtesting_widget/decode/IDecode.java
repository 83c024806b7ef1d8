/*
 * Contract for an object that returns a decoded string from content it already holds, since decode
 * takes no arguments.
 */
package com.dortevio.midtesting_widget.decode;

public interface IDecode {
    public String decode();
}
