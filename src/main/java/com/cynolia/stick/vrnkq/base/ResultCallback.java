package com.cynolia.stick.vrnkq.base;

/**
 * Receives loading state changes and either a result with its message or an error message.
 * Each implementer overrides the calls its model makes; the others do nothing.
 */
public interface ResultCallback<T> {
    default void showLoading() {}
    default void showResult(T data,String msg) {}
    default void showError(String msg) {}
    default void hideLoading() {}
    default void onSuccess(T data, String msg) {}
    default void onFailure(String msg) {}
    default void onErrorMessage(String msg) {}
    default void onError() {}
    default void onComplete() {}
}
