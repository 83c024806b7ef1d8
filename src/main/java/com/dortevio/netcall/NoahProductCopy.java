/*
 * Lazily fetches and caches a product id and name through invokeStatic; a null result is not
 * cached, so the next call fetches again.
 */
package com.dortevio.netcall;

import com.selvotec.util.ACopy;

@ACopy.CopyFrom("com.dortevio.fw.noahsys.util.NoahProduct")
public class NoahProductCopy extends ACopy {
	private static String productId;
	public static String getProductID() {
		if (productId == null) {
			productId = (String) invokeStatic();
		}
		return productId;
	}
	
	private static String productName;
	public static String getProductName() {
		if (productName == null) {
			productName = (String) invokeStatic();
		}
		return productName;
	}
}
