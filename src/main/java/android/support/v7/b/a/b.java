/*
 * Resolves color state lists and drawables. On API 23 and up colors come straight from the
 * platform; below that, a per-Context cache is checked first, then the resource XML is inflated
 * against the Context theme and cached, and finally android.support.v4.content.c.b is used. Reads
 * and writes of the cache share the lock c_3. Drawables are always delegated to h.a().
 */
package android.support.v7.b.a;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.h;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;

import java.util.WeakHashMap;

/**
 * 获取color、drawable资源，增加一些兼容处理
 */
public final class b {

    /**
     * One reusable TypedValue per thread, so e() allocates nothing after the first call; each
     * getValue overwrites its contents.
     */
    private static final ThreadLocal<TypedValue> a_4 = new ThreadLocal<>();

    /**
     * Weak keys let a Context and its cached entries be collected once nothing else holds that
     * Context.
     */
    private static final WeakHashMap<Context, SparseArray<a>> b = new WeakHashMap<>(0);

    private static final Object c_3 = new Object();

    /**
     * 获取color资源
     *
     * @param context Context.
     * @param resId   The desired resource identifier.
     * @return A color state list
     */
    public static ColorStateList a(Context context, int resId) {
        if (Build.VERSION.SDK_INT >= 23) {
            return context.getColorStateList(resId);
        }

        ColorStateList csl = d(context, resId);
        if (csl != null) {
            // If we have a cached ColorStateList, return it
            return csl;
        }

        csl = c(context, resId);
        if (csl != null) {
            // If we were able to inflate a ColorStateList, cache it
            a(context, resId, csl);
            return csl;
        }

        // If all else fails, use ContextCompat
        return android.support.v4.content.c.b(context, resId);
    }

    /**
     * 获取drawable资源
     */
    public static Drawable b(Context context, int resId) {
        return h.a().a(context, resId);
    }

    private static ColorStateList c(Context context, int resId) {
        ColorStateList colorStateList = null;
        // A plain color int has no XML to parse, so inflation is skipped and null goes back,
        // sending a() to the fallback.
        if (!e(context, resId)) {
            final Resources r = context.getResources();
            final XmlResourceParser xml = r.getXml(resId);
            try {
                colorStateList = android.support.v7.b.a.a.a(r, xml, context.getTheme());
            } catch (Exception e) {
                // Any inflation failure is only logged and yields null, so the caller still gets a
                // result from the fallback.
                Log.e("AppCompatResources", "Failed to inflate ColorStateList, leaving it to the framework", e);
            }
        }
        return colorStateList;
    }

    private static ColorStateList d(Context context, int resId) {
        // Same lock as the cache write below, so lookups and inserts on the SparseArray never
        // interleave.
        synchronized (c_3) {
            final SparseArray<a> entries = b.get(context);
            if (entries != null && entries.size() > 0) {
                final a entry = entries.get(resId);
                if (entry != null) {
                    // An entry counts only while the Context configuration equals the one stored
                    // with it; otherwise it is dropped and null sends the caller to re-inflate.
                    if (entry.b.equals(context.getResources().getConfiguration())) {
                        return entry.a;
                    } else {
                        // Configuration has changed, so we need to remove the stale entry
                        entries.remove(resId);
                    }
                }
            }
        }
        return null;
    }

    private static void a(Context context, int resId, ColorStateList colorStateList) {
        synchronized (c_3) {
            SparseArray<a> entries = b.get(context);
            if (entries == null) {
                entries = new SparseArray<>();
                b.put(context, entries);
            }
            // append on an id already present replaces that entry instead of adding a second one.
            entries.append(resId, new a(colorStateList, context.getResources().getConfiguration()));
        }
    }

    private static boolean e(Context context, int resId) {
        final Resources r = context.getResources();
        final TypedValue value = a();
        // Passing true resolves references, so an alias pointing at a color int is still seen as a
        // color.
        r.getValue(resId, value, true);
        return value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT;
    }

    private static TypedValue a() {
        TypedValue tv = a_4.get();
        if (tv == null) {
            tv = new TypedValue();
            a_4.set(tv);
        }
        return tv;
    }

    /**
     * Cache entry pairing an inflated list with the configuration it was built under.
     */
    private static class a {
        final ColorStateList a;
        final Configuration b;

        a(final ColorStateList csl, final Configuration config) {
            a = csl;
            b = config;
        }
    }
}
