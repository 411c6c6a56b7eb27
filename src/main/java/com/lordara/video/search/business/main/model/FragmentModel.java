/*
 * One row of a home-page list. The constructors fill different field sets for a titled header, a
 * layout-group column, a top cover flow or a bare view type, and viewType tells these row kinds
 * apart.
 */
package com.lordara.video.search.business.main.model;

import com.lordara.video.search.data.bean.HeadCoverFlow;
import com.lordara.video.search.data.bean.LayoutGroup;

public class FragmentModel {
    public int viewType;
    public boolean isHeader;
    public String modelId;
    public HeadCoverFlow coverFlow;//顶部封面
    public String showTitle;//展示标题
    public String groupKey;//分组
    public String columnName;//列标题
    public int coverId;
    public String parentName;
    public LayoutGroup layoutGroup;
    public boolean isColumnBottom;
    public FragmentModel(boolean isHeader, String modelId, String showTitle) {
        // Titled rows get the fixed code -99.
        this.viewType = -99;
        this.isHeader = isHeader;
        this.modelId = modelId;
        this.showTitle = showTitle;
        this.isColumnBottom=false;
    }

    /**
     * layoutGroup must be non-null because its type is read first; the group key may then replace
     * that type.
     */
    public FragmentModel(boolean ishead,String modelId,String columnName,String parentName,int coverId,LayoutGroup layoutGroup,boolean isColumnBottom,String groupKey) {
        this.viewType = layoutGroup.type;
        this.isHeader = ishead;
        this.modelId = modelId;
        this.columnName = columnName;
        this.parentName = parentName;
        this.coverId = coverId;
        this.layoutGroup = layoutGroup;
        this.isColumnBottom = isColumnBottom;
        this.groupKey = groupKey;

        resolveViewType(groupKey);
    }

    /**
     * 通过添加组，重新设定viewType
     */
    private void resolveViewType(String key) {
        if ("history".equals(key)) {
            viewType = -96;
        } else if ("favor".equals(key)) {
            viewType = -95;
        } else if ("subject".equals(key)) {
            viewType = -94;
        }
    }

    public FragmentModel(HeadCoverFlow coverFlow) {
        // Cover-flow rows are always headers with code -100. coverFlow must be non-null, and its
        // numeric id becomes the model id string, so id 42 gives "42".
        this.viewType = -100;
        this.coverFlow = coverFlow;
        this.columnName = coverFlow.name;
        this.coverId = coverFlow.id;
        this.parentName = coverFlow.pname;
        this.isHeader = true;
        this.modelId = coverFlow.id+"";
    }

    /**
     * Only viewType is set; the booleans stay false and the references stay null.
     */
    public FragmentModel(int type) {
        this.viewType = type;
    }

    @Override
    public String toString() {
        // groupKey, coverId and parentName are left out of the text.
        return "FragmentModel{" +
                "mViewType=" + viewType +
                ", isHeader=" + isHeader +
                ", mModelId='" + modelId + '\'' +
                ", coverFlow=" + coverFlow +
                ", mShowTitle='" + showTitle + '\'' +
                ", mColumnName='" + columnName + '\'' +
                ", layoutGroup=" + layoutGroup +
                ", isColumnBottom=" + isColumnBottom +
                '}';
    }
}
