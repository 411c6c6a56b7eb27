/*
 * Checks the multi-source policy flow against the local backend. reqPolicy fetches the source-app
 * list into the database and reports it through onAppsLoaded. SourceSorter then orders videos by
 * that policy and by the installed packages, and VipHelper drops VIP sources whose membership no
 * longer checks out. boot closes the tables' shared database connection before each test, so the
 * next access reopens it on the current database file.
 */
package com.zalnotix.source;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.lordara.base.nhttp.http.HttpError;
import com.lordara.video.search.AppTest;
import com.zalnotix.source.bean.AppBean;
import com.zalnotix.source.db.VipTable;
import com.zalnotix.source.request.SourceController;
import com.zalnotix.source.request.SourceSorter;
import com.zalnotix.source.request.VipHelper;
import com.zalnotix.videobase.VideoInfo;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** MultiSource fetches the source-app policy into multiSource.db; SourceSorter and VipHelper read it. */
public class MultiSourceTest extends AppTest {

    @Before
    public void boot() throws Exception {
        // Makes sure the application exists before any table is touched.
        RuntimeEnvironment.getApplication();
        // the tables share one static connection, which would still point at the previous
        // test's (reset) database file
        new VipTable().getDatabase().close();
    }

    @Test
    public void policyIsStoredAndSortsTheSources() throws Exception {
        AtomicReference<List<AppBean>> loaded = new AtomicReference<>();
        MultiSource.INSTANCE.reqPolicy(new SourceController.SourceListener() {
            @Override
            public void onRequestError(String tag, int errorCode, HttpError httpError) {
            }

            @Override
            public void onAppsLoaded(List<AppBean> list) {
                loaded.set(list);
            }
        });
        // Waits at most 100 rounds, about 5 s real and 10 s simulated, for the reply delivered
        // through the main looper.
        for (int i = 0; i < 100 && loaded.get() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertNotNull("multisource reply", loaded.get());
        assertEquals(6, MultiSource.INSTANCE.getSourceApps().size());
        assertEquals("com.cibn.tv", MultiSource.INSTANCE.getSourceApps().get(1).pkgName);

        // policy: installed, vip, running, free; only CIBN (11) is installed
        Application application = RuntimeEnvironment.getApplication();
        PackageInfo cibn = new PackageInfo();
        cibn.packageName = "com.cibn.tv";
        // Registers the package with the shadow PackageManager, so the sorter sees app 11 as
        // installed.
        shadowOf(application.getPackageManager()).installPackage(cibn);
        VideoInfo paid = new VideoInfo(3);
        paid.pay = true;
        // Worked order: 11 is installed and goes first. 12 is free and 3 is paid, so 12 comes
        // before 3. 99 is not in the policy and is removed.
        List<VideoInfo> sorted = SourceSorter.sortVideos(new ArrayList<>(Arrays.asList(paid, new VideoInfo(12), new VideoInfo(11), new VideoInfo(99))));
        List<Integer> ids = new ArrayList<>();
        for (VideoInfo v : sorted) {
            ids.add(v.id);
        }
        assertEquals("installed first, then free before paid; unknown apps dropped", Arrays.asList(11, 12, 3), ids);
    }

    @Test
    public void lapsedVipSourcesAreDropped() throws Exception {
        // an earlier sync found both NanGua (21) and iQiyi (6) VIP; now neither member query
        // (partner apps absent here) says so
        new VipTable().saveVips(new ArrayList<>(Arrays.asList(6, 21)));
        // Confirms that the saved rows are read back before the sync removes them.
        assertTrue(VipHelper.isVipSource(21));
        // Removes 21 before returning; 6 stays until its account query replies on the main thread.
        VipHelper.syncVipState();
        assertEquals("NanGua is checked at once", Arrays.asList(6), MultiSource.INSTANCE.getVipList());
        // the iQiyi account query answers later, on the main thread
        for (int i = 0; i < 50 && !MultiSource.INSTANCE.getVipList().isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        assertTrue(MultiSource.INSTANCE.getVipList().isEmpty());
        assertEquals(false, VipHelper.isVipSource(21));
        assertEquals(false, VipHelper.isVipSource(6));
    }
}
