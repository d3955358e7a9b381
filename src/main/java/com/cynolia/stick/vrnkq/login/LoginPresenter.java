/*
 * Connects a login screen to LoginModel: login forwards the credentials with the presenter itself
 * as the callback, and each callback result becomes one view method. A success sends the view home
 * and a server-side failure shows its message. A transport error reports failure, and completion
 * is reported separately. Every callback checks for a null view, so results that arrive after
 * detachView are dropped.
 */
package com.cynolia.stick.vrnkq.login;

import com.cynolia.stick.vrnkq.HttpBeans.LoginBean;
import com.cynolia.stick.vrnkq.base.BaseContract;
import com.cynolia.stick.vrnkq.base.ResultCallback;

public class LoginPresenter implements ResultCallback<LoginBean> {
    private LoginContract.LoginView view;
    private LoginModel model;
    public LoginPresenter(LoginContract.LoginView view) {
    this.view=view;
        model=new LoginModel();
    }


    @Override
    public void onError() {
        if (view != null) {
            view.onLoginFailure();
        }
    }

    @Override
    public void onSuccess(LoginBean loginBean, String tag) {
        if (view != null) {
            view.navigateHome();
        }
    }

    public void attachView(BaseContract.BaseView view) {
        // The cast throws ClassCastException if the given view is not a LoginView.
        this.view =  (LoginContract.LoginView)view;

    }

    @Override
    public void onFailure(String errMsg) {
        if (view != null) {
            view.showError(errMsg);
        }
    }

    public void login(String username, String password){
   model.login(username,password,this);
    }

    @Override
    public void onComplete() {
        if (view != null) {
            view.onLoginComplete() ;
        }
    }

    public boolean isViewAttached(BaseContract.BaseView view) {
        return this.view != null;
    }

    public void detachView() {
        this.view = null;
    }
}
