// Stand-in for the app's API server: one computed reply (status code + JSON tree) and the small
// JSON builders the handlers use. Field names are those of the app's *Resp classes.
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Collection;

final class Reply {

    final int status;
    final JsonElement body;
    /** Reply type override (e.g. 3 for the key lists); -1 = the type of the request path. */
    final int type;

    private Reply(int status, JsonElement body, int type) {
        this.status = status;
        this.body = body;
        this.type = type;
    }

    static Reply ok(JsonElement body) {
        return new Reply(200, body, -1);
    }

    static Reply ok(JsonElement body, int type) {
        return new Reply(200, body, type);
    }

    /** No content: the app's "nothing (new) here" (HttpError 204). */
    static Reply noContent() {
        return new Reply(204, null, -1);
    }

    /** Not signed in (the app clears its VIP info on 403). */
    static Reply forbidden() {
        return new Reply(403, null, -1);
    }

    static Reply notFound() {
        return new Reply(404, null, -1);
    }

    static Reply badRequest() {
        return new Reply(400, null, -1);
    }

    // ---------------------------------------------------------------- JSON builders

    /** An object from name/value pairs. */
    static JsonObject o(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int n = 0; n + 1 < pairs.length; n += 2) {
            o.add((String) pairs[n], v(pairs[n + 1]));
        }
        return o;
    }

    static JsonArray a(Collection<?> items) {
        JsonArray a = new JsonArray();
        for (Object item : items) {
            a.add(v(item));
        }
        return a;
    }

    static JsonElement v(Object value) {
        if (value == null) {
            return JsonNull.INSTANCE;
        }
        if (value instanceof JsonElement) {
            return (JsonElement) value;
        }
        if (value instanceof Boolean) {
            return new JsonPrimitive((Boolean) value);
        }
        if (value instanceof Number) {
            return new JsonPrimitive((Number) value);
        }
        if (value instanceof Collection) {
            return a((Collection<?>) value);
        }
        return new JsonPrimitive(String.valueOf(value));
    }
}
