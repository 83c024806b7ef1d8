/*
 * Builds a service intent carrying a download url in the "url" extra and starts it with the given
 * context.
 */
package com.dortevio.knowledge.util;

import android.content.Context;
import android.content.Intent;

@Deprecated
public class DownBin {

    private void down(Context c)
    {
        String fnString="http://cdn.market.hiapk.com/data/upload//2012/02_16/me.lc.linklink_222027.apk";
        Intent i=new Intent();
        i.setAction("com.dortevio.ucache.service.CacheService");
        i.putExtra("url",fnString);
        // Naming the target package lets startService resolve the action without a component name.
        i.setPackage("com.dortevio.ucache");
        c.startService(i);
    }

}
