/*
 * Stand-in for the printer maker's open platform (cn.quavero.gtx GTX: /User/CheckAkBySDK, /Home/GetDeviceInfo,
 * /Home/GetFirmwareUpgrade). The form body begins with the app key as a bare token, then key=value fields. Its data
 * set: the app keys it has issued (each for one app package), the printers it knows (id, Bluetooth address, name,
 * firmware) and the newest firmware. A key it did not issue, or issued to another package, is refused.
 */
package stubserver;

final class PrinterRoutes {

    /** Issued app keys: key, app package. */
    static final String[][] KEYS = {{"gtx-ak-20f1c7", "com.quavero.printdemo"}};
    /** Known printers: id, Bluetooth address, name, firmware. */
    static final String[][] PRINTERS = {
            {"GT1-0001", "00:11:22:33:44:55", "GT1 错题打印机", "1.0.3"},
            {"GT1-0002", "00:11:22:33:44:66", "GT1 错题打印机", "1.1.0"},
    };
    /** The newest firmware: version, file. */
    static final String[] FIRMWARE = {"1.1.0", "GT1_1.1.0.bin"};

    private PrinterRoutes() {
    }

    /** The key a body begins with (URL-encoded, bare), or "". */
    private static String key(StubServer.Call call) {
        String first = call.body == null ? "" : call.body.split("&", 2)[0];
        return first.contains("=") ? "" : java.net.URLDecoder.decode(first, java.nio.charset.StandardCharsets.UTF_8);
    }

    private static boolean issued(String key) {
        for (String[] k : KEYS) {
            if (k[0].equals(key)) {
                return true;
            }
        }
        return false;
    }

    static void register(StubServer server) {
        // "true" for a key issued to the asking package, else the reason (the SDK reads the first line)
        server.route("/User/CheckAkBySDK", call -> {
            for (String[] k : KEYS) {
                if (k[0].equals(key(call))) {
                    return k[1].equals(call.query.get("appPackName")) ? "true" : "false: key issued to another app";
                }
            }
            return "false: unknown key";
        });
        // the printer by its id, else by its Bluetooth address; {} for an unknown one or an unknown key
        server.route("/Home/GetDeviceInfo", call -> {
            for (String[] p : PRINTERS) {
                if (issued(key(call)) && (p[0].equals(call.query.get("quaveroID")) || p[1].equals(call.query.get("quaveroBlueTooth")))) {
                    return "{\"quaveroID\":\"" + p[0] + "\",\"quaveroBlueTooth\":\"" + p[1] + "\",\"deviceName\":"
                            + StubServer.quote(p[2]) + ",\"firmwareVersion\":\"" + p[3] + "\"}";
                }
            }
            return "{}";
        });
        // the newest firmware when the printer's is older; {} when it is up to date or the key is unknown
        server.route("/Home/GetFirmwareUpgrade", call -> {
            String[] have = call.query.getOrDefault("swpackage", "").split("\\.");
            String[] newest = FIRMWARE[0].split("\\.");
            int cmp = 0;
            for (int i = 0; i < newest.length && cmp == 0; i++) {
                int h = i < have.length && have[i].matches("\\d+") ? Integer.parseInt(have[i]) : 0;
                cmp = Integer.compare(Integer.parseInt(newest[i]), h);
            }
            if (!issued(key(call)) || cmp <= 0) {
                return "{}";
            }
            return "{\"version\":\"" + FIRMWARE[0] + "\",\"url\":\"http://" + call.headers.getFirst("Host") + "/firmware/" + FIRMWARE[1]
                    + "\",\"description\":" + StubServer.quote("从 " + call.query.get("swpackage") + " 升级到 " + FIRMWARE[0]) + "}";
        });
    }
}
