/*
 * Maps an integer cache-policy code to a Chinese description of how that policy orders network and
 * local-cache lookups.
 */
package com.lordara.base.nhttp.cache;

public class CachePolicy {

    public static String describe(int policy) {
        String desc;
        switch (policy) {
            case 1:
                desc = "NETWORK_ELSE_CACHED：先查询网络数据，如果网络请求失败，即网络没有返回数据，再查询本地缓存，" +
                        "如果本地缓存也没有数据，则本次请求失败.";
                break;

            case 2:

                desc = "CACHED_ELSE_NETWORK：先查询本地缓存，如果本地没有，再查询网络数据.";
                break;

            case 3:

                desc = "CACHE_THEN_NETWORK：先查询本地缓存，不管本地缓存数据是否存在，仍然查询网络数据.";
                break;

            // Any code other than 1, 2 or 3, including 0 and negatives, gets this description.
            default:  // ONLY_NETWORK

                desc = "ONLY_NETWORK: 只查询网络数据，不会读取本地缓存数据.";
                break;
        }

        return desc;
    }
}
