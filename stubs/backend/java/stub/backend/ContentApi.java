// Stand-in for the app's API server: the content endpoints (search, detail, actors, channels,
// filters, topics, home navigation and rows, hot lists, series calendar, kids stars, comments,
// recommendations, misc start-up data). Each reply is computed from the request's params over
// the catalogue; field names are those of the matching *Resp classes in
// com.lordara.video.search.data (and data/bean).
package stub.backend;

import static stub.backend.Catalogue.num;
import static stub.backend.Catalogue.str;
import static stub.backend.Reply.a;
import static stub.backend.Reply.o;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

final class ContentApi {

    private static final int ROW_WIDTH = 1680;
    private static final int ROW_HEIGHT = 300;
    private static final int SPACE = 24;
    /** Home rows (LayoutColumn) per layout page. */
    static final int LAYOUT_PAGE = 3;

    private final Catalogue cat;
    /** Tag preferences per device (ptags add/delete), read back by tags/recommend. */
    private final Map<String, Set<Integer>> tagPrefs = new ConcurrentHashMap<>();

    ContentApi(Catalogue cat) {
        this.cat = cat;
    }

    // ================================================================ item forms

    JsonObject searchItem(JsonObject v) {
        return o("id", num(v, "id", 0), "name", str(v, "name"), "thumb", str(v, "thumb"),
                "type", num(v, "typeid", 0), "timestamp", String.valueOf(System.currentTimeMillis() / 1000));
    }

    /**
     * The sources of a video: com.zalnotix.videobase.VideoInfo (id = source app id, skipid, pay,
     * name, typeName, tencentKey, qiyi*) plus the older data.VideoInfo fields (appid, videoid, ...).
     */
    JsonArray videoInfos(JsonObject v) {
        JsonArray out = new JsonArray();
        for (JsonElement e : v.getAsJsonArray("sources")) {
            JsonObject s = e.getAsJsonObject();
            int appid = num(s, "appid", 0);
            JsonObject app = cat.app(appid);
            out.add(o("appid", appid, "id", appid, "name", str(app, "name"), "icon", str(app, "icon"),
                    "pay", s.get("pay").getAsBoolean(), "skipid", str(s, "skipid"),
                    "minVersion", num(s, "minVersion", 0), "videoid", num(v, "id", 0),
                    "videoName", str(v, "name"), "thumb", str(v, "thumb"), "typeid", num(v, "typeid", 0),
                    "typeName", cat.typeName(num(v, "typeid", 0)), "videoTime", "", "tencentKey", "",
                    "qiyichannelid", 0, "qiyipageid", 0, "qiyiactivatecode", ""));
        }
        return out;
    }

    JsonObject multiSrc(JsonObject v) {
        JsonArray apps = videoInfos(v);
        int def = apps.size() > 0 ? num(apps.get(0).getAsJsonObject(), "appid", 0) : 0;
        return o("id", num(v, "id", 0), "name", str(v, "name"), "thumb", str(v, "thumb"),
                "typeid", num(v, "typeid", 0), "defAppId", def, "apps", apps);
    }

    private JsonObject actionDetail(JsonObject v) {
        JsonObject first = v.getAsJsonArray("sources").get(0).getAsJsonObject();
        return o("appid", num(first, "appid", 0), "skipid", str(first, "skipid"), "minVersion", 0,
                "videoid", num(v, "id", 0), "thumb", str(v, "thumb"), "typeid", num(v, "typeid", 0));
    }

    private JsonArray people(List<String> names) {
        JsonArray out = new JsonArray();
        for (String n : names) {
            JsonObject actor = cat.actor(n);
            out.add(o("name", n, "pic", actor == null ? "" : str(actor, "pic")));
        }
        return out;
    }

    private JsonArray searchItems(List<JsonObject> videos) {
        JsonArray out = new JsonArray();
        for (JsonObject v : videos) {
            out.add(searchItem(v));
        }
        return out;
    }

    private JsonArray multiSrcs(List<JsonObject> videos) {
        JsonArray out = new JsonArray();
        for (JsonObject v : videos) {
            out.add(multiSrc(v));
        }
        return out;
    }

    private static int firstIndex(int page, int count, int firstPage) {
        return Math.max(0, page - firstPage) * count;
    }

    // ================================================================ search

