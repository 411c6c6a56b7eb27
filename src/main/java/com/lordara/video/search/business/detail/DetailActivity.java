/*
 * Shows the detail page for one video on a screen driven by a D-pad: cover, title, credits, story,
 * one play tile per source app, a favorite button, an optional VIP purchase card and a row of
 * directors and actors. initData reads the intent extras, creates a presenter and asks it to load
 * the detail. showDetail then takes the result, sorts the source apps and calls populateViews to
 * build every section. The three focus callbacks all record lastFocusedView, and dispatchKeyEvent
 * uses it with focusedIndex to move focus up and down between rows by hand. A handler message
 * hides the play hint after five seconds, and a delayed runnable scrolls the page down when an
 * actor item gains focus.
 */
package com.lordara.video.search.business.detail;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;
import butterknife.OnFocusChange;

import com.lordara.ui.widget.recycle.FocusRecyclerView;
import com.lordara.ui.widget.recycle.LinearLayoutManager;
import com.lordara.video.search.MainApplication;
import com.lordara.video.search.R;
import com.lordara.video.search.account.BannerCache;
import com.lordara.video.search.base.BaseActivity;
import com.lordara.video.search.base.recycler.BaseRecyclerAdapter;
import com.lordara.video.search.business.actor.ActorActivity;
import com.lordara.video.search.business.detail.view.SlowScrollView;
import com.lordara.video.search.business.vip.buy.PayActivity;
import com.lordara.video.search.data.VideoDetailResp;
import com.lordara.video.search.data.bean.Actor;
import com.lordara.video.search.data.bean.Banner;
import com.lordara.video.search.data.bean.SearchItem;
import com.lordara.video.search.data.event.CollectEvent;
import com.lordara.video.search.utils.AnimationUtils2;
import com.lordara.video.search.utils.GlideUtils;
import com.lordara.video.search.utils.LayoutUtils;
import com.lordara.video.search.utils.LogUtils;
import com.lordara.video.search.utils.ResourceUtil;
import com.lordara.video.search.utils.SpHelper;
import com.lordara.video.search.utils.SpanUtil;
import com.lordara.video.search.utils.reporting.DplusReportHelper;
import com.lordara.video.search.view.FocusImageView;
import com.lordara.video.search.view.RoundCornerDrawable;
import com.lordara.video.search.view.ScrollFrameLayout;
import com.lordara.video.search.view.focus.DrawableFocusView;
import com.zalnotix.source.request.SourceSorter;
import com.zalnotix.tvlayout.TvFrameLayout;
import com.zalnotix.tvlayout.TvRelativeLayout;
import com.zalnotix.videobase.VideoInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is its own click and focus listener, so the play tiles built in setupVideoItems and
 * the actor items report straight back here. DetailContract.View2 is the side the presenter calls
 * into.
 */
public class DetailActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener, BaseRecyclerAdapter.OnItemFocusListener, DetailContract.View2 {

    @Bind(R.id.scroll_view)
    SlowScrollView mScrollView;        //可滑动容器
    @Bind(R.id.video_thumb)
    ImageView mVideoThumbView;    //视频缩略图封面
    @Bind(R.id.video_label)
    ImageView mVideoLabelView;
    @Bind(R.id.video_name)
    TextView mVideoNameView;    //视频名称
    @Bind(R.id.video_director)
    TextView mVideoDirectorView;     //导演列表
    @Bind(R.id.video_actor)
    TextView mVideoActorView;       //演员列表
    @Bind(R.id.video_desc)
    TextView mVideoDescView;    //视频简介
    @Bind(R.id.bt_video_desc)
    TextView btVideoDesc;
    @Bind(R.id.container_play)
    ScrollFrameLayout mContainerPlayView;    //播放入口容器
    @Bind(R.id.video_collect)
    FocusImageView mVideoCollectView; //收藏按钮
    @Bind(R.id.iv_vip_card_entry)
    ImageView mVipCardEntry;  //vip购买卡片入口
    @Bind(R.id.vip_focus_view)
    DrawableFocusView mVipFocusView;
    @Bind(R.id.layout_two)
    TvRelativeLayout mLayoutTwoView;  //演员布局
    @Bind(R.id.loading)
    View mLoadingView;      //加载框
    @Bind(R.id.iv_play_hint)
    ImageView ivPlayHint;

