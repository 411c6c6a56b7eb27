package com.lordara.base.device.sp;

import android.content.Context;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Hands out one SpStore per preferences file name.
 */
public class SpManager {

    private final Context context;
    private final ConcurrentHashMap<String, SpStore> stores = new ConcurrentHashMap<>();

    public SpManager(Context context) {
        this.context = context;
    }

    /**
     * @param commitNow true writes each change at once (commit), false in the background (apply)
     */
    public synchronized SpStore getStore(Context ctx, String name, int mode, boolean commitNow) {
        SpStore store = stores.get(name);
        if (store == null) {
            Context c = ctx != null ? ctx : context;
            store = new SpStore(c.getSharedPreferences(name, mode), commitNow);
            stores.put(name, store);
        }
        return store;
    }
}
