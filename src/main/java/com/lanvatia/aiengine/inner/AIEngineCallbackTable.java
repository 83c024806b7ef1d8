/*
 * Holds the set of registered AIEngineCallback objects, guarded by the set's own monitor. remove
 * and removeAll also clear each callback's relay, so a dropped callback delivers nothing more;
 * AIEngineCallback.run removes itself here after its closing message.
 */
package com.lanvatia.aiengine.inner;

import java.util.HashSet;

class AIEngineCallbackTable
{
    private final HashSet<AIEngineCallback> mTable = new HashSet<AIEngineCallback>();

    void add(AIEngineCallback cb)
    {
        if (cb != null)
        {
            synchronized (mTable)
            {
                mTable.add(cb);
            }
        }
    }

    void remove(AIEngineCallback cb)
    {
        if (cb != null)
        {
        	// The relay is cleared even when cb was never added.
        	cb.clearRelay();
            synchronized (mTable)
            {
                mTable.remove(cb);
            }
        }
    }

    void removeAll()
    {
    	// Entries are copied and the set emptied under the lock, and relays are cleared afterwards
    	// outside it.
    	HashSet<AIEngineCallback> temp = null;
        synchronized (mTable)
        {
            for (AIEngineCallback cb : mTable)
            {
            	if (temp == null)
            	{
            		temp = new HashSet<AIEngineCallback>();
            	}
            	temp.add(cb);
            }
            mTable.clear();
        }
        if (temp != null)
        {
	        for (AIEngineCallback i : temp)
	        {
	        	i.clearRelay();
	        }
        }
    }
}
