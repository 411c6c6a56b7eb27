package com.lordara.video.search.business.subclass;

import android.content.Context;

import com.lordara.video.search.base.callback.PageLifecycleCallback;
import com.lordara.video.search.base.callback.ValueCallback;
import com.lordara.video.search.data.SubClassifyResp;
import com.lordara.video.search.data.SubListResp;
import com.lordara.video.search.data.SubRecommendResp;
import com.lordara.video.search.data.bean.MultiSrcVideo;

/**
 * Contract between the subclass page and its presenter. The view receives its presenter through
 * onResult.
 */
interface SubclassContract {

    interface Presenter extends PageLifecycleCallback {

        /**
         * 请求子分类推荐信息
         *
         * @param type 请求标识
         */
        void loadRecommend(int type);

        /**
         * 请求子分类信息
         *
         * @param typeId    分类id
         * @param pageCount 分页校验参数
         * @param filter    请求参数
         */
        void loadClassify(int typeId, int pageCount, int filter);

        /**
         * 校验并播放视频
         */
        void playSubclass(Context context, int type, String subclassName, MultiSrcVideo movieInfo);
    }

    /**
     * showSubList and showClassify receive null when their request fails. showRecommend is only
     * called on success.
     */
    interface View2 extends ValueCallback<Presenter> {

        /**
         * 加载小分类列表
         */
        void showSubList(SubListResp resp);

        /**
         * <p>展示子分类数据</p>
         *
         * @param type 子分类类型
         * @param data 子分类数据
         */
        void showClassify(int type, SubClassifyResp data);

        /**
         * <p>展示子分类推荐</p>
         */
        void showRecommend(int type, SubRecommendResp data);
    }
}
