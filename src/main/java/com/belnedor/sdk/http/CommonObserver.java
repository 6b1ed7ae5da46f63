/*
 * Base RxJava observer that keeps only the most recent emitted item and passes it to the
 * subclass's onSuccess when the stream completes. Errors take a separate path: each one writes its
 * stack trace to the log and shows a short toast through the stored Context, and onSuccess is not
 * called. A LogicException with code 401 also triggers GMcenter's logout.
 */
package com.belnedor.sdk.http;

import android.content.Context;
import android.net.ParseException;
import android.util.Log;

import com.google.gson.JsonParseException;
import com.hyphenate.exceptions.HyphenateException;
import com.belnedor.sdk.center.GMcenter;
import com.belnedor.sdk.http.exception.LogicException;
import com.belnedor.sdk.util.ToastUtil;

import io.reactivex.exceptions.CompositeException;
import io.reactivex.observers.DisposableObserver;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLHandshakeException;

import org.json.JSONException;

import retrofit2.HttpException;

public abstract class CommonObserver<T> extends DisposableObserver<T> {

    // 定义标识符
    private static final String TAG = "CommonObserver";
    /**
     * Holds the last value from onNext and stays null if the stream completes without emitting, so
     * onSuccess can receive null.
     */
    private T t = null;

    /**
     * Used for every toast and for the GMcenter lookup on a 401.
     */
    private Context context;

    // 构造函数保存context
    public CommonObserver(Context context){
        this.context = context;
    }

    /**
     * Called only from onComplete, with the last value received.
     */
    protected abstract void onSuccess(T t);

    @Override
    public void onError(Throwable e) {
        // A composite error is unpacked and each inner error goes through onError again, so two
        // wrapped failures produce two log entries and two toasts.
        if (e instanceof CompositeException) {
            java.util.List<Throwable> exceptions = ((CompositeException) e).getExceptions();
            for (Throwable throwable: exceptions) {
                this.onError(throwable);
            }
        } else {
            // Builds the full trace text, including each cause in the chain, into one string for
            // logging.
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            Throwable cause = e.getCause();
            while (cause != null) {
                cause.printStackTrace(pw);
                cause = cause.getCause();
            }
            pw.close();
            String exceptionName = e.getClass().getName();
            String exceptionStr = sw.toString();
            Log.w(TAG, exceptionName);
            Log.w(TAG, exceptionStr);

            // Branches are tested in order and the first match chooses the message, so a
            // LogicException never reaches the generic HTTP branch.
            if (e instanceof LogicException) {
                LogicException exception = (LogicException) e;
                ToastUtil.showShortToast(context, exception.getMessage());
                // 401 时退出登录
                if (exception.getCode() == 401) {
                    GMcenter.getCenter(context).logout();
                }
            } else if (e instanceof ConnectException || e instanceof HttpException) {
                // HttpException is retrofit's non-2xx response, so any error status gets the same
                // message as a refused connection.
                ToastUtil.showShortToast(context, "无法连接到服务端");
            } else if (e instanceof UnknownHostException || e instanceof SSLHandshakeException) { //  域名解析或握手错误
                ToastUtil.showShortToast(context, "网络不可用");
            } else if (e instanceof SocketTimeoutException) { // 服务器响应超时
                ToastUtil.showShortToast(context, "请求网络超时");
            } else if (e instanceof JsonParseException
                    || e instanceof ParseException
                    || e instanceof JSONException) { // json解析失败
                ToastUtil.showShortToast(context, "数据解析错误");
            } else if (e instanceof HyphenateException) {
                ToastUtil.showShortToast(context, ((HyphenateException) e).getDescription());
            } else {
                // Any error type not matched above, such as other IO errors, gets the generic
                // message.
                ToastUtil.showShortToast(context, "未知错误");
            }
        }
    }

    // 完成时以最后一次onNext收到的数据回调onSuccess
    @Override
    public void onComplete() {
        onSuccess(t);
    }

    @Override
    public void onNext(T t) {
        // Each emission overwrites the previous one, and only the final value reaches onSuccess.
        this.t = t;
    }

}
