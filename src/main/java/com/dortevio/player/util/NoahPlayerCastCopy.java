/*
 * Links to the class named in CopyFrom through ACopy and sets up casting support once per process.
 * The first init runs invokeStatic and ignores any exception from it. It then records whether
 * IPlayerCastInterface.create() returns an instance. Every init(PlayerCastDo) call passes that
 * cached result to the given object as its cast-enabled flag.
 */
package com.dortevio.player.util;

import com.selvotec.util.ACopy;
import com.dortevio.player.cast.IPlayerCastInterface;
import com.dortevio.player.cast.PlayerCastDo;
import com.dortevio.teachingvideo.utils.PlayerLog;

@ACopy.CopyFrom("com.dortevio.playercast.NoahPlayerCast")
public class NoahPlayerCastCopy extends ACopy {

    private static boolean hasInit;
    private static boolean hasCastLibrary;

    public NoahPlayerCastCopy() {
        
    }

    public static void init(PlayerCastDo playerCast) {
        init();
        playerCast.setPlayerCastEnable(hasCastLibrary);
    }

    private static void init() {
        if (hasInit) {
            return;
        }
        try {
            invokeStatic();
        } catch (Exception e) {
        }
        // hasInit is set even when invokeStatic threw, so a failed call is never retried.
        hasInit = true;
        hasCastLibrary = IPlayerCastInterface.create() != null;
        PlayerLog.ee("NoahPlayerCast.init! Is support cast: " + hasCastLibrary);
    }

}
