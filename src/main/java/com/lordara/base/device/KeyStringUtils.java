package com.lordara.base.device;

import com.lordara.base.codes.TableSelectorA;
import com.lordara.base.codes.TableSelectorB;

public class KeyStringUtils {

    private static final int[] keys = new int[16];

    private static final int[] keysB = new int[8];

    public static int[] getKeys() {
        return keys;
    }

    public static int[] getKeysB() {
        return keysB;
    }

    /**
     * The text a table key stands for: its primary part (key & 0xF000) picks the divisors
     * (TableSelectorA) and the codes (TableSelectorB), decoded by MetaDataUtils.decodeString.
     * "" when the tables don't hold a text (no codes, fewer divisors than codes, or a divisor 0).
     */
    public static String getString(int key) {
        int primaryKey = key & 0xF000;
        int[] divisors = TableSelectorA.getTable(primaryKey);
        int[] codes = TableSelectorB.getTable(primaryKey);
        if (codes.length == 0 || divisors.length < codes.length) {
            return "";
        }
        for (int i = 0; i < codes.length; i++) {
            if (divisors[i] == 0) {
                return "";
            }
        }
        return MetaDataUtils.decodeString(divisors, codes);
    }
}
