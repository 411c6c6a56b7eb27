package com.lordara.video.search.business;

import android.content.Intent;
import android.view.KeyEvent;
import com.lordara.base.nhttp.TestBackend;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w1920dp-h1080dp-land-mdpi", shadows = KeyNames.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ScratchTest {
    ScreenRun run;
    @BeforeClass public static void b() throws Exception { TestBackend.start(); }
    @Before public void s() throws Exception { run = new ScreenRun(); }
    void show(String n) {
        System.out.println("#### " + n + " TOP " + run.top() + " " + (run.top()==null?"":run.top().getIntent().getExtras()));
        System.out.println("#### " + n + " TEXTS " + (run.top() == null ? "" : run.texts()));
        System.out.println("#### " + n + " LOG " + run.requests());
        System.out.println("#### " + n + " FOCUS " + run.find(android.view.View::isFocused));
    }
    @Test public void star() throws Exception { run.open(run.deepLink("childstar"), 3000); show("st"); run.press(KeyEvent.KEYCODE_DPAD_DOWN, 1000); show("stD"); run.press(KeyEvent.KEYCODE_DPAD_CENTER, 2000); show("stOK"); }
    @Test public void child() throws Exception { run.open(run.deepLink("subclass").putExtra("id", 4).putExtra("typeid", 4).putExtra("name","动漫"), 3000); show("c"); run.press(KeyEvent.KEYCODE_DPAD_CENTER, 2000); show("cOK"); run.press(KeyEvent.KEYCODE_DPAD_LEFT, 1000); show("cL"); run.press(KeyEvent.KEYCODE_DPAD_UP, 1000); show("cU"); run.press(KeyEvent.KEYCODE_DPAD_DOWN, 1000); show("cD"); }
}
