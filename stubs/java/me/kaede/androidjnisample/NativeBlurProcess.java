// Stand-in for the NativeBlurProcess JNI blur library (me.kaede.androidjnisample), which no
// registry serves. A small Java replacement: a() prepares nothing (there is no native library to
// load), a(bitmap, radius) returns a blurred copy made by three box-blur passes per direction,
// which comes close to a Gaussian blur of that radius.
package me.kaede.androidjnisample;

import android.graphics.Bitmap;

public class NativeBlurProcess {

    private static volatile boolean ready;

    /**
     * Initialisation; the Java blur needs none.
     */
    public static void a() {
        ready = true;
    }

    /**
     * Blurs a copy of the bitmap; the source is left as it is. A radius below 1 returns an
     * unblurred copy.
     */
    public static Bitmap a(Bitmap src, float radius) {
        if (src == null) {
            return null;
        }
        Bitmap out = src.copy(Bitmap.Config.ARGB_8888, true);
        if (out == null) {
            return null;
        }
        int r = Math.round(radius);
        int w = out.getWidth();
        int h = out.getHeight();
        if (r < 1 || w == 0 || h == 0) {
            return out;
        }
        int[] pixels = new int[w * h];
        out.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        // Three box passes of radius r/3 (at least 1) approximate a Gaussian of radius r.
        int box = Math.max(1, r / 3);
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, tmp, w, h, box, true);
            boxBlur(tmp, pixels, w, h, box, false);
        }
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    /**
     * One box pass along rows (horizontal) or columns, with edge pixels repeated; each channel is
     * the mean of the 2r+1 pixels around it.
     */
    private static void boxBlur(int[] in, int[] out, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        int step = horizontal ? 1 : w;
        int div = 2 * r + 1;
        for (int line = 0; line < lines; line++) {
            int base = horizontal ? line * w : line;
            long sa = 0, sr = 0, sg = 0, sb = 0;
            for (int i = -r; i <= r; i++) {
                int p = in[base + clamp(i, len) * step];
                sa += p >>> 24;
                sr += (p >> 16) & 0xff;
                sg += (p >> 8) & 0xff;
                sb += p & 0xff;
            }
            for (int i = 0; i < len; i++) {
                out[base + i * step] = (int) (((sa / div) << 24) | ((sr / div) << 16) | ((sg / div) << 8) | (sb / div));
                int pOut = in[base + clamp(i - r, len) * step];
                int pIn = in[base + clamp(i + r + 1, len) * step];
                sa += (pIn >>> 24) - (pOut >>> 24);
                sr += ((pIn >> 16) & 0xff) - ((pOut >> 16) & 0xff);
                sg += ((pIn >> 8) & 0xff) - ((pOut >> 8) & 0xff);
                sb += (pIn & 0xff) - (pOut & 0xff);
            }
        }
    }

    private static int clamp(int i, int len) {
        return i < 0 ? 0 : (i >= len ? len - 1 : i);
    }
}
