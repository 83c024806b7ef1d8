/*
 * Reads device identity values: the product name from a system property with a caller default, the
 * product ID from SystemLibrary, and a chip type by reflectively calling a static
 * getBoardManufacturer method.
 */
package com.dortevio.noahtoollib.device;

import android.os.SystemProperties;

import com.dortevio.system.SystemLibrary;

import java.lang.reflect.Method;

public class Device {
	
	public static String getProductName(String defaultName){
		String DEVIDE_PROPERTY = "ro.product.noahmodel";
		String name = SystemProperties.get(DEVIDE_PROPERTY, defaultName);
		return name;
	}

	/**获取本机唯一号码*/
	public static String getProductId(){
		String machineNo = SystemLibrary.getProductID();
		return machineNo;
	}
	
	public static int getChipType() {
		int chipType = 0;
		try {
			Class<?> clz = Class
					.forName("com.dortevio.fw.noahsys.util.NoahHardware");
			Method getBoardManufacturer = clz
					.getMethod("getBoardManufacturer");
			getBoardManufacturer.setAccessible(true);
			// Any failure, including a missing class or method, leaves the chip type at 0.
			chipType = (Integer) getBoardManufacturer.invoke(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return chipType;
	}
}
