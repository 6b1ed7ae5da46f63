/*
 * Extends the shared spinner list adapter so that each row reports, with its position, a tap on
 * the row and a tap on its delete icon to two separately set listeners. Rows come from
 * SpinnerListAdapter.getView, and the ViewHolder it tags them with is reused here. The row at the
 * last index of mList hides its delete icon.
 */
package com.belnedor.sdk.window;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 登录界面记住的账号下拉列表. 最后一行是"清空列表", 不带删除按钮;
 * 点击行回调 itemClickListener, 点击删除图标回调 deleteListener, 两者都传行号.
 */
public class LoginSpinnerAdapter extends SpinnerListAdapter {
    private MyItemClickListener mItemClickListener;
    private MyItemClickListener mDeleteListener;

    public interface MyItemClickListener {
        void onClick(View v, int position);
    }

    public LoginSpinnerAdapter(Context context, List<String> list) {
        super(context, list);
    }

    public void setItemClickListener(MyItemClickListener listener) {
        mItemClickListener = listener;
    }

    public void setDeleteListener(MyItemClickListener listener) {
        mDeleteListener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The base adapter inflates or recycles the row, and it must tag it with a ViewHolder,
        // because the tag is cast here.
        convertView = super.getView(position, convertView, parent);
        ViewHolder holder = (ViewHolder) convertView.getTag();
        // 最后一行为"清空列表", 没有删除按钮
        holder.ivDelete.setVisibility(position == mList.size() - 1 ? View.GONE : View.VISIBLE);

        // Both listeners are attached again on every getView, so a recycled row reports its
        // current position rather than the one it last showed.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored until the matching listener has been set.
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
}