    /**
     * Null until onResult runs; updateCollectButton, both click handlers and onDestroy call it
     * without checking.
     */
    private DetailContract.Presenter presenter;

    private int videoType;                          //视频资源类型
    private SearchItem searchItem;                  //视频基本信息（用于传递参数）

    /**
     * Null until showDetail runs. populateViews and syncVideoItem return early while it is null,
     * and the story button can only be shown after it is set.
     */
    private VideoDetailResp detail;                  //视频详细信息（业务需要）
    /**
     * Written by all three focus callbacks and read by dispatchKeyEvent, which uses its tag or id
     * to decide where D-pad up or down goes.
     */
    private View lastFocusedView;                    //最后获得焦点的View
    /**
     * Stays empty unless the SrcDetail extra is present; it is passed unchanged to presenter.play.
     */
    private String srcDetail = "";
    private int appId = 0;                          //上个页面上传的应用ID
    /**
     * Sorted source apps. Tile i in mContainerPlayView is built from element i, so a list index
     * can be used directly as a child index.
     */
    private List<VideoInfo> videoInfos = new ArrayList<>();
    /**
     * Created only by setupActorList; it stays null when the video has no directors or actors,
     * which is why dispatchKeyEvent checks it.
     */
    private FocusRecyclerView actorRecycler;        //用于展示导演和演员的recycler
    /**
     * Copied from searchItem.id in initData and written back into searchItem by syncVideoItem; it
     * stays 0 when the intent carried no SearchItem.
     */
    private int videoId = 0;
    /**
     * Set by any click on the collect button. Once true it stays true for the activity's life, so
     * every later onPause posts a CollectEvent.
     */
    private boolean collected = false;

    /**
     * 记录当前获得焦点的视频应用列表 index
     */
    private int focusedIndex = 0;
    /**
     * Id of the source app whose tile last gained focus. It is 0 until a tile is focused and is
     * the key used to look up the VIP banner on click.
     */
    private int focusedVideoId = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_detail;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Stores true only when the activity is being recreated from saved state, and false on a
        // fresh launch.
        SpHelper.getInstance().putBoolean("IsAbnormalShutdown", savedInstanceState != null);
        if (getIntent() != null) {
            parseIntent(getIntent());
        }
        // Everything below reads presenter, which this activity only receives through
        // onResult.
        new DetailPresenter(this).onStart();
        // Without a SearchItem extra no detail is requested and videoId keeps its default of 0.
        if (searchItem != null) {
            videoId = searchItem.id;
            // The favorite icon is set from stored state before the detail arrives, so it is
            // correct while loading.
            updateCollectButton();
            // appId is 0 when the intent had no DefAppId extra.
            presenter.loadDetail(searchItem.id, appId);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.log("DetailActivity", "onResume");
    }

    @Override
    protected Map<String, Object> getPageParams() {
        //定义页面参数
        Map<String, Object> maps = new HashMap<>();
        if (searchItem != null) {
            maps.put("视频ID", String.valueOf(searchItem.id));
            maps.put("视频名称", searchItem.name);
        }
        return maps;
    }

    /**
     * Reused by onBFocusChange so that each focus change on the VIP card does not allocate a new
     * Rect.
     */
    private Rect tmpRect = new Rect();

    /**
     * videoType and srcDetail keep their defaults when their extras are absent; appId is always
     * read, and falls back to 0.
     */
    private void parseIntent(Intent intent) {
        if (intent.hasExtra("type")) {
            videoType = intent.getIntExtra("type", 0);
        }
        if (intent.hasExtra("SearchItem")) {
            searchItem = intent.getParcelableExtra("SearchItem");
        }
        if (intent.hasExtra("SrcDetail")) {
            srcDetail = intent.getStringExtra("SrcDetail");
        }
        appId = intent.getIntExtra("DefAppId", 0);
    }

