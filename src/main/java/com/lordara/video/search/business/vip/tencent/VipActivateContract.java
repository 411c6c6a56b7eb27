package com.lordara.video.search.business.vip.tencent;

import android.graphics.Bitmap;

import com.lordara.video.search.base.mvp.BasePresenter;
import com.lordara.video.search.base.mvp.BaseView;

/**
 * 腾讯video激活界面契约
 */

interface VipActivateContract {

    /**
     * The view can show the QR code as a URL or as a bitmap, and it supplies the order data the
     * presenter needs.
     */
    interface VipActivateView extends BaseView<VipActivatePresenter> {
        void showQrUrl(String code);

        void showQrBitmap(Bitmap bitmap);

        void showSuccess();

        void showError();

        void hideLoading();

        String getOrderId();

        String getPayAccount();

        void setPresenter(VipActivatePresenter presenter);
    }

    interface VipActivatePresenter extends BasePresenter {
        void loadQrCode();

        /**
         * Asks the presenter to load the QR code again.
         */
        void refresh();

        /**
         * Asks the Tencent video app whether a QQ account is signed in; the reply comes back as a
         * CheckTencentEvent.
         */
        void checkLoginStatus();

        void destroy();
    }
}
