/*
 * Minimal name and value pair that SignUtil uses to sign requests and build query strings.
 */
package com.dortevio.base_lib.http.okgo.apache;

public interface NameValuePair {

	public String getName();

	public String getValue();
}
