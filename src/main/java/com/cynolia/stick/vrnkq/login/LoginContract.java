/*
 * Callbacks through which a login presenter reports a login's outcome to its screen: error text,
 * navigation home, completion and failure.
 */
package com.cynolia.stick.vrnkq.login;

import com.cynolia.stick.vrnkq.base.BaseContract;

public interface LoginContract {
    public interface LoginView extends BaseContract.BaseView {

        void showError(String message);

        void navigateHome();

        void onLoginComplete();

        void onLoginFailure();
    }

}
