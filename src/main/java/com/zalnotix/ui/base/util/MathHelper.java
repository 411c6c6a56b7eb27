package com.zalnotix.ui.base.util;

public class MathHelper {

    /**
     * 计算像素值，并向上取整
     *
     * @param src   基准像素
     * @param ratio 比例
     * @return int
     */
    public static int ceil(int src, float ratio) {
        // Rounds up, so src 101 with ratio 0.5 gives 50.5 and then 51.
        return (int) Math.ceil((float) src * ratio);
    }
}
