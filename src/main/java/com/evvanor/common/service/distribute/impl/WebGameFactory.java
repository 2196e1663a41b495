/*
 * Static registry holding at most one IWebGame object, stored under the IWebGame class.
 * Registering an object of another type does nothing, and a later IWebGame registration replaces
 * the earlier one.
 */
package com.evvanor.common.service.distribute.impl;

import com.evvanor.common.service.distribute.IWebGame;

import java.util.HashMap;
import java.util.Map;

public class WebGameFactory {

    private static final Map<Class<?>, Object> channels = new HashMap<>();

    public static void registerPayType(Object webgame) {
        if(webgame instanceof IWebGame){
            channels.put(IWebGame.class, webgame);
        }
    }

    /**
     * Returns null for any class with nothing registered under it. In practice only IWebGame.class
     * can find an entry.
     */
    public static <T> T getChannel(Class<T> clazz){
        Object obj = channels.get(clazz);
        if(obj == null){
            return null;
        }
        return clazz.cast(obj);
    }

}
