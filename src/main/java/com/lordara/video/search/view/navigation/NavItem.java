package com.lordara.video.search.view.navigation;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordara.video.search.view.BreathImageView;
import com.zalnotix.tvlayout.TvFrameLayout;

/**
 * One item of TvNavigationView: an icon, a title and an optional tip dot, built by Builder.
 */
public class NavItem extends TvFrameLayout {
    private BreathImageView iconView;
    private TextView msgView;
    private ImageView tipView;

    public NavItem(Context context) {
        super(context);
    }

    public BreathImageView getIconView() {
        return iconView;
    }

    public TextView getMsgView() {
        return msgView;
    }

    /**
     * The item's content is available: the tip dot is hidden.
     */
    public void setActive() {
        if (tipView != null) {
            tipView.setVisibility(View.GONE);
        }
    }

    /**
     * The item's content is not available yet: the tip dot is shown.
     */
    public void setInactive() {
        if (tipView != null) {
            tipView.setVisibility(View.VISIBLE);
        }
    }

    public static class Builder {
        private BreathImageView iconView;
        private TextView msgView;
        private ImageView tipView;

        public Builder setIconView(BreathImageView iconView) {
            this.iconView = iconView;
            return this;
        }

        public Builder setMsgView(TextView msgView) {
            this.msgView = msgView;
            return this;
        }

        public Builder setTipView(ImageView tipView) {
            this.tipView = tipView;
            return this;
        }

        /**
         * The views keep the layout params they were given; they are stacked icon, title, tip.
         */
        public NavItem build(Context context) {
            NavItem item = new NavItem(context);
            item.iconView = iconView;
            item.msgView = msgView;
            item.tipView = tipView;
            if (iconView != null) item.addView(iconView);
            if (msgView != null) item.addView(msgView);
            if (tipView != null) item.addView(tipView);
            return item;
        }
    }
}
