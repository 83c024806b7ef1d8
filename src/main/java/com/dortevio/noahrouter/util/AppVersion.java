package com.dortevio.noahrouter.util;

/**
 * The same helper as noahmessenger's AppVersion (getVersionCode(Context)).
 */
public class AppVersion extends com.dortevio.noahmessenger.util.AppVersion {
}
