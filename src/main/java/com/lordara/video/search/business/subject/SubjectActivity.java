/*
 * Shows a video subject page on a TV layout. It uses a background image, a content layout whose
 * kind depends on the subject's style, a collection button and a drawn focus frame. initData
 * creates the presenter, which registers itself through setPresenter, and then asks it to load the
 * subject id from the intent. The presenter calls back into the show and set methods, and each of
 * them returns early if the activity is finishing or destroyed. Focus callbacks remember the last
 * focused item in the content, so moving down from the collection button returns to it.
 */
package com.lordara.video.search.business.subject;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.OnClick;

import com.bumptech.glide.util.LruCache;
import com.lordara.video.search.R;
import com.lordara.video.search.base.BaseActivity;
import com.lordara.video.search.base.BaseTvFrameLayout;
import com.lordara.video.search.business.main.launch.ActionLauncher;
import com.lordara.video.search.business.subject.coverflow.CoverFlowContainerView;
import com.lordara.video.search.business.subject.list.SubjectDetailView;
import com.lordara.video.search.business.subject.list.SubjectInfoView;
import com.lordara.video.search.business.subject.list.SubjectListView;
import com.lordara.video.search.data.bean.SearchItem;
import com.lordara.video.search.data.bean.SubjectItem;
import com.lordara.video.search.utils.GlideUtils;
import com.lordara.video.search.utils.LayoutUtils;
import com.lordara.video.search.utils.LogUtils;
import com.lordara.video.search.view.focus.DrawableFocusView;
import com.zalnotix.tvlayout.TvFrameLayout;

import java.util.List;

/**
 * 视频专题
 */
