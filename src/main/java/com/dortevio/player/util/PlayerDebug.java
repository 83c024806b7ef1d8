/*
 * Declares an empty class with no fields or methods.
 */
package com.dortevio.player.util;

public class PlayerDebug {
}
