/*
 * Sets up casting: calls CastBroadReceiver.registerIfNeed() and installs a creator in
 * IPlayerCastInterface.CreatorHolder that returns a new PlayerCastInterface on each create() call.
 */
package com.dortevio.playercast;

import com.dortevio.player.cast.IPlayerCastInterface;
import com.dortevio.playercast.utils.CastBroadReceiver;

public class NoahPlayerCast {
    public static void init() {
        IPlayerCastInterface.Creator creator = new IPlayerCastInterface.Creator() {
            @Override
            public IPlayerCastInterface create() {
                // Its view exists only after init(Context) is called on the returned object.
                IPlayerCastInterface playerCastInterface = new PlayerCastInterface();
                return playerCastInterface;
            }
        };
        CastBroadReceiver.registerIfNeed();
        IPlayerCastInterface.CreatorHolder.setCreator(creator);
    }

}
