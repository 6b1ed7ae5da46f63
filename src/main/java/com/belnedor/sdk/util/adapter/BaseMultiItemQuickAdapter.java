package com.belnedor.sdk.util.adapter;

import android.util.SparseIntArray;

import java.util.List;

/**
 * BaseQuickAdapter with one row layout per item type: each item's MultiItemEntity.getItemType()
 * picks the layout registered for it with addItemType; convert() can tell the type from
 * helper.getItemViewType().
 */
public abstract class BaseMultiItemQuickAdapter<T extends MultiItemEntity, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {

    private final SparseIntArray layouts = new SparseIntArray();

    public BaseMultiItemQuickAdapter(List<T> data) {
        super(0, data);
    }

    protected void addItemType(int type, int layoutResId) {
        layouts.put(type, layoutResId);
    }

    @Override
    protected int getDefItemViewType(int position) {
        return mData.get(position).getItemType();
    }

    @Override
    protected int getLayoutId(int viewType) {
        return layouts.get(viewType);
    }
}
