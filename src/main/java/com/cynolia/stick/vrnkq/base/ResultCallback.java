package com.cynolia.stick.vrnkq.base;

/**
 * Receives loading state changes and either a result with its message or an error message.
 */
public interface ResultCallback<T> {
    void showLoading();
    void showResult(T data,String msg);
    void showError(String msg);
    void hideLoading();
}
