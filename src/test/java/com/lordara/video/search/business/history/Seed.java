package com.lordara.video.search.business.history;

import com.lordara.video.search.data.bean.SearchItem;
import com.lordara.video.search.database.CollectDao;
import com.lordara.video.search.database.CollectionDao;
import com.lordara.video.search.database.HistoryDao;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Local records put in place through the app's own DAOs, as a cloud sync stores them. */
final class Seed {

    private Seed() {
    }

    static SearchItem item(int id, String name, String time) {
        SearchItem item = new SearchItem(id, name, "", 1);
        item.timestamp = time;
        return item;
    }

    static List<SearchItem> items(SearchItem... items) {
        RuntimeEnvironment.getApplication(); // the app is up before its DAOs are used
        List<SearchItem> list = new ArrayList<>();
        for (SearchItem item : items) {
            list.add(item);
        }
        return list;
    }

    static void history(SearchItem... items) {
        new HistoryDao().replaceAll(items(items));
    }

    static void favourites(SearchItem... items) {
        new CollectionDao().replaceAll(items(items));
    }

    static void topics(SearchItem... items) {
        new CollectDao().replaceAll(items(items));
    }
}
