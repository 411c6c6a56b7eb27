/*
 * Loads a subject for the view, showing a locally stored copy first and then the network copy, and
 * manages its collection state. loadSubject records the id and the collection state at entry. It
 * renders the cached subject if there is one and then sends the request. A response re-renders
 * only when its version differs, no subject is held yet, or debug is on. onStop cancels pending
 * requests and posts SubjectCollectEvent only if the collection state now differs from the state
 * at load time.
 */
package com.lordara.video.search.business.subject;

import com.lordara.base.nhttp.RequestManager;
import com.lordara.base.nhttp.http.HttpError;
import com.lordara.base.nhttp.observer.HttpObserver;
import com.lordara.video.search.AppFlags;
import com.lordara.video.search.data.SubjectReq;
import com.lordara.video.search.data.SubjectResp;
import com.lordara.video.search.data.bean.SearchItem;
import com.lordara.video.search.data.bean.SubjectItem;
import com.lordara.video.search.data.event.SubjectCollectEvent;
import com.lordara.video.search.database.CollectDao;
import com.lordara.video.search.database.SubjectDao;
import com.lordara.video.search.utils.LogUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

class SubjectPresenter implements SubjectContract.Presenter {

    private SubjectContract.View2 view;

    private CollectDao collectionStore;

    private SubjectResp subject = null;
    private int subjectId;
    /**
     * Set when focusStyle is "shaoer". It decides the default focus and the collection item type
     * of 4 instead of 0.
     */
    private boolean shaoerStyle = false;
    /**
     * Collection state at the time of loadSubject, compared in onStop to decide whether to post
     * the event.
     */
    private boolean initiallyCollected = false;

    private List<String> pendingRequests = new ArrayList<>();

    SubjectPresenter(SubjectContract.View2 view) {
        this.view = view;
        view.setPresenter(this);
        collectionStore = new CollectDao();
    }

    @Override
    public void onStart() {

    }

    /**
     * 加载专题内容
     *
     * @param subjectId 专题id
     */
    private void requestSubject(final int subjectId) {

        String id = new SubjectReq(subjectId).execute(new HttpObserver() {
            @Override
            public void onHttpSuccess(String id, Object data) {
                pendingRequests.remove(id);
                SubjectResp resp = (SubjectResp) data;
                // The style flag is refreshed from every response, even one that is not rendered
                // because its version matches.
                shaoerStyle = resp.focusStyle.equals("shaoer");

                //专题内容有更新或是debug打开时，更新页面
                if (subject == null || subject.version != resp.version || AppFlags.DEBUG) {
                    subject = resp;
                    SubjectDao.saveSubject(resp);
                    render(resp);
                }
            }

            @Override
            public void onHttpError(String id, int httpCode, HttpError error) {
                pendingRequests.remove(id);
                LogUtils.logWithStack("doSubjectReq", "code" + httpCode, error);
            }
        }, SubjectResp.class);

        pendingRequests.add(id);
    }

    /**
     * 加载专题内容，如果有缓存，优先显示缓存内容
     *
     * @param subjectId 专题id
     */
    @Override
    public void loadSubject(final int subjectId) {

        this.subjectId = subjectId;
        // Must be read after subjectId is set, since isCollected looks up this id.
        initiallyCollected = isCollected();

        subject = SubjectDao.loadSubject(subjectId);
        if (subject != null) {
            shaoerStyle = subject.focusStyle.equals("shaoer");
            render(subject);
        }

        requestSubject(subjectId);
    }

    /**
     * 收藏和取消收藏
     */
    @Override
    public void toggleCollection() {

        // Without any subject data there is no name or thumb to store, so toggling does nothing.
        if (subject == null) return;

        if (isCollected()) {
            collectionStore.removeCollect(subjectId);
            setCollectedState(false);
        } else {
            int type = 0;
            // The type saved with the collected item is 4 for the shaoer style and 0 otherwise.
            if (shaoerStyle) type = 4;
            SearchItem subjectItem = new SearchItem(subjectId, subject.name, subject.thumb, type);
            collectionStore.saveCollect(subjectItem);
            setCollectedState(true);
        }
    }

    private boolean isCollected() {
        return collectionStore.isCollected(subjectId);
    }

    @Override
    public void onStop() {
        for (String id : pendingRequests) {
            RequestManager.getTarget().stopRequest(id);
        }

        //仅当有数据且收藏状态改变过，发送收藏事件
        if (subject != null && isCollected() != initiallyCollected) {
            EventBus.getDefault().post(new SubjectCollectEvent());
        }
    }

    private void render(SubjectResp data) {

        String style = data.style;
        List<String> list = new ArrayList<>();

        // Background URLs are gathered only for landscape_custom, one per item in list order.
        if (style.equals("landscape_custom") && data.lists != null) {
            for (SubjectItem item : data.lists) {
                list.add(item.bg);
            }
        }
        view.showBackground(data.background, list);

        // The activity's calls run in this order: background first, then optional default focus
        // and mask, then collection state, and content last.
        if (shaoerStyle) view.showDefaultFocus();

        //横向专题需要添加遮罩层
        if ("landscape".equals(style)) view.showMask();

        setCollectedState(isCollected());

        view.showSubject(style, data.name, data.lists);
    }

    private void setCollectedState(boolean collected) {
        view.setCollected(collected);
    }

}
