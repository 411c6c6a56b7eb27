/*
 * List adapter that shows each preference item as a key and value pair in an item_user_preference
 * row. bindView writes the item's key and value into the row's two text views, and BaseListAdapter
 * handles the rest of the list.
 */
package com.lordara.video.search.business.recommend.preference;

import android.content.Context;
import android.widget.TextView;

import com.lordara.video.search.R;
import com.lordara.video.search.base.BaseListAdapter;
import com.lordara.video.search.data.PreferenceResp.PfcItem;

import java.util.List;

public class PreferenceAdapter extends BaseListAdapter<PfcItem> {

    public PreferenceAdapter(Context mContext, List<PfcItem> list) {
        super(mContext, list);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_user_preference;
    }

    @Override
    protected void bindView(PfcItem preference, int index) {
        TextView tvKey = (TextView) findView(R.id.tv_preference_key);
        TextView tvValue = (TextView) findView(R.id.tv_preference_value);

        tvKey.setText(preference.key);
        tvValue.setText(preference.value);
    }

}
