/*
 * Bound service that keeps one TCP connection to port 9990 and relays messages between it and
 * PushManager. Message 310 stores PushManager's reply Messenger and submits RetryTask. That calls
 * connectSocket, which opens the socket, starts a SocketReader on readExecutor and sends the init
 * packet (event 2). The reader splits the byte stream into packets, handles heartbeat, init-ack
 * and restart events itself, and decrypts every other event and forwards it as 312. Any failure
 * ends in scheduleRetry, which tears everything down, sleeps for a growing delay and submits
 * RetryTask again. The connected flag ensures one teardown per connection.
 */
package com.zalnotix.base.push;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.lordara.base.codec.CryptoUtil.CryptoKey;
import com.lordara.base.codec.TextCodec;
import com.lordara.base.crypto.Cipher;
import com.lordara.base.debug.logger.DebugLogger;
import com.lordara.base.device.ByteUtils;
import com.lordara.base.device.MetaDataUtils;
import com.lordara.base.device.NetworkUtils;
import com.zalnotix.base.push.bean.PushInitData;
import com.zalnotix.base.push.bean.PushMsgEvent;
import com.zalnotix.base.push.bean.PushMsgSend;
import com.zalnotix.base.push.report.PushReporter;
import com.zalnotix.base.push.util.ByteConverter;
import com.zalnotix.base.reporter.EventReporter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.Socket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class PushService extends Service {

    /**
     * Runs connection attempts and, through HeartBeatScheduler, heartbeat sends.
     */
    private final ExecutorService retryExecutor = Executors
            .newSingleThreadExecutor();
    /**
     * Takes packet sends started on the main thread, plus timeout reporting, so network writes and
     * retry sleeps never block the main thread.
     */
    private final ExecutorService sendExecutor = Executors
            .newSingleThreadExecutor();
    /**
     * Runs the SocketReader loop for the current socket.
     */
    private final ExecutorService readExecutor = Executors
            .newSingleThreadExecutor();
    private final RetryTask retryTask = new RetryTask();

    /**
     * Written by connectSocket; sendBytes writes through it, and scheduleRetry and onDestroy close
     * it.
     */
    private WeakReference<Socket> socketRef;
    private Future<Runnable> retryFuture;
    private Future<SocketReader> initFuture;

    /**
     * Start time of the latest socket attempt; getTimeSinceConnect measures connect durations from
     * it.
     */
    private volatile long lastConnectTime;
    private SocketReader socketReader;
    /**
     * Drives the retry backoff; it is reset to 1 when the server acknowledges init.
     */
    private volatile int retryCount = 1;
    /**
     * Acts as the "teardown allowed" flag: scheduleRetry runs only while it is true and sets it
     * false. connectSocket opens a new socket only when it is false or no socket exists yet, and
     * the reader and the failure paths set it true again.
     */
    private volatile boolean connected = true;

    private byte[] heartBeatBytes;
    private Handler handler;
    private String offlineHost;
    private Messenger replyMessenger;

    @Override
    public IBinder onBind(Intent intent) {
        // Every bind returns a new Messenger over the same handler, so all clients share one
        // message queue.
        return new Messenger(handler).getBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        offlineHost = MetaDataUtils.getMetaString(getApplicationContext(), "PUSH_OFFLINE_HOST", "");
        // The handler is created in every mode; only a non-empty PUSH_OFFLINE_HOST is decrypted.
        handler = new MessageHandler(getBaseContext());
        if (!TextUtils.isEmpty(offlineHost)) {
            offlineHost = Cipher.process(false, offlineHost, CryptoKey.forMode(2));
        }

    }

    @Override
    public void onDestroy() {
        // Drops queued heartbeats and timeouts, interrupts the running tasks and closes the
        // socket, which makes a blocked read in the reader fail.
        handler.removeCallbacksAndMessages(null);
        retryExecutor.shutdownNow();
        sendExecutor.shutdownNow();
        readExecutor.shutdownNow();
        WeakReference<Socket> ref = socketRef;
        Socket socket = ref == null ? null : ref.get();
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        super.onDestroy();
    }

    private class MessageHandler extends Handler {

        private WeakReference<Context> contextRef;

        public MessageHandler(Context context) {
            this.contextRef = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg != null) {
                switch (msg.what) {
                    case 310:
                        // The reader needs this messenger; until it is set, a reader run only
                        // schedules a retry.
                        replyMessenger = msg.replyTo;
                        // The future is kept so that scheduleRetry can cancel an attempt in
                        // progress; each 310 submits another attempt.
                        retryFuture = (Future<Runnable>) retryExecutor.submit(retryTask);
                        break;
                    case 311:
                        DebugLogger.verbose("PushMsg", "send event msg \uFF01");
                        Bundle bundle = msg.getData();
                        if (bundle != null) {
                            bundle.setClassLoader(PushMsgSend.class.getClassLoader());
                            PushMsgSend pushMsgSend = bundle.getParcelable("MSG_SEND_CONTENT");
                            if (pushMsgSend != null) {
                                // Called on the main thread, so sendMessage queues the write on
                                // sendExecutor.
                                PushService.this.sendMessage(pushMsgSend.eventId, pushMsgSend.msg);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    private class RetryTask implements Runnable {

        @Override
        public void run() {
            // Thread.interrupted also clears the flag; an attempt cancelled with cancel(true)
            // before it starts skips connecting.
            boolean interrupted = Thread.interrupted();
            if (!interrupted) {
                connectSocket();
            }
        }
    }

    /**
     * Reads one socket, rebuilds packets split or joined by TCP, and owns that socket's heartbeat
     * schedule and 15-second init timeout.
     */
    private class SocketReader implements Runnable {

        private HeartBeatTask heartBeatTask;
        private HeartBeatScheduler heartBeatScheduler;
        private TimeoutTask timeoutTask;
        private boolean running = true;
        private WeakReference<Socket> socketRef;
        /**
         * Bytes left over from the last read; when partialPacket is set, they are put in front of
         * the next read.
         */
        private byte[] pendingBytes;
        private volatile boolean partialPacket;
        /**
         * Set when event 2 arrives; the timeout task reports a failure only while it is still
         * false.
         */
        private volatile boolean gotInitMsg;

        public SocketReader(Socket socket) {
            this.socketRef = new WeakReference<>(socket);
        }

        /**
         * running stops the loop at its next check, and closing the socket breaks a blocked read
         * with an exception.
         */
        public void stop() {
            running = false;
            if (heartBeatScheduler != null) {
                handler.removeCallbacks(heartBeatScheduler);
                heartBeatScheduler = null;
            }
            cancelTimeout();
            closeSocket(socketRef);
        }

        /**
         * Posts the next heartbeat 270000 ms (4.5 minutes) later, and only while connected.
         */
        private void scheduleHeartBeat() {
            if (heartBeatScheduler == null) {
                heartBeatScheduler = new HeartBeatScheduler();
            }
            if (connected) {
                handler.postDelayed(heartBeatScheduler, 270000L);
            }
        }

        class HeartBeatScheduler implements Runnable {

            @Override
            public void run() {
                heartBeatTask = heartBeatTask == null ?
                        new HeartBeatTask() : heartBeatTask;
                // The scheduler fires on the main handler; the write itself is moved to
                // retryExecutor.
                retryExecutor.execute(heartBeatTask);
            }
        }

        class HeartBeatTask implements Runnable {

            @Override
            public void run() {
                if (connected) {
                    // A failed send calls reportError, which clears connected, so the check that
                    // follows stops the heartbeat cycle.
                    sendHeartBeat();
                    scheduleHeartBeat();
                }

            }
        }

        private class TimeoutTask implements Runnable {

            @Override
            public void run() {
                // Fires 15 s after the reader starts unless event 2 cancelled it. The report goes
                // through sendExecutor because it leads to scheduleRetry, which sleeps.
                if (!gotInitMsg) {
                    sendExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            String msg = "It's connection fail"
                                    + " , because of time out in 15s"
                                    + " , it doesn't get init push service msg from server!"
                                    + " Then it will retry.";
                            DebugLogger.error("PushMsg", msg);
                            reportConnectResult(false, msg, getTimeSinceConnect());
                        }
                    });
                }
            }
        }


        @Override
        public void run() {
            // Records which event was being parsed, so that a failure report can name it; -1 means
            // that no packet is in progress.
            int parsingEventId = -1;
            if (replyMessenger == null) {
                // With no reply address, received events could not be delivered, so the attempt is
                // failed and retried.
                scheduleRetry();
                return;
            }
            Log.i("PushMsg", "Now start a thread to get msg from server!");
            Socket socket = socketRef.get();
            if (socket != null) {
                InputStream is;
                byte[] content = new byte[]{};
                try {
                    is = socket.getInputStream();
                    byte[] buffer = new byte[4096];
                    int len;
                    // Any older timeout is removed before a new one is armed for this socket.
                    cancelTimeout();
                    timeoutTask = new TimeoutTask();
                    // Setting the flag lets failures of this socket reach scheduleRetry again.
                    connected = true;
                    handler.postDelayed(timeoutTask, 15000L);
                    // When set, the loop parses pendingBytes again without reading; len becomes 0,
                    // so content is just the pending bytes.
                    boolean reparse = false;
                    while (!socket.isClosed()
                            && !socket.isInputShutdown()
                            && running) {
                        if (reparse) {
                            reparse = false;
                            len = 0;
                        } else if ((len = is.read(buffer)) == -1) {
                            // End of stream leaves the loop without any report.
                            break;
                        }
                        DebugLogger.verbose("PushMsg",
                                "--------------------------- get a new msg result ---------------------------");
                        // A zero-length read with nothing pending is skipped.
                        if (len > 0 || partialPacket) {
                            DebugLogger.debug("PushMsg", "isTcpSub(\u662F\u5426TCP\u5206\u5305) : "
                                    + partialPacket);
                            if (partialPacket) {
                                partialPacket = false;
                                // For example, 4 pending bytes plus a 10-byte read give a 14-byte
                                // content and len 14.
                                int previousContentLength = pendingBytes.length;
                                content = new byte[previousContentLength + len];
                                System.arraycopy(pendingBytes, 0, content, 0, previousContentLength);
                                System.arraycopy(buffer, 0, content, previousContentLength, len);
                                len = content.length;
                            } else {
                                content = Arrays.copyOf(buffer, len);
                            }
                            if (DebugLogger.isEnabled()) {
                                DebugLogger.debug("PushMsg", "receive push msg length : " + len);
                                DebugLogger.debug("PushMsg", "receive msg = " + Arrays.toString(content));
                            }
                            // Packet layout: [1 byte][2-byte event id][2-byte body length][body]
                            if (len < 3) {
                                // Fewer than 3 bytes cannot hold the event id, so they are kept
                                // until the next read.
                                partialPacket = true;
                                pendingBytes = Arrays.copyOf(content, len);
                                continue;
                            }
                            // Byte 0 is skipped; encodeHeader writes 1 there on outgoing packets.
                            byte[] eventIdBytes = new byte[]{content[1], content[2]};

                            int newEvent = ByteConverter.toInt(eventIdBytes);
                            parsingEventId = newEvent;
                            // Ids of 0 or below are skipped, and their bytes are not kept.
                            if (newEvent <= 0) {
                                continue;
                            }
                            switch (newEvent) {
                                // Events 1 to 3 carry only the id. Further bytes after events 1
                                // and 2 are parsed again.
                                case 1:
                                    DebugLogger.debug("PushMsg", "Getting heart beat msg from server\uFF01");
                                    break;
                                case 2:
                                    DebugLogger.debug("PushMsg"
                                            , "It's connection success"
                                                    + "\uFF0Cget init push service msg from server!");
                                    // An init ack resets the backoff, cancels the timeout and
                                    // starts the heartbeat cycle.
                                    retryCount = 1;
                                    connected = true;
                                    gotInitMsg = true;
                                    cancelTimeout();
                                    reportConnectResult(true, "\u65E0", getTimeSinceConnect());
                                    scheduleHeartBeat();
                                    break;
                                case 3:
                                    String msgStatus = "It's disconnection"
                                            + ", because of get restart push service msg from server\uFF01";
                                    DebugLogger.error("PushMsg", msgStatus);
                                    // Through scheduleRetry this closes the socket, so the loop
                                    // ends and a new connection is made.
                                    reportError(msgStatus);
                                    break;
                                default:
                                    // Other events need 5 bytes, the header plus the body length,
                                    // before the body can be located.
                                    if (len < 5) {
                                        partialPacket = true;
                                        pendingBytes = Arrays.copyOf(content, len);
                                        break;
                                    }
                                    byte[] bodyLengthBytes = new byte[]{
                                            content[3],
                                            content[4]};
                                    // Example: len 20 with dataLen 10 gives receivedLen 15. Bytes
                                    // 5 to 14 form the body, and bytes 15 to 19 are kept and
                                    // parsed again. With dataLen 30, all 20 bytes are kept to wait
                                    // for more.
                                    int dataLen = ByteConverter.toInt(bodyLengthBytes);
                                    int receivedLen = len - 5;
                                    // A zero body length still forwards the event, with an empty
                                    // body.
                                    String event = "";
                                    if (dataLen > 0) {
                                        if (dataLen > receivedLen) {
                                            partialPacket = true;
                                            pendingBytes = Arrays.copyOf(content, len);
                                            break;
                                        } else if (dataLen < receivedLen) {
                                            partialPacket = true;
                                            pendingBytes = Arrays.copyOfRange(content, dataLen + 5, len);
                                            reparse = true;
                                        }
                                        byte[] bodyBytes = new byte[dataLen];
                                        System.arraycopy(content, 5, bodyBytes, 0, dataLen);
                                        String encryptedBody = new String(bodyBytes).trim();
                                        DebugLogger.debug("PushMsg", "before en : " + encryptedBody);
                                        // Decrypted with the mode-3 key, the same mode buildPacket
                                        // uses to encrypt outgoing bodies.
                                        event = Cipher.process(false, encryptedBody, CryptoKey.forMode(3));
                                        DebugLogger.debug("PushMsg", "after de : " + event);
                                    }

                                    Message message = Message.obtain(null, 312);
                                    Bundle data = new Bundle();
                                    data.putParcelable("MSG_RECEIVE_CONTENT",
                                            new PushMsgEvent(newEvent, event));
                                    message.setData(data);
                                    // A RemoteException here is caught below and treated as a
                                    // disconnection.
                                    replyMessenger.send(message);
                                    break;
                            }
                            // Events 1 and 2 use only 3 bytes, so any bytes after them are queued
                            // and parsed as the next packet.
                            if ((newEvent == 1 || newEvent == 2) && len > 3) {
                                partialPacket = true;
                                pendingBytes = Arrays.copyOfRange(content, 3, len);
                                reparse = true;
                            }
                            // Cleared so that a later failure report does not quote bytes that
                            // were already handled.
                            content = new byte[]{};
                            parsingEventId = -1;
                        }
                    }
                } catch (Exception e) {
                    String msg = "It's disconnection ,";
                    // An interrupt means this reader's future was cancelled or the executor was
                    // shut down; Thread.interrupted also clears the flag.
                    boolean interrupted = Thread.interrupted();
                    msg += interrupted
                            ? " and receive task is cancel " : "";
                    msg += " the error msg is " + describeError(e);
                    e.printStackTrace();
                    // Parse failures are reported only if the exception came while a packet's
                    // event id was known.
                    if (parsingEventId > 0) {
                        PushReporter.reportParseFailure(String.valueOf(parsingEventId), Arrays.toString(content), msg);
                    }
                    // Every exception in the loop ends in a reconnect.
                    reportError(msg);
                }
            }
        }


        /**
         * Also clears the field, so a second call does nothing.
         */
        void cancelTimeout() {
            if (timeoutTask != null && handler != null) {
                handler.removeCallbacks(timeoutTask);
                timeoutTask = null;
            }
        }
    }

    private String describeError(Throwable throwable) {
        // The cause part reads "null" when there is no cause.
        return throwable.toString() + ", Cause by : " + (throwable.getCause() == null ? null : throwable.getCause().toString());
    }

    /**
     * synchronized orders writes from the send and heartbeat threads. It returns true or throws:
     * NullPointerException with no socket, SocketException when closed, and the callers turn
     * either into reportError.
     */
    public synchronized boolean sendBytes(byte[] msg) throws IOException {
        if (socketRef == null || socketRef.get() == null) {
            DebugLogger.error("PushMsg", "Send msg error, because of socket is null!");
            throw new NullPointerException("Send msg error, because of socket is null!");
        }
        Socket socket = socketRef.get();
        if (socket.isClosed() || socket.isOutputShutdown()) {
            String msgTip = "Send msg error, because of socket.isClosed is "
                    + socket.isClosed()
                    + " , socket.isOutputShutdown is "
                    + socket.isOutputShutdown();
            DebugLogger.error("PushMsg", msgTip);
            throw new SocketException(msgTip);
        } else {
            OutputStream os = socket.getOutputStream();
            os.write(msg);
            os.flush();
            return true;
        }
    }

    private synchronized void connectSocket() {
        // connected is set true first, so the failure report's scheduleRetry is allowed to tear
        // down and try again.
        if (!NetworkUtils.isNetworkConnected(getApplicationContext())) {
            connected = true;
            String msgTip = "It's connection fail "
                    + ", because of the network is disconnected \uFF0Cso it can't connect socket\uFF0Cthen it will retry!";
            DebugLogger.error("PushMsg", msgTip);
            reportConnectResult(false, msgTip, 0);
            return;
        }
        try {
            Socket rawSocket = null;
            // A socket is opened only on the first attempt or after scheduleRetry cleared
            // connected; otherwise the call does nothing.
            if (socketRef == null || !connected) {
                lastConnectTime = System.currentTimeMillis();
                boolean offline = PushManager.getInstance().offline;
                String host = PushManager.getInstance().host;
                // Offline mode uses the manifest host decrypted in onCreate; otherwise
                // PushManager's host. The port is always 9990.
                host = offline ? offlineHost : host;
                Log.d("PushMsg",
                        "INIT SOCKET,the status is " + (offline ? "offline" : "online")
                                + ", host is " + host + " port is " + 9990);
                rawSocket = new Socket(host, 9990);
                rawSocket.setTcpNoDelay(true);
                rawSocket.setKeepAlive(true);
                this.socketRef = new WeakReference<>(rawSocket);
                socketReader = new SocketReader(socketRef.get());
                // The reader starts before the init packet is sent, and its 15 s timeout waits for
                // the server's event 2.
                this.initFuture = (Future<SocketReader>) readExecutor.submit(socketReader);
                // This runs on retryExecutor, not the main thread, so sendMessage writes inline.
                sendInitMsg();
            }
        } catch (Exception e) {
            // Re-enabling the flag lets the scheduleRetry reached through reportConnectResult run.
            connected = true;
            String msgTip = "It's connection fail , the error msg is " + describeError(e);
            reportConnectResult(false, msgTip, getTimeSinceConnect());
            e.printStackTrace();
        }
    }

    public synchronized long getTimeSinceConnect() {
        return (System.currentTimeMillis() - lastConnectTime);
    }

    private void sendInitMsg() {
        // Event 2 is also the id the server answers with to acknowledge init.
        sendMessage((short) 2,
                new PushInitData(getApplication()));
    }

    private synchronized void reportConnectResult(boolean success, String errorMsg, long dur) {
        PushReporter.reportConnect(success, errorMsg, dur);
        if (!success) {
            // Only failures lead to a retry; success only reports.
            scheduleRetry();
        }
    }

    private synchronized void reportError(String msgStatus) {
        PushReporter.reportDisconnect(msgStatus);
        scheduleRetry();
    }

    /**
     * Layout: encodeHeader(type), a 2-byte body length, then the body. The body is the data as
     * Gson JSON, encrypted with the mode-3 key, Base64-encoded and turned into UTF-8 bytes. If
     * encoding throws, only the header is sent.
     */
    private synchronized byte[] buildPacket(short type, Object data) {
        List<byte[]> content = new ArrayList<>();
        content.add(encodeHeader(type));
        String json = EventReporter.GSON.toJson(data);
        try {
            String encryptData = new TextCodec.Builder(json,
                    CryptoKey.forMode(3))
                    .cipher(true).base64(true).build().asString();
            byte[] body = encryptData.getBytes("utf-8");
            short counter = (short) (body.length & 0xffff);
            content.add(ByteUtils.toBytes(counter));
            content.add(body);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ByteUtils.concat(content);
    }

    private synchronized void scheduleRetry() {
        // Clearing connected makes concurrent failures, such as a reader exception and a failed
        // send, schedule only one retry.
        if (connected) {
            connected = false;
            // cancel(true) interrupts a connection attempt that is still running.
            retryFuture.cancel(true);
            if (initFuture != null) {
                initFuture.cancel(true);
            }
            if (socketReader != null) {
                socketReader.stop();
                socketReader = null;
            }
            closeSocket(socketRef);
            int retryCount = this.retryCount;
            // Backoff: retryCount 1 waits 2000 ms, 2 waits 4000 ms, 4 waits 8000 ms, and 5 or more
            // wait 32000 ms.
            long delay = retryCount >= 5 ?
                    32000L : retryCount * 2000L;
            DebugLogger.info("PushMsg", "retry init socket\uFF0Cplease wait " + delay + " seconds\uFF0Cnow it 's " + retryCount + " times to do it!");
            // The sleep blocks the calling thread while it holds this object's lock, so other
            // synchronized calls wait as well.
            SystemClock.sleep(delay);
            this.retryCount++;
            // After onDestroy has shut the executors down, no further attempt is submitted.
            if (!retryExecutor.isShutdown()) {
                retryFuture = (Future<Runnable>) retryExecutor.submit(retryTask);
            }
        }
    }

    /**
     * Built once: header for event 1 followed by a zero body length and no body.
     */
    private byte[] getHeartBeatBytes() {
        if (heartBeatBytes == null) {
            byte[] header = encodeHeader((short) 1);
            byte[] body = new byte[]{0, 0};
            heartBeatBytes = ByteUtils.concat(header, body);
        }
        return heartBeatBytes;
    }

    private synchronized byte[] encodeHeader(short eventId) {
        // Byte 0 is always 1, followed by the 2-byte event id.
        return ByteUtils.concat(new byte[]{1}, ByteUtils.toBytes(eventId));
    }

    private synchronized void closeSocket(WeakReference<Socket> rawSocket) {
        if (rawSocket != null) {
            try {
                Socket socket = rawSocket.get();
                if (socket != null && !socket.isClosed()) {
                    socket.close();
                }
                // The reference is cleared even if the socket was already closed; an IOException
                // from close skips the clear and only prints the trace.
                rawSocket.clear();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Because sendBytes either returns true or throws, a failed send is always both reported as a
     * send failure and turned into a reconnect.
     */
    private void sendMessage(final short type, final Object payload) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                String error = "无异常信息";
                boolean cancel = false;
                boolean sent = false;
                try {
                    sent = sendBytes(buildPacket(type, payload));
                } catch (Exception e) {
                    cancel = true;
                    error = "It's disconnection , and send data task is cancel , the error msg is " + describeError(e);
                    e.printStackTrace();
                } finally {
                    // Only unsuccessful sends are reported
                    if (!sent) {
                        PushReporter.reportSendFailure(String.valueOf(type), error);
                        if (cancel) {
                            reportError(error);
                        }
                    }
                }
            }
        };
        // On the main thread the write is queued on sendExecutor; on any other thread it runs
        // inline, in order with that thread's work.
        if (PushManager.isMainThread()) {
            sendExecutor.execute(task);
        } else {
            task.run();
        }
    }

    /**
     * Called from HeartBeatTask on retryExecutor, so it writes inline; a failure is handled the
     * same way as in sendMessage, under event id 1.
     */
    private void sendHeartBeat() {
        String error = "无异常信息";
        boolean cancel = false;
        boolean sent = false;
        try {
            sent = sendBytes(getHeartBeatBytes());
        } catch (Exception e) {
            cancel = true;
            error = "It's disconnection , and sendHeartBeat is cancel , the error msg is " + describeError(e);
            e.printStackTrace();
        } finally {
            if (!sent) {
                PushReporter.reportSendFailure(String.valueOf(1), error);
                if (cancel) {
                    reportError(error);
                }
            }
        }
        if (sent) {
            DebugLogger.debug("PushMsg", "send heart beat msg success! ");
        }

    }
}