    /** quicksearch {count,page(1-based),kw,type,catname} → QuickSearchResp. */
    Reply quickSearch(Call c) {
        String kw = c.str("kw");
        int type = c.num("type", 0);
        String catname = c.str("catname");
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject v : cat.byHot(cat.videos)) {
            if (Catalogue.matches(v, kw)) {
                hits.add(v);
            }
        }
        return searchReply(c, hits, type, catname, c.num("count", 32), c.num("page", 1));
    }

    /** quicksearch2 {count,page,kw,kwtype,category,categoryName,actor,director,year,startyear,endyear,tag,region,language}. */
    Reply quickSearch2(Call c) {
        String kw = c.str("kw");
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject v : cat.byHot(cat.videos)) {
            if (!Catalogue.matches(v, kw)) {
                continue;
            }
            if (!c.str("actor").isEmpty() && !contains(Catalogue.strings(v, "actors"), c.str("actor"))) {
                continue;
            }
            if (!c.str("director").isEmpty() && !contains(Catalogue.strings(v, "directors"), c.str("director"))) {
                continue;
            }
            if (!c.str("tag").isEmpty() && !Catalogue.strings(v, "tags").contains(c.str("tag"))) {
                continue;
            }
            if (!c.str("region").isEmpty() && !str(v, "area").equals(c.str("region"))) {
                continue;
            }
            if (!c.str("language").isEmpty() && !str(v, "language").equals(c.str("language"))) {
                continue;
            }
            int year = num(v, "year", 0);
            if (!c.str("year").isEmpty() && !String.valueOf(year).equals(c.str("year"))) {
                continue;
            }
            if (!c.str("startyear").isEmpty() && year < parse(c.str("startyear"), Integer.MIN_VALUE)) {
                continue;
            }
            if (!c.str("endyear").isEmpty() && year > parse(c.str("endyear"), Integer.MAX_VALUE)) {
                continue;
            }
            hits.add(v);
        }
        return searchReply(c, hits, c.num("category", 0), c.str("categoryName"), c.num("count", 30), c.num("page", 1));
    }

    private Reply searchReply(Call c, List<JsonObject> hits, int type, String catname, int count, int page) {
        long start = System.nanoTime();
        // types: how many hits each category has, before the category filter
        Map<Integer, Integer> perType = new LinkedHashMap<>();
        for (JsonElement t : cat.array("types")) {
            perType.put(t.getAsJsonObject().get("id").getAsInt(), 0);
        }
        for (JsonObject v : hits) {
            int t = num(v, "typeid", 0);
            perType.put(t, perType.containsKey(t) ? perType.get(t) + 1 : 1);
        }
        JsonArray types = new JsonArray();
        types.add(o("id", 0, "name", "全部", "num", hits.size()));
        for (Map.Entry<Integer, Integer> e : perType.entrySet()) {
            if (e.getValue() > 0) {
                types.add(o("id", e.getKey(), "name", cat.typeName(e.getKey()), "num", e.getValue()));
            }
        }
        List<JsonObject> filtered = new ArrayList<>();
        for (JsonObject v : hits) {
            if (type > 0 && num(v, "typeid", 0) != type) {
                continue;
            }
            if (catname != null && !catname.isEmpty() && !catname.equals("全部")
                    && !cat.typeName(num(v, "typeid", 0)).equals(catname)) {
                continue;
            }
            filtered.add(v);
        }
        List<JsonObject> pageItems = Catalogue.slice(filtered, firstIndex(page, count, 1), count);
        float secs = (System.nanoTime() - start) / 1e9f;
        return Reply.ok(o("total", filtered.size(), "num", pageItems.size(), "searchtime", secs,
                "list", searchItems(pageItems), "types", types));
    }

    /** lucky → LuckyResp: a handful of well-rated videos, a different pick each day. */
    Reply lucky(Call c) {
        List<JsonObject> all = cat.byHot(cat.videos);
        int day = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        List<JsonObject> pick = new ArrayList<>();
        for (int n = 0; n < Math.min(6, all.size()); n++) {
            pick.add(all.get((day * 7 + n * 5) % all.size()));
        }
        return Reply.ok(o("list", searchItems(new ArrayList<>(new LinkedHashSet<>(pick)))));
    }

    /** hotsearch {version} → HotSearchResp: hottest videos and the hot keywords. */
    Reply hotSearch(Call c) {
        JsonObject hs = cat.object("hotsearch");
        int count = num(hs, "count", 8);
        JsonArray keyList = new JsonArray();
        keyList.add(o("keys", a(Catalogue.strings(hs, "keys"))));
        return Reply.ok(o("version", num(hs, "version", 1),
                "list", searchItems(Catalogue.slice(cat.byHot(cat.videos), 0, count)), "keyList", keyList));
    }

    // ================================================================ detail, actors, comments

    /** videodetail {id,channel,appid} → VideoDetailResp; the source of appid (if any) first. */
    Reply videoDetail(Call c) {
        JsonObject v = cat.video(c.num("id", -1));
        if (v == null) {
            return Reply.noContent();
        }
        JsonArray apps = videoInfos(v);
        int wanted = c.num("appid", 0);
        JsonArray ordered = new JsonArray();
        for (JsonElement e : apps) {
            if (num(e.getAsJsonObject(), "appid", 0) == wanted) {
                ordered.add(e);
            }
        }
        for (JsonElement e : apps) {
            if (num(e.getAsJsonObject(), "appid", 0) != wanted) {
                ordered.add(e);
            }
        }
        return Reply.ok(o("id", num(v, "id", 0), "name", str(v, "name"), "typeid", num(v, "typeid", 0),
                "thumb", str(v, "thumb"), "vertical", str(v, "vertical"), "score", str(v, "score"),
                "doubanid", "", "showtime", String.valueOf(num(v, "year", 0)), "story", str(v, "story"),
                "directors", people(Catalogue.strings(v, "directors")), "actors", people(Catalogue.strings(v, "actors")),
                "apps", ordered, "num", ordered.size(), "total", num(v, "episodes", 1), "searchtime", "0"));
    }

    /** actorsearch {count,page(1-based),kw} → ActorSearchResp: the person and their videos. */
    Reply actorSearch(Call c) {
        String kw = c.str("kw").trim();
        JsonObject actor = cat.actor(kw);
        List<JsonObject> hits = new ArrayList<>();
        if (!kw.isEmpty()) {
            for (JsonObject v : cat.byHot(cat.videos)) {
                if (contains(Catalogue.strings(v, "actors"), kw) || contains(Catalogue.strings(v, "directors"), kw)) {
                    hits.add(v);
                }
            }
        }
        int count = c.num("count", 30);
        List<JsonObject> pageItems = Catalogue.slice(hits, firstIndex(c.num("page", 1), count, 1), count);
        return Reply.ok(o("total", hits.size(), "num", pageItems.size(), "searchtime", 0f,
                "actorUrl", str(actor, "pic"), "actorName", actor == null ? kw : str(actor, "name"),
                "birthDay", str(actor, "birthDay"), "actorType", num(actor, "actorType", 1),
                "area", str(actor, "area"), "intro", str(actor, "intro"), "list", searchItems(pageItems)));
    }

    /** actorrank {count,page(0-based)} → ActorRankResp: actors by the summed hotness of their videos. */
    Reply actorRank(Call c) {
        final Map<String, Integer> score = new LinkedHashMap<>();
        for (JsonElement e : cat.array("actors")) {
            score.put(str(e.getAsJsonObject(), "name"), 0);
        }
        for (JsonObject v : cat.videos) {
            for (String a : Catalogue.strings(v, "actors")) {
                if (score.containsKey(a)) {
                    score.put(a, score.get(a) + num(v, "hot", 0));
                }
            }
        }
        List<String> names = new ArrayList<>(score.keySet());
        Collections.sort(names, (x, y) -> score.get(y) - score.get(x));
        int count = c.num("count", 30);
        JsonArray list = new JsonArray();
        for (String n : Catalogue.slice(names, firstIndex(c.num("page", 0), count, 0), count)) {
            list.add(o("name", n, "pic", str(cat.actor(n), "pic")));
        }
        return Reply.ok(o("total", names.size(), "list", list));
    }

    /** comment {count,page(1-based),id} → CommentResp. */
    Reply comment(Call c) {
        JsonObject all = cat.object("comments");
        JsonElement e = all.get(String.valueOf(c.num("id", -1)));
        List<JsonElement> items = new ArrayList<>();
        if (e != null && e.isJsonArray()) {
            for (JsonElement i : e.getAsJsonArray()) {
                items.add(i);
            }
        }
        int count = c.num("count", 1);
        List<JsonElement> pageItems = Catalogue.slice(items, firstIndex(c.num("page", 1), count, 1), count);
        return Reply.ok(o("total", items.size(), "num", pageItems.size(), "list", a(pageItems)));
    }

    // ================================================================ channels and filters

    /** sublist {type} → SubListResp: the channel of that category (all channels for an unknown one). */
    Reply subList(Call c) {
        JsonObject ch = cat.channel(c.num("type", 0));
        JsonArray list = new JsonArray();
        if (ch != null) {
            list.add(publicChannel(ch));
        } else {
            for (JsonElement e : cat.array("channels")) {
                list.add(publicChannel(e.getAsJsonObject()));
            }
        }
        return Reply.ok(o("list", list));
    }

    private JsonObject publicChannel(JsonObject ch) {
        JsonArray items = new JsonArray();
        for (JsonElement i : ch.getAsJsonArray("items")) {
            JsonObject it = i.getAsJsonObject();
            items.add(o("id", num(it, "id", 0), "name", str(it, "name"), "isRecommend", it.get("isRecommend").getAsBoolean()));
        }
        return o("title", str(ch, "title"), "type", num(ch, "type", 0), "typeid", num(ch, "typeid", 0), "items", items);
    }

    /** Videos of a sub-channel: its category, narrowed to its tag; the "recommend" item by score. */
    private List<JsonObject> subChannelVideos(JsonObject item) {
        int typeid = num(item, "_typeid", 0);
        String tag = str(item, "tag");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject v : cat.byHot(cat.videos)) {
            if (num(v, "typeid", 0) == typeid && (tag.isEmpty() || Catalogue.strings(v, "tags").contains(tag))) {
                out.add(v);
            }
        }
        if (item.get("isRecommend").getAsBoolean()) {
            Collections.sort(out, (x, y) -> Float.compare(parseF(str(y, "score")), parseF(str(x, "score"))));
        }
        return out;
    }

    /**
     * subclassify {count,id,page,offset} → SubClassifyResp. offset is the server's cursor: below 0
     * (the app starts with -100) means the start; the reply's offset is where the next page starts.
     */
    Reply subClassify(Call c) {
        JsonObject item = cat.subChannel(c.num("id", -1));
        if (item == null) {
            // a category id instead of a sub-channel id: the whole category
            JsonObject ch = cat.channel(c.num("id", -1));
            if (ch == null) {
                return Reply.noContent();
            }
            item = o("id", c.num("id", -1), "isRecommend", false, "_typeid", num(ch, "typeid", 0));
        }
        List<JsonObject> all = subChannelVideos(item);
        int count = c.num("count", 30);
        int offset = c.num("offset", -100);
        int from = offset >= 0 ? offset : firstIndex(c.num("page", 0), count, 0);
        List<JsonObject> pageItems = Catalogue.slice(all, from, count);
        return Reply.ok(o("total", all.size(), "offset", from + pageItems.size(), "list", multiSrcs(pageItems)));
    }

    /** subrecommend {id} → SubRecommendResp: rows (LayoutList of OldSlot) of a channel, one per tag. */
    Reply subRecommend(Call c) {
        JsonObject item = cat.subChannel(c.num("id", -1));
        int typeid = item != null ? num(item, "_typeid", 0) : c.num("id", -1);
        JsonObject ch = cat.channel(typeid);
        if (ch == null) {
            return Reply.noContent();
        }
        JsonArray lists = new JsonArray();
        JsonArray navi = new JsonArray();
        int listId = typeid * 1000;
        for (JsonElement i : ch.getAsJsonArray("items")) {
            JsonObject sub = i.getAsJsonObject().deepCopy();
            sub.addProperty("_typeid", typeid);
            List<JsonObject> videos = Catalogue.slice(subChannelVideos(sub), 0, 6);
            navi.add(o("id", num(sub, "id", 0), "focusId", 0, "name", str(sub, "name"), "icon", "", "iconSel", "",
                    "iconFoc", "", "type", "subclassify", "isHoliday", false));
            if (videos.isEmpty() || str(sub, "name").equals("全部")) {
                continue;
            }
            lists.add(o("id", ++listId, "name", str(sub, "name"), "cat", typeid, "height", ROW_HEIGHT,
                    "items", a(Collections.singletonList(oldItem(videos, listId)))));
        }
        return Reply.ok(o("version", 1, "interval", 0, "defaultFocus", 0, "clusterId", 1,
                "clusterName", str(ch, "title"), "list", lists, "navi", navi));
    }

    /** One LayoutItem of OldSlots (the older row form), a tile per video. */
    private JsonObject oldItem(List<JsonObject> videos, int rowId) {
        JsonArray slots = new JsonArray();
        int n = videos.size();
        int w = (ROW_WIDTH - (n - 1) * SPACE) / Math.max(1, n);
        for (int k = 0; k < n; k++) {
            JsonObject v = videos.get(k);
            slots.add(o("id", rowId * 100 + k, "version", 1, "x", k * (w + SPACE), "y", 0, "w", w, "h", ROW_HEIGHT,
                    "parentTitle", "", "title", str(v, "name"), "slotType", "picture",
                    "picture", picture(v), "actionType", "multisrc", "multisrc", multiSrc(v), "detail", actionDetail(v)));
        }
        return o("w", ROW_WIDTH, "h", ROW_HEIGHT, "slots", slots);
    }

    private JsonObject picture(JsonObject v) {
        return o("url", str(v, "thumb"), "title", str(v, "name"), "desc", str(v, "story"),
                "count", num(v, "episodes", 1) > 1 ? num(v, "episodes", 1) + "集" : "", "showTitle", true,
                "showCount", num(v, "episodes", 1) > 1);
    }

    /** filtertags {type} → FilterTagsResp: areas/tags/years of a category, "全部" (id 0) first. */
    Reply filterTags(Call c) {
        JsonObject f = cat.object("filters").getAsJsonObject(String.valueOf(c.num("type", 0)));
        if (f == null) {
            return Reply.noContent();
        }
        return Reply.ok(o("title", str(f, "title"), "areas", tagItems(Catalogue.strings(f, "areas")),
                "tags", tagItems(Catalogue.strings(f, "tags")), "years", tagItems(Catalogue.strings(f, "years"))));
    }

    private static JsonArray tagItems(List<String> names) {
        JsonArray out = new JsonArray();
        out.add(o("id", 0, "name", "全部"));
        for (int n = 0; n < names.size(); n++) {
            out.add(o("id", n + 1, "name", names.get(n)));
        }
        return out;
    }

    /** filtervideo {count,page(0-based),type,areas,tags,years} → FilterVideoResp. */
    Reply filterVideo(Call c) {
        int type = c.num("type", 0);
        List<String> areas = c.tagNames("areas");
        List<String> tags = c.tagNames("tags");
        List<String> years = c.tagNames("years");
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject v : cat.byHot(cat.videos)) {
            if (type > 0 && num(v, "typeid", 0) != type) {
                continue;
            }
            if (!areas.isEmpty() && !areas.contains(str(v, "area"))) {
                continue;
            }
            if (!years.isEmpty() && !years.contains(String.valueOf(num(v, "year", 0)))) {
                continue;
            }
            if (!tags.isEmpty() && Collections.disjoint(tags, Catalogue.strings(v, "tags"))) {
                continue;
            }
            hits.add(v);
        }
        int count = c.num("count", 30);
        List<JsonObject> pageItems = Catalogue.slice(hits, firstIndex(c.num("page", 0), count, 0), count);
        return Reply.ok(o("total", hits.size(), "list", multiSrcs(pageItems)));
    }

    // ================================================================ topics

    /** subject {id} → SubjectResp. */
    Reply subject(Call c) {
        JsonObject t = cat.topic(c.num("id", -1));
        if (t == null) {
            return Reply.noContent();
        }
        JsonArray lists = new JsonArray();
        for (int id : Catalogue.ints(t, "videos")) {
            JsonObject v = cat.video(id);
            if (v == null) {
                continue;
            }
            JsonObject d = actionDetail(v);
            lists.add(o("appid", num(d, "appid", 0), "skipid", str(d, "skipid"), "minVersion", 0,
                    "videoid", id, "videoname", str(v, "name"), "thumb", str(v, "thumb"), "typeid", num(v, "typeid", 0),
                    "title", str(v, "name"), "desc", str(v, "story"), "bg", str(v, "vertical"), "score", str(v, "score")));
        }
        return Reply.ok(o("id", num(t, "id", 0), "version", num(t, "version", 1), "name", str(t, "name"),
                "thumb", str(t, "thumb"), "background", str(t, "background"), "style", str(t, "style"),
                "focusStyle", str(t, "focusStyle"), "lists", lists));
    }

    // ================================================================ home navigation and rows

    /** navi {version} → NaviResp (the app compares versions itself). */
    Reply navi(Call c) {
        JsonObject n = cat.object("navi");
        JsonArray tabs = new JsonArray();
        for (JsonElement e : n.getAsJsonArray("tabs")) {
            JsonObject t = e.getAsJsonObject();
            int id = num(t, "id", 0);
            tabs.add(o("id", id, "name", str(t, "name"), "icon", "/img/navi/" + id + ".png",
                    "iconSel", "/img/navi/" + id + "_sel.png", "iconFoc", "/img/navi/" + id + "_foc.png",
                    "bgPic", "/img/navi/bg.jpg", "defFocus", num(t, "defFocus", 0), "tag", a(Catalogue.strings(t, "tag"))));
        }
        return Reply.ok(o("version", num(n, "version", 1), "navi", tabs, "clusterId", num(n, "clusterId", 0),
                "clusterName", str(n, "clusterName")));
    }

    private JsonObject tabLayout(int nid) {
        JsonElement e = cat.object("layouts").get(String.valueOf(nid));
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    /** layoutHead {nid,version,preVer} → LayoutHeadResp: the tab's cover flow and head rows. */
    Reply layoutHead(Call c) {
        int nid = c.num("nid", -1);
        JsonObject tab = tabLayout(nid);
        if (tab == null) {
            return Reply.noContent();
        }
        JsonArray list = new JsonArray();
        JsonArray cover = tab.getAsJsonArray("coverflow");
        if (cover != null && cover.size() > 0) {
            List<JsonObject> specs = new ArrayList<>();
            for (JsonElement s : cover) {
                specs.add(s.getAsJsonObject());
            }
            JsonArray slots = new JsonArray();
            for (int k = 0; k < specs.size(); k++) {
                slots.add(slot(specs.get(k), nid * 1000 + k, 0, 0, ROW_WIDTH, 480));
            }
            list.add(o("type", "coverflow", "coverflow", o("version", num(tab, "version", 1), "name", "", "pname", "",
                    "id", nid * 10, "gid", "", "type", "coverflow", "w", ROW_WIDTH, "h", 480, "slots", slots)));
        }
        JsonArray head = tab.getAsJsonArray("head");
        if (head != null) {
            for (JsonElement r : head) {
                JsonObject column = column(r.getAsJsonObject(), tab);
                String kind = str(column, "type");
                list.add(o("type", kind.equals("favor") || kind.equals("history") || kind.equals("subject") ? kind : "common",
                        kind.equals("favor") || kind.equals("history") || kind.equals("subject") ? kind : "common", column));
            }
        }
        return Reply.ok(o("version", num(tab, "version", 1), "list", list));
    }

    /** layout {nid,page(0-based)} → LayoutResp: LAYOUT_PAGE rows (LayoutColumn) per page, total = all rows. */
    Reply layout(Call c) {
        int nid = c.num("nid", -1);
        JsonObject tab = tabLayout(nid);
        if (tab == null) {
            return Reply.noContent();
        }
        JsonArray rows = tab.getAsJsonArray("rows");
        List<JsonElement> all = new ArrayList<>();
        for (JsonElement r : rows) {
            all.add(r);
        }
        JsonArray list = new JsonArray();
        for (JsonElement r : Catalogue.slice(all, firstIndex(c.num("page", 0), LAYOUT_PAGE, 0), LAYOUT_PAGE)) {
            list.add(column(r.getAsJsonObject(), tab));
        }
        return Reply.ok(o("total", all.size(), "list", list));
    }

    /** layoutlist3 {version,id,clusterId} → LayoutListResp: every row of tab `id` in the older LayoutList form. */
    Reply layoutList(Call c) {
        JsonObject n = cat.object("navi");
        int id = c.num("id", 0);
        JsonObject tab = tabLayout(id > 0 ? id : num(n, "def", 0));
        if (tab == null) {
            return Reply.noContent();
        }
        JsonArray lists = new JsonArray();
        for (JsonElement r : tab.getAsJsonArray("rows")) {
            JsonObject row = r.getAsJsonObject();
            List<JsonObject> videos = new ArrayList<>();
            for (JsonElement s : row.getAsJsonArray("slots")) {
                JsonObject v = "video".equals(str(s.getAsJsonObject(), "kind")) ? cat.video(num(s.getAsJsonObject(), "id", 0)) : null;
                if (v != null) {
                    videos.add(v);
                }
            }
            if (!videos.isEmpty()) {
                lists.add(o("id", num(row, "id", 0), "name", str(row, "name"), "cat", 0, "height", ROW_HEIGHT,
                        "items", a(Collections.singletonList(oldItem(videos, num(row, "id", 0))))));
            }
        }
        JsonArray navi = new JsonArray();
        for (JsonElement e : n.getAsJsonArray("tabs")) {
            JsonObject t = e.getAsJsonObject();
            navi.add(o("id", num(t, "id", 0), "focusId", 0, "name", str(t, "name"), "icon", "", "iconSel", "",
                    "iconFoc", "", "type", "layout", "isHoliday", false));
        }
        return Reply.ok(o("version", num(tab, "version", 1), "interval", 0, "defaultFocus", num(n, "def", 0),
                "clusterId", num(n, "clusterId", 0), "clusterName", str(n, "clusterName"), "list", lists, "navi", navi));
    }

    /** headpre / layoutprev → the home tabs that can be previewed (PrevItem {id,name,time}). */
    Reply headPre(Call c) {
        JsonArray list = new JsonArray();
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new java.util.Date());
        for (JsonElement e : cat.object("navi").getAsJsonArray("tabs")) {
            JsonObject t = e.getAsJsonObject();
            list.add(o("id", num(t, "id", 0), "name", str(t, "name"), "time", today));
        }
        return Reply.ok(o("time", (int) (System.currentTimeMillis() / 1000), "list", list));
    }

    /** A home row (LayoutColumn) of one LayoutGroup, its slots side by side. */
    private JsonObject column(JsonObject row, JsonObject tab) {
        List<JsonObject> specs = new ArrayList<>();
        for (JsonElement s : row.getAsJsonArray("slots")) {
            specs.add(s.getAsJsonObject());
        }
        String type = "common";
        if (specs.size() == 1) {
            String kind = str(specs.get(0), "kind");
            if (kind.equals("history") || kind.equals("favor")) {
                type = kind;
            } else if (kind.equals("subjectfv")) {
                type = "subject";
            }
        }
        int rowId = num(row, "id", 0);
        int n = specs.size();
        int h = num(row, "h", ROW_HEIGHT);
        int w = (ROW_WIDTH - (n - 1) * SPACE) / Math.max(1, n);
        JsonArray slots = new JsonArray();
        for (int k = 0; k < n; k++) {
            slots.add(slot(specs.get(k), rowId * 100 + k, k * (w + SPACE), 0, w, h));
        }
        JsonObject group = o("w", ROW_WIDTH, "h", h, "space", SPACE, "type", 1, "slots", slots);
        return o("version", num(tab, "version", 1), "name", str(row, "name"), "pname", "", "id", rowId,
                "gid", String.valueOf(rowId), "type", type, "w", ROW_WIDTH, "h", h,
                "item", a(Collections.singletonList(group)));
    }

    /**
     * One home tile (Slot) from a row spec {kind, id}: video|topic|channel|history|favor|subjectfv|
     * userInfo|kidsstar, the self-acting tiles hongbao|lastplay|toggle, a source app's tile
     * (app: ItemAppSlotView; install: a common action through CommInstallActivity), and a video's
     * detail|cntv|news actions.
     */
    private JsonObject slot(JsonObject spec, int slotId, int x, int y, int w, int h) {
        String kind = str(spec, "kind");
        JsonObject s = o("id", slotId, "x", x, "y", y, "w", w, "h", h);
        switch (kind) {
            case "topic": {
                JsonObject t = cat.topic(num(spec, "id", 0));
                if (t == null) {
                    break;
                }
                s.addProperty("title", str(t, "name"));
                s.addProperty("slotType", "picture");
                s.add("picture", o("url", str(t, "thumb"), "title", str(t, "name"), "desc", "", "count", "",
                        "showTitle", true, "showCount", false));
                s.addProperty("actionType", "subject");
                s.add("subject", o("id", num(t, "id", 0)));
                return s;
            }
            case "channel": {
                int typeid = num(spec, "id", 0);
                String name = cat.typeName(typeid);
                s.addProperty("title", name);
                s.addProperty("slotType", "pure");
                s.add("pure", o("url", "/img/channel/" + typeid + ".png", "title", name, "count", "",
                        "showTitle", true, "showCount", false, "focusType", ""));
                s.addProperty("actionType", "common");
                s.add("common", deepLink("subclass", o("id", typeid, "typeid", typeid), o("name", name)));
                return s;
            }
            case "kidsstar": {
                s.addProperty("title", "儿童明星");
                s.addProperty("slotType", "pure");
                s.add("pure", o("url", "/img/kids/entry.png", "title", "儿童明星", "count", "",
                        "showTitle", true, "showCount", false, "focusType", ""));
                s.addProperty("actionType", "common");
                s.add("common", deepLink("childstar", new JsonObject(), new JsonObject()));
                return s;
            }
            case "history":
            case "favor":
            case "subjectfv": {
                String slotType = kind.equals("subjectfv") ? "subject" : kind;
                String title = kind.equals("history") ? "观看历史" : kind.equals("favor") ? "我的收藏" : "专题收藏";
                s.addProperty("title", title);
                s.addProperty("slotType", "record"); // the entry tile (RecordView); "history" etc. are single watched items
                s.add("record", o("title", title, "url", "/img/slot/" + slotType + ".png", "tip", ""));
                if (kind.equals("history")) {
                    s.addProperty("actionType", "history");
                } else { // their own tab of the personal centre (vipcenter: id = HistoryActivity position)
                    s.addProperty("actionType", "common");
                    s.add("common", deepLink("vipcenter", o("id", kind.equals("favor") ? 2 : 3), new JsonObject()));
                }
                return s;
            }
            case "userInfo": {
                s.addProperty("title", "个人中心");
                s.addProperty("slotType", "userInfo");
                s.add("userInfo", o("url", "/img/slot/user.png", "title", "个人中心"));
                s.addProperty("actionType", "history");
                return s;
            }
            case "hongbao":
            case "lastplay":
            case "toggle": {
                // RedEnvelopeView (sign-in dialog), LastPlaySlotView (last watched) and ToggleView
                // (fast mode) act on their own click; the action type only makes the tile valid
                String title = kind.equals("hongbao") ? "签到领红包" : kind.equals("lastplay") ? "继续观看" : "极速模式";
                s.addProperty("title", title);
                s.addProperty("slotType", kind);
                s.add(kind, o("title", title, "url", "/img/slot/" + kind + ".png"));
                if (kind.equals("hongbao")) {
                    s.getAsJsonObject(kind).addProperty("signUrl", "/img/slot/hongbao_sign.png");
                }
                s.addProperty("actionType", kind.equals("lastplay") ? "history" : "common");
                return s;
            }
            case "app":
            case "install": {
                JsonObject a = cat.app(num(spec, "id", 0));
                if (a == null) {
                    break;
                }
                String slotType = kind.equals("app") ? "app" : "pure";
                s.addProperty("title", str(a, "name"));
                s.addProperty("slotType", slotType);
                s.add(slotType, o("url", str(a, "icon"), "title", str(a, "name"), "count", "",
                        "showTitle", true, "showCount", false, "focusType", ""));
                s.add("appInfo", a(Collections.singletonList(BackendServer.appBean(a))));
                s.addProperty("actionType", "common");
                s.add("common", o("id", num(a, "id", 0), "type", "intent", "skipSelf", false, "intent",
                        o("packageName", str(a, "pkgName"), "className", "", "extra", new JsonArray(), "skipSelf", false)));
                return s;
            }
            case "video":
            case "detail":
            case "cntv":
            case "news": {
                JsonObject v = cat.video(num(spec, "id", 0));
                if (v == null) {
                    break;
                }
                s.addProperty("title", str(v, "name"));
                s.addProperty("slotType", "picture");
                s.add("picture", picture(v));
                s.addProperty("actionType", kind.equals("video") ? "multisrc" : kind);
                if (kind.equals("video")) {
                    s.add("multisrc", multiSrc(v));
                    s.add("detail", actionDetail(v));
                } else if (kind.equals("detail")) {
                    s.add("detail", actionDetail(v));
                } else if (kind.equals("cntv")) { // one source: the video's first
                    s.add("cntv", o("name", str(v, "name"), "app", videoInfos(v).get(0)));
                } else {
                    JsonObject news = multiSrc(v);
                    news.addProperty("typename", cat.typeName(num(v, "typeid", 0)));
                    news.addProperty("timestamp", System.currentTimeMillis() / 1000);
                    s.add("news", news);
                }
                return s;
            }
            default:
                break;
        }
        s.addProperty("slotType", "");
        s.addProperty("actionType", "");
        return s;
    }

    /** A "common" action that starts the app's own deep-link screen with type and extras (skipSelf: no source app needed). */
    static JsonObject deepLink(String type, JsonObject intExtras, JsonObject stringExtras) {
        JsonArray extra = new JsonArray();
        extra.add(o("key", "type", "value", type, "valtype", "string"));
        for (Map.Entry<String, JsonElement> e : intExtras.entrySet()) {
            extra.add(o("key", e.getKey(), "value", e.getValue().getAsString(), "valtype", "int"));
        }
        for (Map.Entry<String, JsonElement> e : stringExtras.entrySet()) {
            extra.add(o("key", e.getKey(), "value", e.getValue().getAsString(), "valtype", "string"));
        }
        JsonObject intent = o("packageName", "com.lordara.video.search",
                "className", "com.lordara.video.search.business.splash.SplashIntentActivity",
                "extra", extra, "skipSelf", false);
        return o("id", 0, "type", "intent", "skipSelf", true, "intent", intent);
    }

    // ================================================================ hot, calendar, kids

    /** hotlist {version} → HotListResp, or 204 when the app already has this version. */
    Reply hotList(Call c) {
        JsonObject h = cat.object("hotlist");
        int version = num(h, "version", 1);
        if (c.num("version", 0) == version) {
            return Reply.noContent();
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : h.getAsJsonArray("screens")) {
            JsonObject s = e.getAsJsonObject();
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject v : cat.byHot(cat.videos)) {
                if (num(v, "typeid", 0) == num(s, "typeid", 0)) {
                    items.add(v);
                }
            }
            list.add(o("typename", str(s, "typename"), "items", multiSrcs(Catalogue.slice(items, 0, 10))));
        }
        return Reply.ok(o("version", version, "list", list));
    }

    /**
     * zhuiju {version} → ZhuiJuResp: this week's series calendar (Monday first), the episodes each
     * day brings; "today" marks the current day.
     */
    Reply zhuiJu(Call c) {
        JsonObject cal = cat.object("calendar");
        Calendar day = Calendar.getInstance();
        int todayDow = day.get(Calendar.DAY_OF_WEEK);
        day.add(Calendar.DAY_OF_MONTH, -((todayDow + 5) % 7)); // back to Monday
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        SimpleDateFormat fmt = new SimpleDateFormat("MM-dd", Locale.ROOT);
        String[] weekdays = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
        JsonArray list = new JsonArray();
        for (int d = 1; d <= 7; d++) {
            JsonArray items = new JsonArray();
            for (JsonElement e : cal.getAsJsonArray("items")) {
                JsonObject it = e.getAsJsonObject();
                if (num(it, "weekday", 0) != d) {
                    continue;
                }
                JsonObject v = cat.video(num(it, "videoId", 0));
                if (v != null) {
                    items.add(o("id", num(v, "id", 0), "name", str(v, "name"), "thumb", str(v, "thumb"),
                            "typeid", num(v, "typeid", 0), "begin", num(it, "begin", 1), "end", num(it, "end", 1),
                            "itemType", 0));
                }
            }
            boolean today = day.get(Calendar.DAY_OF_WEEK) == todayDow;
            list.add(o("format", weekdays[d - 1] + " " + fmt.format(day.getTime()), "freshTime", day.getTimeInMillis() / 1000,
                    "today", today, "items", items));
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        int version = num(cal, "version", 1);
        return Reply.ok(o("update", c.num("version", 0) == version ? 0 : 1, "version", version, "list", list));
    }

    /** shaoerstar {version} → ShaoErStarResp (StarScreen of ChildStarSlot), or 204 for the same version. */
    Reply shaoErStar(Call c) {
        JsonObject kids = cat.object("kids");
        int version = num(kids, "version", 1);
        if (c.num("version", 0) == version) {
            return Reply.noContent();
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : kids.getAsJsonArray("screens")) {
            JsonObject screen = e.getAsJsonObject();
            JsonArray slots = new JsonArray();
            for (JsonElement se : screen.getAsJsonArray("stars")) {
                JsonObject star = se.getAsJsonObject();
                List<Integer> ids = Catalogue.ints(star, "videos");
                JsonObject v = ids.isEmpty() ? null : cat.video(ids.get(0));
                JsonObject slot = o("id", num(star, "id", 0), "slotType", "pure",
                        "pure", o("url", str(star, "pic"), "title", str(star, "name"), "count", String.valueOf(ids.size()),
                                "showTitle", true, "showCount", false, "focusType", ""));
                if (v != null) {
                    slot.addProperty("actionType", "multisrc");
                    slot.add("multisrc", multiSrc(v));
                    slot.add("detail", actionDetail(v));
                }
                slots.add(slot);
            }
            list.add(o("id", num(screen, "id", 0), "name", str(screen, "name"), "slots", slots));
        }
        return Reply.ok(o("version", version, "bg", str(kids, "bg"), "list", list));
    }

    // ================================================================ recommendations and tags

    /** All tags of the catalogue (TagsResp.Tag), ids by first appearance. */
    private List<String> allTags() {
        Set<String> tags = new LinkedHashSet<>();
        for (JsonObject v : cat.videos) {
            tags.addAll(Catalogue.strings(v, "tags"));
        }
        return new ArrayList<>(tags);
    }

    /** tags → TagsResp; the device's own picks (ptags) come back selected. */
    Reply tags(Call c) {
        List<String> tags = allTags();
        Set<Integer> mine = tagPrefs.getOrDefault(c.device(), Collections.<Integer>emptySet());
        Map<String, Integer> use = new LinkedHashMap<>();
        for (JsonObject v : cat.videos) {
            for (String t : Catalogue.strings(v, "tags")) {
                use.put(t, use.getOrDefault(t, 0) + 1);
            }
        }
        JsonArray out = new JsonArray();
        for (int n = 0; n < tags.size(); n++) {
            out.add(o("id", n + 1, "name", tags.get(n), "important", use.get(tags.get(n)) >= 3,
                    "selected", mine.contains(n + 1)));
        }
        return Reply.ok(o("count", out.size(), "tags", out));
    }

    /** ptags {id,action add|delete}: keeps the device's tag picks. */
    Reply pTags(Call c) {
        int id = c.num("id", -1);
        if (id < 1 || id > allTags().size()) {
            return Reply.badRequest();
        }
        Set<Integer> mine = tagPrefs.computeIfAbsent(c.device(), k -> ConcurrentHashMap.newKeySet());
        if ("add".equals(c.str("action"))) {
            mine.add(id);
        } else {
            mine.remove(id);
        }
        return Reply.ok(o("count", mine.size()));
    }

    /**
     * recommend / recommend2 {id,category} → Recommend2Resp: videos of the category (name or type
     * id; all when empty), those with the device's picked tags first, the video `id` left out.
     */
    Reply recommend(Call c) {
        String category = c.str("category");
        int exclude = c.num("id", 0);
        List<String> tags = allTags();
        Set<String> picked = new LinkedHashSet<>();
        for (int id : tagPrefs.getOrDefault(c.device(), Collections.<Integer>emptySet())) {
            if (id >= 1 && id <= tags.size()) {
                picked.add(tags.get(id - 1));
            }
        }
        List<JsonObject> first = new ArrayList<>();
        List<JsonObject> rest = new ArrayList<>();
        for (JsonObject v : cat.byHot(cat.videos)) {
            int typeid = num(v, "typeid", 0);
            if (num(v, "id", 0) == exclude) {
                continue;
            }
            if (!category.isEmpty() && !category.equals(cat.typeName(typeid)) && !category.equals(String.valueOf(typeid))) {
                continue;
            }
            if (!Collections.disjoint(picked, Catalogue.strings(v, "tags"))) {
                first.add(v);
            } else {
                rest.add(v);
            }
        }
        first.addAll(rest);
        JsonArray list = new JsonArray();
        for (JsonObject v : Catalogue.slice(first, 0, 20)) {
            JsonArray apps = videoInfos(v);
            list.add(o("id", String.valueOf(num(v, "id", 0)), "name", str(v, "name"), "desc", str(v, "story"),
                    "years", String.valueOf(num(v, "year", 0)), "area", str(v, "area"),
                    "category", cat.typeName(num(v, "typeid", 0)), "type", a(Catalogue.strings(v, "tags")),
                    "thumb", str(v, "thumb"), "src", apps.size(), "typeid", num(v, "typeid", 0),
                    "app", apps.size() > 0 ? apps.get(0) : null, "pictures", a(Collections.singletonList(str(v, "vertical"))),
                    "important", parseF(str(v, "score")) >= 8.5f,
                    "title", o("picture", str(v, "vertical"), "width", 400, "height", 560, "x", 0, "y", 0)));
        }
        return Reply.ok(o("version", 1, "list", list));
    }

    /**
     * preference → PreferenceResp: the device's preference degrees (PfcItem key = name, value =
     * degree), highest first, from what it sent: each video of its synced play history counts 2,
     * each catalogue video carrying one of its picked tags (ptags) 1 per tag; the degree of a
     * category, tag, area or year is the sum over the videos that carry it. Names at 0 are left out.
     */
    Reply preference(Call c, List<JsonObject> history) {
        List<String> tags = allTags();
        Set<String> picked = new LinkedHashSet<>();
        for (int id : tagPrefs.getOrDefault(c.device(), Collections.<Integer>emptySet())) {
            if (id >= 1 && id <= tags.size()) {
                picked.add(tags.get(id - 1));
            }
        }
        Map<Integer, Integer> weight = new LinkedHashMap<>();
        for (JsonObject item : history) {
            weight.merge(num(item, "id", 0), 2, Integer::sum);
        }
        for (JsonObject v : cat.videos) {
            for (String t : Catalogue.strings(v, "tags")) {
                if (picked.contains(t)) {
                    weight.merge(num(v, "id", 0), 1, Integer::sum);
                }
            }
        }
        Map<String, Integer> category = new LinkedHashMap<>();
        Map<String, Integer> types = new LinkedHashMap<>();
        Map<String, Integer> areas = new LinkedHashMap<>();
        Map<String, Integer> years = new LinkedHashMap<>();
        for (Map.Entry<Integer, Integer> e : weight.entrySet()) {
            JsonObject v = cat.video(e.getKey());
            if (v == null) {
                continue;
            }
            category.merge(cat.typeName(num(v, "typeid", 0)), e.getValue(), Integer::sum);
            for (String t : Catalogue.strings(v, "tags")) {
                types.merge(t, e.getValue(), Integer::sum);
            }
            areas.merge(str(v, "area"), e.getValue(), Integer::sum);
            years.merge(String.valueOf(num(v, "year", 0)), e.getValue(), Integer::sum);
        }
        return Reply.ok(o("category", pfc(category), "types", pfc(types), "areas", pfc(areas), "years", pfc(years)));
    }

    private static JsonArray pfc(Map<String, Integer> degrees) {
        List<Map.Entry<String, Integer>> sorted = new ArrayList<>(degrees.entrySet());
        sorted.sort((x, y) -> y.getValue() - x.getValue());
        JsonArray out = new JsonArray();
        for (Map.Entry<String, Integer> e : sorted) {
            out.add(o("key", e.getKey(), "value", String.valueOf(e.getValue())));
        }
        return out;
    }

    // ================================================================ helpers

    private static boolean contains(List<String> names, String kw) {
        for (String n : names) {
            if (n.contains(kw)) {
                return true;
            }
        }
        return false;
    }

    private static int parse(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static float parseF(String s) {
        try {
            return Float.parseFloat(s.trim());
        } catch (NumberFormatException e) {
            return 0f;
        }
    }
}
