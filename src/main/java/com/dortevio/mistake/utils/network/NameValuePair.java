/*
 * Read-only name/value pair that the signing and URL-building code sorts and encodes.
 */
package com.dortevio.mistake.utils.network;

public interface NameValuePair {

	String getName();

	String getValue();


}
