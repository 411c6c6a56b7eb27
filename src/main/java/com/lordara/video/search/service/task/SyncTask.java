/*
 * Keeps the local history, favorites and subject collections in step with the server. On a
 * LoginEvent while logged out, and with VIP info present, it uploads all three collections. Delete
 * events are sent to the server and then applied to the matching DAO. Server replies replace each
 * local collection, trimmed to a cap, and the overflow is sent back as a delete. Each request-id
 * field holds only the latest request of its kind, so a reply to an earlier request is ignored.
 */
package com.lordara.video.search.service.task;

import com.lordara.base.nhttp.http.HttpError;
import com.lordara.video.search.MainApplication;
import com.lordara.video.search.account.Session;
import com.lordara.video.search.data.FavoriteReq;
import com.lordara.video.search.data.FavoriteResp;
import com.lordara.video.search.data.PlayRecordReq;
import com.lordara.video.search.data.PlayRecordResp;
import com.lordara.video.search.data.SubjectFvReq;
import com.lordara.video.search.data.SubjectFvResp;
import com.lordara.video.search.data.bean.SearchItem;
import com.lordara.video.search.data.event.DeleteEvent;
import com.lordara.video.search.data.event.LoginEvent;
import com.lordara.video.search.data.event.UpdateHistoryEvent;
import com.lordara.video.search.database.BaseCollectionDao;
import com.lordara.video.search.database.CollectDao;
import com.lordara.video.search.database.CollectionDao;
import com.lordara.video.search.database.HistoryDao;
import com.lordara.video.search.utils.LogUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Package: com.lordara.video.search.service.task
 */

public class SyncTask extends HttpTaskBase {

    private static final String TAG = SyncTask.class.getSimpleName();
    private String playRecordRequestId;
    private String favoriteRequestId;
    private String subjectRequestId;
    private HistoryDao historyDao;
    private CollectionDao collectionDao;
    private CollectDao collectDao;

    @Override
    public void start() {
        initDaos();
        EventBus.getDefault().register(this);
    }

    private void initDaos() {
        historyDao = new HistoryDao();
        collectionDao = new CollectionDao();
        collectDao = new CollectDao();
    }


