package com.belnedor.sdk.lifecycle;

import com.trello.rxlifecycle2.android.ActivityEvent;

/**
 * <p>ActivityLifecycleable 实体类必须实现的接口
 */
public interface ActivityLifecycleable extends Lifecycleable<ActivityEvent> {
}
