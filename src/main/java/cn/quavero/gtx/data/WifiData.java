/*
 * Holds one Wi-Fi network's scan and credential fields and derives a channel number and two
 * separate security classifications from the capabilities string. The channel lookup maps a 2.4
 * GHz frequency to its position in a fixed table. getSecurityByCapabilities, getWifiCipherType and
 * setWifiCipherType each read capabilities on their own, with their own substring order and codes.
 * Only setWifiCipherType writes the wifiCipherType field, so that field reflects capabilities only
 * after it has been called.
 */
package cn.quavero.gtx.data;

import cn.quavero.gtx.util.WifiCipherHolder;

import java.util.ArrayList;
import java.util.Arrays;

public class WifiData extends BaseData {
    /**
     * 频率
     */
    public int frequency;
    /**
     * ssid
     */
    public String ssid;
    /**
     * 密码
     */
    public String passwd;
    /**
     * MAC地址
     */
    public String mac;
    public String capabilities;
    /**
     * 加密类型
     */
    public int wifiCipherType = 1;

    /**
     * Package-private flag read and written through isChecked and setChecked.
     */
    boolean isChecked = false;

    public WifiData(String ssid) {
        this.ssid = ssid;
    }

    public WifiData(String ssid, String passwd) {
        this.ssid = ssid;
        this.passwd = passwd;
    }

    /**
     * Index 0 holds 0 so that each list index equals the channel number: 2412 sits at index 1 for
     * channel 1, and 2484 sits at index 14.
     */
    private ArrayList<Integer> channelsFrequency = new ArrayList<>(Arrays
            .asList(0, 2412, 2417, 2422, 2427, 2432, 2437, 2442, 2447, 2452,
                    2457, 2462, 2467, 2472, 2484));

    public int getChannelFromFrequency() {
        // indexOf returns -1 for a frequency missing from the table; for example, a 5 GHz value
        // such as 5180 gives -1.
        return channelsFrequency.indexOf(frequency);
    }

    public String getPasswd() {
        return passwd;
    }

    public int getSecurityByCapabilities() {
        if (capabilities == null)
            return 0;
        // WPA2 must be tested before WPA because "WPA2" contains "WPA"; "[WPA2-PSK-CCMP][ESS]"
        // gives 4, "[WPA-PSK-TKIP]" gives 3, "[WEP]" gives 1, and a null or open network gives 0.
        if (capabilities.contains("WPA2")) {
            return 4;
        } else if (capabilities.contains("WPA")) {
            return 3;
        } else if (capabilities.contains("WEP")) {
            return 1;
        }
        return 0;

    }

    public String getSsid() {
        return ssid;
    }

    public WifiCipherHolder.WifiCipher getWifiCipherType() {
        if (capabilities == null)
            return WifiCipherHolder.WifiCipher.WIFICIPHER_WPA;
        // Unlike getSecurityByCapabilities, any string containing "WPA" (WPA2 included) maps to
        // WPA here, and a null capabilities string also maps to WPA.
        if (capabilities.contains("WPA")) {
            return WifiCipherHolder.WifiCipher.WIFICIPHER_WPA;
        } else if (capabilities.contains("WEP")) {
            return WifiCipherHolder.WifiCipher.WIFICIPHER_WEP;
        } else {
            return WifiCipherHolder.WifiCipher.WIFICIPHER_NOPASS;
        }
    }

    public boolean isChecked() {
        return isChecked;
    }


    /**
     * @param isChecked the isChecked to set
     */
    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public void setPasswd(String passwd) {
        this.passwd = passwd;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    /**
     * Sets 1 for null or WPA, 0 for WEP and 2 when only "ESS" matches; if the string contains none
     * of the three, wifiCipherType keeps its previous value.
     */
    public void setWifiCipherType() {
        if (capabilities == null)
            wifiCipherType = 1;
        else if (capabilities.contains("WPA")) {
            wifiCipherType = 1;
        } else if (capabilities.contains("WEP")) {
            wifiCipherType = 0;
        } else if (capabilities.contains("ESS")) {
            wifiCipherType = 2;
        }
    }

    @Override
    public String toString() {
        return "WifiData [frequency=" + frequency + ", ssid=" + ssid
                + ", passwd=" + passwd + ", mac=" + mac + ", capabilities="
                + capabilities + ", wifiCipherType=" + wifiCipherType
                + ", isChecked=" + isChecked + ", channelsFrequency="
                + channelsFrequency + "]";
    }


}
