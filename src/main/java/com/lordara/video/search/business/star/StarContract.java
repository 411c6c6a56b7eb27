/*
 * Pairs the star view, which receives a background URL and a screen list, with a presenter that
 * adds nothing to the base presenter contract.
 */
package com.lordara.video.search.business.star;

import com.lordara.video.search.base.BaseContract;
import com.lordara.video.search.data.bean.StarScreen;

import java.util.List;

class StarContract {
    interface View2 extends BaseContract.BaseView<Presenter> {
        void showScreens(String bgUrl, List<StarScreen> screens);
    }

    interface Presenter extends BaseContract.BasePresenter {
    }
}
