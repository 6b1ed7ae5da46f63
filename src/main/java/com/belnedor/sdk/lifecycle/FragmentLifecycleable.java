package com.belnedor.sdk.lifecycle;

import com.trello.rxlifecycle2.android.FragmentEvent;

/**
 * <p>FragmentLifecycleable 实体类必须实现的接口
 */
public interface FragmentLifecycleable extends Lifecycleable<FragmentEvent> {
}
