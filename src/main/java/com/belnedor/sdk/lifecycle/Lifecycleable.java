package com.belnedor.sdk.lifecycle;

import io.reactivex.subjects.Subject;

/**
 * <p>提供对RxLifecycle的感知
 */
public interface Lifecycleable<E> {

    /**
     * 提供生命周期事件序列
     *
     * @return 生命周期事件的Subject
     */
    Subject<E> provideLifecycleSubject();
}
