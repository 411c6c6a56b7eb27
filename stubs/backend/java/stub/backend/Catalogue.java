// Stand-in for the app's API server: its content store. Loads the small catalogue that ships as
// stubs/backend/data/catalogue.json (videos with sources, cast, tags, channels, topics, home tabs
// and rows, hot lists, series calendar, kids stars, comments, source apps, app version) and
// answers the look-ups the handlers compute their replies from.
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Catalogue {

    static final String RESOURCE = "catalogue.json";

    final JsonObject root;
    final List<JsonObject> videos = new ArrayList<>();
    private final Map<Integer, JsonObject> videoById = new LinkedHashMap<>();

    private Catalogue(JsonObject root) {
        this.root = root;
        for (JsonElement e : root.getAsJsonArray("videos")) {
            JsonObject v = e.getAsJsonObject();
            if (!v.has("copies")) {
                add(v);
            }
            // a template: "copies" videos, the template's id and name numbered on from 1
            for (int k = 1; k <= num(v, "copies", 0); k++) {
                JsonObject copy = v.deepCopy();
                copy.addProperty("id", num(v, "id", 0) + k);
                copy.addProperty("name", str(v, "name") + k);
                add(copy);
            }
        }
    }

    private void add(JsonObject v) {
        videos.add(v);
        videoById.put(v.get("id").getAsInt(), v);
    }

    /** From the test class path (stubs/backend/data), else from a file path. */
    static Catalogue load(String filePath) throws IOException {
        InputStream in = null;
        if (filePath != null) {
            in = new FileInputStream(new File(filePath));
        } else {
            in = Catalogue.class.getClassLoader().getResourceAsStream(RESOURCE);
            if (in == null) {
                File f = new File("stubs/backend/data/" + RESOURCE);
                if (!f.isFile()) {
                    throw new IOException(RESOURCE + " is neither on the class path nor in stubs/backend/data");
                }
                in = new FileInputStream(f);
            }
        }
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new Catalogue(JsonParser.parseReader(reader).getAsJsonObject());
        }
    }

    JsonObject video(int id) {
        return videoById.get(id);
    }

    JsonArray array(String name) {
        JsonElement e = root.get(name);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    JsonObject object(String name) {
        JsonElement e = root.get(name);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    static String str(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static int num(JsonObject o, String name, int def) {
        JsonElement e = o == null ? null : o.get(name);
        if (e == null || e.isJsonNull()) {
            return def;
        }
        try {
            return e.getAsInt();
        } catch (RuntimeException ex) {
            return def;
        }
    }

    static List<String> strings(JsonObject o, String name) {
        List<String> out = new ArrayList<>();
        JsonElement e = o == null ? null : o.get(name);
        if (e != null && e.isJsonArray()) {
            for (JsonElement s : e.getAsJsonArray()) {
                out.add(s.getAsString());
            }
        }
        return out;
    }

    static List<Integer> ints(JsonObject o, String name) {
        List<Integer> out = new ArrayList<>();
        JsonElement e = o == null ? null : o.get(name);
        if (e != null && e.isJsonArray()) {
            for (JsonElement s : e.getAsJsonArray()) {
                out.add(s.getAsInt());
            }
        }
        return out;
    }

    String typeName(int typeid) {
        for (JsonElement e : array("types")) {
            if (e.getAsJsonObject().get("id").getAsInt() == typeid) {
                return str(e.getAsJsonObject(), "name");
            }
        }
        return "";
    }

    JsonObject app(int appid) {
        for (JsonElement e : array("apps")) {
            if (e.getAsJsonObject().get("id").getAsInt() == appid) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    JsonObject appByPackage(String pkg) {
        for (JsonElement e : array("apps")) {
            if (str(e.getAsJsonObject(), "pkgName").equals(pkg)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    JsonObject topic(int id) {
        for (JsonElement e : array("topics")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    JsonObject actor(String name) {
        for (JsonElement e : array("actors")) {
            if (str(e.getAsJsonObject(), "name").equals(name)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Sub-channel item (SubItem) by id, with the channel it belongs to as "_typeid". */
    JsonObject subChannel(int id) {
        for (JsonElement c : array("channels")) {
            JsonObject ch = c.getAsJsonObject();
            for (JsonElement i : ch.getAsJsonArray("items")) {
                if (i.getAsJsonObject().get("id").getAsInt() == id) {
                    JsonObject item = i.getAsJsonObject().deepCopy();
                    item.addProperty("_typeid", num(ch, "typeid", 0));
                    return item;
                }
            }
        }
        return null;
    }

    JsonObject channel(int typeid) {
        for (JsonElement c : array("channels")) {
            if (num(c.getAsJsonObject(), "typeid", -1) == typeid) {
                return c.getAsJsonObject();
            }
        }
        return null;
    }

    /** Videos by hotness, highest first. */
    List<JsonObject> byHot(List<JsonObject> in) {
        List<JsonObject> out = new ArrayList<>(in);
        Collections.sort(out, (a, b) -> num(b, "hot", 0) - num(a, "hot", 0));
        return out;
    }

    // ---------------------------------------------------------------- matching

    /** Phone keypad digit of a letter (2=abc ... 9=wxyz), the char itself otherwise. */
    static char t9(char c) {
        c = Character.toLowerCase(c);
        if (c < 'a' || c > 'z') {
            return c;
        }
        String keys = "22233344455566677778889999";
        return keys.charAt(c - 'a');
    }

    static String t9(String s) {
        StringBuilder sb = new StringBuilder();
        for (char c : s.toCharArray()) {
            sb.append(t9(c));
        }
        return sb.toString();
    }

    static boolean isDigits(String kw) {
        if (kw.isEmpty()) {
            return false;
        }
        for (char c : kw.toCharArray()) {
            if (c < '0' || c > '9') {
                return false;
            }
        }
        return true;
    }

    /**
     * A keyword against a video: digits are T9 keys matched against the title's initials (prefix)
     * or full pinyin (contained); letters against initials/pinyin; any other text against the
     * title (contained). An empty keyword matches everything.
     */
    static boolean matches(JsonObject v, String kw) {
        if (kw == null || kw.trim().isEmpty()) {
            return true;
        }
        String k = kw.trim().toLowerCase(Locale.ROOT);
        String initials = str(v, "initials");
        String pinyin = str(v, "pinyin");
        if (isDigits(k)) {
            return t9(initials).startsWith(k) || t9(pinyin).contains(k);
        }
        if (k.matches("[a-z]+")) {
            return initials.startsWith(k) || pinyin.contains(k);
        }
        return str(v, "name").toLowerCase(Locale.ROOT).contains(k);
    }

    /** Items [from, from+count) of a list. */
    static <T> List<T> slice(List<T> all, int from, int count) {
        if (from < 0) {
            from = 0;
        }
        if (count <= 0 || from >= all.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + count)));
    }
}
