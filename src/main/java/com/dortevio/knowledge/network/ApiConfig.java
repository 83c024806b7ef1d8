/*
 * Holds the base URLs: CallGetEnglishWordInfo reads EN_URL, the other calls read BASE_URL.
 */
package com.dortevio.knowledge.network;

public class ApiConfig {
    public static String BASE_URL = "https://resource.example";
    public static String EN_URL = "https://portal.example";
}
