package com.cynolia.stick.vrnkq.homepage.addYG;

import com.cynolia.stick.vrnkq.base.BaseContract;

import java.util.Map;

/**
 * Contract between the staff screens and their presenter.
 */
public interface AddStaffContract {

    interface StaffView extends BaseContract.BaseView {

        void onMapReceived(Map<String, String> data);

        /**
         * Called after the server accepts a new staff member.
         */
        void onAddSuccess();

        void showLoading();

        void hideLoading();

        void onDataEmpty();

        void showToast(String msg);

        /**
         * Puts the save handler back after a refused or failed request.
         */
        void onViewReady();
    }
}
