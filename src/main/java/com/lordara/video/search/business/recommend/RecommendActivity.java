/*
 * Drives a home screen that shows one recommended video at a time. A request fills recommends,
 * which is cached per category in RecommendDao, and showRecommend renders the entry at index with
 * posters, title image, description and comments. Previous and next move index, save it under a
 * per-category preference key and fetch more near the end; replies are routed in onHttpSuccess and
 * onHttpError by comparing the tag with stored request ids. A tag panel toggles interest tags and
 * reloads, digit key sequences unlock a toast, a preference screen and a hidden load-by-number
 * mode, and a Handler drives poster autoplay.
 */
package com.lordara.video.search.business.recommend;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;
import butterknife.OnFocusChange;

import com.lordara.base.debug.logger.DebugLogger;
import com.lordara.base.nhttp.RequestManager;
import com.lordara.base.nhttp.http.HttpError;
import com.lordara.tvlayout.LayoutRadio;
import com.lordara.ui.widget.AutoSlideTextView;
import com.lordara.video.search.R;
import com.lordara.video.search.base.BaseActivity;
import com.lordara.video.search.business.recommend.adapter.PosterAdapter;
import com.lordara.video.search.business.recommend.animation.FixedDurationScroller;
import com.lordara.video.search.business.recommend.animation.ViewPagerAnim;
import com.lordara.video.search.business.recommend.preference.UserPreferenceActivity;
import com.lordara.video.search.business.recommend.util.AppSourceFilter;
import com.lordara.video.search.business.recommend.util.CommentFormatter;
import com.lordara.video.search.business.recommend.util.TipHelper;
import com.lordara.video.search.data.CommentReq;
import com.lordara.video.search.data.CommentResp;
import com.lordara.video.search.data.PTagsReq;
import com.lordara.video.search.data.Recommend2Resp;
import com.lordara.video.search.data.RecommendReq;
import com.lordara.video.search.data.TagsReq;
import com.lordara.video.search.data.TagsResp;
import com.lordara.video.search.data.bean.Recommend;
import com.lordara.video.search.data.bean.SearchItem;
import com.lordara.video.search.database.CollectionDao;
import com.lordara.video.search.database.RecommendDao;
import com.lordara.video.search.database.bean.VideoInfoBean;
import com.lordara.video.search.player.VideoPlayer;
import com.lordara.video.search.utils.GlideUtils;
import com.lordara.video.search.utils.KeySequenceMatcher;
import com.lordara.video.search.utils.PriceUtils;
import com.lordara.video.search.utils.SpHelper;
import com.lordara.video.search.utils.ToastUtils;
import com.lordara.video.search.view.FlowLayout;
import com.lordara.video.search.view.WindowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Vector;

/**
 * 首页
 */
public class RecommendActivity extends BaseActivity implements View.OnClickListener {

    /**
     * When the newly shown index lies within this many entries of the list end, moveToNext
     * prefetches; with 10 entries, reaching next = 6 triggers a request.
     */
    private static final int MOVE_THRESHOLD = 4;

    @Bind(R.id.ll_home_loading)
    View llLoading;
    @Bind(R.id.iv_home_tip_back)
    View ivTipBack;
    @Bind(R.id.iv_home_tip_next)
    View ivTipNext;
    @Bind(R.id.iv_home_tip_collect)
    View ivTipCollect;
    @Bind(R.id.tv_home_tip_play)
    TextView tvTipPlay;
    @Bind(R.id.v_home_search_bg)
    View bgSearch;
    @Bind(R.id.home_comment_line)
    View vLine;
    @Bind(R.id.ll_home_interests)
    View llInterests;
    @Bind(R.id.ll_home_pre)
    View btnPre;
    @Bind(R.id.tv_home_pre)
    View tvPre;
    @Bind(R.id.btn_home_play)
    View btnPlay;
    @Bind(R.id.iv_home_ic_next)
    View ivNext;
    @Bind(R.id.ll_home_next)
    View btnNext;
    @Bind(R.id.tv_home_next)
    View tvNext;
    @Bind(R.id.ll_home_collect)
    View llCollect;
    @Bind(R.id.tv_home_collect)
    TextView tvCollect;
    @Bind(R.id.tv_home_play)
    TextView tvPlay;
    @Bind(R.id.tv_home_recommend_desc)
    AutoSlideTextView slideDesc;
    @Bind(R.id.iv_recommend_title)
    ImageView ivTitle;
    @Bind(R.id.iv_home_collect)
    CheckBox ivCollect;
    @Bind(R.id.home_empty)
    ImageView ivEmpty;
    @Bind(R.id.vp_poster)
    ViewPager vpPoster;

    @Bind(R.id.et_home_recommend_id)
    EditText etRecommendId;
    @Bind(R.id.ll_home_tags)
    View llTagsLayout;
    @Bind(R.id.fl_home_tags)
    FlowLayout flTags;
    @Bind(R.id.btn_home_tag_submit)
    View btnTagSubmit;

    /**
     * Created lazily on the first key press in onKeyDown; each watches for its own digit sequence
     * and runs its callback on a match.
     */
    private KeySequenceMatcher videoToastMatcher;
    private KeySequenceMatcher idModeMatcher;
    private KeySequenceMatcher preferenceMatcher;

