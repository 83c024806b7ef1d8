/*
 * Declares an empty utility class with no members at all.
 */
package com.dortevio.conmonmodule.utils;

public class GsonUtils {
}