    @Override
    public void stop() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.PostThread)
    public void onLoginEvent(LoginEvent event) {
        // Session's logged-in flag is set inside syncLocalData before the upload starts, so later
        // LoginEvents do nothing; without VIP info the flag stays false and the next event tries
        // again.
        if (!Session.isLoggedIn()) {
            syncLocalData();
        }

    }

    private void syncLocalData() {
        if (Session.getVipInfo() != null) {
            Session.setLoggedIn(true);
            // The DAO queries and request setup run on the executor, not on the posting thread, so
            // the three request ids are written from there.
            MainApplication.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    syncFavorites("add", null, false);
                    syncHistory("add", null, false);
                    syncSubjects("add", null, false);
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.PostThread)
    public void onDeleteEvent(DeleteEvent event) {
        // Position 1 is history, 2 is favorites and 3 is subjects; any other value is ignored.
        switch (event.mPosition) {
            case 1:
                /*
                    the event of  deleteCount equals less than 0 means clear all history
                */
                if (event.mDeleteCount < 0) {
                    syncHistory("clean", null, event.isChild);
                    historyDao.clearHistory(event.isChild);
                    return;
                }

                // A single delete needs a non-null mSearchItem, whose id also drives the local
                // removal.
                syncHistory("del", event.mSearchItem, event.isChild);
                historyDao.removeHistory(event.mSearchItem.id);
                break;

            case 2:
                if (event.mDeleteCount < 0) {
                    syncFavorites("clean", null, event.isChild);
                    collectionDao.clearCollection(event.isChild);
                    // Clear branches return, skipping the single-delete code below.
                    return;
                }

                syncFavorites("del", event.mSearchItem, event.isChild);
                collectionDao.removeItem(event.mSearchItem.id);
                break;
            case 3:
                if (event.mDeleteCount < 0) {
                    syncSubjects("clean", null, event.isChild);
                    collectDao.clearCollects(event.isChild);
                    return;
                }

                syncSubjects("del", event.mSearchItem, event.isChild);
                collectDao.removeCollect(event.mSearchItem.id);
                break;
        }
    }

    private void syncHistory(String syncAction, SearchItem item, boolean isChild) {
        List<SearchItem> list = null;

        // A given item becomes a one-element list; otherwise the DAO supplies the list for this
        // action and child mode.
        if (item != null) {
            list = new ArrayList<SearchItem>();
            list.add(item);
        } else {
            list = historyDao.queryRecentOrdered(isChild, syncAction);
        }
        sendHistory(syncAction, list);
    }

    private void sendHistory(String syncAction, List<SearchItem> list) {
        // Overwrites the stored id, so only the reply to this latest history request is handled.
        playRecordRequestId = new PlayRecordReq(syncAction, list).execute(this, PlayRecordResp.class);
    }

    private void syncFavorites(String syncAction, SearchItem item, boolean isChild) {
        List<SearchItem> list = null;

        if (item != null) {
            list = new ArrayList<SearchItem>();
            list.add(item);
        } else {
            list = collectionDao.queryItemsOrdered(isChild, syncAction);
        }

        sendFavorites(syncAction, list);
    }

    private void sendFavorites(String syncAction, List<SearchItem> list) {
        favoriteRequestId = new FavoriteReq(syncAction, list).execute(this, FavoriteResp.class);
    }

    private void syncSubjects(String syncAction, SearchItem item, boolean isChild) {
        List<SearchItem> list = null;

        if (item != null) {
            list = new ArrayList<SearchItem>();
            list.add(item);
        } else {
            list = collectDao.getCollectsSorted(isChild, syncAction);
        }

        sendSubjects(syncAction, list);
    }

    private void sendSubjects(String syncAction, List<SearchItem> list) {
        subjectRequestId = new SubjectFvReq(syncAction, list).execute(this, SubjectFvResp.class);
    }

    @Override
    public void onHttpSuccess(String requestId, Object data) {
        if (requestId.equals(playRecordRequestId)) {
            PlayRecordResp resp = (PlayRecordResp) data;
            LogUtils.log(TAG, resp.toString());
            final List<SearchItem> items = resp.getList();
            // An empty or missing list leaves local history untouched and does not clear it.
            if (items == null || items.isEmpty()) {
                return;
            }
            MainApplication.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    // 如果历史记录超过了50条需要删除
                    List<SearchItem> saveItems = items;
                    // Keeps the first 50; for example, 73 items sends items 50 to 72, 23 in all,
                    // back as "del" and saves 50.
                    if (items.size() > 50) {
                        // subList views share storage with items, so items must stay unchanged
                        // while they are in use.
                        List<SearchItem> removeItems = items.subList(50, items.size());
                        // This "del" request replaces playRecordRequestId, so only its reply is
                        // handled from now on.
                        sendHistory("del", removeItems);
                        saveItems = items.subList(0, 50);
                    }
                    saveToDao(historyDao, saveItems);

                    try {
                        // The update event follows a half-second pause after saving; an interrupt
                        // only cuts the pause short.
                        Thread.sleep(500);
                    } catch (InterruptedException e) {

                    }

                    EventBus.getDefault().post(new UpdateHistoryEvent());
                }
            });
        } else if (requestId.equals(favoriteRequestId)) {
            FavoriteResp resp = (FavoriteResp) data;
            LogUtils.log(TAG, resp.toString());
            final List<SearchItem> items = resp.getList();
            if (items == null || items.isEmpty()) {
                return;
            }
            MainApplication.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    // 如果收藏记录超过了100条需要删除
                    List<SearchItem> saveItems = items;
                    // Favorites are capped at 100, twice the history cap, and the excess is
                    // deleted on the server the same way.
                    if (items.size() > 100) {
                        List<SearchItem> removeItems = items.subList(100, items.size());
                        sendFavorites("del", removeItems);
                        saveItems = items.subList(0, 100);
                    }
                    saveToDao(collectionDao, saveItems);
                }
            });
        } else if (requestId.equals(subjectRequestId)) { // 专辑收藏
            SubjectFvResp resp = (SubjectFvResp) data;
            LogUtils.log(TAG, resp.toString());
            final List<SearchItem> items = resp.getList();
            if (items == null || items.isEmpty()) {
                return;
            }
            MainApplication.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    // 如果收藏记录超过了100条需要删除
                    List<SearchItem> saveItems = items;
                    // Subjects share the 100 cap and the same trimming.
                    if (items.size() > 100) {
                        List<SearchItem> removeItems = items.subList(100, items.size());
                        sendSubjects("del", removeItems);
                        saveItems = items.subList(0, 100);
                    }
                    saveToDao(collectDao, saveItems);
                }
            });
        }
    }

    /**
     * Synchronized on this task, so replaceAll calls from runnables on the executor never overlap,
     * even across the three DAOs.
     */
    private synchronized void saveToDao(BaseCollectionDao dao, List<SearchItem> items) {
        dao.replaceAll(items);
    }

    @Override
    public void onHttpError(String requestId, int errorCode, HttpError error) {
    }
}
