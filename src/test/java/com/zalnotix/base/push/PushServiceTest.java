package com.zalnotix.base.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v4.util.SimpleArrayMap;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lordara.base.app.DeviceUuid;
import com.lordara.base.codec.CryptoUtil.CryptoKey;
import com.lordara.base.crypto.Cipher;
import com.lordara.base.device.ByteUtils;
import com.lordara.video.search.AppTest;
import com.zalnotix.base.push.bean.MessageRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * PushManager binds PushService, which keeps a framed, encrypted TCP connection to the push
 * host. A loopback socket on the push port plays the host, reading and writing frames with the
 * app's own codec. Host status 1 (dev) is the offline mode, whose host is the loopback here.
 */
public class PushServiceTest extends AppTest {

    private ServerSocket pushHost;
    private final List<Object[]> delivered = new CopyOnWriteArrayList<>();

    @Before
    public void boot() throws Exception {
        pushHost = new ServerSocket(9990, 1, InetAddress.getLoopbackAddress());
        pushHost.setSoTimeout(20000);
    }

    @After
    public void end() throws Exception {
        pushHost.close();
    }

    /** The app's handlers: event 100 carries a JSON object, event 101 plain text. */
    public class Registry implements MessageRegistry {
        @Override
        public SimpleArrayMap<Integer, Class> getMsgClasses() {
            SimpleArrayMap<Integer, Class> classes = new SimpleArrayMap<>();
            classes.put(100, Map.class);
            classes.put(101, String.class);
            return classes;
        }

        @Override
        public void dispatchMessage(int toEventId, Object msg) {
            delivered.add(new Object[]{toEventId, msg});
        }
    }

    @Test
    public void pushHostInitAndMessageReachTheRegistry() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        PushManager.getInstance().init(application, new PushManager.PushConfigBuilder()
                .setHost("push.video.example").setChannelId(1).setOffline(true).setConfig(new Registry()));
        shadowOf(Looper.getMainLooper()).idle();

        try (Socket client = pushHost.accept()) {
            DataInputStream in = new DataInputStream(client.getInputStream());
            // init frame: [1][event 2][length][mode-3 ciphertext of PushInitData]
            assertEquals(1, in.readUnsignedByte());
            assertEquals(2, in.readUnsignedShort());
            byte[] body = new byte[in.readUnsignedShort()];
            in.readFully(body);
            JsonObject init = JsonParser.parseString(Cipher.process(false,
                    new String(body, StandardCharsets.UTF_8), CryptoKey.forMode(3))).getAsJsonObject();
            assertEquals(DeviceUuid.getUuid(application), init.get("uuid").getAsString());
            assertEquals(1, init.get("id").getAsInt());

            OutputStream out = client.getOutputStream();
            // the init ack and the first message in one write: the frame after the id-only
            // event is parsed too
            out.write(ByteUtils.concat(frame(2, null), frame(100, "{\"title\":\"hello\"}")));
            out.flush();
            waitFor(1);
            assertEquals(100, delivered.get(0)[0]);
            assertEquals("hello", ((Map<?, ?>) delivered.get(0)[1]).get("title"));

            // a frame split across two TCP reads is delivered once whole
            byte[] text = frame(101, "\"split\"");
            out.write(text, 0, 9);
            out.flush();
            Thread.sleep(300);
            out.write(text, 9, text.length - 9);
            out.flush();
            waitFor(2);
        }
        assertEquals(2, delivered.size());
        assertEquals(101, delivered.get(1)[0]);
        assertEquals("\"split\"", delivered.get(1)[1]);
    }

    private void waitFor(int count) throws InterruptedException {
        for (int i = 0; i < 100 && delivered.size() < count; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** A frame as the push host writes it: events 1-3 carry only their id. */
    private static byte[] frame(int event, String json) {
        byte[] head = ByteUtils.concat(new byte[]{1}, ByteUtils.toBytes((short) event));
        if (json == null) {
            return head;
        }
        byte[] body = Cipher.process(true, json, CryptoKey.forMode(3)).getBytes(StandardCharsets.UTF_8);
        return ByteUtils.concat(head, ByteUtils.toBytes((short) body.length), body);
    }
}
