/*
 * ClingService subclass that ClingManager binds to; it adds no behavior.
 */
package com.dortevio.playercast;

import com.dortevio.playercast.service.ClingService;

public class NoahPlayerCastService extends ClingService {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