    /**
     * Replaced wholesale by a first-page or hidden-mode reply and appended to by later pages;
     * index points into it and must stay below its size.
     */
    private List<Recommend> recommends;
    private int index = 0;
    /**
     * Counts recommend requests started since the last reset to 0; onHttpSuccess treats 1 as a
     * fresh first page and anything higher as an append.
     */
    private int pageNumber = 0;
    private CollectionDao collectionDao;
    private RecommendDao recommendDao;

    // tip
    protected Vector<String> comments;
    /**
     * When true, the description is the first text in the slide view, so round index 0 is drawn at
     * size 50 instead of 34.
     */
    protected boolean hasDesc = false;
    /**
     * Set once the slide view finishes a round; resumeSlide then stops restarting sliding until
     * showRecommend clears it for the next item.
     */
    protected boolean descSlideDone = false;
    // id mode
    private StringBuilder idBuffer;
    /**
     * Set by the ID-mode key sequence and not cleared anywhere in this class; it changes reply
     * handling, key handling and poster autoplay.
     */
    private boolean hiddenMode = false;

    // request
    private String recommendRequestId;
    /**
     * Each id is the tag returned by execute and is compared with requestTag in the HTTP
     * callbacks; a newer request overwrites the id, so a reply to the older one matches no branch.
     */
    private String commentRequestId;
    private String tagsRequestId;
    private String ptagsRequestId;

    // flag
    private boolean initialSizeSet = false;
    /**
     * True when no cached list existed at start or after a tag submit; it skips keeping the
     * current item on the first page and lets the first reply set tagPromptAt and show entry 0.
     */
    private boolean wasEmpty = true;
    private boolean initialized = false;

    // 标签提示相关
    private int nextClickCount = 0;
    /**
     * The nextClickCount at which the tag prompt fires: 8, unless the first uncached load replaces
     * it with the list size.
     */
    private int tagPromptAt = 8;
    private boolean hasTags = false;

    private WindowToast toast;

    // 数据相关
    private String category = "";

    // 点击事件记录
    private long lastPreClickTime = 0;
    private long lastNextClickTime = 0;

    // 评论显示相关
    private int commentIndex = 0;

    // 自动轮播海报
    private int posterIntervalMs = 7000;

    /**
     * Created with the activity on the main thread, so runnables posted to it run on the UI
     * thread.
     */
    Handler handler = new Handler();
    /**
     * Advances one poster page and reposts itself every posterIntervalMs, so it keeps running
     * until removeCallbacks; schedulePoster, stopSlideAndPoster, enterIdMode and onDestroy remove
     * it.
     */
    Runnable posterRunnable = new Runnable() {
        @Override
        public void run() {
            int current = vpPoster.getCurrentItem();
            vpPoster.setCurrentItem(current + 1);
            handler.postDelayed(this, posterIntervalMs);
        }
    };
    private boolean autoShowTag;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recommend;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // A missing extra leaves category null, which positionKey maps to recommendPos.
        category = getIntent().getStringExtra("category");
        // The scroller and slide listener are installed before any page or text is shown.
        initScroller();
        initSlideListener();
        loadRecommends(0);
        autoShowTag = SpHelper.getInstance().getBoolean("autoShowTag", true);

        loadTags();

        recommendDao = new RecommendDao();
        collectionDao = new CollectionDao();
        comments = new Vector<>();

