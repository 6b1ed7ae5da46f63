/*
 * Shows a non-cancelable dialog that announces a new version with its change notes and lets the
 * user skip that version, postpone, or update. Updating either hands the source URL to an external
 * viewer or, when the download type is 1, streams the APK with OkHttp behind an RxJava observable
 * on the io scheduler. That observable pushes integer percentages that a main-thread observer
 * turns into button text, and the installer runs once the file is fully written. The fields
 * downloadLength, contentLength and apkFile are shared by the first download, the range-request
 * resume path and later clicks. A connectivity receiver registered in the constructor is
 * unregistered in onDismiss, which also disposes the download and retry subscriptions.
 */
package com.belnedor.sdk.window;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.TextView;

import com.belnedor.sdk.center.MResource;
import com.belnedor.sdk.data.SpModel;
import com.belnedor.sdk.data.bean.UpdateBean;
import com.belnedor.sdk.receiver.NetWorkChangReceiver;
import com.belnedor.sdk.util.SDKUtils;
import com.belnedor.sdk.util.ToastUtil;
import com.belnedor.sdk.util.TransformerUtils;
import com.belnedor.sdk.util.Utils;
import com.belnedor.sdk.window.base.BaseCenterDialog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class UpdateDialog extends BaseCenterDialog implements View.OnClickListener {

    /**
     * Update info from setData; null until setData runs, so setData must come before any button
     * click because onClick and downLoad dereference it.
     */
    private UpdateBean mData;
    private TextView mTitle;
    private TextView mContent;

    private TextView mNoPrompt;
    private TextView mUpdate;
    private TextView mUpdateNextTime;

    /**
     * Captured in onSubscribe; disposing it fires the emitter's cancellable, which cancels the
     * first OkHttp call.
     */
    private Disposable downDisposable;

    /**
     * Three-second polling subscription created when a resume request fails; disposed once the
     * network is back or when the dialog is dismissed.
     */
    private Disposable mTryAgainSubscribe;

    /**
     * Bytes written so far; it is the start of the resume range and the seek offset, and it is
     * reset to 0 when the first download fails.
     */
    private long downloadLength;
    /**
     * Total size taken from the first response body; it is the progress denominator and the end of
     * the resume range.
     */
    private long contentLength;
    /**
     * Set only after a read loop finishes; once non-null, pressing update installs this file
     * instead of downloading again.
     */
    private File apkFile;

    private OnDownloadListener mListener;
    private NetWorkChangReceiver netWorkChangReceiver;

    public interface OnDownloadListener {
        /**
         * 消失
         */
        void onDismiss();
    }

    /**
     * Views are looked up and listeners attached first; the receiver then listens for connectivity
     * and Wi-Fi state broadcasts so that breakpoint's retry loop can poll its network status.
     */
    public UpdateDialog(Context context, OnDownloadListener listener) {
        super(context);
        mListener = listener;
        initView();
        initEvent();
        netWorkChangReceiver = new NetWorkChangReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        mContext.registerReceiver(netWorkChangReceiver, intentFilter);

    }

    private void initEvent() {
        mNoPrompt.setOnClickListener(this);
        mUpdate.setOnClickListener(this);
        mUpdateNextTime.setOnClickListener(this);
    }

    private void initView() {
        // Back presses and outside touches do not close the dialog; only the skip and next-time
        // buttons dismiss it.
        setCancelable(false);
        mTitle = findViewById(MResource.getIdById(mContext, "tv_title"));
        mContent = findViewById(MResource.getIdById(mContext, "tv_content"));
        mNoPrompt = findViewById(MResource.getIdById(mContext, "tv_no_prompt"));
        mUpdate = findViewById(MResource.getIdById(mContext, "tv_update"));
        mUpdateNextTime = findViewById(MResource.getIdById(mContext, "update_next_time"));

    }

    @Override
    public View onCreateContentView() {
        return createPopupById(MResource.getIdByLayout(SDKUtils.getApplication(),
                "layout_update"));
    }

    /**
     * Change lines are joined with CRLF and no separator after the last one, so ["a","b"] becomes
     * "a\r\nb" and an empty list gives empty text.
     */
    public void setData(UpdateBean data) {
        mData = data;
        mTitle.setText("检测到新版本(" + data.getSdkversion() + ")");
        StringBuilder builder = new StringBuilder();
        List<String> content = data.getContent();
        for (int i = 0; i < content.size(); i++) {
            builder.append(content.get(i));
            if (i != content.size() - 1) {
                builder.append("\r\n");
            }
        }
        mContent.setText(builder.toString().trim());
        // Update type 2 removes the skip button and hides next-time while keeping its space, so
        // update is the only action left and the dialog cannot be closed.
        if (data.getUpdate_type() == 2 ) {
            mNoPrompt.setVisibility(View.GONE);
            mUpdateNextTime.setVisibility(View.INVISIBLE);
        }
    }



    @Override
    public void onClick(View v) {
        // Ids are resolved by name through MResource at runtime, so each branch compares against a
        // freshly looked-up id.
        int viewId = v.getId();
        if (viewId == MResource.getIdById(mContext, "tv_no_prompt")) {
            // Remembers this version as skipped, then notifies the listener before dismissing.
            SpModel.setNoPromptVersion(mData.getVersion());
            if (mListener != null){
                mListener.onDismiss();
            }
            dismiss();
        } else if (viewId == MResource.getIdById(mContext, "tv_update")) {
            // A press after a finished download reinstalls the stored file without another
            // request.
            if (apkFile != null) {
                Utils.installApk(mContext, apkFile, Utils.getPackageName(mContext));
            } else {
                downLoad(mData.getSource_url());
            }
        } else if (viewId == MResource.getIdById(mContext, "update_next_time")) {
            if (mListener != null){
                mListener.onDismiss();
            }
            dismiss();
        }

    }

    /**
     * 下载更新文件
     *
     * @param downloadUrl 下载地址
     */

    private void downLoad(final String downloadUrl) {
        // Type 1 downloads inside the app; any other type opens the URL with ACTION_VIEW and
        // leaves the dialog open.
        if (mData.getDown_type() == 1 ){
            Observable.create(new ObservableOnSubscribe<Integer>() {
                @Override
                public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                    ((Activity) mContext).runOnUiThread(() -> {
                        mUpdate.setEnabled(false);
                        mUpdate.setBackgroundResource(MResource.getIdByDrawable(mContext, "bg_r4_979797"));
                        mUpdate.setText("下载中");
                    });
                    // downApk returns as soon as the call is enqueued; progress then arrives from
                    // OkHttp's callback thread through the emitter.
                    downApk(downloadUrl,emitter);
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Integer>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            downDisposable = d;
                        }

                        @Override
                        public void onNext(Integer integer) {
                            // A value of 100 re-enables the button and offers installation, and it
                            // is only reached when sum equals total.
                            mUpdate.setText("下载(" + integer + ")%");
                            if (integer == 100) {
                                mUpdate.setEnabled(true);
                                mUpdate.setBackgroundResource(MResource.getIdByDrawable(mContext, "bg_r4_ff7f19"));
                                mUpdate.setText("立即安装");
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            ToastUtil.showShortToast(mContext,"网络异常！请重新下载！");
                            mUpdate.setEnabled(true);
                            mUpdate.setText("立即更新");
                            mUpdate.setBackgroundResource(MResource.getIdByDrawable(mContext, "bg_r4_ff7f19"));
                        }

                        @Override
                        public void onComplete() {
                            ToastUtil.showShortToast(mContext,"服务器异常！请重新下载！");
                            mUpdate.setEnabled(true);
                            mUpdate.setText("立即更新");
                            mUpdate.setBackgroundResource(MResource.getIdByDrawable(mContext, "bg_r4_ff7f19"));
                        }
                    });
        } else {
            Uri uri = Uri.parse(downloadUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(uri);
            mContext.startActivity(intent);
        }


    }


    /**
     * Uses a new client for each call; setCancellable ties disposal of the Rx subscription to
     * cancelling this HTTP call.
     */
    private void downApk(final String downloadUrl, ObservableEmitter<Integer> emitter) {
        OkHttpClient client = new OkHttpClient();
        Request request = new Request
                .Builder()
                .url(downloadUrl)
                .build();
        Call call = client.newCall(request);
        emitter.setCancellable(call::cancel);
        //异步调用,并设置回调函数
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mUpdate.setEnabled(true);
                        mUpdate.setText("立即更新");
                        mUpdate.setBackgroundResource(MResource.getIdByDrawable(mContext, "bg_r4_ff7f19"));

                    }
                });
                // Resets the offset so the next press starts from byte zero; only the button is
                // restored here, and the observer gets no error.
                downloadLength = 0;


            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A response without a body switches to the range-request path with the current
                // offsets.
                if (response.body() == null) {
                    //断点续传下载
                    breakpoint(downloadUrl,emitter);
                    return;
                }
                byte[] bytes = new byte[2048];
                InputStream inputStream = null;
                FileOutputStream fileOutputStream = null;
                try {
                    // Non-2xx responses jump to the catch block, which restores the button and
                    // resets the offset.
                    if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                    inputStream = response.body().byteStream();
                    // createFile deletes any earlier app.apk, so writing starts from an empty
                    // file; if it returns null, the stream constructor throws and the catch block
                    // handles it.
                    File downloadFile = createFile();
                    fileOutputStream = new FileOutputStream(downloadFile);
                    long total = response.body().contentLength();
                    contentLength = total;
                    long sum = 0;
                    int len = 0;
                    while ((len = inputStream.read(bytes)) != -1) {
                        fileOutputStream.write(bytes, 0, len);
                        sum += len;
                        // Float division, then truncation: 1,024 of 4,096 bytes gives 0.25 × 100 =
                        // 25. A value is emitted for every chunk of up to 2,048 bytes, so the same
                        // percentage can repeat.
                        int progress = (int) (sum * 1.0f / total * 100);
                        emitter.onNext(progress);
                        downloadLength = sum;
                    }
                    fileOutputStream.flush();
                    // Assigned only after the whole body is written and flushed, so a partial file
                    // never counts as ready.
                    apkFile = downloadFile;
                    // Installation is started directly from OkHttp's callback thread.
                    Utils.installApk(mContext, downloadFile, Utils.getPackageName(mContext));

                } catch (Exception e) {
                    e.printStackTrace();
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mUpdate.setEnabled(true);
                            mUpdate.setText("立即更新");
                            mUpdate.setBackgroundResource(MResource.getIdByDrawable(mContext, "bg_r4_ff7f19"));

                        }
                    });
                    downloadLength = 0;

                } finally {
                    // Both streams are closed on every path, and errors while closing are only
                    // logged.
                    try {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                        if (fileOutputStream != null) {
                            fileOutputStream.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        });


    }


    /**
     * Resumes with a RANGE header from downloadLength to contentLength and writes into a
     * RandomAccessFile. On a request failure it polls every 3 seconds and retries once the
     * receiver reports status 1. On a read error it retries at once from the latest offset.
     */
    private void breakpoint(final String downloadUrl, ObservableEmitter<Integer> emitter) {
        OkHttpClient client = new OkHttpClient();
        Request request = new Request
                .Builder()
                .url(downloadUrl)
                .addHeader("RANGE", "bytes=" + downloadLength + "-" + contentLength)
                .build();
        Call call = client.newCall(request);
        //异步调用,并设置回调函数
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The interval emits every 3 seconds and is composed through TransformerUtils with
                // the dialog context.
                mTryAgainSubscribe = Observable.interval(3, TimeUnit.SECONDS)//每3秒检查一次网络
                        .compose(TransformerUtils.<Long>schedulersAndLifecycleTransformer(mContext))
                        .subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long aLong) throws Exception {
                                if (netWorkChangReceiver.getNetworkStatus() == 1) { //有网络再重试
                                    // Disposed before retrying so that one poll loop leads to a
                                    // single retry; if that retry fails, a new loop is created.
                                    mTryAgainSubscribe.dispose();
                                    breakpoint(downloadUrl, emitter);
                                }
                            }
                        });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.body() == null) {
                    //断点续传下载
                    breakpoint(downloadUrl,emitter);
                    return;
                }
                byte[] bytes = new byte[2048];
                InputStream inputStream = null;
                RandomAccessFile randomAccessFile = null;
                try {
                    inputStream = response.body().byteStream();
                    String path = mContext.getFilesDir().getPath();
                    File downloadFile = new File(path, "updateDemo.apk");
                    // In "rwd" mode each write of file content is flushed synchronously to
                    // storage, so downloadLength never runs ahead of the bytes on disk.
                    randomAccessFile = new RandomAccessFile(downloadFile, "rwd");
                    // Continues after the counted bytes, and sum starts there so progress resumes.
                    // For example, with 3,000 of 10,000 bytes done, the next 2,048 bytes give 50.
                    randomAccessFile.seek(downloadLength);
                    long total = contentLength;
                    long sum = downloadLength;
                    int len = 0;
                    while ((len = inputStream.read(bytes)) != -1) {
                        randomAccessFile.write(bytes, 0, len);
                        sum += len;
                        int progress = (int) (sum * 1.0f / total * 100);
                        emitter.onNext(progress);
                        downloadLength = sum;
                    }
                    apkFile = downloadFile;
                    Utils.installApk(mContext, downloadFile, Utils.getPackageName(mContext));
                } catch (Exception e) {
                    e.printStackTrace();
                    // downloadLength is updated after each chunk, so the new request picks up
                    // where this one stopped.
                    breakpoint(downloadUrl,emitter);
                } finally {
                    try {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                        if (randomAccessFile != null) {
                            randomAccessFile.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        });


    }

    /**
     * Returns null if the file cannot be created.
     */
    private File createFile() {
        String path = mContext.getFilesDir().getPath();
        File downloadFile = new File(path, "app.apk");
        if (downloadFile.exists()) {
            downloadFile.delete();
        }

        try {
            downloadFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return downloadFile;
    }

    @Override
    public void onDismiss() {
        super.onDismiss();
        // The receiver is unregistered here to pair with its registration in the constructor.
        mContext.unregisterReceiver(netWorkChangReceiver);
        // Disposing cancels the OkHttp call through the emitter's cancellable; disposing the poll
        // stops further resume attempts.
        if (downDisposable != null) downDisposable.dispose();
        if (mTryAgainSubscribe != null) mTryAgainSubscribe.dispose();

    }

}
