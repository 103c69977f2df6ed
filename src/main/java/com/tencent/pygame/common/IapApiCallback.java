package com.tencent.pygame.common;

/** The answer of a store request made through IapRequestHelper. */
public interface IapApiCallback<T> {

    void onSuccess(T result);

    void onFail(Exception e);
}
