/*
 * Maps a primary key to an int array from one of seven utility classes. Keys 0x1000 to 0x7000, in
 * steps of 0x1000, each pick one source. Any other key gets a new empty array.
 */
package com.lordara.base.codes;

import com.lordara.base.device.FileUtils;
import com.lordara.base.device.DeviceIdUtils;
import com.lordara.base.device.KeyTable;
import com.lordara.base.device.NativeKeys;
import com.lordara.base.device.ProcessUtils;
import com.lordara.base.device.StringUtil;
import com.lordara.base.device.TimeKeys;

public class TableSelectorC {
    public static int[] getTable(int primaryKey) {
        int[] keys;
        switch (primaryKey) {
            case 0x1000: keys = TimeKeys.getKeys(); break;
            case 0x2000: keys = ProcessUtils.getKeys(); break;
            case 0x3000: keys = NativeKeys.getKeys(); break;
            case 0x4000: keys = com.lordara.base.device.DeviceIdUtils.getKeys(); break;
            case 0x5000: keys = KeyTable.getKeys(); break;
            case 0x6000: keys = FileUtils.getKeys(); break;
            case 0x7000: keys = StringUtil.getKeys(); break;
            // The default branch returns a zero-length array rather than null, so an unknown key
            // such as 0 or 0x8000 still yields something iterable.
            default: keys = new int[0]; break;
        }
        return keys;
    }
}
