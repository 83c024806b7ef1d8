/*
 * Declares an empty utility class with no fields or methods.
 */
package com.dortevio.knowledge.util;

public class ViewAnimationUtils {
}
