/*
 * Callback interface for passing a new Configuration to an implementer.
 */
package com.dortevio.teachingvideo.fragment;

import android.content.res.Configuration;

public interface IConfigurationChanged {
    void pfonConfigurationChanged(Configuration newConfig);
}
