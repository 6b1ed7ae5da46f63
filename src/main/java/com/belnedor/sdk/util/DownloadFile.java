/*
 * Downloads a URL through the system DownloadManager into the app's external Downloads folder. It
 * then polls that download on the main thread every 500 ms to feed one shared listener. download
 * enqueues the request and starts watch. watch re-posts itself while the download is in progress
 * and stops on success, failure or an unreadable row. When an .apk file succeeds, it opens the
 * installer through install. Only one listener is held, so the most recently set listener receives
 * progress from every active download.
 */
package com.belnedor.sdk.util;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

/**
 * 用系统 DownloadManager 下载文件（公告页里的 APK 链接），定时回报进度；APK 下载完成后打开安装界面。
 */
public class DownloadFile {

    private static final long PROGRESS_INTERVAL_MS = 500;
    private static DownloadFile sInstance;

    private final Context mContext;
    /**
     * A main-looper handler, so polling and every listener callback happen on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnDownloadListener mListener;

    /**
     * 下载进度回调
     */
    public interface OnDownloadListener {
        /** 下载完成 */
        void onComplete();

        /** 下载进度，0-100 */
        void onProgress(int progress);
    }

    private DownloadFile(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized DownloadFile getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DownloadFile(context);
        }
        return sInstance;
    }

    public void setOnDownloadListener(OnDownloadListener listener) {
        mListener = listener;
    }

    /**
     * 开始下载到应用的外部下载目录。
     *
     * @return DownloadManager 的下载 id，失败时为 -1
     */
    public long download(Context context, String url) {
        try {
            DownloadManager dm = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
            if (dm == null) {
                return -1;
            }
            // This one name serves three roles: the notification title, the stored file name, and,
            // through its .apk ending, the switch that triggers install.
            String fileName = fileNameOf(url);
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.setTitle(fileName);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            if (fileName.endsWith(".apk")) {
                request.setMimeType("application/vnd.android.package-archive");
            }
            request.setDestinationInExternalFilesDir(mContext, Environment.DIRECTORY_DOWNLOADS, fileName);
            long id = dm.enqueue(request);
            watch(dm, id, fileName.endsWith(".apk"));
            return id;
        } catch (Exception e) {
            // Any failure while parsing the URL or enqueueing returns -1, and no polling starts.
            Utils.E("download " + url + " " + e);
            return -1;
        }
    }

    /**
     * 链接最后一段，截到 ".apk" 为止。
     */
    private static String fileNameOf(String url) {
        String path = Uri.parse(url).getPath();
        // Keeps everything after the last '/'. For example, path /files/game.apk.part gives
        // "game.apk.part", which is trimmed below to "game.apk".
        String name = path == null ? "" : path.substring(path.lastIndexOf('/') + 1);
        // The match is case-sensitive, so ".APK" is not trimmed and the file is not treated as an
        // APK.
        int apkIndex = name.indexOf(".apk");
        if (apkIndex != -1) {
            name = name.substring(0, apkIndex + 4);
        }
        if (name.length() == 0) {
            name = "download_" + System.currentTimeMillis();
        }
        return name;
    }

    private void watch(final DownloadManager dm, final long id, final boolean isApk) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int status = -1;
                long done = 0;
                long total = 0;
                Cursor cursor = null;
                try {
                    cursor = dm.query(new DownloadManager.Query().setFilterById(id));
                    // When the row is gone or the query fails, status stays -1 and polling ends.
                    if (cursor != null && cursor.moveToFirst()) {
                        status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                        done = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                        total = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                    }
                } catch (Exception e) {
                    Utils.E("download query " + e);
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                if (status == DownloadManager.STATUS_SUCCESSFUL) {
                    if (mListener != null) {
                        // 100 is sent before onComplete because the last poll may have reported a
                        // lower value.
                        mListener.onProgress(100);
                        mListener.onComplete();
                    }
                    if (isApk) {
                        install(dm, id);
                    }
                } else if (status == DownloadManager.STATUS_FAILED || status == -1) {
                    Utils.E("download " + id + " stopped, status " + status);
                } else {
                    // Progress is reported only when total is positive, which avoids dividing by
                    // zero while the size is still unknown.
                    if (mListener != null && total > 0) {
                        // Long arithmetic avoids overflow. For example, 2,500,000 of 10,000,000
                        // bytes gives 250,000,000 / 10,000,000 = 25.
                        mListener.onProgress((int) (done * 100 / total));
                    }
                    // Re-posting the same Runnable keeps polling through the pending, running and
                    // paused states.
                    mHandler.postDelayed(this, PROGRESS_INTERVAL_MS);
                }
            }
        }, PROGRESS_INTERVAL_MS);
    }

    private void install(DownloadManager dm, long id) {
        try {
            Uri uri = dm.getUriForDownloadedFile(id);
            if (uri == null) {
                return;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            // NEW_TASK is required to start an activity from the application context. The read
            // grant lets the installer open the content URI.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            mContext.startActivity(intent);
        } catch (Exception e) {
            Utils.E("install " + e);
        }
    }
}
