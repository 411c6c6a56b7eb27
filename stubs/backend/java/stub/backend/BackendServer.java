// Stand-in for the app's API server: http://<service>.<host>/<path> of WaServer/ServerApi, the
// *Req getApi() paths (v3/videodsk, v2/videodsk, v2/videoshelf), the multisource policy path
// (com.zalnotix.source), the update (v2/update/app) and hot-patch (v3/update/patch) paths, the
// report control list, the test-env check and the key lists (XKL) the type-2 replies need, and the
// files its catalogue and replies name (files/app, files/update, files/patch; see Apk).
// A NanoHTTPD server on 127.0.0.1 and a free port; it routes by path only (with RequestManager
// hostStatus 1 and the test host token "127.0.0.1:PORT" every service lands here). The same port
// also speaks TLS (first byte 0x16), with the self-signed certificate in
// stubs/backend/data/backend-tls.p12, for the https key-list requests; a client trusts it through
// backend-trust.p12 (see trustStoreFile()).
// The CDN clock that ServerTimeReq asks (http://<its CDN host>/r) is answered here too: from start()
// on, the JVM's proxy selection sends http requests for that host to this server.
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.SequenceInputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.Function;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import fi.iki.elonen.NanoHTTPD;

import static stub.backend.Catalogue.num;
import static stub.backend.Catalogue.str;
import static stub.backend.Reply.o;

public class BackendServer extends NanoHTTPD {

    static final String LOOPBACK = "127.0.0.1";
    private static final String TLS_STORE = "backend-tls.p12";
    private static final String TRUST_STORE = "backend-trust.p12";
    private static final char[] STORE_PASS = "backend-stub".toCharArray();
    /** The VcudpRequest key list path (reqType 3). */
    static final String VCUDP_KEY_LIST = "v2/vcudp/kl";
    /** The CDN host ServerTimeReq names (its second-level and top-level domain). */
    static final String CDN_HOST = "g3.letv.com";

    private final Catalogue cat;
    private final WireCodec codec = new WireCodec();
    private final ContentApi content;
    private final AccountApi account = new AccountApi();
    private final Map<String, Function<Call, Reply>> routes = new ConcurrentHashMap<>();
    /** Paths whose requests and replies are type 3 (fixed key mode 3): the key lists. */
    private final Set<String> type3Paths = ConcurrentHashMap.newKeySet();
    private final Set<String> devices = Collections.synchronizedSet(new LinkedHashSet<String>());
    private final ConcurrentLinkedQueue<Integer> pushQueue = new ConcurrentLinkedQueue<>();
    private final List<String> requestLog = Collections.synchronizedList(new ArrayList<String>());
    private volatile JsonObject update;
    private volatile JsonObject patch;
    private volatile String testEnvSecret;

    public BackendServer() throws IOException {
        this(null);
    }

    /** @param cataloguePath a catalogue JSON file, or null for catalogue.json on the class path */
    public BackendServer(String cataloguePath) throws IOException {
        super(LOOPBACK, 0);
        cat = Catalogue.load(cataloguePath);
        content = new ContentApi(cat);
        update = cat.object("update").deepCopy();
        JsonElement p = cat.root.get("patch");
        patch = p != null && p.isJsonObject() ? p.getAsJsonObject().deepCopy() : null;
        if (System.getProperty("backend.patch") != null) {
            setPatch(System.getProperty("backend.patch"));
        }
        setServerSocketFactory(new SniffingFactory(loadTls()));
        registerRoutes();
    }

    // ================================================================ lifecycle

