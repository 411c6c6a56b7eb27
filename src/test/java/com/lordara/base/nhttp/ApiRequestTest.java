/*
 * Runs requests with an AppDriver.Answer as observer, waits on it and checks its code, result,
 * error, number of calls and thread. The loopback server answers from script in order, one
 * scripted [status, body] per request, and 404 with no body once the script is empty; hits counts
 * every request that reaches it. Comparing hits with what the observer heard shows retries,
 * dropped repeats and cache answers. The v3 test uses the shared server instead and reads its
 * request log.
 */
package com.lordara.base.nhttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lordara.base.nhttp.request.BaseApiRequest;
import com.lordara.video.search.AppDriver;
import com.lordara.video.search.AppTest;
import com.lordara.video.search.data.HotSearchReq;
import com.lordara.video.search.data.HotSearchResp;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The request chain. A v3 request of the app goes to the stand-in with its encrypted i and e
 * params and comes back decoded to the observer on the main thread. The rules it rests on
 * (retries, repeat check, reply cache, error codes) are driven with plain-JSON requests against a
 * loopback server of the test's own that answers as scripted.
 */
public class ApiRequestTest extends AppTest {

    private HttpServer own;
    /**
     * Filled by answer() and polled once per request, so replies go out in the order they were
     * scripted.
     */
    private final ConcurrentLinkedQueue<Object[]> script = new ConcurrentLinkedQueue<>();
    private final AtomicInteger hits = new AtomicInteger();

