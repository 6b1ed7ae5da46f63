/*
 * Builds RxJava transformers for compose that move work onto background threads, tie subscriptions
 * to a lifecycle, and drive loading UI around a request. The paging variants take a
 * RequestPageConfig, a SwipeRefreshLayout and a quick adapter. They set refresh or load-more state
 * on subscribe, inspect each emitted page to mark success and decide whether more pages exist, and
 * restore the widgets in doFinally.
 */
package com.belnedor.sdk.util;

import android.app.AlertDialog;
import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;

import com.belnedor.sdk.center.MResource;
import com.belnedor.sdk.lifecycle.Lifecycleable;
import com.belnedor.sdk.util.adapter.BaseMultiItemQuickAdapter;
import com.belnedor.sdk.util.adapter.BaseQuickAdapter;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class TransformerUtils {

    /**
     * Applies threading first, then the destroy binding, so the lifecycle tie-in wraps the
     * already-scheduled stream.
     */
    public static <T> ObservableTransformer<T, T> schedulersAndLifecycleTransformer(final Object lifecycle) {
        return observable -> observable.compose(schedulersTransformer())
                .compose(lifecycleDestroyTransformer(lifecycle));
    }

    /**
     * Upstream subscription and disposal run on the io scheduler, while downstream emissions
     * arrive on the Android main thread.
     */
    public static <T> ObservableTransformer<T, T> schedulersTransformer() {
        return observable -> observable.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static <T> ObservableTransformer<T, T> lifecycleDestroyTransformer(final Object lifecycle) {
        // Any object that is not a Lifecycleable, null included, gets a pass-through transformer,
        // so callers may pass any object.
        if (lifecycle instanceof Lifecycleable) {
            return observable -> observable.compose(RxLifecycleUtils.bindDestroyEvent((Lifecycleable) lifecycle));
        }
        return observable -> observable;
    }

    /**
     * Turns the refresh spinner on when subscribed and off on completion or error; doFinally also
     * covers disposal, which neither doOnComplete nor doOnError sees.
     */
    public static <T> ObservableTransformer<T, T> loadViewTransformer(final SwipeRefreshLayout refreshLayout) {
        return observable -> observable.doOnSubscribe(disposable -> refreshLayout.setRefreshing(true))
                .subscribeOn(AndroidSchedulers.mainThread())
                .doOnComplete(() -> refreshLayout.setRefreshing(false))
                .subscribeOn(AndroidSchedulers.mainThread())
                .doOnError(throwable -> refreshLayout.setRefreshing(false))
                .subscribeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> refreshLayout.setRefreshing(false))
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    public static <T> ObservableTransformer<T, T> loadViewTransformer(final Context context) {
        // The dialog is created once, when the transformer is built and not per subscription, so
        // every stream composed with the same transformer shares it; style and layout are looked
        // up by name.
        final AlertDialog progressDialog = new AlertDialog.Builder(context, MResource.getIdByStyle(context, "CommonDialog"))
                .setView(MResource.getIdByLayout(context, "view_loading"))
                .create();

        // Dismiss is reached from several terminal callbacks and from doFinally, so it may run
        // more than once per stream.
        return observable -> observable.doOnSubscribe(disposable -> progressDialog.show())
                .doOnComplete(progressDialog::dismiss)
                .doOnError(throwable -> progressDialog.dismiss())
                .doFinally(progressDialog::dismiss);
    }

    public static <T> ObservableTransformer<T, T> loadLoadingTransformer(final Context context) {
        // Shows the shared loader with an empty message on subscribe and stops it on every way the
        // stream ends.
        return observable -> observable.doOnSubscribe(disposable -> ProgressDialogUtil.startLoad(context, ""))
                .doOnComplete(ProgressDialogUtil::stopLoad)
                .doOnError(throwable -> ProgressDialogUtil.stopLoad())
                .doFinally(ProgressDialogUtil::stopLoad);
    }

    /**
     * function maps each emitted value to the page list it carries, and that list's size drives
     * the paging decisions below.
     */
    public static <T> ObservableTransformer<T, T> loadViewTransformer(final Function<T, List> function, final RequestPageConfig config, final SwipeRefreshLayout refreshLayout, final BaseQuickAdapter adapter) {
        return observable -> observable.doOnSubscribe(disposable -> {
            // A refresh shows the spinner and turns off load-more so it cannot start meanwhile; a
            // load-more instead disables pull-to-refresh.
            if (config.isRefresh()) {
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(true);
                }
                if (adapter != null) {
                    adapter.setEnableLoadMore(false);
                }
            } else {
                if (refreshLayout != null) {
                    refreshLayout.setEnabled(false);
                }
            }
        }).doAfterNext(o -> {
            // Runs after downstream has received the value, and a null list counts as empty.
            List list = function.apply(o);
            if (list == null) {
                list = new ArrayList();
            }

            // Only a non-empty page calls requestSuccess; an empty page leaves the config
            // unchanged.
            if (list.size() > 0) {
                config.requestSuccess();
            }

            if (adapter != null) {
                // A full page means more may follow: with a limit of 20, 20 items gives
                // loadMoreComplete and 12 items gives loadMoreEnd.
                if (list.size() >= config.getLimit()) {
                    adapter.loadMoreComplete();
                } else {
                    adapter.loadMoreEnd();
                }
            }

        }).doOnError(throwable -> {
            // Errors only mark load-more as failed; for a failed refresh, doFinally alone resets
            // the spinner.
            if (!config.isRefresh()) {
                if (adapter != null) {
                    adapter.loadMoreFail();
                }
            }
        }).doFinally(() -> {
            // Runs on completion, error or disposal, restoring both widgets whichever branch ran
            // at subscribe time.
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(false);
                refreshLayout.setEnabled(true);
            }
            if (adapter != null) {
                adapter.setEnableLoadMore(true);
            }
        });
    }

    public static <T extends List> ObservableTransformer<T, T> loadViewTransformer(final RequestPageConfig config, final SwipeRefreshLayout refreshLayout, final BaseQuickAdapter adapter) {
        // Identity mapping for streams whose items already are the page list.
        return loadViewTransformer(o -> o, config, refreshLayout, adapter);
    }

    /**
     * Same logic as the BaseQuickAdapter overload, applied to a BaseMultiItemQuickAdapter.
     */
    public static <T> ObservableTransformer<T, T> loadViewTransformer(final Function<T, List> function, final RequestPageConfig config, final SwipeRefreshLayout refreshLayout, final BaseMultiItemQuickAdapter adapter) {
        return observable -> observable.doOnSubscribe(disposable -> {
            if (config.isRefresh()) {
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(true);
                }
                if (adapter != null) {
                    adapter.setEnableLoadMore(false);
                }
            } else {
                if (refreshLayout != null) {
                    refreshLayout.setEnabled(false);
                }
            }
        }).doAfterNext(o -> {
            List list = function.apply(o);
            if (list == null) {
                list = new ArrayList();
            }

            if (list.size() > 0) {
                config.requestSuccess();
            }

            if (adapter != null) {
                if (list.size() >= config.getLimit()) {
                    adapter.loadMoreComplete();
                } else {
                    adapter.loadMoreEnd();
                }
            }

        }).doOnError(throwable -> {
            if (!config.isRefresh()) {
                if (adapter != null) {
                    adapter.loadMoreFail();
                }
            }
        }).doFinally(() -> {
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(false);
                refreshLayout.setEnabled(true);
            }
            if (adapter != null) {
                adapter.setEnableLoadMore(true);
            }
        });
    }

    public static <T extends List> ObservableTransformer<T, T> loadViewTransformer(final RequestPageConfig config, final SwipeRefreshLayout refreshLayout, final BaseMultiItemQuickAdapter adapter) {
        return loadViewTransformer(o -> o, config, refreshLayout, adapter);
    }

}
