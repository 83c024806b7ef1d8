/*
 * Holds an enum naming Wi-Fi cipher kinds: WEP, WPA, none, invalid.
 */
package cn.quavero.gtx.util;

public class WifiCipherHolder {
	public enum WifiCipher {
		WIFICIPHER_WEP, WIFICIPHER_WPA, WIFICIPHER_NOPASS, WIFICIPHER_INVALID;
	}

	private static WifiCipherHolder instance = null;
}