    @Before
    public void boot() throws Exception {
        RuntimeEnvironment.getApplication();
        app.settle(500);
        own = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // No executor is set, so exchanges run one at a time on the thread that start() creates.
        own.createContext("/", exchange -> {
            hits.incrementAndGet();
            Object[] next = script.poll();
            int code = next == null ? 404 : (Integer) next[0];
            byte[] body = next == null ? new byte[0] : ((String) next[1]).getBytes(StandardCharsets.UTF_8);
            // An empty body is sent with length -1, meaning no response body.
            exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        own.start();
    }

    @After
    public void stop() {
        own.stop(0);
    }

    /** The reply bean of the loopback requests. */
    public static class Word {
        /**
         * Filled from a reply of the form {"word": ...}; a reply of another shape does not parse
         * into it.
         */
        String word;
    }

    /** A plain (type 0) request of the base layer's form, to the loopback server. */
    private final class Plain extends BaseApiRequest {
        private final String api;

        Plain(String api) {
            this.api = api;
        }

        @Override
        public int reqType() {
            return 0;
        }

        @Override
        protected String getApi() {
            return api;
        }

        @Override
        protected String getSecondDomainName() {
            return "";
        }

        @Override
        protected String getDomainName() {
            return "127.0.0.1";
        }

        @Override
        protected int getPort() {
            // Read at call time, so it is the port the server was given when it bound port 0.
            return own.getAddress().getPort();
        }
    }

    private void answer(int code, String body) {
        script.add(new Object[]{code, body});
    }

    /**
     * Casts the observer's result; only used where the request is expected to have succeeded.
     */
    private static String word(AppDriver.Answer a) {
        return ((Word) a.result).word;
    }

    @Test
    public void v3RequestGoesToTheServerAndComesBackDecoded() throws Exception {
        AppDriver.Answer answer = app.answer();
        // The returned id is the one the observer later reports as taskId.
        String id = new HotSearchReq().execute(answer, HotSearchResp.class);
        assertTrue(answer.await(10000));
        assertEquals(id, answer.taskId);
        assertTrue(answer.onMainThread);
        HotSearchResp resp = (HotSearchResp) answer.result;
        assertNotNull(resp);
        assertFalse(resp.toString().contains("list=[]"));
        // the stand-in read the encrypted i (device) param with the app's codec
        assertTrue(server.getRequestLog().contains("GET v3/videodsk/hotsearch 200"));
        assertFalse(server.getDevices().isEmpty());
    }

    @Test
    public void a5xxIsRetriedAndThenSucceeds() throws Exception {
        answer(503, "");
        answer(200, "{\"word\":\"again\"}");
        AppDriver.Answer answer = app.answer();
        new Plain("retry").execute(answer, Word.class);
        assertTrue(answer.await(10000));
        assertEquals(200, answer.code);
        assertEquals("again", word(answer));
        // Two hits but one call: the 503 was retried and only the success reached the observer.
        assertEquals(2, hits.get());
        assertEquals(1, answer.calls);
    }

    @Test
    public void a4xxFailsAtOnceWithItsCode() throws Exception {
        answer(404, "");
        AppDriver.Answer answer = app.answer();
        new Plain("missing").execute(answer, Word.class);
        assertTrue(answer.await(10000));
        assertEquals(404, answer.code);
        assertEquals(404, answer.error.getCode());
        assertTrue(answer.onMainThread);
        // Leaves time for any retry; hits staying at 1 shows a 4xx is not retried.
        app.settle(2500);
        assertEquals(1, hits.get());
    }

    @Test
    public void aReplyThatDoesNotParseIsAnError() throws Exception {
        // A JSON array where an object is expected fails the parse, and the error is not retried.
        answer(200, "[\"not\", \"a word\"]");
        AppDriver.Answer answer = app.answer();
        new Plain("garbled").execute(answer, Word.class);
        assertTrue(answer.await(10000));
        assertNull(answer.result);
        assertNotNull(answer.error);
        assertEquals(1, hits.get());
    }

    @Test
    public void theSameRequestWithinASecondIsSentOnce() throws Exception {
        answer(200, "{\"word\":\"one\"}");
        answer(200, "{\"word\":\"two\"}");
        AppDriver.Answer first = app.answer();
        AppDriver.Answer second = app.answer();
        new Plain("twice").execute(first, Word.class);
        new Plain("twice").execute(second, Word.class);
        // both start at once; whichever comes second is dropped without an answer
        assertTrue(app.until(() -> first.done || second.done, 10000));
        app.settle(1500);
        assertEquals(1, hits.get());
        // Exactly one observer was answered; the second scripted reply is never served.
        assertTrue(first.done ^ second.done);
    }

    @Test
    public void networkElseCacheAnswersAFailureWithTheCachedReply() throws Exception {
        answer(200, "{\"word\":\"kept\"}");
        AppDriver.Answer first = app.answer();
        new Plain("policy1").setCacheStrategy(1).setCheckRepeatRequest(false).execute(first, Word.class);
        assertTrue(first.await(10000));
        // The network is still asked (hits becomes 2), but its 404 is answered with the cached 200
        // reply.
        answer(404, "");
        AppDriver.Answer second = app.answer();
        new Plain("policy1").setCacheStrategy(1).setCheckRepeatRequest(false).execute(second, Word.class);
        assertTrue(second.await(10000));
        assertEquals(2, hits.get());
        assertEquals(200, second.code);
        assertEquals("kept", word(second));
    }

    @Test
    public void cacheElseNetworkDoesNotAskTheServerAgain() throws Exception {
        answer(200, "{\"word\":\"cached\"}");
        AppDriver.Answer first = app.answer();
        new Plain("policy2").setCacheStrategy(2).setCheckRepeatRequest(false).execute(first, Word.class);
        assertTrue(first.await(10000));
        answer(200, "{\"word\":\"fresh\"}");
        AppDriver.Answer second = app.answer();
        new Plain("policy2").setCacheStrategy(2).setCheckRepeatRequest(false).execute(second, Word.class);
        assertTrue(second.await(10000));
        // Leaves time for any late network call; hits stays 1 and the scripted "fresh" reply is
        // never served.
        app.settle(1000);
        assertEquals(1, hits.get());
        assertEquals("cached", word(second));
        assertTrue(second.onMainThread);
    }

    @Test
    public void cacheThenNetworkAnswersTwiceOnlyWhenTheReplyChanged() throws Exception {
        answer(200, "{\"word\":\"same\"}");
        AppDriver.Answer first = app.answer();
        new Plain("policy3").setCacheStrategy(3).setCheckRepeatRequest(false).execute(first, Word.class);
        assertTrue(first.await(10000));
        // unchanged: the cached answer only
        answer(200, "{\"word\":\"same\"}");
        AppDriver.Answer second = app.answer();
        new Plain("policy3").setCacheStrategy(3).setCheckRepeatRequest(false).execute(second, Word.class);
        // The cached answer arrives first, so the test waits for the network hit itself; the reply
        // equal to the cache brings no second call.
        assertTrue(app.until(() -> hits.get() == 2, 10000));
        app.settle(1000);
        assertEquals(1, second.calls);
        // changed: the cached answer, then the new one
        answer(200, "{\"word\":\"new\"}");
        AppDriver.Answer third = app.answer();
        new Plain("policy3").setCacheStrategy(3).setCheckRepeatRequest(false).execute(third, Word.class);
        // A changed network reply is delivered as a second call, after the cached one.
        assertTrue(app.until(() -> third.calls == 2, 10000));
        assertEquals("new", word(third));
        assertNull(third.error);
    }
}
