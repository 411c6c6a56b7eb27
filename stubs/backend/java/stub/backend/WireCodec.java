// Stand-in for the app's API server: its wire format. Reads the `i`/`e` query parameters and POST
// bodies and writes replies with the app's OWN codec classes (SecureJsonCodec's Gson settings,
// CryptoUtil.CryptoKey, com.lordara.base.crypto.Cipher), as ../shared/PROTOCOL.md describes:
// type 1 = key mode 2, type 3 = key mode 3, type 2 = 4-char key id + ciphertext under a key of
// this server's own key list (XKL), type 0 = plain JSON.
package stub.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lordara.base.codec.CryptoUtil.CryptoKey;
import com.lordara.base.crypto.Cipher;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

final class WireCodec {

    /** Same settings as SecureJsonCodec's Gson. */
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    private static final String ALNUM = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    private final SecureRandom random = new SecureRandom();

    /** The key list served to the app: each entry {a: key id, b: key, c: iv}. */
    private volatile List<String[]> keys = new ArrayList<>();

    /** Index in {@link #keys} of the key the type-2 replies use. */
    private volatile int activeKey;

    WireCodec() {
        rotateKeys();
    }

    /** Makes a fresh key list of two AES-128 keys; later type-2 replies carry the new first key id. */
    synchronized void rotateKeys() {
        List<String[]> fresh = new ArrayList<>();
        for (int n = 0; n < 2; n++) {
            fresh.add(new String[]{randomText(4), randomText(16), randomText(16)});
        }
        keys = fresh;
        activeKey = 0;
    }

    /** The key list in the form the app's XKLRsp takes: {"list":[{"a","b","c"}]}. */
    JsonObject keyList() {
        JsonArray list = new JsonArray();
        for (String[] k : keys) {
            JsonObject o = new JsonObject();
            o.addProperty("a", k[0]);
            o.addProperty("b", k[1]);
            o.addProperty("c", k[2]);
            list.add(o);
        }
        JsonObject rsp = new JsonObject();
        rsp.add("list", list);
        return rsp;
    }

    /**
     * Type of a path as ApiRequest.reqUrl sets it for a request whose reqType() is 1:
     * 2 for "v3..." or "/v3...", else 1.
     */
    static int typeOfPath(String rawPath) {
        String api = rawPath.startsWith("/") ? rawPath.substring(1) : rawPath;
        return api.startsWith("v3") ? 2 : 1;
    }

    /** The key the app encrypts params and bodies with for a request type. */
    static CryptoKey requestKey(int type) {
        return type == 1 ? CryptoKey.forMode(2) : CryptoKey.forMode(3);
    }

    /**
     * A query parameter as the app sends it (URL-encoded Base64 of 4 random chars + JSON), still
     * URL-encoded: decrypted with Cipher.cryptEncoded and stripped of the 4-char prefix.
     * Null when it can't be read.
     */
    static JsonElement decodeParam(String rawEncoded, int type) {
        if (rawEncoded == null || rawEncoded.isEmpty()) {
            return null;
        }
        String plain = Cipher.cryptEncoded(false, rawEncoded, requestKey(type));
        if (plain == null || plain.length() < 4) {
            return null;
        }
        return parse(plain.substring(4));
    }

    /** A POST body: Base64 ciphertext without prefix for types 1-3, plain JSON for type 0. */
    static JsonElement decodeBody(String body, int type) {
        if (body == null || body.trim().isEmpty()) {
            return null;
        }
        if (type == 0) {
            return parse(body);
        }
        String plain = Cipher.crypt(false, body.trim(), requestKey(type));
        return plain == null || plain.isEmpty() ? null : parse(plain);
    }

    private static JsonElement parse(String json) {
        try {
            return JsonParser.parseString(json);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** A reply body in the form the app's RequestTask decodes for the request type. */
    String encodeReply(JsonElement reply, int type) {
        String json = GSON.toJson(reply);
        switch (type) {
            case 0:
                return json;
            case 1:
                return Cipher.crypt(true, json, CryptoKey.forMode(2));
            case 3:
                return Cipher.crypt(true, json, CryptoKey.forMode(3));
            default:
                List<String[]> current = keys;
                String[] k = current.get(Math.min(activeKey, current.size() - 1));
                return k[0] + Cipher.crypt(true, json, CryptoKey.of(k[1], k[2]));
        }
    }

    /**
     * The counterpart of {@link #encodeReply} for a client built from the same classes (the smoke
     * run): decrypts a reply of the given type, with this server's key list for type 2.
     */
    String decodeReply(String body, int type) {
        switch (type) {
            case 0:
                return body;
            case 1:
                return Cipher.crypt(false, body, CryptoKey.forMode(2));
            case 3:
                return Cipher.crypt(false, body, CryptoKey.forMode(3));
            default:
                for (String[] k : keys) {
                    if (body.startsWith(k[0])) {
                        return Cipher.crypt(false, body.substring(4), CryptoKey.of(k[1], k[2]));
                    }
                }
                return null;
        }
    }

    private String randomText(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int n = 0; n < length; n++) {
            sb.append(ALNUM.charAt(random.nextInt(ALNUM.length())));
        }
        return sb.toString();
    }
}
