package com.lordara.video.search;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lordara.base.ForegroundShadow;
import com.lordara.base.debug.logger.DebugLogger;
import com.lordara.video.search.business.main.nav.NaviItemView;
import com.lordara.video.search.business.splash.SplashIntentActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: boots the app under Robolectric through its manifest and its own Application, starts
 * the launcher Activity (or, with -Dlink, sends the deep link another app sends; see link()), and
 * prints what the screen shows. -Dapps=package:versionCode,... names the packages installed on the
 * box. Keys given in -Dkeys (comma separated:
 * UP DOWN LEFT RIGHT OK BACK MENU 0-9, WAIT) are sent in turn, the screen printed after each: its
 * texts, home tabs, dialog and focused view. -Dlog=true adds the app's debug log. AppDriver creates
 * the activities and services that the app starts as Android would. The backend stand-in
 * (stubs/backend) runs in this JVM and the app is pointed at it. Not in the default
 * test run: {@code mvn test -Dtest=AppRun -Dkeys=...} (see README).
 */
@Config(shadows = ForegroundShadow.class, instrumentedPackages = "com.jaredrummler.android.processes")
public class AppRun extends AppTest {

    @Test
    public void run() throws Exception {
        if (Boolean.getBoolean("log")) { // -Dlog=true: the app's debug log, as a debuggable build writes it
            ShadowLog.stream = System.out;
            Application application = RuntimeEnvironment.getApplication();
            application.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
            DebugLogger.init(application);
        }
        for (String pkg : System.getProperty("apps", "").split(",")) { // -Dapps=package:versionCode,...
            if (!pkg.trim().isEmpty()) {
                String[] nameVersion = pkg.trim().split(":");
                AppDriver.install(nameVersion[0], nameVersion.length > 1 ? Integer.parseInt(nameVersion[1]) : 1);
            }
        }
        String link = System.getProperty("link", "");
        if (link.isEmpty()) {
            app.launch();
        } else {
            app.open(link(link));
        }
        app.settle(4000);
        print("start");
        String keys = System.getProperty("keys", "");
        for (String key : keys.split(",")) {
            key = key.trim();
            if (key.isEmpty()) {
                continue;
            }
            if (key.equals("WAIT")) {
                app.settle(3000);
            } else {
                app.press(KeyEvent.keyCodeFromString("KEYCODE_" + (key.equals("OK") ? "DPAD_CENTER"
                        : key.matches("UP|DOWN|LEFT|RIGHT") ? "DPAD_" + key : key)));
                app.settle(1500);
            }
            print(key);
        }
    }

    /**
     * The intent another app sends for -Dlink: {@code key=value} pairs, comma separated, become
     * extras of an intent to SplashIntentActivity (digits an int, true/false a boolean, else a
     * string; a value in single quotes stays a string); {@code action=...} sends it by that action.
     */
    private static Intent link(String link) {
        Intent intent = new Intent().setClassName("com.lordara.video.search", SplashIntentActivity.class.getName());
        for (String pair : link.split(",")) {
            String key = pair.substring(0, pair.indexOf('=')).trim();
            String value = pair.substring(pair.indexOf('=') + 1).trim();
            if (key.equals("action")) {
                intent.setComponent(null).setAction(value);
            } else if (value.matches("-?\\d+")) {
                intent.putExtra(key, Integer.parseInt(value));
            } else if (value.matches("true|false")) {
                intent.putExtra(key, Boolean.parseBoolean(value));
            } else {
                intent.putExtra(key, value.replaceAll("^'(.*)'$", "$1"));
            }
        }
        return intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    private void print(String step) {
        StringBuilder out = new StringBuilder("==== after " + step + ": "
                + (app.inFront == null ? "" : "[" + app.inFront + " in front; BACK returns to] "));
        Activity activity = app.top();
        if (activity == null) {
            System.out.println(out.append("no activity"));
            return;
        }
        out.append(activity.getClass().getSimpleName()).append('\n');
        texts(activity.getWindow().getDecorView(), out);
        Dialog dialog = app.dialog();
        View window = app.window(); // a dialog's, or an overlay the app added
        if (window != null && window != activity.getWindow().getDecorView()) {
            out.append(dialog != null && window == dialog.getWindow().getDecorView()
                    ? "  [dialog " + dialog.getClass().getSimpleName() : "  [window " + window.getClass().getSimpleName()).append("]\n");
            texts(window, out);
        }
        out.append("  focus: ").append(describe(app.focus()));
        System.out.println(out);
    }

    /** The texts on screen (and the home tabs, which are pictures), in drawing order. */
    private void texts(View view, StringBuilder out) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(((TextView) view).getText().toString().replace('\n', ' ')).append('\n');
        }
        if (view instanceof NaviItemView && ((NaviItemView) view).getNaviItem() != null) {
            out.append("  [tab ").append(((NaviItemView) view).getNaviItem().name)
                    .append(view.hasFocus() ? " *focus*" : view.isSelected() ? " *selected*" : "").append("]\n");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), out);
            }
        }
    }

    private String firstText(View view) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            return ((TextView) view).getText().toString();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String text = firstText(((ViewGroup) view).getChildAt(i));
            if (text != null) {
                return text;
            }
        }
        return null;
    }

    private String describe(View view) {
        if (view == null) {
            return "none";
        }
        String id = view.getId() == View.NO_ID ? "" : (view.getId() >>> 24) == 0 ? Integer.toString(view.getId())
                : view.getResources().getResourceEntryName(view.getId());
        String text = view instanceof NaviItemView && ((NaviItemView) view).getNaviItem() != null
                ? " [tab " + ((NaviItemView) view).getNaviItem().name + "]"
                : firstText(view) != null ? " \"" + firstText(view).replace('\n', ' ') + "\"" : "";
        return view.getClass().getSimpleName() + (id.isEmpty() ? "" : " #" + id) + text;
    }
}
