package com.lordara.video.search.business;

import android.content.Intent;
import com.lordara.base.nhttp.TestBackend;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import stub.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ScratchTest {
    static BackendServer server;
    ScreenRun run;
    @BeforeClass public static void b() throws Exception { server = TestBackend.start(); }
    @Before public void s() throws Exception { run = new ScreenRun(); }
    void show(String n) {
        System.out.println("#### " + n + " TOP " + run.top());
        System.out.println("#### " + n + " TEXTS " + (run.top() == null ? "" : run.texts()));
        System.out.println("#### " + n + " LOG " + server.getRequestLog());
    }
    @Test public void zhuiju() throws Exception { run.open(run.deepLink("zhuiju"), 4000); show("zhuiju"); }
    @Test public void hot() throws Exception { run.open(run.deepLink("hot"), 4000); show("hot"); }
    @Test public void childstar() throws Exception { run.open(run.deepLink("childstar"), 4000); show("childstar"); }
    @Test public void subject() throws Exception { for (int id : new int[]{71,72,73,74}) { run.open(run.deepLink("subject").putExtra("id", id), 4000); show("subject" + id); } }
    @Test public void subclass() throws Exception { run.open(run.deepLink("subclass").putExtra("id", 1).putExtra("typeid", 1).putExtra("name","电影"), 5000); show("subclass"); }
    @Test public void subclassChild() throws Exception { run.open(run.deepLink("subclass").putExtra("id", 5).putExtra("typeid", 4).putExtra("name","动漫"), 5000); show("subclassChild"); }
    @Test public void recommend() throws Exception { run.open(new Intent(run.app, com.lordara.video.search.business.recommend.RecommendActivity.class), 5000); show("recommend"); }
}
