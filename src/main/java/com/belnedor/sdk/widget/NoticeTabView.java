package com.belnedor.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnedor.sdk.center.MResource;
import com.belnedor.sdk.data.bean.ActivityBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Tab strip of the activity notices: one tab (layout layout_notice_tab, title in tv_tab) per
 * ActivityBean. Tapping a tab selects it and hands its URL to the onClickListener; setupView
 * selects the first tab.
 */
public class NoticeTabView extends LinearLayout {

    private List<ActivityBean> mTitleBean = new ArrayList<>();
    private onClickListener mListener;

    public NoticeTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTitleBean(List<ActivityBean> titleBean) {
        mTitleBean = titleBean == null ? new ArrayList<ActivityBean>() : titleBean;
    }

    public void setOnClickListener(onClickListener listener) {
        mListener = listener;
    }

    /**
     * Builds the tabs from the title beans and opens the first one.
     */
    public void setupView() {
        removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        int layoutId = MResource.getIdByLayout(getContext(), "layout_notice_tab");
        int titleId = MResource.getIdById(getContext(), "tv_tab");
        for (int i = 0; i < mTitleBean.size(); i++) {
            ActivityBean bean = mTitleBean.get(i);
            View tab = inflater.inflate(layoutId, this, false);
            TextView tvTab = tab.findViewById(titleId);
            tvTab.setText(bean.getTitle());
            final int index = i;
            tab.setOnClickListener(v -> select(index));
            addView(tab);
        }
        if (mTitleBean.size() > 0) {
            select(0);
        }
    }

    private void select(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == index);
        }
        if (mListener != null) {
            mListener.onClick(mTitleBean.get(index).getUrl());
        }
    }

    public interface onClickListener {
        void onClick(String url);
    }
}