public class SubjectActivity extends BaseActivity implements BaseTvFrameLayout.TvFocusCallback,
        SubjectLayout.Callback, SubjectContract.View2 {

    @Bind(R.id.parent)
    BaseTvFrameLayout mParentView;
    @Bind(R.id.iv_subject_background)       //背景
    ImageView mBackgroundImage;
    @Bind(R.id.mask_view)                   //遮罩面板
    TvFrameLayout maskView;
    @Bind(R.id.container)
    TvFrameLayout mContainer;
    @Bind(R.id.bt_collection)               //收藏按钮
    Button mCollectionBtn;
    @Bind(R.id.focus_view)
    DrawableFocusView mFocusView;
    @Bind(R.id.loading)
    View mLoadingView;
    @Bind(R.id.loading_bar)
    ImageView mLoadingBar;

    private SubjectContract.Presenter presenter;
    /**
     * Preloaded backgrounds for the landscape_custom style, keyed by image URL; it stays null
     * until showBackground receives a non-empty list.
     */
    private LruCache<String, Bitmap> bitmapCache;

    // 专题内容布局
    private SubjectLayout contentView = null;

    // 焦点视图
    private View focusedView = null;
    // 专题标题
    private String title = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_subject;
    }

    /**
     * The presenter must exist before loadSubject runs. Its constructor sets the presenter field
     * through setPresenter.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        new SubjectPresenter(this);
        mParentView.setOnGlobalChangeCallBack(this);

        loadSubject();
    }

    private void loadSubject() {
        //获取ID
        int id = getIntent().getIntExtra("subjectId", 0);
        presenter.loadSubject(id);
    }

    @Override
    public void setPresenter(SubjectContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the presenter cancels its pending requests and may post a collection-change
        // event.
        presenter.onStop();
    }

    @Override
    public void showDefaultFocus() {

        //当前activity已销毁
        if (isDestroyed() || isFinishing()) return;

        mFocusView.setDrawable(R.drawable.ic_default_kid_focus);
    }

    @Override
    public void showSubject(String style, String name, List<SubjectItem> lists) {

        //当前activity已销毁
        if (isDestroyed() || isFinishing()) return;
        // The title is stored before the empty check, so item clicks use the newest name even when
        // no items arrive.
        title = name;

        //有效性校验
        if (lists == null || lists.isEmpty()) return;

        LogUtils.log("SubjectActivity", "type: " + style + " items: " + lists.toString());

        //展示内容
        mLoadingView.setVisibility(View.GONE);
        // The content layout is created once, from the first style that maps to a layout. Later
        // calls only rebind data into it.
        if (contentView == null) {
            contentView = createView(style);
            if (contentView != null) {
                mContainer.addView(contentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }

        if (contentView != null) {
            contentView.setOnScreenCallback(this);
            contentView.bindData(style, lists);
            contentView.setTitle(name);
        }

        // The collection button is shown even when the style matched no layout and no content is
        // added.
        mCollectionBtn.setVisibility(View.VISIBLE);
    }

    /**
     * Maps a style string to a content layout. An unrecognised style returns null, and showSubject
     * then adds nothing to the container.
     */
    private SubjectLayout createView(String style) {

        SubjectLayout layout = null;

        switch (style) {
            case "landscape":
                layout = new SubjectListView(this);
                break;

            case "coverflow":
                layout = new CoverFlowContainerView(this);
                break;

            case "landscape_same":
                layout = new SubjectInfoView(this);
                break;

            case "landscape_custom":
                layout = new SubjectDetailView(this);
                break;
        }

        return layout;
    }

    @Override
    public void showBackground(String bg, List<String> bgs) {

        //当前activity已销毁
        if (isDestroyed() || isFinishing()) return;

        //有多张背景时，预加载到缓存中
        if (bgs != null && bgs.size() > 0) {
            // The cache capacity equals the number of URLs, so each background fits at once. For
            // example, 3 URLs make a cache of size 3.
            if (bitmapCache == null) {
                bitmapCache = new LruCache<>(bgs.size());
            }

            // A different background count throws the old cache away and builds one sized to the
            // new count.
            if (bitmapCache.getMaxSize() != bgs.size()) {
                bitmapCache.clearMemory();
                bitmapCache = new LruCache<>(bgs.size());
            }

            for (String url : bgs) {
                GlideUtils.loadBitmapInto(this, url, bitmapCache);
            }
            // When several backgrounds are given, none is set on the image view here; they are
            // shown later as items gain focus.
            return;
        }

        GlideUtils.getRequestManager(this).load(bg).placeholder(R.drawable.bg_home).into(mBackgroundImage);
    }

    @Override
    public void setCollected(boolean collected) {

        //当前activity已销毁
        if (isDestroyed() || isFinishing()) return;

        mCollectionBtn.setBackgroundResource(collected ? R.drawable.subject_bt_selector_collected : R.drawable.subject_bt_selector_not_collect);
    }

    @Override
    public void showMask() {
        maskView.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.bt_collection)
    public void onClick() {
        presenter.toggleCollection();
    }

    @Override
    public void onFocusChanged(View oldFocus, View newFocus) {
        if (newFocus != null) {
            // Focus on the collection button resets the focus frame. Focus inside the content
            // layout is recorded for later returns.
            if (mCollectionBtn.equals(newFocus)) {
                mFocusView.initView();
            } else if (LayoutUtils.INSTANCE.isChildView(newFocus, contentView)) {
                focusedView = newFocus;
            }
        }
    }

    @Override
    public View onInterceptFocusSearch(View oldFocus, View newFocus, int direction) {

        //焦点落在收藏按钮上，手动拦截焦点搜索
        if (mCollectionBtn.equals(oldFocus)) {
            // Up, left and right keep focus on the collection button. Down goes back to the last
            // focused content item, but only if it is still inside the content layout.
            switch (direction) {
                case View.FOCUS_UP:
                case View.FOCUS_LEFT:
                case View.FOCUS_RIGHT:
                    newFocus = mCollectionBtn;
                    break;
                case View.FOCUS_DOWN:
                    //按下，强制给焦点到之前获得焦点的View
                    if (LayoutUtils.INSTANCE.isChildView(focusedView, contentView)) {
                        newFocus = focusedView;
                    }
                    break;
            }
        }
        return newFocus;
    }

    @Override
    public void onItemClick(View view, SubjectItem item) {

        SearchItem searchItem = new SearchItem(item.videoid, item.videoname, item.thumb, item.typeid);
        // Opens the detail screen with type 13 and the subject title taken from showSubject.
        ActionLauncher.openDetailFull(this, searchItem, 13, title, 0);
    }

    @Override
    public void onItemFocused(Rect focusRect, View view, SubjectItem item) {

        focusedView = view;
        //自定义横向专题，聚焦时切换背景图
        if (contentView != null && contentView.getType().equals("landscape_custom")) {

            Bitmap bitmap = bitmapCache != null ? bitmapCache.get(item.bg) : null;
            if (bitmap != null) {
                mBackgroundImage.setImageBitmap(bitmap);
            } else {
                GlideUtils.getRequestManager(this).load(item.bg).into(mBackgroundImage);
            }
        }

        mFocusView.setFocusRect(focusRect);
    }
}
