// Stand-in for the app's API server: one decoded request (path, wire type, the `e` params and
// `i` device info read with the app's codec, the POST body) as the handlers see it.
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class Call {

    /** Path without the leading "/" and without the query, e.g. "v3/videodsk/quicksearch". */
    final String path;
    /** Wire type of the request (1 or 2; 3 for the key lists). */
    final int type;
    /** The `e` params; empty when the request has none. */
    final JsonObject params;
    /** The `i` device info (BoxIDInfo); empty when missing. */
    final JsonObject info;
    /** The decoded POST body, or null. */
    final JsonElement body;
    /** "http://host[:port]" the request was sent to, for links back to this server. */
    final String base;

    Call(String path, int type, JsonObject params, JsonObject info, JsonElement body, String base) {
        this.path = path;
        this.type = type;
        this.params = params == null ? new JsonObject() : params;
        this.info = info == null ? new JsonObject() : info;
        this.body = body;
        this.base = base;
    }

    String str(String name) {
        return Catalogue.str(params, name);
    }

    int num(String name, int def) {
        return Catalogue.num(params, name, def);
    }

    /** The names of a FilterTagItem list param ({id,name}), skipping null entries and ids <= 0 ("all"). */
    java.util.List<String> tagNames(String name) {
        java.util.List<String> out = new java.util.ArrayList<>();
        JsonElement e = params.get(name);
        if (e != null && e.isJsonArray()) {
            for (JsonElement item : (JsonArray) e) {
                if (item == null || !item.isJsonObject()) {
                    continue;
                }
                JsonObject o = item.getAsJsonObject();
                if (Catalogue.num(o, "id", 0) > 0 && !Catalogue.str(o, "name").isEmpty()) {
                    out.add(Catalogue.str(o, "name"));
                }
            }
        }
        return out;
    }

    /**
     * The device that sent the request, from BoxIDInfo: uuid, else sn, else mac. Sign-in state and
     * synced lists are kept per device.
     */
    String device() {
        for (String key : new String[]{"uuid", "sn", "mac", "wifiMac"}) {
            String v = Catalogue.str(info, key);
            if (!v.isEmpty()) {
                return v;
            }
        }
        return "";
    }
}
