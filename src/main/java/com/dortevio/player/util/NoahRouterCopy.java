/*
 * Looks up a route by path through ACopy's invokeStatic and wraps the returned object in
 * PostcardCopy, whose navigation passes a service class to the wrapped instance.
 */
package com.dortevio.player.util;

import com.selvotec.util.ACopy;

@ACopy.CopyFrom("com.dortevio.noahrouter.NoahRouter")
public class NoahRouterCopy extends ACopy {

    public NoahRouterCopy() {
    }

    public static PostcardCopy router(String path) {
        Object card = null;
        try {
            // An exception and a null result both give null, so callers have to check for null.
            card = invokeStatic(path);
        } catch (Exception e) {
            return null;
        }
        return card == null ? null : new PostcardCopy(card);
    }

    @ACopy.CopyFrom("com.dortevio.noahrouter.core.Postcard")
    public static class PostcardCopy extends ACopy {

        public PostcardCopy(@Instance Object instance) {
            super(instance);
        }

        /**
         * The result is cast to T without a check, so a type mismatch only fails where the value
         * is used.
         */
        public <T> T navigation(Class<T> service) {
            return (T) invoke(service);
        }

    }

}
