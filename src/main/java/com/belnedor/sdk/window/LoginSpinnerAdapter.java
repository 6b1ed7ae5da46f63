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
 * 登录界面记住的账号下拉列表. 最后一行是"清空列表", 不带删除按钮;
 * 点击行回调 itemClickListener, 点击删除图标回调 deleteListener, 两者都传行号.
 */
public class LoginSpinnerAdapter extends BaseAdapter {
    private Context mContext;
    private List<String> mList;
    private MyItemClickListener mItemClickListener;
    private MyItemClickListener mDeleteListener;

    public interface MyItemClickListener {
        void onClick(View v, int position);
    }

    public LoginSpinnerAdapter(Context context, List<String> list) {
        mContext = context;
        mList = list;
    }

    public void setItemClickListener(MyItemClickListener listener) {
        mItemClickListener = listener;
    }

    public void setDeleteListener(MyItemClickListener listener) {
        mDeleteListener = listener;
    }

    @Override
    public int getCount() {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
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
        // 最后一行为"清空列表", 没有删除按钮
        holder.ivDelete.setVisibility(position == mList.size() - 1 ? View.GONE : View.VISIBLE);

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onClick(v, position);
                }
            }
        });
        holder.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDeleteListener != null) {
                    mDeleteListener.onClick(v, position);
                }
            }
        });
        return convertView;
    }

    private static class ViewHolder {
        TextView tvAccount;
        ImageView ivDelete;
    }
}
