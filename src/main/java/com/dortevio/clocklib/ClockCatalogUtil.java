/*
 * Joins catalog names with hyphens, so ("a", "b", "c") gives "a-b-c"; a null array or list yields
 * an empty string.
 */
package com.dortevio.clocklib;

import java.util.List;

public class ClockCatalogUtil {
    public static String combineCatalog(String... catalogs) {
        if (catalogs == null) return "";
        StringBuilder catalogStrBuilder = new StringBuilder();
        for (int i = 0; i<catalogs.length; i++) {
            if (i != 0) catalogStrBuilder.append("-");
            catalogStrBuilder.append(catalogs[i]);
        }
        return catalogStrBuilder.toString();
    }

    public static String combineCatalog(List<String> catalogs) {
        if (catalogs == null) return "";
        // Copies the list into an array so the varargs join does the work.
        String[] cataArr = new String[catalogs.size()];
        catalogs.toArray(cataArr);
        return combineCatalog(cataArr);
    }
}
