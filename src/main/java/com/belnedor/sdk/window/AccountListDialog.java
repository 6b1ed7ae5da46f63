/*
 * Shows account pairs in a RecyclerView inside a dialog placed at given window offsets, one row
 * per pair with its first value and a delete icon. The constructor stores the width, list and
 * listener and builds the list straight away. onCreate later sets the window to that width and a
 * height of 200 dp. Tapping a row reports its pair to the listener and dismisses the dialog.
 * Tapping the delete icon reports the pair, then removes it from the list passed to the adapter
 * and notifies the adapter of that position.
 */
package com.belnedor.sdk.window;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.belnedor.sdk.center.MResource;
import com.belnedor.sdk.util.GlobalRes;
import com.belnedor.sdk.util.ImageUtils;
import com.belnedor.sdk.util.Utils;
import com.belnedor.sdk.util.adapter.BaseQuickAdapter;
import com.belnedor.sdk.util.adapter.BaseViewHolder;
import com.belnedor.sdk.window.base.BaseDialog;

import java.util.List;

/**
 * 账号列表弹框
 */
public class AccountListDialog extends BaseDialog {

    /**
     * May be null; each callback call is guarded, and dismissal or removal still happens without
     * it.
     */
    private OnViewClickListener mListener;
    private int mWidth;
    /**
     * The same list object is handed to the adapter; the delete handler removes from it by the
     * adapter position.
     */
    private List<Pair<String, String>> mList;


    public interface OnViewClickListener {

        void onItemClick(Pair<String, String> item);

        void onDelete(Pair<String, String> item);

    }

    public AccountListDialog(Context context, int width, List<Pair<String, String>> list, OnViewClickListener listener) {
        super(context);
        mWidth = width;
        mList = list;
        mListener = listener;
        // The list is wired here in the constructor, before onCreate applies the window size.
        initView();
    }


    private void initView() {
        // A dim amount of zero leaves whatever lies behind the dialog undarkened.
        getWindow().getAttributes().dimAmount = 0.0f;
        RecyclerView mRvList = findViewById(MResource.getIdById(mContext, "rv_list"));
        Adapter adapter = new Adapter(MResource.getIdByLayout(mContext, "item_account_list"), mList);
        adapter.setOnItemChildClickListener((adapter1, view, position) -> {
            if (view.getId() == MResource.getIdById(mContext, "iv_del")) {
                if (mListener != null) {
                    // The listener gets the pair before it is removed, while it is still at this
                    // position.
                    mListener.onDelete(adapter.getData().get(position));
                }
                // Removing by index and then notifying only that position: deleting position 1 of
                // three accounts leaves two, and just that row is taken out of the view.
                mList.remove(position);
                adapter.notifyItemRemoved(position);
            }
        });
        adapter.setOnItemClickListener((adapter12, view, position) -> {
            if (mListener != null) {
                mListener.onItemClick(adapter.getData().get(position));
            }
            // Dismissing after any row tap means a selection always closes the dialog.
            dismiss();
        });
        mRvList.setLayoutManager(new LinearLayoutManager(mContext));
        mRvList.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        // The width is taken as given, in pixels, while the height is fixed at 200 dp converted to
        // pixels.
        params.height = Utils.dip2px(mContext, 200);
        params.width = mWidth;
        getWindow().setAttributes(params);
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(MResource.getIdByLayout(getContext(), "layout_account_list"));
    }


    /**
     * The offsets go into the window layout params before show(), so the dialog opens already at
     * that position.
     */
    public void showPopupWindow(int x, int y) {
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.y = y;
        lp.x = x;
        dialogWindow.setAttributes(lp);
        this.show();
    }


    public static class Adapter extends BaseQuickAdapter<Pair<String, String>, BaseViewHolder> {

        public Adapter(int layoutResId, List<Pair<String, String>> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Pair<String, String> item) {
            // Only the pair's first value is shown; the second is carried through to the listener
            // callbacks.
            helper.setText(MResource.getIdById(mContext, "tv_account"), item.first);
            String iconDelUrl = GlobalRes.getNewIconRes().getIcon_del();
            // The delete icon is loaded from the icon address held in GlobalRes each time a row is
            // bound.
            ImageUtils.loadImage((ImageView) helper.getView(MResource.getIdById(mContext, "iv_del")), iconDelUrl);
            // Registering the icon as a clickable child is what routes its taps to the dialog's
            // child click listener rather than the row click.
            helper.addOnClickListener(MResource.getIdById(mContext, "iv_del"));
        }
    }
}