    @Override
    public void start() throws IOException {
        start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
        // The CDN host is reached through this server as its HTTP proxy (the request line then names
        // the host, which normalize drops); every other host as before.
        ProxySelector direct = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return CDN_HOST.equalsIgnoreCase(uri.getHost())
                        ? Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(LOOPBACK, getListeningPort())))
                        : direct.select(uri);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
                direct.connectFailed(uri, address, e);
            }
        });
    }

    /** The bound port (after start()). */
    public int getPort() {
        return getListeningPort();
    }

    /** "127.0.0.1:PORT": the test host token the app's RequestManager uses verbatim as host (hostStatus 1). */
    public String getHostToken() {
        return LOOPBACK + ":" + getPort();
    }

    public String getBaseUrl() {
        return "http://" + getHostToken();
    }

    /**
     * Points the app of this JVM at this server: RequestManager reads the system properties
     * HostStatusKeyPattern (1 = dev host) and HostStatusToken (the host used verbatim), so every
     * non-CDN request lands here; the JVM trust store then trusts this server's https side.
     * Call after start() and before the app's RequestManager.init.
     */
    public void pointAppHere() throws IOException {
        System.setProperty("HostStatusKeyPattern", "1");
        System.setProperty("HostStatusToken", getHostToken());
        installTrust();
    }

    // ================================================================ test controls (Java calls only)

    /** Every device counts as signed in as userId (null signs everyone out). */
    public void setLoggedIn(String userId) {
        if (userId == null) {
            account.logoutAll();
        } else {
            account.setLoggedIn(AccountApi.ANY_DEVICE, userId);
        }
    }

    /** The device (BoxIDInfo uuid/sn/mac, see getDevices()) counts as signed in as userId (null: signed out). */
    public void setLoggedIn(String device, String userId) {
        account.setLoggedIn(device, userId);
    }

    /** Records a paid, not yet activated VIP order for the user; returns its order id. */
    public String setPaid(String userId, int vipType, String cardName) {
        return account.addPaidOrder(userId, vipType, cardName);
    }

    /** Records a paid order bought through another sales channel: not usable on this box. */
    public String setPaidElsewhere(String userId, int vipType, String cardName, String channel) {
        return account.addOrderFromChannel(userId, vipType, cardName, channel);
    }

    /** The SMS code the last phonecode for this phone sent, or null: what the user reads on the phone. */
    public String smsCode(String phone) {
        return account.smsCode(phone);
    }

    /**
     * Activates the user's paid, not yet active Tencent order, as the partner does once the phone
     * signs in to QQ on the activation QR; false (nothing changes) for any other order.
     */
    public boolean activateTencent(String userId, String orderId) {
        return account.activate(userId, orderId, 1);
    }

    /** The devices that have called so far (from the `i` param). */
    public List<String> getDevices() {
        return new ArrayList<>(devices);
    }

    /** The next pushvideo poll (of any device) gets this video. */
    public void pushVideo(int videoId) {
        pushQueue.add(videoId);
    }

    /** A user's synced list: kind "playrecord", "favorite" or "subjectfv"; items are SearchItem JSON. */
    public List<String> getSyncedList(String userId, String kind) {
        List<String> out = new ArrayList<>();
        for (JsonObject item : account.syncedList(userId, kind)) {
            out.add(item.toString());
        }
        return out;
    }

    /** Replaces the offered app version (v2/update/app). */
    public void setUpdate(int versionCode, String versionName) {
        JsonObject u = update.deepCopy();
        u.addProperty("versionCode", versionCode);
        u.addProperty("versionName", versionName);
        u.addProperty("download", "/files/update/app-" + versionName + ".apk");
        update = u;
    }

    /** Offers a hot patch (v3/update/patch); null: none. */
    public void setPatch(String patchVersion) {
        patch = patchVersion == null ? null : o("patchVersion", patchVersion, "url", "/files/patch/" + patchVersion + ".apk",
                "isForce", false);
    }

    /** The secret v2/testenv/sec accepts; none by default (every check fails). */
    public void setTestEnvSecret(String secret) {
        testEnvSecret = secret;
    }

    /** Also serve the key list at this path (the app's serverKey from its meta-data), as type 3 over https. */
    public void setKeyListPath(String path) {
        String p = normalize(path);
        routes.put(p, c -> Reply.ok(codec.keyList(), 3));
        type3Paths.add(p);
    }

    /** The key list JSON ({"list":[{"a":id,"b":key,"c":iv}]}) the type-2 replies are encrypted with. */
    public String getKeyListJson() {
        return codec.keyList().toString();
    }

    /** New keys: type-2 replies then carry a key id the app must fetch the list again for. */
    public void rotateKeys() {
        codec.rotateKeys();
    }

    /** Paths requested so far ("GET v3/videodsk/navi 200"). */
    public List<String> getRequestLog() {
        return new ArrayList<>(requestLog);
    }

    /** A PKCS12 trust store (password "backend-stub") holding this server's certificate, as a file. */
    public static File trustStoreFile() throws IOException {
        File f = File.createTempFile("backend-trust", ".p12");
        f.deleteOnExit();
        try (InputStream in = resource(TRUST_STORE); OutputStream out = new FileOutputStream(f)) {
            copy(in, out);
        }
        return f;
    }

    /** Makes the JVM's default trust (used by the app's OkHttp with SSLContext.init(null, null)) trust this server. */
    public static void installTrust() throws IOException {
        System.setProperty("javax.net.ssl.trustStore", trustStoreFile().getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", new String(STORE_PASS));
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }

    // ================================================================ routes

    private void registerRoutes() {
        String v3 = "v3/videodsk/";
        String v2 = "v2/videodsk/";
        String shelf = "v2/videoshelf/";
        // search and detail
        routes.put(v3 + "quicksearch", content::quickSearch);
        routes.put(v3 + "quicksearch2", content::quickSearch2);
        routes.put(v3 + "hotsearch", content::hotSearch);
        routes.put(v3 + "lucky", content::lucky);
        routes.put(v3 + "videodetail", content::videoDetail);
        routes.put(shelf + "sourceinfo2", content::videoDetail);
        routes.put(v3 + "actorsearch", content::actorSearch);
        routes.put(v3 + "actorrank", content::actorRank);
        routes.put(v3 + "comment", content::comment);
        // channels, filters, topics
        routes.put(v3 + "sublist", content::subList);
        routes.put(v3 + "subclassify", content::subClassify);
        routes.put(v3 + "subrecommend", content::subRecommend);
        routes.put(v3 + "filtertags", content::filterTags);
        routes.put(v3 + "filtervideo", content::filterVideo);
        routes.put(v3 + "subject", content::subject);
        // home
        routes.put(v3 + "navi", content::navi);
        routes.put(v3 + "layoutHead", content::layoutHead);
        routes.put(v3 + "layout", content::layout);
        routes.put(v3 + "layoutlist3", content::layoutList);
        routes.put(v3 + "headpre", content::headPre);
        routes.put(shelf + "layoutprev", content::headPre);
        routes.put(shelf + "layoutweight", this::layoutWeight);
        routes.put(shelf + "slotrd", this::slotRd);
        // hot, calendar, kids, recommendations
        routes.put(v3 + "hotlist", content::hotList);
        routes.put(v3 + "zhuiju", content::zhuiJu);
        routes.put(v3 + "shaoerstar", content::shaoErStar);
        routes.put(v3 + "recommend", content::recommend);
        routes.put(shelf + "recommend2", content::recommend);
        routes.put(v3 + "tags", content::tags);
        routes.put(v3 + "ptags", content::pTags);
        routes.put(v3 + "preference", c -> content.preference(c, account.user(c) == null
                ? Collections.<JsonObject>emptyList() : account.syncedList(account.user(c), "playrecord")));
        // start-up data
        routes.put(v3 + "boot", this::boot);
        routes.put(v3 + "params", this::params);
        routes.put(v3 + "relaxtime", this::relaxTime);
        routes.put(v3 + "banner", this::banner);
        routes.put(v3 + "popdialog", this::popDialog);
        routes.put(v3 + "window", this::window);
        routes.put(v3 + "holidaypic", this::holidayPic);
        routes.put(v3 + "logoutrd", this::logoutRd);
        routes.put(v3 + "pushvideo", this::pushVideo);
        routes.put(v3 + "download", this::download);
        routes.put(v3 + "multisource", this::multiSource);
        // sign-in, payment, activation (stand-in: not logged in, unpaid; only paid orders activate)
        routes.put(v3 + "login", account::login);
        routes.put(shelf + "plogin2", account::login);
        routes.put(v3 + "fanspopup", account::fansPopup);
        routes.put(v3 + "vipinfo", account::vipInfo);
        routes.put(v3 + "logout", account::logout);
        routes.put(v3 + "sign", account::sign);
        routes.put(v3 + "vipsales", c -> account.vipSales(c, cat));
        routes.put(v3 + "vipcards", c -> account.vipCards(c, cat));
        routes.put(v3 + "salesinfo", c -> account.salesInfo(c, cat));
        routes.put(v3 + "cardqr", account::cardQr);
        routes.put(v3 + "qrcheck", account::qrCheck);
        routes.put(v3 + "orders", account::orders);
        routes.put(v3 + "nactorders", account::nactOrders);
        routes.put(v3 + "couponlist", c -> account.couponList(c, cat));
        routes.put(v3 + "getcoupon", c -> account.getCoupon(c, cat));
        routes.put(v3 + "usecoupon", c -> account.useCoupon(c, cat));
        routes.put(v3 + "activatecard", account::activateCard);
        routes.put(v3 + "phonecode", account::phoneCode);
        routes.put(v3 + "actcard", account::actCard);
        routes.put(shelf + "qrscancard", account::qrScanCard);
        routes.put(shelf + "scancard", account::scanCard);
        routes.put(v3 + "activity", c -> account.activity(c, cat));
        routes.put(v3 + "winnerlist", account::winnerList);
        routes.put(v3 + "raffle", account::raffle);
        routes.put(v3 + "raffletimes", account::raffleTimes);
        // cloud lists (v2 POST, type 1) and their paged reads
        routes.put(v2 + "playrecord", c -> account.syncList(c, "playrecord"));
        routes.put(v2 + "favorite", c -> account.syncList(c, "favorite"));
        routes.put(v2 + "subjectfv", c -> account.syncList(c, "subjectfv"));
        routes.put(shelf + "playlist", c -> account.listPage(c, "playrecord"));
        routes.put(shelf + "favorlist", c -> account.listPage(c, "favorite"));
        // base layer
        routes.put("v2/update/app", this::updateApp);
        routes.put("v3/update/patch", this::hotPatch);
        routes.put("v2/report/control", this::reportControl);
        routes.put("v2/testenv/sec", this::testEnv);
        routes.put(VCUDP_KEY_LIST, c -> Reply.ok(codec.keyList(), 3));
        // ServerTimeReq (reqType 0, plain JSON) → ServerTimeResp: this machine's clock in seconds
        routes.put("r", c -> Reply.ok(o("curtime", System.currentTimeMillis() / 1000), 0));
        type3Paths.add(VCUDP_KEY_LIST);
    }

    // ================================================================ HTTP

    @Override
    public Response serve(IHTTPSession session) {
        String path = normalize(session.getUri());
        // links always point back at this loopback server, whatever Host the request named
        String base = getBaseUrl();
        if (path.startsWith("img/") || path.startsWith("qr/")) {
            return newFixedLengthResponse(Response.Status.OK, "image/png", new ByteArrayInputStream(Png.TILE), Png.TILE.length);
        }
        if (path.startsWith("files/activity/")) {
            return log(session, path, newFixedLengthResponse(Response.Status.OK, "application/zip",
                    new ByteArrayInputStream(Png.ACTIVITY_ZIP), Png.ACTIVITY_ZIP.length));
        }
        byte[] file = file(path);
        if (file != null) {
            return log(session, path, newFixedLengthResponse(Response.Status.OK, "application/vnd.android.package-archive",
                    new ByteArrayInputStream(file), file.length));
        }
        Function<Call, Reply> handler = routes.get(path);
        if (handler == null) {
            return log(session, path, newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "no such path: " + path));
        }
        int type = type3Paths.contains(path) ? 3 : WireCodec.typeOfPath(path);
        Map<String, String> query = rawQuery(session.getQueryParameterString());
        JsonElement info = WireCodec.decodeParam(query.get("i"), type);
        JsonElement params = WireCodec.decodeParam(query.get("e"), type);
        JsonElement body = null;
        if (session.getMethod() == Method.POST) {
            body = WireCodec.decodeBody(readBody(session), type);
        }
        if (query.get("e") != null && params == null || query.get("i") != null && info == null) {
            // params the app's cipher can't read: wrong key or not the app's codec
            return log(session, path, newFixedLengthResponse(Response.Status.BAD_REQUEST, MIME_PLAINTEXT, "unreadable i/e"));
        }
        Call call = new Call(path, type, params != null && params.isJsonObject() ? params.getAsJsonObject() : null,
                info != null && info.isJsonObject() ? info.getAsJsonObject() : null, body, base);
        if (!call.device().isEmpty()) {
            devices.add(call.device());
        }
        Reply reply;
        try {
            reply = handler.apply(call);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return log(session, path, newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, e.toString()));
        }
        if (reply.status != 200) {
            return log(session, path, newFixedLengthResponse(status(reply.status), MIME_PLAINTEXT, ""));
        }
        JsonElement tree = absolutize(reply.body, base);
        String text = codec.encodeReply(tree, reply.type >= 0 ? reply.type : type);
        return log(session, path, newFixedLengthResponse(Response.Status.OK, "text/plain; charset=utf-8", text));
    }

    private Response log(IHTTPSession session, String path, Response r) {
        requestLog.add(session.getMethod() + " " + path + " " + r.getStatus().getRequestStatus());
        return r;
    }

    private static Response.IStatus status(int code) {
        for (Response.Status s : Response.Status.values()) {
            if (s.getRequestStatus() == code) {
                return s;
            }
        }
        return Response.Status.BAD_REQUEST;
    }

    static String normalize(String uri) {
        String p = uri == null ? "" : uri.replaceFirst("^https?://[^/]*", "");
        int q = p.indexOf('?');
        if (q >= 0) {
            p = p.substring(0, q);
        }
        while (p.startsWith("/")) {
            p = p.substring(1);
        }
        while (p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        return p;
    }

    /** Query params still URL-encoded (the app's Cipher.cryptEncoded decodes them itself). */
    private static Map<String, String> rawQuery(String query) {
        Map<String, String> out = new java.util.HashMap<>();
        if (query == null) {
            return out;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                out.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return out;
    }

    private static String readBody(IHTTPSession session) {
        try {
            String len = session.getHeaders().get("content-length");
            int n = len == null ? 0 : Integer.parseInt(len.trim());
            byte[] buf = new byte[n];
            int off = 0;
            InputStream in = session.getInputStream();
            while (off < n) {
                int r = in.read(buf, off, n - off);
                if (r < 0) {
                    break;
                }
                off += r;
            }
            return new String(buf, 0, off, StandardCharsets.UTF_8);
        } catch (IOException | NumberFormatException e) {
            return null;
        }
    }

    /** Links in the catalogue ("/img/...", "/files/...") point back at this server. */
    private static JsonElement absolutize(JsonElement e, String base) {
        if (e == null || e.isJsonNull()) {
            return e;
        }
        if (e.isJsonPrimitive()) {
            JsonPrimitive p = e.getAsJsonPrimitive();
            if (p.isString() && (p.getAsString().startsWith("/img/") || p.getAsString().startsWith("/files/"))) {
                return new JsonPrimitive(base + p.getAsString());
            }
            return e;
        }
        if (e.isJsonArray()) {
            JsonArray out = new JsonArray();
            for (JsonElement item : e.getAsJsonArray()) {
                out.add(absolutize(item, base));
            }
            return out;
        }
        JsonObject out = new JsonObject();
        for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) {
            out.add(m.getKey(), absolutize(m.getValue(), base));
        }
        return out;
    }

    // ================================================================ files

    /** The package that a catalogue app url, the offered update or the offered patch names as `path`; null for none. */
    private byte[] file(String path) {
        String link = "/" + path;
        for (JsonElement e : cat.array("apps")) {
            JsonObject a = e.getAsJsonObject();
            if (link.equals(str(a, "url"))) {
                return appFile(a);
            }
        }
        JsonObject u = update;
        if (link.equals(str(u, "download"))) {
            return Apk.apk(str(u, "packname"), num(u, "versionCode", 0), str(u, "versionName"));
        }
        JsonObject p = patch;
        return p != null && link.equals(str(p, "url")) ? Apk.patch(str(p, "patchVersion")) : null;
    }

    /** The package served for a catalogue source app. */
    static byte[] appFile(JsonObject a) {
        return Apk.apk(str(a, "pkgName"), num(a, "versionCode", 0), str(a, "versionName"));
    }

    /** The MD5 of the bytes served at a link ("" when nothing is served there): the fileId of its P2P parameters. */
    private static String md5(JsonObject p2p) {
        return p2p == null ? "" : str(p2p, "fileId");
    }

    /** P2PParams of the file served at a link: its id (its MD5) and size, and this server as tracker; null for none. */
    private JsonObject p2p(String link) {
        byte[] f = file(normalize(link));
        return f == null ? null : tracker(Png.md5(f), f.length);
    }

    private JsonObject tracker(String fileId, int size) {
        return o("fileId", fileId, "trackIp", LOOPBACK, "trackId", 1, "trackPort", getPort(), "path", "", "noData", 10,
                "shareTime", 0, "size", size, "timeout", 30);
    }

    // ================================================================ base-layer and start-up handlers

    /**
     * v2/update/app (AppInfo {packname, channel}) → AppVInfo when the catalogue's version is newer
     * than the caller's (BoxIDInfo.softVersion, its version code); 204 otherwise, or for every
     * caller when the system property backend.update is "none".
     */
    private Reply updateApp(Call c) {
        JsonObject u = update;
        String pkg = c.str("packname");
        if (!pkg.isEmpty() && !pkg.equals(str(u, "packname")) || "none".equals(System.getProperty("backend.update"))) {
            return Reply.noContent();
        }
        int current;
        try {
            current = Integer.parseInt(str(c.info, "softVersion").trim());
        } catch (NumberFormatException e) {
            current = 0;
        }
        if (num(u, "versionCode", 0) <= current) {
            return Reply.noContent();
        }
        JsonObject p2p = p2p(str(u, "download"));
        return Reply.ok(o("versionCode", num(u, "versionCode", 0), "versionName", str(u, "versionName"),
                "desc", u.get("desc"), "download", str(u, "download"), "md5", md5(p2p), "p2p", p2p,
                "urgentVersion", u.get("urgentVersion"), "minForceUpdateVersion", num(u, "minForceUpdateVersion", 0),
                "minUpdateVersion", num(u, "minUpdateVersion", 0)));
    }

    /** v3/update/patch (HotPatchReqParam {packname, channel, patchVersion}) → HotPatchRsp, 204 when none or already applied. */
    private Reply hotPatch(Call c) {
        JsonObject p = patch;
        if (p == null || str(p, "patchVersion").equals(c.str("patchVersion"))) {
            return Reply.noContent();
        }
        JsonObject p2p = p2p(str(p, "url"));
        return Reply.ok(o("url", str(p, "url"), "md5", md5(p2p), "p2p", p2p,
                "patchVersion", str(p, "patchVersion"), "isForce", p.get("isForce"), "errorMsg", ""));
    }

    /** v2/report/control → ReportControlRsp {type, list:[{event}]}. */
    private Reply reportControl(Call c) {
        JsonObject rc = cat.object("reportControl");
        JsonArray list = new JsonArray();
        for (String event : Catalogue.strings(rc, "events")) {
            list.add(o("event", event));
        }
        return Reply.ok(o("type", num(rc, "type", 0), "list", list));
    }

    /** v2/testenv/sec {secret}: 200 for the secret a test set, 403 otherwise. */
    private Reply testEnv(Call c) {
        String secret = testEnvSecret;
        return secret != null && secret.equals(c.str("secret")) ? Reply.ok(o("status", true)) : Reply.forbidden();
    }

    /** multisource {pkgName} → MultiSourceResp: the source-app policy and the source apps. */
    private Reply multiSource(Call c) {
        if (c.str("pkgName").isEmpty()) {
            return Reply.badRequest();
        }
        JsonArray apps = new JsonArray();
        for (JsonElement e : cat.array("apps")) {
            JsonObject a = e.getAsJsonObject();
            JsonObject p2p = p2p(str(a, "url"));
            String md5 = md5(p2p);
            apps.add(o("id", num(a, "id", 0), "pkgName", str(a, "pkgName"), "name", str(a, "name"), "icon", str(a, "icon"),
                    "versionCode", num(a, "versionCode", 0), "versionName", str(a, "versionName"), "md5", md5,
                    "url", str(a, "url"), "force", a.get("force"), "fileId", md5,
                    "size", p2p == null ? 0 : num(p2p, "size", 0)));
        }
        // the tracker settings of the P2P table (MultiSource keeps them; each app brings its fileId and size)
        return Reply.ok(o("priority", cat.root.get("priority"), "apps", apps, "p2p", tracker("", 0)));
    }

    /** download {packageName} → DownloadResp for a source app; 204 for an unknown package. */
    private Reply download(Call c) {
        JsonObject a = cat.appByPackage(c.str("packageName"));
        if (a == null) {
            return Reply.noContent();
        }
        return Reply.ok(o("app", appBean(a), "p2p", p2p(str(a, "url"))));
    }

    /** The data/bean AppBean form of a source app. */
    static JsonObject appBean(JsonObject a) {
        return o("type", "default", "name", str(a, "name"), "packageName", str(a, "pkgName"), "url", str(a, "url"),
                "md5", Png.md5(appFile(a)),
                "icon", str(a, "icon"), "version", num(a, "versionCode", 0), "force", a.get("force"));
    }

    /** boot {version} → BootResp: the boot ad, its video and where OK leads (the detail deep link). */
    private Reply boot(Call c) {
        JsonObject b = cat.object("boot");
        JsonObject v = cat.video(num(b, "videoId", 0));
        if (v == null) {
            return Reply.ok(o("show", false, "version", num(b, "version", 0)));
        }
        JsonArray apps = content.videoInfos(v);
        long expire = System.currentTimeMillis() / 1000 + num(b, "expireDays", 30) * 86400L;
        return Reply.ok(o("show", true, "version", num(b, "version", 1), "type", str(b, "type"), "pic", str(b, "pic"),
                "delay", num(b, "delay", 3), "expire", expire, "info", apps.size() > 0 ? apps.get(0) : null,
                "skipInfo", ContentApi.deepLink("detail", o("id", num(v, "id", 0), "typeid", num(v, "typeid", 0)),
                        o("name", str(v, "name"))), "appInfo", new JsonArray()));
    }

    private Reply params(Call c) {
        return Reply.ok(o("list", cat.array("params")));
    }

    private Reply relaxTime(Call c) {
        JsonArray list = new JsonArray();
        for (JsonElement t : cat.array("relaxtime")) {
            list.add(o("text", t.getAsString()));
        }
        return Reply.ok(o("list", list));
    }

    private Reply banner(Call c) {
        return Reply.ok(o("banners", cat.array("banners")));
    }

    /** popdialog → PopDialogResp: each pop-up with where OK leads (detail or topic deep link). */
    private Reply popDialog(Call c) {
        JsonArray list = new JsonArray();
        for (JsonElement e : cat.array("popdialog")) {
            JsonObject p = e.getAsJsonObject();
            JsonObject skip;
            JsonObject v = cat.video(num(p, "videoId", 0));
            if (v != null) {
                skip = ContentApi.deepLink("detail", o("id", num(v, "id", 0), "typeid", num(v, "typeid", 0)), o("name", str(v, "name")));
            } else {
                skip = ContentApi.deepLink("subject", o("id", num(p, "topicId", 0)), new JsonObject());
            }
            list.add(o("version", num(p, "version", 1), "showCount", num(p, "showCount", 1), "type", num(p, "type", 1),
                    "pic", str(p, "pic"), "appInfo", new JsonArray(), "skipInfo", skip, "hadShowCount", 0));
        }
        return Reply.ok(o("list", list));
    }

    /** window {version} → WindowResp, 204 when the app has this version. */
    private Reply window(Call c) {
        JsonObject w = cat.object("window");
        if (c.num("version", 0) == num(w, "version", 1)) {
            return Reply.noContent();
        }
        return Reply.ok(o("version", num(w, "version", 1), "pic", str(w, "pic")));
    }

    private Reply holidayPic(Call c) {
        return Reply.ok(o("list", cat.array("holidaypic")));
    }

    /** logoutrd {version} → LogoutRdResp (the exit dialog's picture), 204 when the app has this version. */
    private Reply logoutRd(Call c) {
        JsonObject l = cat.object("logoutrd");
        if (String.valueOf(c.num("version", 0)).equals(str(l, "version"))) {
            return Reply.noContent();
        }
        return Reply.ok(o("version", str(l, "version"), "pic", str(l, "pic")));
    }

    /** pushvideo → PushVideoResp with the videos a test pushed; 204 when nothing is queued. */
    private Reply pushVideo(Call c) {
        JsonArray list = new JsonArray();
        Integer id;
        while ((id = pushQueue.poll()) != null) {
            JsonObject v = cat.video(id);
            if (v != null) {
                list.add(content.multiSrc(v));
            }
        }
        return list.size() == 0 ? Reply.noContent() : Reply.ok(o("list", list));
    }

    /** layoutweight {version,id} → LayoutWeightResp: the rows of tab `id`, weight by position. */
    private Reply layoutWeight(Call c) {
        JsonElement tab = cat.object("layouts").get(String.valueOf(c.num("id", 0)));
        if (tab == null || !tab.isJsonObject()) {
            return Reply.noContent();
        }
        JsonArray rows = tab.getAsJsonObject().getAsJsonArray("rows");
        JsonArray list = new JsonArray();
        for (int n = 0; n < rows.size(); n++) {
            list.add(o("id", num(rows.get(n).getAsJsonObject(), "id", 0), "weight", rows.size() - n));
        }
        return Reply.ok(o("version", num(tab.getAsJsonObject(), "version", 1), "list", list));
    }

    /** slotrd {type} → SlotRdResp: the hottest videos of category `type` (all for 0). */
    private Reply slotRd(Call c) {
        int type = c.num("type", 0);
        JsonArray list = new JsonArray();
        for (JsonObject v : cat.byHot(cat.videos)) {
            if ((type <= 0 || num(v, "typeid", 0) == type) && list.size() < 8) {
                list.add(content.multiSrc(v));
            }
        }
        return Reply.ok(o("list", list));
    }

    // ================================================================ TLS on the same port

    private static InputStream resource(String name) throws IOException {
        InputStream in = BackendServer.class.getClassLoader().getResourceAsStream(name);
        if (in == null) {
            File f = new File("stubs/backend/data/" + name);
            if (!f.isFile()) {
                throw new IOException(name + " not found");
            }
            in = new java.io.FileInputStream(f);
        }
        return in;
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
    }

    private static SSLSocketFactory loadTls() {
        try (InputStream in = resource(TLS_STORE)) {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(in, STORE_PASS);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, STORE_PASS);
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), null, null);
            return ctx.getSocketFactory();
        } catch (Exception e) {
            System.err.println("backend stand-in: no TLS (" + e + "), http only");
            return null;
        }
    }

    /** Server sockets that look at the first byte of each connection: 0x16 (TLS handshake) → TLS, else plain HTTP. */
    private static final class SniffingFactory implements ServerSocketFactory {
        private final SSLSocketFactory tls;

        SniffingFactory(SSLSocketFactory tls) {
            this.tls = tls;
        }

        @Override
        public ServerSocket create() throws IOException {
            return new ServerSocket() {
                @Override
                public Socket accept() throws IOException {
                    while (true) {
                        Socket s = super.accept();
                        try {
                            s.setSoTimeout(10000);
                            int first = s.getInputStream().read();
                            s.setSoTimeout(0);
                            if (first < 0) {
                                s.close();
                                continue;
                            }
                            if (first == 0x16 && tls != null) {
                                SSLSocket ssl = (SSLSocket) tls.createSocket(s, new ByteArrayInputStream(new byte[]{0x16}), true);
                                ssl.setUseClientMode(false);
                                return ssl;
                            }
                            return new PrefixedSocket(s, first);
                        } catch (IOException e) {
                            s.close();
                        }
                    }
                }
            };
        }
    }

    /** A plain socket whose input starts again with the byte the sniffer read. */
    private static final class PrefixedSocket extends Socket {
        private final Socket inner;
        private final InputStream in;

        PrefixedSocket(Socket inner, int first) throws IOException {
            this.inner = inner;
            this.in = new SequenceInputStream(new ByteArrayInputStream(new byte[]{(byte) first}), inner.getInputStream());
        }

        @Override
        public InputStream getInputStream() {
            return in;
        }

        @Override
        public OutputStream getOutputStream() throws IOException {
            return inner.getOutputStream();
        }

        @Override
        public synchronized void close() throws IOException {
            inner.close();
        }

        @Override
        public boolean isClosed() {
            return inner.isClosed();
        }

        @Override
        public boolean isConnected() {
            return inner.isConnected();
        }

        @Override
        public InetAddress getInetAddress() {
            return inner.getInetAddress();
        }

        @Override
        public SocketAddress getRemoteSocketAddress() {
            return inner.getRemoteSocketAddress();
        }

        @Override
        public int getPort() {
            return inner.getPort();
        }

        @Override
        public int getLocalPort() {
            return inner.getLocalPort();
        }

        @Override
        public synchronized void setSoTimeout(int timeout) throws java.net.SocketException {
            inner.setSoTimeout(timeout);
        }

        @Override
        public synchronized int getSoTimeout() throws java.net.SocketException {
            return inner.getSoTimeout();
        }

        @Override
        public void shutdownInput() throws IOException {
            inner.shutdownInput();
        }

        @Override
        public void shutdownOutput() throws IOException {
            inner.shutdownOutput();
        }
    }

    // ================================================================ running alone

    /** Runs the stand-in alone: prints the host token, serves until killed. Optional arg: catalogue file. */
    public static void main(String[] args) throws Exception {
        BackendServer server = new BackendServer(args.length > 0 ? args[0] : null);
        server.start();
        System.out.println("backend stand-in on " + server.getBaseUrl() + " (test host token " + server.getHostToken() + ")");
        System.out.println("key list " + server.getKeyListJson());
        Thread.currentThread().join();
    }
}