        recommends = recommendDao.getByCategory(category);
        // A cached list is shown right away at the saved position; otherwise the screen waits for
        // the first reply to fill it.
        wasEmpty = recommends.isEmpty();
        if (!wasEmpty) {
            refreshRecommends(true);
        }
    }

    private void loadTags() {
        TagsReq req = new TagsReq();
        tagsRequestId = req.execute(this, TagsResp.class);
    }

    // ====================================================

    @Override
    protected void onResume() {
        super.onResume();
        // Collect state is read from collectionDao on every resume, so it reflects changes made
        // while the activity was paused.
        if (!recommends.isEmpty()) {
            int collectId = PriceUtils.parseId(currentRecommend().id);
            updateCollectState(collectId);
        }
        // With the tag panel gone, the search background uses the no-QR colour.
        if (llTagsLayout.getVisibility() == View.GONE) {
            bgSearch.setBackgroundResource(R.color.home_search_bg_color_no_qr);
        }
    }

    // ====================================================

    private void showRecommend(int index) {
        // Callers must pass an index inside recommends; it is stored first so currentIndex and
        // later callbacks see the new entry.
        this.index = index;
        Recommend item = recommends.get(this.index);
        // 描述
        final String desc = item.desc;
        // A present description becomes the only entry of the slide list; the comment reply
        // appends comments to it later.
        hasDesc = !TextUtils.isEmpty(desc);
        slideDesc.setVisibility(hasDesc ? View.VISIBLE : View.GONE);
        if (hasDesc) {
            Vector<String> descArray = new Vector<>();
            descArray.add(desc);
            slideDesc.replaceTextList(descArray);
        }
        if (toast != null) {
            toast.setText(item.getVideoInfo());
        }

        // Sliding stops and descSlideDone resets so resumeSlide may restart sliding for this item.
        slideDesc.stopSlide();
        descSlideDone = false;

        // 获取评论
        loadComments(item.id);
        // title
        setTitleImage(item);
        // 播放
        tvTipPlay.setText(item.name);
        // 海报
        PosterAdapter adapter = new PosterAdapter(this, item.pictures);
        // A fresh PosterAdapter per item; schedulePoster then restarts the autoplay delay from
        // zero.
        vpPoster.setAdapter(adapter);
        schedulePoster();
    }

    private void setTitleImage(Recommend item) {
        Recommend.Title title = item.title;
        // Without a picture the title image is hidden and keeps its old layout.
        boolean showTitle = !TextUtils.isEmpty(title.picture);
        ivTitle.setVisibility(showTitle ? View.VISIBLE : View.GONE);
        if (showTitle) {
            // Title coordinates are scaled by LayoutRadio factors: with RADIO_WIDTH 1.5, x 100
            // gives a 150 px left margin. Glide's override then loads the picture at exactly the
            // scaled width and height.
            int x = (int) (LayoutRadio.RADIO_WIDTH * title.x);
            int y = (int) (LayoutRadio.RADIO_HEIGHT * title.y);
            int width = (int) (LayoutRadio.RADIO_WIDTH * title.width);
            int height = (int) (LayoutRadio.RADIO_HEIGHT * title.height);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
            lp.setMargins(x, y, 0, 0);
            ivTitle.setLayoutParams(lp);
            GlideUtils.getRequestManager(this).load(title.picture).override(width, height).into(ivTitle);
        }
    }

    private void loadComments(String id) {
        // The previous comment request is stopped and its id replaced, so an older reply no longer
        // matches commentRequestId.
        RequestManager.getTarget().stopRequest(commentRequestId);
        CommentReq req = new CommentReq(id, 1);
        commentRequestId = req.execute(this, CommentResp.class);
    }

    /**
     * continuePlay resumes the saved position clamped to the list, so a saved 9 with 5 entries
     * shows index 4; false starts at 0 and overwrites the saved position.
     */
    private void refreshRecommends(boolean continuePlay) {
        hideLoading();
        showContent();
        if (continuePlay) {
            index = SpHelper.getInstance().getInt(positionKey(), 0);
            if (index >= recommends.size()) {
                index = recommends.size() - 1;
            }
        } else {
            index = 0;
            SpHelper.getInstance().putInt(positionKey(), 0);
        }
        if (!initialized) {
            initialized = true;
        }
        showRecommend(index);
        int collectId = PriceUtils.parseId(currentRecommend().id);
        updateCollectState(collectId);
    }

    /**
     * Built-in categories get fixed keys, others append Pos: "电影" gives moviePos, an empty or null
     * category gives recommendPos, and "综艺" gives "综艺Pos".
     */
    private String positionKey() {
        String key;
        if (TextUtils.isEmpty(category)) {
            key = "recommendPos";
        } else if ("电影".equals(category)) {
            key = "moviePos";
        } else if ("连续剧".equals(category)) {
            key = "tvShowPos";
        } else {
            key = category + "Pos";
        }
        return key;
    }

    /**
     * Both the checkbox and label are set from collectionDao, the single source of truth for
     * collected state.
     */
    private void updateCollectState(int collectId) {
        boolean collected = collectionDao.isCollected(collectId);
        if (collected) {
            ivCollect.setChecked(true);
            tvCollect.setText("已收藏");
        } else {
            ivCollect.setChecked(false);
            tvCollect.setText("收藏");
        }
    }


    /**
     * Requires a non-empty list; currentIndex returns 0 on empty, but get still needs an element.
     */
    private Recommend currentRecommend() {
        return recommends.get(currentIndex());
    }

    private int currentCollectId() {
        return PriceUtils.parseId(currentRecommend().id);
    }

    // ====================================================

    @OnClick(R.id.ll_home_pre)
    public void onPrePosterClick() {
        // Clicks within 800 ms of the last accepted one are ignored; this guard is separate from
        // lastNextClickTime.
        long now = System.currentTimeMillis();
        if (now - lastPreClickTime < 800) {
            return;
        }
        lastPreClickTime = now;

        if (ivTipBack.getVisibility() == View.VISIBLE) {
            ivTipBack.setVisibility(View.GONE);
        }
        // With one entry or fewer, or already at index 0, nothing moves; there is no wrap to the
        // end.
        if (recommends.size() <= 1) {
            return;
        }
        int prev = currentIndex() - 1;
        if (prev >= 0) {
            showRecommend(prev);
            // The new position is saved per category so a restart with continuePlay resumes here.
            SpHelper.getInstance().putInt(positionKey(), currentIndex());
            updateCollectState(currentCollectId());
        }
    }

    @OnClick(R.id.ll_home_next)
    public void onNextClick() {
        long now = System.currentTimeMillis();
        if (now - lastNextClickTime < 800) {
            return;
        }
        lastNextClickTime = now;

        if (ivTipNext.getVisibility() == View.VISIBLE) {
            ivTipNext.setVisibility(View.GONE);
        }
        // The prompt fires only on the exact click count tagPromptAt and only while autoShowTag
        // and hasTags hold; saving autoShowTag false keeps it from showing again.
        nextClickCount++;
        if (nextClickCount == tagPromptAt && autoShowTag && hasTags) {
            showSearchBg();
            focusFirstTag();
            SpHelper.getInstance().putBoolean("autoShowTag", false);
        }

        // Spins the next icon once over 1000 ms on every accepted click, whether or not the entry
        // changes.
        ObjectAnimator.ofFloat(ivNext, "rotation", 0F, 360F).setDuration(1000).start();

        int size = recommends.size();
        // At the last entry a page is requested instead of moving; when it arrives, onHttpSuccess
        // advances because index still equals the old last index. With an empty list size - 1 is
        // -1, so moveToNext runs and finds nothing.
        if (index == size - 1) {
            ToastUtils.showShort("正在加载影片数据，请稍候");
            loadRecommends(0);
        } else {
            moveToNext();
        }
    }

    private void focusFirstTag() {
        // Focuses the first tag view after 100 ms; flTags must have a child by then, and the
        // prompt only runs while hasTags is true.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                flTags.getChildAt(0).requestFocus();
            }
        }, 100);
    }

    private void moveToNext() {
        int size = recommends.size();
        int next = currentIndex() + 1;
        if (next < size) {
            showRecommend(next);
            SpHelper.getInstance().putInt(positionKey(), currentIndex());
            int collectId = PriceUtils.parseId(currentRecommend().id);
            updateCollectState(collectId);
            // load more data
            if (next >= size - MOVE_THRESHOLD) {
                loadRecommends(0);
            }
        }
    }

    @OnClick(R.id.btn_home_tag_back)
    public void onTagsBack() {
        // Back from the tag panel returns focus to play only when play is shown.
        if (btnPlay.getVisibility() == View.VISIBLE) {
            btnPlay.requestFocus();
        }
    }

    @OnClick(R.id.ll_home_collect)
    public void onCollectClick() {
        // The collect tip is hidden on first use, even when the list is empty.
        if (ivTipCollect.getVisibility() == View.VISIBLE) {
            ivTipCollect.setVisibility(View.GONE);
        }
        if (recommends.isEmpty()) {
            return;
        }
        Recommend recommend = recommends.get(currentIndex());
        int id = PriceUtils.parseId(recommend.id);
        // Toggles on stored state rather than the checkbox: a collected item is removed by parsed
        // id, otherwise a SearchItem built from the entry is saved.
        boolean isCollected = collectionDao.isCollected(id);
        if (isCollected) {
            ivCollect.setChecked(false);
            tvCollect.setText("收藏");
            collectionDao.removeItem(id);
        } else {
            ivCollect.setChecked(true);
            tvCollect.setText("已收藏");
            SearchItem item = new SearchItem(recommend);
            collectionDao.saveItem(item);
        }
    }

    private void loadRecommends(int id) {
        // Starts a request only when none is running, so repeated next clicks near the end don't
        // stack requests; pageNumber rises only when one actually starts. Normal loads pass 0,
        // hidden mode passes a typed number.
        if (TextUtils.isEmpty(recommendRequestId) ||
                !RequestManager.getTarget().isRequestRunning(recommendRequestId)) {
            ++pageNumber;
            RecommendReq req = new RecommendReq(id, category);
            recommendRequestId = req.execute(this, Recommend2Resp.class);
        }
    }

    private int currentIndex() {
        // Lets callers read an index safely on an empty list; the result still needs a bounds
        // check before get.
        return recommends.isEmpty() ? 0 : index;
    }

    @OnClick(R.id.btn_home_play)
    public void onPlayClick() {
        // With an empty list 0 < 0 fails and nothing plays; otherwise the entry's src, a
        // SearchItem and app go to VideoPlayer.checkAndPlay.
        if (currentIndex() < recommends.size()) {
            if (tvTipPlay.getVisibility() == View.VISIBLE) {
                tvTipPlay.setVisibility(View.GONE);
            }
            Recommend item = recommends.get(currentIndex());
            SearchItem searchItem = new SearchItem(item);
            VideoInfoBean bean = new VideoInfoBean(item.src, searchItem, item.app);
            VideoPlayer.checkAndPlay(bean);
        }
    }

    @Override
    protected void onNetworkConnected() {
        // While the list is still empty, a pending recommend request is stopped and pageNumber
        // reset, so the retry counts as page 1.
        if (recommends.isEmpty()) {
            if (!TextUtils.isEmpty(recommendRequestId)) {
                RequestManager.getTarget().stopRequest(recommendRequestId);
            }
            pageNumber = 0;
            loadRecommends(0);
        }
        // Tags are refetched only when the tag panel is hidden, as after a failed or empty tag
        // reply.
        if (llTagsLayout.getVisibility() == View.GONE) {
            loadTags();
        }
    }

    // -----------------------------------

    @Override
    public void onHttpError(String requestTag, int errorCode, HttpError error) {
        super.onHttpError(requestTag, errorCode, error);
        // For later pages the user is told only when stuck at the last entry; a first-page failure
        // resets pageNumber to 0 so the next attempt is page 1 again.
        if (requestTag.equals(recommendRequestId)) {
            if (pageNumber > 1) {
                if (index == recommends.size() - 1) {
                    ToastUtils.showShort("加载影片数据失败，请重试");
                }
            } else {
                pageNumber = 0;
            }
            if (recommends.isEmpty()) {
                showEmpty();
            }
        } else if (requestTag.equals(tagsRequestId)) {
            // A failed tag request hides the panel; onNetworkConnected refetches it later.
            llTagsLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public void onHttpSuccess(String requestTag, Object responseData) {
        super.onHttpSuccess(requestTag, responseData);
        if (requestTag.equals(recommendRequestId)) {
            Recommend2Resp resp = (Recommend2Resp) responseData;
            final boolean responseEmpty = resp.list == null || resp.list.isEmpty();
            if (recommends.isEmpty() && responseEmpty) {
                showEmpty();
            } else if (hiddenMode) {
                if (responseEmpty) {
                    ToastUtils.showLong("确认下后台有木有这部片");
                } else {
                    recommends = resp.list;
                    refreshRecommends(false);
                    btnPlay.setFocusable(true);
                    btnPlay.requestFocus();
                }
            } else {
                AppSourceFilter appSourceFilter = new AppSourceFilter();
                // Normal replies pass through AppSourceFilter before use; an empty result with an
                // empty list shows the empty screen.
                List<Recommend> result = appSourceFilter.filterBySource(resp.list);
                if (recommends.isEmpty() && result.isEmpty()) {
                    showEmpty();
                } else {
                    // On a first page with a list already shown, the current entry is put at the
                    // front and index reset to 0, so the screen keeps showing it while the rest is
                    // replaced; at index 3 of the cache, that entry becomes result[0].
                    if (pageNumber == 1 && !wasEmpty) {
                        // 保持当前item的位置不动
                        result.add(0, recommends.get(index));
                        this.index = 0;
                        SpHelper.getInstance().putInt(positionKey(), 0);
                    }
                    if (pageNumber == 1) {
                        recommends = result;
                    } else if (pageNumber > 1) {
                        // Later pages are appended; a user waiting on the last entry (index
                        // oldSize - 1) is moved to the first new one.
                        int oldSize = recommends.size();
                        recommends.addAll(result);
                        if (this.index == oldSize - 1) {
                            moveToNext();
                        }
                    }
                    // Only the first reply after an empty start or a tag submit sets tagPromptAt
                    // to the list size and shows entry 0; later replies leave the view as it is.
                    if (!initialSizeSet && wasEmpty) {
                        tagPromptAt = recommends.size();
                        initialSizeSet = true;
                        refreshRecommends(false);
                    }
                    // The merged list replaces the category cache that initData reads on the next
                    // start.
                    recommendDao.saveByCategory(category, recommends);
                }
            }
        } else if (requestTag.equals(tagsRequestId)) {
            TagsResp data = (TagsResp) responseData;
            // A zero count hides the panel and leaves hasTags false, which blocks the automatic
            // tag prompt.
            hasTags = data.count > 0;
            if (data.count > 0) {
                addTags(data.tags);
            } else {
                llTagsLayout.setVisibility(View.GONE);
            }
        } else if (requestTag.equals(commentRequestId)) {
            CommentResp data = (CommentResp) responseData;
            // Old comments are cleared and commentIndex reset even when the new list is empty,
            // leaving the slide view as showRecommend set it.
            comments.clear();
            commentIndex = 0;
            if (data.list == null || data.list.isEmpty()) {
                return;
            }
            for (CommentResp.Comment comment : data.list) {
                String value = CommentFormatter.format(comment);
                comments.add(value);
            }
            // With a description, comments are appended after it and sliding starts; without one,
            // comments replace the text and slide only when there are at least two.
            if (hasDesc && !comments.isEmpty()) {
                slideDesc.addTextList(comments);
                slideDesc.startSlide();
            } else if (!comments.isEmpty()) {
                slideDesc.setVisibility(View.VISIBLE);
                slideDesc.replaceTextList(comments);
                if (comments.size() > 1) {
                    slideDesc.startSlide();
                }
            }
            // In hidden mode sliding stays stopped; the up and down keys step through comments
            // instead.
            if (hiddenMode) {
                commentIndex = 0;
                slideDesc.stopSlide();
            }
        }

    }

    private void addTags(List<TagsResp.Tag> tags) {
        // Each tag becomes a CheckedTextView from the important or normal layout, 70 px high with
        // 20 px side and 25 px vertical margins; its id is stored both as view id and as view tag,
        // which onClick reads back.
        llTagsLayout.setVisibility(View.VISIBLE);
        bgSearch.setBackgroundResource(R.color.home_search_bg_color);
        flTags.setNextFocusDown(btnTagSubmit);
        for (int i = 0; i < tags.size(); i++) {
            TagsResp.Tag data = tags.get(i);
            CheckedTextView ctv;
            if (data.important) {
                ctv = (CheckedTextView) getLayoutInflater().inflate(R.layout.item_home_tag_important, null);
            } else {
                ctv = (CheckedTextView) getLayoutInflater().inflate(R.layout.item_home_tag, null);
            }
            ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 70);
            layoutParams.setMargins(20, 25, 20, 25);
            ctv.setLayoutParams(layoutParams);

            ctv.setChecked(data.selected);
            ctv.setText(data.name);
            ctv.setTag(data.id);
            ctv.setId(data.id);
            ctv.setOnClickListener(this);
            flTags.addView(ctv);
        }
    }

    // ====================================================

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // do nothing
    }

    /**
     * Neither this nor onSaveInstanceState calls super, so the framework's view state is neither
     * saved nor restored.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // do nothing
    }

    @Override
    public void onClick(View v) {
        // Only tag views register this listener, so the cast holds; the new checked state decides
        // add or delete, and ptagsRequestId matches no branch in onHttpSuccess.
        CheckedTextView ctv = (CheckedTextView) v;
        ctv.setChecked(!ctv.isChecked());
        int tagId = (int) v.getTag();
        String tagType = ctv.isChecked() ? "add" : "delete";
        PTagsReq req = new PTagsReq(tagId, tagType);
        ptagsRequestId = req.execute(this, null);
    }

    @OnClick(R.id.btn_home_tag_submit)
    public void onTagSubmit() {
        // Submitting with no tags does nothing. Otherwise paging state is reset as on a cold
        // start, so the next reply rebuilds the list from entry 0 and recomputes tagPromptAt.
        if (flTags.getChildCount() < 1) {
            return;
        }
        pageNumber = 0;
        wasEmpty = true;
        initialSizeSet = false;
        recommends.clear();
        loadRecommends(0);
        llLoading.setVisibility(View.VISIBLE);
        btnPlay.requestFocus();
    }
    // -----------------------------------

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops autoplay so the runnable no longer touches the pager, and cancels any open
        // video-info toast.
        handler.removeCallbacks(posterRunnable);
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen once turns the automatic tag prompt off for good, in memory and in
        // preferences.
        SpHelper.getInstance().putBoolean("autoShowTag", false);
        autoShowTag = false;
    }

    // ====================================================

    @Override
    public void onBackPressed() {
        // With play shown and no action button focused, the first back press moves focus to play
        // instead of leaving.
        if (btnPlay.getVisibility() == View.VISIBLE) {
            if (noActionFocused() && btnPlay.isFocusable()) {
                btnPlay.requestFocus();
                return;
            }
        }
        super.onBackPressed();
    }

    private boolean noActionFocused() {
        return (!btnPlay.isFocused() && !btnPre.isFocused() &&
                !btnNext.isFocused() && !llCollect.isFocused());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The video-info and preference matchers see every key; the ID-mode matcher and
        // hidden-mode keys are skipped when isInvalidDeviceCode() returns true.
        if (videoToastMatcher == null) {
            videoToastMatcher = new KeySequenceMatcher("18181818", new KeySequenceMatcher.MatchCallback() {
                @Override
                public void onMatch() {
                    showVideoToast();
                }
            });
        }
        videoToastMatcher.onKeyDown(keyCode);
        if (preferenceMatcher == null) {
            preferenceMatcher = new KeySequenceMatcher("16161616", new KeySequenceMatcher.MatchCallback() {
                @Override
                public void onMatch() {
                    openPreference();
                }
            });
        }
        preferenceMatcher.onKeyDown(keyCode);
        if (isInvalidDeviceCode()) {
            return super.onKeyDown(keyCode, event);
        }
        if (idModeMatcher == null) {
            idModeMatcher = new KeySequenceMatcher("12121212", new KeySequenceMatcher.MatchCallback() {
                @Override
                public void onMatch() {
                    // ID mode is entered once; later matches do nothing because hiddenMode stays
                    // true.
                    if (!hiddenMode) {
                        enterIdMode();
                        hiddenMode = true;
                    }
                }
            });
        }
        idModeMatcher.onKeyDown(keyCode);
        if (hiddenMode) {
            // Numpad digits build a number of at most 8 digits shown in etRecommendId, and play is
            // made unfocusable while typing.
            if (keyCode >= KeyEvent.KEYCODE_NUMPAD_0 && keyCode <= KeyEvent.KEYCODE_NUMPAD_9) {
                btnPlay.setFocusable(false);
                int num = keyCode - KeyEvent.KEYCODE_NUMPAD_0;
                if (idBuffer.length() < 8) {
                    idBuffer.append(num);
                    etRecommendId.setText(idBuffer.toString());
                }
            } else if (keyCode == KeyEvent.KEYCODE_DEL) {
                if (idBuffer.length() > 0) {
                    idBuffer.deleteCharAt(idBuffer.length() - 1);
                    etRecommendId.setText(idBuffer.toString());
                }
            } else if (keyCode == KeyEvent.KEYCODE_ENTER) {
                String id = etRecommendId.getText().toString();
                // A positive parsed number clears the buffer and field and fetches that video,
                // whose reply replaces the list; otherwise play becomes focusable again and takes
                // focus.
                int vid = PriceUtils.parseId(id);
                if (vid > 0) {
                    idBuffer = new StringBuilder();
                    etRecommendId.setText("");
                    loadRecommends(vid);
                } else {
                    btnPlay.setFocusable(true);
                    btnPlay.requestFocus();
                }
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                // Posters are paged by hand here because enterIdMode removed autoplay.
                int current = vpPoster.getCurrentItem();
                int to = current - 1;
                if (to >= 0) {
                    vpPoster.setCurrentItem(to);
                }
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                int current = vpPoster.getCurrentItem();
                int to = current + 1;
                vpPoster.setCurrentItem(to);
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                // Up and down step through comments and wrap to the description: with 2 comments,
                // down shows comment 0, then 1, then the description and resets to 0; up from 2
                // shows comment 1.
                if (commentIndex > 0) {
                    commentIndex--;
                    showCommentTip();
                } else {
                    showDescTip();
                }
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                if (commentIndex < comments.size()) {
                    showCommentTip();
                    commentIndex++;
                } else if (commentIndex == comments.size()) {
                    showDescTip();
                    commentIndex = 0;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void openPreference() {
        Intent intent = new Intent(this, UserPreferenceActivity.class);
        // Requires a current entry with at least one picture; the first poster is passed as the
        // background extra.
        String poster = currentRecommend().pictures.get(0);
        intent.putExtra("background", poster);
        startActivity(intent);
    }

    private void showVideoToast() {
        if (recommends.isEmpty()) {
            return;
        }
        // The toast is created once and afterwards only its text changes; showRecommend keeps it
        // in step with the current entry.
        if (toast == null) {
            toast = WindowToast.makeText(this, currentRecommend().getVideoInfo(), Toast.LENGTH_SHORT);
            toast.show();
        } else {
            toast.setText(currentRecommend().getVideoInfo());
        }
    }

    private void showDescTip() {
        String desc = recommends.get(currentIndex()).desc;
        if (!TextUtils.isEmpty(desc)) {
            Vector<String> comment = new Vector<>();
            comment.add(recommends.get(currentIndex()).desc);
            // Descriptions use size 50 and comments 34, matching onTextShow.
            setDescTextSize(50);
            slideDesc.replaceTextList(comment);
        }
    }

    private void showCommentTip() {
        Vector<String> comment = new Vector<>();
        comment.add(comments.get(commentIndex));
        slideDesc.replaceTextList(comment);
        setDescTextSize(34);
    }

    private void enterIdMode() {
        // Starts an empty buffer and makes the action buttons, collect checkbox and ID field
        // unfocusable, so keys reach onKeyDown; sliding and autoplay stop.
        idBuffer = new StringBuilder();
        etRecommendId.setVisibility(View.VISIBLE);
        etRecommendId.setFocusable(false);
        llInterests.setFocusable(false);
        btnPre.setFocusable(false);
        btnNext.setFocusable(false);
        llCollect.setFocusable(false);
        btnPlay.setFocusable(false);
        ivCollect.setFocusable(false);
        slideDesc.stopSlide();
        handler.removeCallbacks(posterRunnable);
    }

    // ====================================================

    private void initScroller() {
        try {
            // Replaces ViewPager's private mScroller with a FixedDurationScroller by reflection;
            // on any failure the pager keeps its own scroller and only the stack trace is logged.
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            FixedDurationScroller scroller = new FixedDurationScroller(vpPoster.getContext(), new AccelerateInterpolator());
            field.set(vpPoster, scroller);
        } catch (Exception e) {
            DebugLogger.log("HomeActivity", DebugLogger.stackTraceOf(e));
        }
        vpPoster.setPageTransformer(false, new ViewPagerAnim());
    }

    private void initSlideListener() {
        slideDesc.setAutoSlideTextViewListener(new AutoSlideTextView.SlideTextListener() {

            @Override
            public void onSlideStart(AutoSlideTextView.SlideState state, int roundIndex) {
                // do nothing
            }

            @Override
            public void onTextShow(TextView v, int roundIndex) {
                // 描述的大小与评论不一样
                boolean descText = roundIndex == 0 && hasDesc;
                int targetSize = descText ? 50 : 34;
                setDescTextSize(targetSize);
            }

            @Override
            public void onSlideEnd(AutoSlideTextView.SlideState state, int roundIndex) {
                // do nothing
            }

            @Override
            public void onRoundEnd() {
                // After a full round the description, if any, stays at size 50; with only comments
                // the slide view is hidden.
                descSlideDone = true;
                if (hasDesc) {
                    setDescTextSize(50);
                } else {
                    slideDesc.setVisibility(View.GONE);
                }
            }

            @Override
            public int computeSlideDelay(int index, int count, TextView view) {
                // Large text shows without delay; text of 30 px or less waits 200 ms per
                // character, so 20 characters wait 4000 ms.
                String text = view.getText().toString();
                float textSize = view.getTextSize();
                return textSize > 30 ? 0 : 200 * text.length();
            }
        });
    }

    private void setDescTextSize(int sp) {
        TextView textView = slideDesc.getAutoSlideTextVeiw();
        textView.setTextColor(getResources().getColor(R.color.comm_text_color));
        textView.setLineSpacing(1, 1.2f);
        // The size is multiplied by LayoutRadio.RADIO_AVERAGE and applied in pixels, so the value
        // is a design size rather than sp.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, sp * LayoutRadio.RADIO_AVERAGE);
    }

    protected void schedulePoster() {
        // Autoplay runs only outside hidden mode and with at least two pages; the pending callback
        // is removed first so only one is ever queued.
        if (hiddenMode) {
            handler.removeCallbacks(posterRunnable);
        } else if (vpPoster.getAdapter() != null && vpPoster.getAdapter().getCount() >= 2) {
            handler.removeCallbacks(posterRunnable);
            handler.postDelayed(posterRunnable, posterIntervalMs);
        }
    }

    protected void showEmpty() {
        // The ivEmpty view doubles as the empty-state image here and as the poster foreground in
        // showContent.
        setControlsVisible(false);
        btnPlay.setVisibility(View.GONE);
        hideLoading();
        vpPoster.setVisibility(View.GONE);
        slideDesc.setVisibility(View.GONE);
        vLine.setVisibility(View.GONE);
        ivTitle.setVisibility(View.GONE);
        bgSearch.setVisibility(View.GONE);
        ivEmpty.setBackgroundColor(getResources().getColor(R.color.comm_bg_color));
        ivEmpty.setImageResource(R.drawable.ic_home_empty);
    }

    protected void showContent() {
        // Acts only while play is GONE, as after showEmpty, so repeated refreshes don't steal
        // focus back to play.
        if (btnPlay.getVisibility() == View.GONE) {
            setControlsVisible(true);
            btnPlay.setVisibility(View.VISIBLE);
            btnPlay.requestFocus();
            vpPoster.setVisibility(View.VISIBLE);
            slideDesc.setVisibility(View.VISIBLE);
            vLine.setVisibility(View.VISIBLE);
            ivTitle.setVisibility(View.VISIBLE);
            bgSearch.setVisibility(View.GONE);
            ivEmpty.setBackground(getResources().getDrawable(R.drawable.home_poster_foreground));
            ivEmpty.setImageDrawable(null);
        }
    }

    // ===================按钮焦点回调===================

    @OnFocusChange(R.id.ll_home_interests)
    public void onButtonFocusChange(View v, boolean hasFocus) {
        // Focusing the interests row opens the search background, which stops sliding and
        // autoplay.
        if (hasFocus && bgSearch.getVisibility() == View.GONE) {
            showSearchBg();
        }
    }

    private void showSearchBg() {
        stopSlideAndPoster();
        bgSearch.setVisibility(View.VISIBLE);
        // The background colour depends on whether the tag panel is showing.
        final boolean qrVisible = llTagsLayout.getVisibility() == View.VISIBLE;
        if (qrVisible) {
            bgSearch.setBackgroundResource(R.color.home_search_bg_color);
        } else {
            bgSearch.setBackgroundResource(R.color.home_search_bg_color_no_qr);
        }
    }

    private void stopSlideAndPoster() {
        handler.removeCallbacks(posterRunnable);
        slideDesc.stopSlide();
    }

    private void resumeSlide() {
        schedulePoster();
        if (!descSlideDone) {
            // Sliding restarts only if the round hasn't finished and there are at least two
            // comments; autoplay is rescheduled either way.
            if (!comments.isEmpty() && comments.size() > 1) {
                slideDesc.startSlide();
            }
        }
    }

    @OnFocusChange({R.id.ll_home_pre, R.id.ll_home_next, R.id.ll_home_collect, R.id.btn_home_play})
    public void onActionFocusChanged(View v, boolean hasFocus) {
        View textView = null, tipView = null;
        // Maps each action button to its label and one-time tip; other ids leave both null.
        switch (v.getId()) {
            case R.id.ll_home_pre:
                textView = tvPre;
                tipView = ivTipBack;
                break;
            case R.id.btn_home_play:
                textView = tvPlay;
                tipView = tvTipPlay;
                break;
            case R.id.ll_home_next:
                textView = tvNext;
                tipView = ivTipNext;
                break;
            case R.id.ll_home_collect:
                textView = tvCollect;
                tipView = ivTipCollect;
                break;
        }
        // text
        if (textView != null) {
            // INVISIBLE keeps the label's space, so the row layout doesn't shift as focus moves.
            textView.setVisibility(hasFocus ? View.VISIBLE : View.INVISIBLE);
        }
        // tip
        if (tipView != null) {
            onTipFocusChanged(hasFocus, tipView);
        }
        // bg
        if (hasFocus) {
            // Gaining focus on any action button undoes showSearchBg: autoplay and sliding resume
            // and the search background hides.
            resumeSlide();
            bgSearch.setVisibility(View.GONE);
        }
    }

    private void onTipFocusChanged(boolean hasFocus, View tip) {
        String tipKey = tipName(tip);
        // tipName gives the preference key under which TipHelper tracks whether this tip was
        // already shown.
        TipHelper.showTipOnce(hasFocus, tip, tipKey);
    }

    private String tipName(View tip) {
        // Views other than the four tips get an empty key.
        String name = "";
        if (tip.equals(ivTipBack)) {
            name = "TipBack";
        } else if (tip.equals(ivTipCollect)) {
            name = "TipCollect";
        } else if (tip.equals(ivTipNext)) {
            name = "TipNext";
        } else if (tip.equals(tvTipPlay)) {
            name = "TipPlay";
        }
        return name;
    }

    private void setControlsVisible(boolean visible) {
        int vis = visible ? View.VISIBLE : View.GONE;
        btnPre.setVisibility(vis);
        btnNext.setVisibility(vis);
        llCollect.setVisibility(vis);
    }

    protected void hideLoading() {
        // Play is focused 200 ms after the loading layer hides, only if play is visible.
        if (llLoading.getVisibility() == View.VISIBLE) {
            llLoading.setVisibility(View.GONE);
            if (btnPlay.getVisibility() == View.VISIBLE) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        btnPlay.requestFocus();
                    }
                }, 200);
            }
        }
    }

}
