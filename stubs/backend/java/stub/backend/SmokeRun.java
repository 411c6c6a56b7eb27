// Stand-in for the app's API server: a smoke run of it (not a test). Starts the server, fetches
// the key list over https (as VcudpRequest does, type 3), then sends requests built with the
// app's own SecureJsonCodec (i/e params, POST bodies) and decodes each reply with it
// (decode2 / decode3 / decode with the XKL key), printing status and JSON.
package stub.backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lordara.base.codec.CryptoUtil.CryptoKey;
import com.lordara.base.nhttp.codec.SecureJsonCodec;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class SmokeRun {

    private final BackendServer server;
    private final Map<String, String[]> keys = new HashMap<>();
    private final Map<String, Object> info = new LinkedHashMap<>();

    private SmokeRun(BackendServer server) {
        this.server = server;
        info.put("uuid", "smoke-device-1");
        info.put("softVersion", "100");
        info.put("model", "smoke");
    }

    public static void main(String[] args) throws Exception {
        BackendServer.installTrust();
        BackendServer server = new BackendServer(args.length > 0 ? args[0] : null);
        server.start();
        try {
            new SmokeRun(server).run();
        } finally {
            server.stop();
        }
    }

    private void run() throws IOException {
        String kl = call("https", BackendServer.VCUDP_KEY_LIST, 3, null, null);
        for (com.google.gson.JsonElement e : JsonParser.parseString(kl).getAsJsonObject().getAsJsonArray("list")) {
            JsonObject k = e.getAsJsonObject();
            keys.put(k.get("a").getAsString(), new String[]{k.get("b").getAsString(), k.get("c").getAsString()});
        }
        call("http", "v3/videodsk/navi", 2, map("version", 0), null);
        call("http", "v3/videodsk/quicksearch", 2, map("count", 32, "page", 1, "kw", "744", "type", 0, "catname", null), null);
        call("http", "/v3/videodsk/quicksearch2", 2, map("count", 5, "page", 1, "kw", "", "kwtype", 0, "category", 2,
                "categoryName", "", "actor", "", "director", "", "year", "", "startyear", "2021", "endyear", "",
                "tag", "古装", "region", "", "language", ""), null);
        call("http", "v3/videodsk/videodetail", 2, map("id", 2001, "channel", "smoke", "appid", 6), null);
        call("http", "v3/videodsk/layout", 2, map("nid", 10, "page", 1), null);
        call("http", "v3/videodsk/subclassify", 2, map("count", 2, "id", 210, "page", 0, "offset", -100), null);
        call("http", "v3/videodsk/actorrank", 2, map("count", 3, "page", 0), null);
        call("http", "v3/videodsk/hotlist", 2, map("version", 3), null);
        call("http", "v3/videodsk/multisource", 2, map("pkgName", "com.lordara.video.search"), null);
        call("http", "v3/videodsk/vipinfo", 2, null, null);
        call("http", "v2/videodsk/favorite", 1, map("action", "add"),
                map("list", new Object[]{map("id", 2001, "name", "长安夜行录", "thumb", "", "type", 2, "timestamp", "1")}));
        server.setLoggedIn("smoke-device-1", "user-7");
        call("http", "v3/videodsk/vipinfo", 2, null, null);
        call("http", "v2/videodsk/favorite", 1, map("action", "add"),
                map("list", new Object[]{map("id", 2001, "name", "长安夜行录", "thumb", "", "type", 2, "timestamp", "1"),
                        map("id", 5001, "name", "小熊跳跳", "thumb", "", "type", 5, "timestamp", "2")}));
        call("http", "v2/videodsk/favorite", 1, map("action", "del"),
                map("list", new Object[]{map("id", 2001, "name", "长安夜行录", "thumb", "", "type", 2, "timestamp", "1")}));
        call("http", "v2/update/app", 1, map("packname", "com.lordara.video.search", "channel", "smoke"), null);
        call("http", "v3/update/patch", 2, map("packname", "com.lordara.video.search", "channel", "smoke", "patchVersion", ""), null);
        call("http", "v3/videodsk/layoutHead", 2, map("nid", 14, "version", 0, "preVer", 0), null);
        call("http", "v3/videodsk/subject", 2, map("id", 72), null);
        call("http", "v3/videodsk/zhuiju", 2, map("version", 0), null);
        call("http", "v3/videodsk/shaoerstar", 2, map("version", 0), null);
        call("http", "v3/videodsk/comment", 2, map("count", 2, "page", 2, "id", 2001), null);
        call("http", "v3/videodsk/filtertags", 2, map("type", 1), null);
        call("http", "v3/videodsk/filtervideo", 2, map("count", 30, "page", 0, "type", 1,
                "areas", new Object[]{map("id", 0, "name", "全部")}, "tags", new Object[]{map("id", 9, "name", "科幻")},
                "years", new Object[]{null}), null);
        call("http", "v3/videodsk/ptags", 2, map("id", 3, "action", "add"), null);
        call("http", "v3/videodsk/recommend", 2, map("id", 1001, "category", "电影"), null);
        call("http", "v3/videodsk/boot", 2, map("version", 0), null);
        call("http", "v3/videodsk/cardqr", 2, map("id", 1, "couponId", 0), null);
        server.pushVideo(4001);
        call("http", "v3/videodsk/pushvideo", 2, null, null);
        call("http", "v3/videodsk/pushvideo", 2, null, null);
        server.rotateKeys();
        call("http", "v3/videodsk/navi", 2, map("version", 0), null);
        System.out.println(server.getRequestLog());
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int n = 0; n + 1 < kv.length; n += 2) {
            m.put((String) kv[n], kv[n + 1]);
        }
        return m;
    }

    /** One request as ApiRequest/PostRequest build it for the type; returns the decoded reply text. */
    private String call(String scheme, String api, int type, Object params, Object post) throws IOException {
        String enc1 = type == 1 ? SecureJsonCodec.encodeRandom(info) : SecureJsonCodec.encode(info);
        StringBuilder url = new StringBuilder(scheme + "://" + server.getHostToken() + (api.startsWith("/") ? "" : "/") + api);
        url.append("?i=").append(enc1);
        if (params != null) {
            url.append("&e=").append(type == 1 ? SecureJsonCodec.encodeRandom(params) : SecureJsonCodec.encode(params));
        }
        HttpURLConnection con = (HttpURLConnection) new URL(url.toString()).openConnection();
        con.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
        if (post != null) {
            byte[] body = type == 1 ? SecureJsonCodec.encodeBytes(post) : SecureJsonCodec.encodeBytesSecure(post);
            con.setRequestMethod("POST");
            con.setDoOutput(true);
            try (OutputStream out = con.getOutputStream()) {
                out.write(body);
            }
        }
        int code = con.getResponseCode();
        String text = "";
        if (code == 200) {
            text = read(con.getInputStream());
            switch (type) {
                case 1:
                    text = (String) SecureJsonCodec.decode2(text, String.class);
                    break;
                case 3:
                    text = (String) SecureJsonCodec.decode3(text, String.class);
                    break;
                default:
                    String[] k = keys.get(text.substring(0, 4));
                    text = k == null ? "<unknown key id>" : (String) SecureJsonCodec.decode(text.substring(4), String.class, CryptoKey.of(k[0], k[1]));
            }
        }
        String shown = text.length() > 600 ? text.substring(0, 600) + "..." : text;
        System.out.println(scheme + " " + api + " -> " + code + " " + shown);
        return text;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
