/*
 * Activity that shows the launcher_activity_model_settings layout and does nothing when its data
 * is initialised.
 */
package com.lordara.video.search.business.launcher;

import android.os.Bundle;

import com.lordara.video.search.R;
import com.lordara.video.search.base.BaseActivity;

/**
 * 机型设置页
 */

public class ModelSettings extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.launcher_activity_model_settings;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

}
