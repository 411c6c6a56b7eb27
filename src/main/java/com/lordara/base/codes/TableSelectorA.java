/*
 * Maps a primary key to an int array from one of seven utility classes. Keys 0x1000 to 0x7000, in
 * steps of 0x1000, each select one source. Any other key gets a new empty array.
 */
package com.lordara.base.codes;

import com.lordara.base.device.AppUtils;
import com.lordara.base.device.JsonUtils;
import com.lordara.base.device.KeyStringUtils;
import com.lordara.base.device.Md5Utils;
import com.lordara.base.device.SystemKeys;
import com.lordara.base.device.SystemPropUtils;
import com.lordara.base.device.UrlUtil;

public class TableSelectorA {
    public static int[] getTable(int primaryKey) {
        int[] keys;
        switch (primaryKey) {
            case 0x1000: keys = AppUtils.getKeys(); break;
            case 0x2000: keys = JsonUtils.getKeys(); break;
            case 0x3000: keys = Md5Utils.getKeys(); break;
            case 0x4000: keys = SystemPropUtils.getKeys(); break;
            case 0x5000: keys = SystemKeys.getKeys(); break;
            case 0x6000: keys = UrlUtil.getKeys(); break;
            case 0x7000: keys = KeyStringUtils.getKeysB(); break;
            // The default branch returns a zero-length array rather than null, so an unknown key
            // such as 0 or 0x8000 still yields something iterable.
            default: keys = new int[0]; break;
        }
        return keys;
    }
}
