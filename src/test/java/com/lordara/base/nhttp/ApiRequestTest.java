package com.lordara.base.nhttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.lordara.base.BaseRun;
import com.lordara.video.search.data.HotSearchReq;
import com.lordara.video.search.data.HotSearchResp;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import stub.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ApiRequestTest {

    private static BackendServer server;

    @BeforeClass
    public static void backend() throws Exception {
        server = TestBackend.start();
    }

    @Before
    public void boot() throws Exception {
        BaseRun.boot();
    }

    @Test
    public void v3RequestGoesToTheServerAndComesBackDecoded() throws Exception {
        BaseRun.Answer answer = new BaseRun.Answer();
        String id = new HotSearchReq().execute(answer, HotSearchResp.class);
        assertTrue(answer.await(10000));
        System.out.println("ANSWER " + answer.code + " " + answer.result + " " + answer.error);
        System.out.println("LOG " + server.getRequestLog());
        assertEquals(id, answer.taskId);
        assertNotNull(answer.result);
        assertTrue(answer.onMainThread);
    }
}