    /**
     * Called for the collect button, the VIP card and the story button. Gaining focus on any of
     * them records it and scrolls the page back to the top.
     */
    @OnFocusChange({R.id.video_collect, R.id.iv_vip_card_entry, R.id.bt_video_desc})
    public void onBFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            lastFocusedView = v;
            mScrollView.scrollToPosition(0, 0);
        }
        switch (v.getId()) {
            case R.id.video_collect:
                // The tag holds the Boolean written by updateCollectButton; a null tag counts as
                // not collected.
                boolean collect = (mVideoCollectView.getTag() != null) && ((boolean) mVideoCollectView.getTag());
                if (collect) {
                    mVideoCollectView.setImageResource(
                            hasFocus ? R.drawable.bt_subject_collected_focus : R.drawable.bt_subject_collected_normal);
                } else {
                    mVideoCollectView.setImageResource(
                            hasFocus ? R.drawable.bt_subject_not_collect_focus : R.drawable.bt_subject_not_collect_normal);
                }
                break;
            case R.id.iv_vip_card_entry:
                // Scales the card from 1 to 1.05, with 200 as the duration argument; the frame
                // below is sized for that same 5 percent growth.
                AnimationUtils2.animateScaleDefault(v, hasFocus, 1f, 1f + 0.05f, 200);
                if (hasFocus) {
                    v.getGlobalVisibleRect(tmpRect);
                    // Half of the 5 percent growth goes on each side. For a 400 by 200 visible
                    // rect, finalLeft is 10 and finalTop is 5, so the inset produces a 420 by 210
                    // frame.
                    int finalLeft = (int) (tmpRect.width() * 0.05f * 0.5);
                    int finalTop = (int) (tmpRect.height() * 0.05f * 0.5);
                    tmpRect.inset(-finalLeft, -finalTop);
                    // Shifts the frame down by the current scroll offset before handing it to the
                    // focus view.
                    tmpRect.offset(0, mScrollView.getScrollY());
                    mVipFocusView.setFocusRect(tmpRect);
                } else {
                    // On focus loss the frame is reset through initView instead of being moved.
                    mVipFocusView.initView();
                }
                break;
        }

    }

    /**
     * Bound through the same three ids as onBFocusChange.
     */
    @OnClick({R.id.video_collect, R.id.iv_vip_card_entry, R.id.bt_video_desc})
    public void onBClick(View v) {
        switch (v.getId()) {
            case R.id.video_collect:
                // Marks that favorites were touched, so onPause notifies other screens whichever
                // way the toggle went.
                collected = true;
                presenter.toggleFavorite(searchItem);
                // Re-reads the stored state after the toggle so the icon, and its focused variant,
                // match the new value.
                updateCollectButton();
                break;
            case R.id.bt_video_desc:
                //弹出剧情介绍框
                new DescDialog(this, "剧情介绍", detail.story).show();
                break;
            case R.id.iv_vip_card_entry:
                // The card shown is the one for the focused source app, so the same id is used to
                // find its banner.
                openVipCardPay(focusedVideoId);
                break;
        }
    }

    @Override
    public void showDetail(VideoDetailResp info) {
        LogUtils.log("DetailActivity", "updateDetailView: " + info.toString());

        detail = info;
        videoInfos = SourceSorter.sortVideos(info.apps);  //排序
        if (!videoInfos.isEmpty()) {
            showPlayHint(true);
            updateVipCard(videoInfos.get(0).id);
        }

        populateViews();
    }

    /**
     * Tiles are built before the null check, so even when detail is null the loading view is
     * hidden and one placeholder tile appears.
     */
    private void populateViews() {
        mScrollView.setVisibility(View.VISIBLE);
        mLoadingView.setVisibility(View.GONE);
        setupVideoItems();
        // Fills searchItem from the detail so that later play calls and reports carry the loaded
        // name, thumb and type.
        syncVideoItem();

        if (detail == null) {
            return;
        }

        GlideUtils.getRequestManager(this)
                .load(detail.thumb)
                .placeholder(createThumbPlaceholder())
                .crossFade()
                .into(mVideoThumbView);

        //影名称
        String movieName = detail.name;

        mVideoNameView.setText(detail.name);

        //名称后面跟上上映时间
        if (!TextUtils.isEmpty(detail.showtime)) {
            // The span runs from the end of the name to the end of the title. For a 4-character
            // name it starts at index 4 and covers the two spaces and the bracketed show time,
            // which get the smaller scaled size of 30.
            String title = movieName + "  (" + detail.showtime + ")";
            SpannableString spannableString = new SpannableString(title);
            SpanUtil.setAbsoluteSize(spannableString, LayoutUtils.INSTANCE.getRealSize(30), movieName.length(), title.length());
            mVideoNameView.setText(spannableString);
        }
        // A marquee needs a single line, a repeat limit of -1 makes it scroll without end, and
        // setSelected(true) starts it without the view having focus.
        mVideoNameView.setSingleLine();
        mVideoNameView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        mVideoNameView.setMarqueeRepeatLimit(-1);
        mVideoNameView.setSelected(true);
        //影导演
        String directorText = formatActorNames("导演：", detail.directors);
        mVideoDirectorView.setText(directorText);
        mVideoDirectorView.setSingleLine();

        //影演员
        String actorText = formatActorNames("", detail.actors);
        mVideoActorView.setText(actorText);
        mVideoActorView.setSingleLine();
        mVideoActorView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        mVideoActorView.setMarqueeRepeatLimit(-1);
        mVideoActorView.setSelected(true);

        String show_info = detail.story;
        if (TextUtils.isEmpty(show_info)) {
            show_info = "暂无";
        }
        // A story longer than 110 characters is cut to its first 110 plus six dots, and the button
        // that opens the full text is shown. A 150-character story therefore shows 116 characters.
        if (show_info.length() > 110) {
            btVideoDesc.setVisibility(View.VISIBLE);
            // Pointing left and right at the button itself keeps those D-pad keys from moving
            // focus away from it.
            btVideoDesc.setNextFocusRightId(R.id.bt_video_desc);
            btVideoDesc.setNextFocusLeftId(R.id.bt_video_desc);
            show_info = show_info.substring(0, 110) + "......";
        } else {
            btVideoDesc.setVisibility(View.GONE);
        }

        // Newlines are removed only after the cut, so they count toward the 110 characters.
        show_info = show_info.replace("\n", "");
        mVideoDescView.setText(show_info.trim());

        // Left and right on the collect button likewise keep focus where it is.
        mVideoCollectView.setNextFocusLeftId(R.id.video_collect);
        mVideoCollectView.setNextFocusRightId(R.id.video_collect);

        // Directors come first, then actors whose name matches no director. With directors [A] and
        // actors [A, B] the list is [A, B]; duplicates within a single list are kept.
        List<Actor> actors = new ArrayList<>();
        if (detail.directors != null)
            actors.addAll(detail.directors);
        if (detail.actors != null) {
            if (detail.directors == null || detail.directors.isEmpty()) {
                actors.addAll(detail.actors);
            } else {
                for (Actor actor : detail.actors) {
                    boolean contains = false;
                    for (Actor director : detail.directors) {
                        if (actor.name.equals(director.name)) {
                            contains = true;
                            break;
                        }
                    }
                    if (!contains) {
                        actors.add(actor);
                    }
                }
            }
        }

        // With no one to show, the whole section is hidden and actorRecycler stays null.
        if (actors.isEmpty()) {
            mLayoutTwoView.setVisibility(View.GONE);
        } else {
            //设置演员列表
            setupActorList(actors);
        }
    }

    private Drawable createThumbPlaceholder() {
        // White at alpha 0x14 out of 0xff, about 8 percent opaque, drawn behind the application's
        // placeholder bitmap.
        return new RoundCornerDrawable(Color.argb(0x14, 0xff, 0xff, 0xff),
                MainApplication.getPlaceBitmap());
    }

    /**
     * Stores the state in the tag so onBFocusChange can pick an icon later without asking the
     * presenter, and picks the focused or normal variant from the current focus.
     */
    private void updateCollectButton() {
        boolean collect = presenter.isFavorite(videoId);
        mVideoCollectView.setTag(collect);
        if (collect) {
            mVideoCollectView.setImageResource(
                    mVideoCollectView.isFocused() ? R.drawable.bt_subject_collected_focus : R.drawable.bt_subject_collected_normal);
        } else {
            mVideoCollectView.setImageResource(
                    mVideoCollectView.isFocused() ? R.drawable.bt_subject_not_collect_focus : R.drawable.bt_subject_not_collect_normal);
        }
    }

    /**
     * Creates searchItem when the intent had none, so clicks and reports that read it still work.
     * Its id comes from videoId, which is 0 in that case.
     */
    private void syncVideoItem() {
        if (detail == null)
            return;
        if (searchItem == null) {
            searchItem = new SearchItem();
        }
        searchItem.id = videoId;
        searchItem.name = detail.name;
        searchItem.thumb = detail.thumb;
        searchItem.type = detail.typeid;
    }

    /**
     * With prefix "P" and names A and B the result is "PA/B". A null or empty list gives the
     * prefix plus the placeholder text, and trim removes the leading space that an empty prefix
     * would otherwise leave.
     */
    private String formatActorNames(String prefix, List<Actor> actors) {
        StringBuilder builder = new StringBuilder();
        builder.append(prefix);
        if (actors != null && !actors.isEmpty()) {
            for (int i = 0; i < actors.size(); i++) {
                Actor actor = actors.get(i);
                if (i > 0)
                    builder.append("/");
                builder.append(actor.name);
            }
        } else {
            builder.append("暂无");
        }
        return builder.toString().trim();
    }

    /**
     * With no apps, a single play tile is shown that cannot take focus, and focus goes to the
     * collect button instead. dispatchKeyEvent tells the two cases apart by whether child 0 is
     * focusable.
     */
    private void setupVideoItems() {
        if (videoInfos.isEmpty()) {
            TvFrameLayout itemView = (TvFrameLayout) LayoutInflater.from(this).inflate(R.layout.layout_detail_video_item, null);
            itemView.setOnClickListener(this);
            ImageView ivIcon = (ImageView) itemView.findViewById(R.id.app_icon);
            ivIcon.setImageResource(R.drawable.ic_detail_play_normal);
            // Sizes and margins are in design units; getRealParams scales them to the screen.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(330, 150);
            params.setMargins(10, 2, 2, 2);
            mContainerPlayView.addView(itemView, 0, LayoutUtils.INSTANCE.getRealParams(params));
            itemView.setClickable(false);
            itemView.setFocusable(false);
            itemView.setFocusableInTouchMode(false);

            mVideoCollectView.requestFocus();
        } else {
            for (int i = 0; i < videoInfos.size(); i++) {
                VideoInfo info = videoInfos.get(i);
                TvFrameLayout itemView = (TvFrameLayout) LayoutInflater.from(this).inflate(R.layout.layout_detail_video_item, null);
                itemView.setOnClickListener(this);
                itemView.setOnFocusChangeListener(this);
                itemView.setTag(info);
                // Tiles get ids 1 to n. The first tile's left and the last tile's right point to
                // themselves, so focus cannot leave the row sideways.
                itemView.setId(i + 1);
                if (i == 0) {
                    itemView.setNextFocusLeftId(itemView.getId());
                }
                if (i == videoInfos.size() - 1) {
                    itemView.setNextFocusRightId(itemView.getId());
                }
                ImageView ivIcon = (ImageView) itemView.findViewById(R.id.app_icon);
                // The icon selector name is the prefix plus the app id, so an app with id 7 uses
                // selector_detail_apps_icon_7.
                ivIcon.setBackgroundResource(ResourceUtil.getDrawableId("selector_detail_apps_icon_" + info.id));

                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(330, 150);
                // Left margins of 15, 315, 615 and so on, with tiles 330 wide, make neighbouring
                // tiles overlap by 30 units before scaling.
                params.setMargins(300 * i + 15, 7, 15, 7);
                // Inserting at index i keeps the child index equal to the list position, which
                // focusedIndex depends on.
                mContainerPlayView.addView(itemView, i, LayoutUtils.INSTANCE.getRealParams(params));

                if (i == 0)
                    itemView.requestFocus();
            }
        }
    }

    /**
     * 设置影片导演或演员列表
     */
    private void setupActorList(List<Actor> actors) {
        // The horizontal row is built in code and placed below title_two inside mLayoutTwoView.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        layoutManager.setLayoutFlag(false);
        actorRecycler = new FocusRecyclerView(this, layoutManager, 0);
        actorRecycler.setPadding(20, 0, 20, 0);
        actorRecycler.setMargins(LayoutUtils.INSTANCE.getRealWidth(-10), LayoutUtils.INSTANCE.getRealWidth(20));
        actorRecycler.setClipChildren(false);
        actorRecycler.setClipToPadding(false);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        params.addRule(RelativeLayout.BELOW, R.id.title_two);
        params.setMargins(0, LayoutUtils.INSTANCE.getRealHeight(20), 0, LayoutUtils.INSTANCE.getRealHeight(20));
        mLayoutTwoView.addView(actorRecycler, params);

        DirectorItemAdapter adapter = new DirectorItemAdapter(this);
        actorRecycler.setAdapter(adapter);
        // The click listener below indexes the same actors list as the adapter, so positions line
        // up.
        adapter.replaceAll(actors);
        adapter.setOnItemFocusListener(this);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(DetailActivity.this, ActorActivity.class);
                intent.putExtra("Actor", actors.get(position).name);
                startActivity(intent);
                // searchItem is not null here because syncVideoItem has run in populateViews
                // before this list was built.
                DplusReportHelper.reportStarRelatedClick(actors.get(position).name, searchItem.id, searchItem.name);
            }

            @Override
            public boolean onItemLongClick(View view, int position) {
                return false;
            }
        });
    }

    @Override
    public void onResult(DetailContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void onPause() {
        super.onPause();
        //更新收藏页面
        if (collected)
            de.greenrobot.event.EventBus.getDefault().post(new CollectEvent());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        de.greenrobot.event.EventBus.getDefault().unregister(this);
        presenter.onStop();
        handler.removeCallbacks(scrollToBottomRunnable);
    }

    private Runnable scrollToBottomRunnable = new Runnable() {
        @Override
        public void run() {
            mScrollView.scrollToBottom();
        }
    };

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus)
            lastFocusedView = view;
        Object object = view.getTag();
        if (object != null && object instanceof VideoInfo) {
            AnimationUtils2.animateScaleOvershoot(view, hasFocus, 1.1f);
            mScrollView.scrollToPosition(0, 0);
            if (hasFocus) {
                VideoInfo info = (VideoInfo) object;
                // The tile's tag is the same object held in videoInfos, so indexOf finds its
                // position and the next key press can return to this tile.
                this.focusedIndex = videoInfos.indexOf(info);
                this.focusedVideoId = info.id;
                updateVipCard(focusedVideoId);
            } else {
                // When a tile loses focus while the hint is still showing, the pending hide
                // message is cancelled and the hint is hidden at once.
                if (ivPlayHint.getVisibility() == View.VISIBLE) {
                    handler.removeMessages(4444);
                    showPlayHint(false);
                }
            }
        } else {
            AnimationUtils2.animateScaleOvershoot(view, hasFocus, 1.15f);
            view.bringToFront();
        }
    }

    @Override
    public void onClick(View view) {
        // The placeholder tile has no tag, so a click on it starts nothing.
        Object object = view.getTag();
        if (object != null && object instanceof VideoInfo) {
            VideoInfo info = (VideoInfo) object;
            DplusReportHelper.reportDetailSource(info.name, searchItem.id,searchItem.name, focusedIndex);
            presenter.play(videoType, srcDetail, searchItem, info);
        }
    }

    /**
     * The image URL of the card currently shown; updateVipCard resets it, and it is sent with the
     * click report.
     */
    private String vipPicUrl = "";

    /**
     * Without a cached banner for the id, the click is only logged and no payment screen opens.
     */
    private void openVipCardPay(int focusedId) {
        Banner banner = BannerCache.getBanner(focusedId);
        if (banner == null) {
            LogUtils.logDebug("onVipCardEntryClick", "Banner信息丢失");
            return;
        }
        Intent intent = new Intent(this, PayActivity.class);
        intent.putExtra("VipCardType", banner.type);
        intent.putExtra("videoId", searchItem.id);
        intent.putExtra("videoName", searchItem.name);
        startActivity(intent);

        //上报当前点击了哪一部影片的Vip蒙层
        DplusReportHelper.reportDetailVipPromoClick(banner.name, searchItem.id, searchItem.name, vipPicUrl);
    }

    /**
     * 根据电影id更新VIP购买卡片
     */
    private void updateVipCard(int videoId) {
        vipPicUrl = "";
        Banner banner = BannerCache.getBanner(videoId);
        if (banner != null)
            vipPicUrl = banner.pic;

        if (vipPicUrl.isEmpty()) {
            mVipCardEntry.setVisibility(View.GONE);
            return;
        }
        mVipCardEntry.setVisibility(View.VISIBLE);
        mVipCardEntry.setNextFocusLeftId(R.id.iv_vip_card_entry);
        mVipCardEntry.setNextFocusRightId(R.id.iv_vip_card_entry);
        GlideUtils.getRequestManager(this)
                .load(vipPicUrl)
                .placeholder(createThumbPlaceholder())
                .crossFade()
                .into(mVipCardEntry);
    }

    /**
     * Showing the hint schedules message 4444 for 5000 ms later; onHandleMessage handles it by
     * hiding the hint again.
     */
    private void showPlayHint(boolean enable) {
        if (enable) {
            ivPlayHint.setVisibility(View.VISIBLE);
            handler.sendEmptyMessageDelayed(4444, 5000);
        } else {
            ivPlayHint.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onHandleMessage(Message msg) {
        if (msg.what == 4444) {
            showPlayHint(false);
        }
    }

    @Override
    public void onItemFocusChange(View itemView, int position, boolean hasFocus) {
        if (hasFocus) {
            lastFocusedView = itemView;
            itemView.setId(position + 1234);
            itemView.setNextFocusLeftId(position == 0 ? itemView.getId() : View.NO_ID);
            itemView.setNextFocusRightId(
                    position == actorRecycler.getAdapter().getItemCount() - 1 ? itemView.getId() : View.NO_ID);
            handler.removeCallbacks(scrollToBottomRunnable);
            handler.postDelayed(scrollToBottomRunnable, 100);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (mLoadingView.getVisibility() != View.VISIBLE && lastFocusedView != null) {
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                Object object = lastFocusedView.getTag();
                if (object != null && object instanceof VideoInfo) {
                    // From a play tile, down goes to the VIP card when it is shown, otherwise to
                    // the first actor item.
                    if (mVipCardEntry.getVisibility() == View.VISIBLE) {
                        mVipCardEntry.requestFocus();
                        return true;
                    } else if (mLayoutTwoView.getVisibility() == View.VISIBLE && actorRecycler != null && actorRecycler.getChildCount() > 0) {
                        actorRecycler.getLayoutManager().getChildAt(0).requestFocus();
                        return true;
                    }
                } else if (lastFocusedView.getId() == R.id.bt_video_desc) {
                    if (mContainerPlayView.getChildCount() > 0 && mContainerPlayView.getChildAt(0).isFocusable()) {
                        // focusedIndex returns focus to the tile focused last rather than the
                        // first one. The focusable check on child 0 excludes the placeholder tile.
                        mContainerPlayView.getChildAt(focusedIndex).requestFocus();
                        return true;
                    } else if (mLayoutTwoView.getVisibility() == View.VISIBLE && actorRecycler != null && actorRecycler.getChildCount() > 0) {
                        actorRecycler.getLayoutManager().getChildAt(0).requestFocus();
                        return true;
                    }
                } else if (lastFocusedView.getId() == R.id.iv_vip_card_entry) {
                    if (mLayoutTwoView.getVisibility() == View.VISIBLE && actorRecycler != null && actorRecycler.getChildCount() > 0) {
                        actorRecycler.getLayoutManager().getChildAt(0).requestFocus();
                        return true;
                    }
                } else if (lastFocusedView.getId() == R.id.video_collect) {
                    // From the collect button this takes over only when the story button is
                    // hidden, since otherwise normal focus search can go down to it.
                    if (btVideoDesc.getVisibility() != View.VISIBLE && mContainerPlayView.getChildCount() > 0) {
                        if (mContainerPlayView.getChildAt(0).isFocusable()) {
                            mContainerPlayView.getChildAt(focusedIndex).requestFocus();
                            return true;
                        } else if (mLayoutTwoView.getVisibility() == View.VISIBLE && actorRecycler != null && actorRecycler.getChildCount() > 0) {
                            actorRecycler.getLayoutManager().getChildAt(0).requestFocus();
                        }
                        // The key is consumed even when neither target is available, so focus
                        // stays on the collect button.
                        return true;
                    }
                }
            } else if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                Object object = lastFocusedView.getTag();
                // While the VIP card is shown, up is handled only from the card itself, which goes
                // back to the last focused play tile.
                if (mVipCardEntry.getVisibility() == View.VISIBLE) {
                    if (lastFocusedView.getId() == R.id.iv_vip_card_entry) {
                        if (mContainerPlayView.getChildCount() > 0 && mContainerPlayView.getChildAt(0).isFocusable()) {
                            mContainerPlayView.getChildAt(focusedIndex).requestFocus();
                            return true;
                        }
                    }
                } else if (mLayoutTwoView.getVisibility() == View.VISIBLE && object instanceof SparseArray && mContainerPlayView.getChildCount() > 0 && mContainerPlayView.getChildAt(0).isFocusable()) {
                    mContainerPlayView.getChildAt(focusedIndex).requestFocus();
                    return true;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }
}
