/*
 * Stand-in for the resource package com.dortevio.res, another program on the device whose layouts, drawables,
 * strings and ids the code takes through createPackageContext: installs the table aapt builds from
 * stubs/res-package (target/res-package.apk) as that package on the host's package manager.
 */
package respackage;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import java.io.File;

public class ResPackageStandIn {

    public static final String PACKAGE = "com.dortevio.res";

    public static void install(Context context) {
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PACKAGE;
        info.applicationInfo.sourceDir = new File("target/res-package.apk").getAbsolutePath();
        info.applicationInfo.publicSourceDir = info.applicationInfo.sourceDir;
        shadowOf(context.getPackageManager()).installPackage(info);
    }
}
