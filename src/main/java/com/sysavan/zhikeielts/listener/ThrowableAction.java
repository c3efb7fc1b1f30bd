/*
 * Named form of an RxJava Action1 of Throwable that adds no methods of its own.
 */
package com.sysavan.zhikeielts.listener;

import rx.functions.Action1;

public interface ThrowableAction extends Action1<Throwable> {

}
