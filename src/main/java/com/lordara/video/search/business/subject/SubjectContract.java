/*
 * Declares the calls between the subject page and its presenter. The view asks for a subject by id
 * and toggles its collection state. The presenter pushes the background, content, collection
 * state, default focus and mask back to the view.
 */
package com.lordara.video.search.business.subject;

import com.lordara.video.search.base.BaseContract.BasePresenter;
import com.lordara.video.search.base.BaseContract.BaseView;
import com.lordara.video.search.data.bean.SubjectItem;

import java.util.List;

interface SubjectContract {

    interface Presenter extends BasePresenter {

        /**
         * 请求专题内容数据
         */
        void loadSubject(int id);

        /**
         * 切换收藏状态
         */
        void toggleCollection();

    }

    interface View2 extends BaseView<Presenter> {

        /**
         * 显示专题内容
         */
        void showSubject(String style, String name, List<SubjectItem> lists);

        /**
         * 显示专题背景
         */
        void showBackground(String background, List<String> bgs);

        /**
         * 显示收藏状态
         */
        void setCollected(boolean collected);

        /**
         * 显示默认焦点
         */
        void showDefaultFocus();

        /**
         * 显示遮罩层
         */
        void showMask();
    }
}
