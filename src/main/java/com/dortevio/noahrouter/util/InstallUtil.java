package com.dortevio.noahrouter.util;

/**
 * The same helper as noahmessenger's InstallUtil (getInstallTime(Context)).
 */
public class InstallUtil extends com.dortevio.noahmessenger.util.InstallUtil {
}
