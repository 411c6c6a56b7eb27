/*
 * Shows the user's preference scores in four lists: category, type, area and year. initData sets
 * the window background and starts a single preference request, keeping its task id. On success, a
 * header row is put at the front of each of the response's four lists, and each list is shown in
 * its own ListView through a new PreferenceAdapter. On any error, the page shows a toast with the
 * error code and closes.
 */
package com.lordara.video.search.business.recommend.preference;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.Bind;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.zalnotix.ui.base.util.BlurHelper;
import com.lordara.base.nhttp.http.HttpError;
import com.lordara.video.search.R;
import com.lordara.video.search.base.BaseActivity;
import com.lordara.video.search.data.PreferenceReq;
import com.lordara.video.search.data.PreferenceResp;
import com.lordara.video.search.utils.GlideUtils;

import java.util.List;

/**
 * 用户偏好积分展示页面
 */

public class UserPreferenceActivity extends BaseActivity {

    @Bind(R.id.lv_preference_areas)
    ListView lvAreas;
    @Bind(R.id.lv_preference_category)
    ListView lvCategory;
    @Bind(R.id.lv_preference_types)
    ListView lvTypes;
    @Bind(R.id.lv_preference_years)
    ListView lvYears;

    /**
     * Only a success carrying this id fills the lists; other successes reach BaseActivity and
     * nothing more.
     */
    private String taskId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_preference;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        loadBackground();

        requestPreferences();
    }

    /**
     * Without a "background" extra, the plain comm_bg_color is used. Otherwise the fetched image
     * is blurred with BlurHelper.doBlur at 70 and set as the window background.
     */
    private void loadBackground() {
        String bgUrl = getIntent().getStringExtra("background");
        if (!TextUtils.isEmpty(bgUrl)) {
            // The image is decoded at a small 192x108 size before the blur. It then fills the
            // whole window, so it is stretched.
            GlideUtils.getRequestManager(this)
                    .load(bgUrl)
                    .asBitmap()
                    .override(192, 108)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                            bitmap = BlurHelper.doBlur(bitmap, 70);
                            Drawable bitmapDrawable = new BitmapDrawable(UserPreferenceActivity.this.getResources(), bitmap);
                            setWindowBackground(bitmapDrawable);
                        }
                    });
        } else {
            // 没有背景图时使用默认背景色
            setWindowBackground(new ColorDrawable(getResources().getColor(R.color.comm_bg_color)));
        }
    }

    private void setWindowBackground(Drawable background) {
        // The decor view is the window's root, so this background sits behind the whole layout.
        getWindow().getDecorView().setBackground(background);
    }

    private void requestPreferences() {
        // The activity itself is passed as the observer, and the overrides below call BaseActivity
        // first.
        taskId = new PreferenceReq().execute(this, PreferenceResp.class);
    }

    @Override
    public void onHttpSuccess(String taskId, Object res) {
        super.onHttpSuccess(taskId, res);
        if (taskId.equals(this.taskId)) {
            PreferenceResp resp = (PreferenceResp) res;
            // Each header is inserted at index 0 of the response's own list, so it becomes the
            // first row. Each of the four lists must be non-null.
            resp.category.add(0, new PreferenceResp.PfcItem("分类", "偏好度"));
            setPreferenceAdapter(resp.category, lvCategory);
            resp.types.add(0, new PreferenceResp.PfcItem("类型", "偏好度"));
            setPreferenceAdapter(resp.types, lvTypes);
            resp.areas.add(0, new PreferenceResp.PfcItem("地区", "偏好度"));
            setPreferenceAdapter(resp.areas, lvAreas);
            resp.years.add(0, new PreferenceResp.PfcItem("年代", "偏好度"));
            setPreferenceAdapter(resp.years, lvYears);
        }
    }

    private void setPreferenceAdapter(List<PreferenceResp.PfcItem> pfcItems, ListView listView) {
        PreferenceAdapter adapter = new PreferenceAdapter(this, pfcItems);
        listView.setAdapter(adapter);
    }

    @Override
    public void onHttpError(String taskId, int errorCode, HttpError httpError) {
        super.onHttpError(taskId, errorCode, httpError);
        Toast.makeText(this, "获取偏好度数据失败：" + errorCode, Toast.LENGTH_SHORT).show();
        finish();
    }
}
