package com.belnedor.sdk.util;

import com.belnedor.sdk.lifecycle.ActivityLifecycleable;
import com.belnedor.sdk.lifecycle.FragmentLifecycleable;
import com.belnedor.sdk.lifecycle.Lifecycleable;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.RxLifecycle;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.android.FragmentEvent;

/**
 * 将 Observable 绑定到 Lifecycleable 的销毁事件：Activity/Fragment 销毁时自动取消订阅。
 */
public class RxLifecycleUtils {

    private RxLifecycleUtils() {
    }

    public static <T> LifecycleTransformer<T> bindDestroyEvent(Lifecycleable lifecycleable) {
        if (lifecycleable instanceof ActivityLifecycleable) {
            return RxLifecycle.bindUntilEvent(((ActivityLifecycleable) lifecycleable).provideLifecycleSubject(),
                    ActivityEvent.DESTROY);
        } else if (lifecycleable instanceof FragmentLifecycleable) {
            return RxLifecycle.bindUntilEvent(((FragmentLifecycleable) lifecycleable).provideLifecycleSubject(),
                    FragmentEvent.DESTROY);
        }
        throw new IllegalArgumentException("Lifecycleable 既不是 ActivityLifecycleable 也不是 FragmentLifecycleable");
    }
}
