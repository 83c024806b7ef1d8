/*
 * Contract for an object that yields a decoded String from decode().
 */
package com.dortevio.mistakenote.decode;

public interface IDecode {
    String decode();

}
