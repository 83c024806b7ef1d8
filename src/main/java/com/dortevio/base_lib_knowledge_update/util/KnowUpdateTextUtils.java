/*
 * Splits a tab-separated line into an old value and a new value.
 */
package com.dortevio.base_lib_knowledge_update.util;

public class KnowUpdateTextUtils {

    public static class KnowUpdateTextInfo{
        private String oldKnow;
        private String newKnow;

        public String getOldKnow() {
            return oldKnow;
        }

        public void setOldKnow(String oldKnow) {
            this.oldKnow = oldKnow;
        }

        public String getNewKnow() {
            return newKnow;
        }

        public void setNewKnow(String newKnow) {
            this.newKnow = newKnow;
        }
    }

    /**
     * Both values default to empty. The first field is old, the second new, and later fields are
     * ignored. split drops trailing empty fields: "a\t" gives old "a" and new "", and "" gives old
     * "". A null text throws NullPointerException.
     */
    public static KnowUpdateTextInfo processText(String text){
        KnowUpdateTextInfo kti = new KnowUpdateTextInfo();
        kti.setOldKnow("");
        kti.setNewKnow("");
        String[] ar_know = text.split("\t");
        if (ar_know != null) {
            final int len = ar_know.length;
            if (len > 1) {
                kti.setOldKnow(ar_know[0]);
                kti.setNewKnow(ar_know[1]);
            } else if (len == 1) {
                kti.setOldKnow(ar_know[0]);
            }
        }
        return kti;
    }
}
