/*
 * Shared constants for a location service: an intent action string plus codes for location request
 * and response messages.
 */
package com.dortevio.service.location;

public class LocationServiceConstants {

    public static final String ACTION_LOCATION = "com.dortevio.action.ACTION_LOCATION";

    public static final int MSG_REQUEST_LOCATION = 1;
    public static final int MSG_RESPONSE_LOCATION = 2;

}
