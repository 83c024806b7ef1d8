/*
 * Holds a global test-mode switch that chooses between the test and production base URLs. It also
 * holds fixed package-name lists that classify a name as trusted or internal.
 */
package cn.quavero.gtx.common;

public class ServerConfig {
    private static boolean testMode = false;

    public static void setTestMode(boolean bTestMode) {
        testMode = bTestMode;
    }

    public static boolean isTestMode() {
        return testMode;
    }

    public static boolean isEnabled() {
        return true;
    }

    /**
     * Checks for a case-sensitive exact match against a fixed list. A null name throws
     * NullPointerException because equals is called on it.
     */
    public static boolean isTrustedPackage(String package_name) {
        if (
                package_name.equals("cn.quavero.study") ||
                package_name.equals("cn.quavero.app") ||
                package_name.equals("cn.quavero.XGWangYi") ||
                package_name.equals("cn.quavero.aiteacher") ||
                package_name.equals("com.fenbi.android.printer") ||
                package_name.equals("com.fenbi.android.venus") ||
                package_name.equals("com.chomp.scanpen")) {
            return true;
        }
        return false;
    }

    /**
     * The internal list is the first four names of the trusted list, so every internal package is
     * also trusted.
     */
    public static boolean isInternalPackage(String package_name) {
        if (
                package_name.equals("cn.quavero.study") ||
                package_name.equals("cn.quavero.app") ||
                package_name.equals("cn.quavero.XGWangYi") ||
                package_name.equals("cn.quavero.aiteacher")) {
            return true;
        }
        return false;
    }


    public static String getLogTag() {
        return "GTXLog";
    }

    /**
     * Reads testMode on each call, so a change made with setTestMode affects every later call.
     */
    public static String getBaseUrl() {
        if (isTestMode()) {
            // 测试环境
            return "https://testopen.printer.example";
        } else {
            // 正式环境
            return "https://open.printer.example";
        }
    }
}
