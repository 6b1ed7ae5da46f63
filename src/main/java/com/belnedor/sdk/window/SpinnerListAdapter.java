/*
 * Binds a list of strings to rows inflated from a layout looked up by name. A view holder is kept
 * in each row's tag, so recycled rows skip findViewById. The row position also serves as the item
 * id.
 */
package com.belnedor.sdk.window;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnedor.sdk.center.MResource;

import java.util.List;

/**
 * 下拉列表（国家/地区选择）的适配器, 每行显示一个文字.
 * getItemId 返回行号, 调用方用它作为所选下标.
 */
public class SpinnerListAdapter extends BaseAdapter {
    protected Context mContext;
    protected List<String> mList;

    public SpinnerListAdapter(Context context, List<String> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getItem and getView are never asked for a row.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflating against the parent with attach false applies the parent's layout params
        // without adding the row twice.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(MResource.getIdByLayout(mContext, "game_sdk_item_spinner_list"), parent, false);
            holder = new ViewHolder();
            holder.tvAccount = (TextView) convertView.findViewById(MResource.getIdById(mContext, "tv_account"));
            holder.ivDelete = (ImageView) convertView.findViewById(MResource.getIdById(mContext, "iv_delete"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvAccount.setText(mList.get(position));
        // 地区列表不能删除
        holder.ivDelete.setVisibility(View.GONE);
        return convertView;
    }

    protected static class ViewHolder {
        TextView tvAccount;
        ImageView ivDelete;
    }
}
