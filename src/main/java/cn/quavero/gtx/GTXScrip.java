package cn.quavero.gtx;

import java.util.ArrayList;
import java.util.List;

/**
 * 自动打印稿件: the elements to print and the printer (Bluetooth address without colons) they are
 * for. AutoPrintTask finds and connects that printer, then prints the elements.
 */
public class GTXScrip {

    private String bluetoothMac;
    private List<GTXScripElement> scripElements = new ArrayList<>();

    public GTXScrip(String bluetoothMac, List<GTXScripElement> scripElements) {
        this.bluetoothMac = bluetoothMac == null ? null : bluetoothMac.replace(":", "");
        if (scripElements != null) {
            this.scripElements = scripElements;
        }
    }

    public String getBluetoothMac() {
        return bluetoothMac;
    }

    public List<GTXScripElement> getScripElements() {
        return scripElements;
    }
}
