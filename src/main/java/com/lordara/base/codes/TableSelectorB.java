/*
 * Maps a primary key to an int array from one of seven utility classes. Keys 0x1000 to 0x7000, in
 * steps of 0x1000, each pick one source. Any other key gets a new empty array.
 */
package com.lordara.base.codes;

import com.lordara.base.device.ChannelKeys;
import com.lordara.base.device.FileUtils;
import com.lordara.base.device.KeyStringUtils;
import com.lordara.base.device.KeyTableR;
import com.lordara.base.device.MetaDataUtils;
import com.lordara.base.device.NetworkUtils;
import com.lordara.base.device.PackageUtils;

public class TableSelectorB {
    public static int[] getTable(int primaryKey) {
        int[] keys;
        switch (primaryKey) {
            case 0x1000: keys = NetworkUtils.getKeys(); break;
            case 0x2000: keys = PackageUtils.getKeys(); break;
            case 0x3000: keys = KeyStringUtils.getKeys(); break;
            case 0x4000: keys = ChannelKeys.getKeys(); break;
            case 0x5000: keys = MetaDataUtils.getKeys(); break;
            case 0x6000: keys = KeyTableR.getKeys(); break;
            case 0x7000: keys = FileUtils.getKeysB(); break;
            // The default branch returns a zero-length array rather than null, so an unknown key
            // such as 0 or 0x8000 still yields something iterable.
            default: keys = new int[0]; break;
        }
        return keys;
    }
}
