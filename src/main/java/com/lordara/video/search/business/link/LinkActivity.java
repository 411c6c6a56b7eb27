/*
 * Activity that loads the image at an ActionLink's URL into a full-layout ImageView; the link
 * arrives as a Parcelable Intent extra.
 */
package com.lordara.video.search.business.link;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import butterknife.Bind;

import com.lordara.video.search.R;
import com.lordara.video.search.base.BaseActivity;
import com.lordara.video.search.data.bean.ActionLink;
import com.lordara.video.search.utils.GlideUtils;
import com.lordara.video.search.utils.LogUtils;

public class LinkActivity extends BaseActivity {
    @Bind(R.id.iv_link_img)
    ImageView ivLink;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_link;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The Intent must carry a Parcelable ActionLink under the key "Link"; link.toString() is
        // called before any check, so a missing extra fails on the next lines.
        Intent intent = getIntent();
        ActionLink link = intent.getParcelableExtra("Link");
        LogUtils.log("ActionLink",link.toString());
        // ivLink is already bound here because the base activity inflates getLayoutId() before
        // this method runs.
        GlideUtils.getRequestManager(this).load(link.getUrl()).into(ivLink);
    }
}
