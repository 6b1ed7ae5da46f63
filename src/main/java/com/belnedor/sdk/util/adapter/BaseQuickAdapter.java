/*
 * Drives a RecyclerView list from mData. getItemCount and getItemViewType put the data rows first,
 * then at most one load-more footer at position mData.size(); when the data is empty and an empty
 * view is set, the empty row is the only row. onCreateViewHolder inflates the layout chosen by
 * getLayoutId and wires row clicks, and onBindViewHolder hands data rows to convert. Binding the
 * footer starts the next page request, which the caller closes with loadMoreComplete, loadMoreEnd
 * or loadMoreFail; these update the shared status fields and rebind the footer. Paging only runs
 * after setOnLoadMoreListener, and setNewData resets it.
 */
package com.belnedor.sdk.util.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.belnedor.sdk.center.MResource;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * In-tree RecyclerView adapter: one row layout (or one per type, see BaseMultiItemQuickAdapter),
 * rows bound in convert(), row/child click listeners, an empty view shown while the data is empty,
 * and paged loading through a load-more footer (layout brvah_quick_view_load_more).
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    /**
     * View types reserved for the empty row and the footer; a getDefItemViewType result equal to
     * either would be drawn as that row instead of a data row.
     */
    private static final int EMPTY_VIEW = 0x00000555;
    private static final int LOADING_VIEW = 0x00000222;

    /**
     * Footer states: DEFAULT is ready to request, LOADING has a request pending, FAIL waits for a
     * tap on the footer, and END waits for setNewData.
     */
    private static final int STATUS_DEFAULT = 1;
    private static final int STATUS_LOADING = 2;
    private static final int STATUS_FAIL = 3;
    private static final int STATUS_END = 4;

    protected Context mContext;
    protected List<T> mData;
    private final int mLayoutResId;

    private OnItemClickListener onItemClickListener;
    /**
     * Package-private so BaseViewHolder's child click handlers can reach it.
     */
    OnItemChildClickListener onItemChildClickListener;

    /**
     * Wrapper around the caller's empty view, created once and reused for every empty holder.
     */
    private FrameLayout mEmptyLayout;

    private RequestLoadMoreListener mLoadMoreListener;
    private RecyclerView mRecyclerView;
    /**
     * mLoadMoreEnable allows the footer at all, mNextLoadEnable allows further page requests, and
     * mLoading blocks a second request while one is pending.
     */
    private boolean mLoadMoreEnable;
    private boolean mNextLoadEnable;
    private boolean mLoading;
    private int mLoadMoreStatus = STATUS_DEFAULT;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        // Null becomes an empty list so later mData.size() calls need no null check; a non-null
        // list is kept by reference.
        this.mData = data == null ? new ArrayList<T>() : data;
        this.mLayoutResId = layoutResId;
    }

    protected abstract void convert(K helper, T item);

    public List<T> getData() {
        return mData;
    }

    /**
     * Replaces the list (kept by reference, null = empty) and restarts paging.
     */
    public void setNewData(List<T> data) {
        this.mData = data == null ? new ArrayList<T>() : data;
        // Paging flags are only reset when a listener exists; without one getLoadMoreViewCount is
        // 0 anyway.
        if (mLoadMoreListener != null) {
            mNextLoadEnable = true;
            mLoadMoreEnable = true;
            mLoading = false;
            mLoadMoreStatus = STATUS_DEFAULT;
        }
        notifyDataSetChanged();
    }

    public void addData(Collection<? extends T> newData) {
        // start is the index of the first new row, e.g. 10 rows plus 5 new gives an inserted range
        // at 10 with count 5; from empty a full refresh is used, since the empty row leaves and
        // the footer may appear.
        int start = mData.size();
        mData.addAll(newData);
        if (start == 0) {
            notifyDataSetChanged();
        } else {
            notifyItemRangeInserted(start, newData.size());
        }
    }

    /**
     * Shown as the only row while the data is empty.
     */
    public void setEmptyView(View emptyView) {
        if (mEmptyLayout == null) {
            mEmptyLayout = new FrameLayout(emptyView.getContext());
            mEmptyLayout.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Only one empty view is held at a time.
        mEmptyLayout.removeAllViews();
        // A view can have only one parent, so it is detached from any earlier one first.
        if (emptyView.getParent() instanceof ViewGroup) {
            ((ViewGroup) emptyView.getParent()).removeView(emptyView);
        }
        mEmptyLayout.addView(emptyView);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        this.onItemChildClickListener = listener;
    }

    /**
     * Turns paging on: once the footer row is bound (the list is scrolled to its end), the listener
     * is asked for the next page; the caller answers with loadMoreComplete/loadMoreEnd/loadMoreFail.
     */
    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        this.mLoadMoreListener = listener;
        this.mRecyclerView = recyclerView;
        this.mNextLoadEnable = true;
        this.mLoadMoreEnable = true;
        this.mLoading = false;
    }

    public void setEnableLoadMore(boolean enable) {
        // Comparing the footer count before and after decides whether the footer at mData.size()
        // was removed or inserted; no notify when it stays the same.
        int oldCount = getLoadMoreViewCount();
        mLoadMoreEnable = enable;
        int newCount = getLoadMoreViewCount();
        if (oldCount == 1 && newCount == 0) {
            notifyItemRemoved(mData.size());
        } else if (oldCount == 0 && newCount == 1) {
            notifyItemInserted(mData.size());
        }
    }

    /**
     * The page arrived and more may follow.
     */
    public void loadMoreComplete() {
        // Nothing to rebind when no footer is shown.
        if (getLoadMoreViewCount() == 0) {
            return;
        }
        mLoading = false;
        mNextLoadEnable = true;
        mLoadMoreStatus = STATUS_DEFAULT;
        notifyItemChanged(mData.size());
    }

    /**
     * No more pages: the footer shows the end text and paging stops until setNewData.
     */
    public void loadMoreEnd() {
        if (getLoadMoreViewCount() == 0) {
            return;
        }
        mLoading = false;
        // With mNextLoadEnable false autoLoadMore stops; the footer stays only because the status
        // is END (see getLoadMoreViewCount).
        mNextLoadEnable = false;
        mLoadMoreStatus = STATUS_END;
        notifyItemChanged(mData.size());
    }

    /**
     * The page failed: the footer shows the fail text, a tap on it asks again.
     */
    public void loadMoreFail() {
        if (getLoadMoreViewCount() == 0) {
            return;
        }
        mLoading = false;
        // mNextLoadEnable is left unchanged, so once a footer tap resets the status to DEFAULT the
        // rebind requests the page again.
        mLoadMoreStatus = STATUS_FAIL;
        notifyItemChanged(mData.size());
    }

    private int getLoadMoreViewCount() {
        // No footer without a listener or while disabled, none when paging stopped for any reason
        // but END, and none for an empty list, so an empty list never triggers paging.
        if (mLoadMoreListener == null || !mLoadMoreEnable) {
            return 0;
        }
        if (!mNextLoadEnable && mLoadMoreStatus != STATUS_END) {
            return 0;
        }
        return mData.size() == 0 ? 0 : 1;
    }

    private boolean isEmptyShown() {
        // The empty row replaces everything, the footer included, only when the wrapper holds a
        // child and the data is empty.
        return mEmptyLayout != null && mEmptyLayout.getChildCount() != 0 && mData.size() == 0;
    }

    @Override
    public int getItemCount() {
        if (isEmptyShown()) {
            return 1;
        }
        return mData.size() + getLoadMoreViewCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (isEmptyShown()) {
            return EMPTY_VIEW;
        }
        // With no empty row, any position past the data is the footer.
        if (position >= mData.size()) {
            return LOADING_VIEW;
        }
        return getDefItemViewType(position);
    }

    protected int getDefItemViewType(int position) {
        return 0;
    }

    protected int getLayoutId(int viewType) {
        return mLayoutResId;
    }

    @SuppressWarnings("unchecked")
    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        // Kept for the resource lookups in bindLoadMoreView.
        mContext = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(mContext);
        if (viewType == EMPTY_VIEW) {
            // The same wrapper is reused for each new empty holder, so it is taken out of its old
            // parent first.
            if (mEmptyLayout.getParent() instanceof ViewGroup) {
                ((ViewGroup) mEmptyLayout.getParent()).removeView(mEmptyLayout);
            }
            return (K) new BaseViewHolder(mEmptyLayout);
        }
        if (viewType == LOADING_VIEW) {
            // Layout is looked up by name through MResource.
            View footer = inflater.inflate(MResource.getIdByLayout(mContext, "brvah_quick_view_load_more"), parent, false);
            BaseViewHolder holder = new BaseViewHolder(footer);
            // A tap only acts after a failure: going back to DEFAULT and rebinding lets
            // autoLoadMore ask again.
            footer.setOnClickListener(v -> {
                if (mLoadMoreStatus == STATUS_FAIL) {
                    mLoadMoreStatus = STATUS_DEFAULT;
                    notifyItemChanged(mData.size());
                }
            });
            return (K) holder;
        }
        BaseViewHolder holder = new BaseViewHolder(inflater.inflate(getLayoutId(viewType), parent, false));
        // Lets addOnClickListener, called from convert, route child taps to this adapter.
        holder.adapter = this;
        holder.itemView.setOnClickListener(v -> {
            // Position is read at click time, since the row may have moved since binding; clicks
            // with NO_POSITION are dropped.
            int position = holder.getAdapterPosition();
            if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                onItemClickListener.onItemClick(BaseQuickAdapter.this, v, position);
            }
        });
        return (K) holder;
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        int viewType = holder.getItemViewType();
        if (viewType == EMPTY_VIEW) {
            return;
        }
        if (viewType == LOADING_VIEW) {
            // The request runs before binding so the footer already shows the loading view once
            // the status moves to LOADING.
            autoLoadMore();
            bindLoadMoreView(holder);
            return;
        }
        convert(holder, mData.get(position));
    }

    private void bindLoadMoreView(K holder) {
        // Each footer view is visible only for its own status; in DEFAULT all three are gone.
        holder.setGone(MResource.getIdById(mContext, "load_more_loading_view"), mLoadMoreStatus == STATUS_LOADING)
                .setGone(MResource.getIdById(mContext, "load_more_load_fail_view"), mLoadMoreStatus == STATUS_FAIL)
                .setGone(MResource.getIdById(mContext, "load_more_load_end_view"), mLoadMoreStatus == STATUS_END);
    }

    private void autoLoadMore() {
        // Only a DEFAULT footer with more pages allowed triggers a request; rebinding a LOADING,
        // FAIL or END footer does nothing here.
        if (mLoadMoreStatus != STATUS_DEFAULT || !mNextLoadEnable) {
            return;
        }
        mLoadMoreStatus = STATUS_LOADING;
        // mLoading keeps a second request from going out before the caller answers.
        if (!mLoading) {
            mLoading = true;
            // Asked after the current layout pass, since the listener changes the adapter.
            if (mRecyclerView != null) {
                mRecyclerView.post(() -> mLoadMoreListener.onLoadMoreRequested());
            } else {
                // Without a RecyclerView the listener runs at once, inside the bind.
                mLoadMoreListener.onLoadMoreRequested();
            }
        }
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }
}
