/*
 * Links the add-staff screen to AddStaffRepository. addStaff passes the form fields and this
 * presenter as the callback, and the repository's outcomes come back through onSuccess,
 * onErrorMessage and onError, which forward them to the attached StaffView. showLoading forwards
 * to the view without a null check, and the repository calls it when the request subscribes, so a
 * view must be attached before addStaff is called.
 */
package com.cynolia.stick.vrnkq.homepage.addYG;

import com.cynolia.stick.vrnkq.HttpBeans.GetAllBranchHall;
import com.cynolia.stick.vrnkq.base.BaseContract;
import com.cynolia.stick.vrnkq.base.ResultCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the repository's ResultCallback itself. A request that ends after detachView reaches
 * no view.
 */
public class AddStaffPresenter implements ResultCallback{

    /**
     * Null until attachView runs and again after detachView; the three result handlers check it
     * before touching the view.
     */
    private AddStaffContract.StaffView view;
    private AddStaffRepository model ;

    public AddStaffPresenter() {
        model = new AddStaffRepository();
    }

    public void attachView(BaseContract.BaseView view) {
        // The cast throws ClassCastException if the view passed in does not implement
        // AddStaffContract.StaffView.
        this.view = (AddStaffContract.StaffView)view;
    }

    @Override
    public void onSuccess(Object result, String requestTag) {
        if (view == null) return;
        // The tag that comes with the success picks the view update, so one presenter can serve
        // several request types; unknown tags are ignored.
        switch (requestTag) {
            case "addStaff" :
                this.view.onAddSuccess();
                break;
            case "getAllBranchHall" :
                List<GetAllBranchHall.GetAllBranchHallBean.DataBean> branches = ((GetAllBranchHall) result).getGetAllBranchHall().getData();
                int size = branches.size();
                // Maps branch id to branch name; if two branches share an id, the later one in the
                // list replaces the earlier.
                Map<String,String> branchNames = new HashMap<>();
                for (int i = 0; i < size; i++) {
                    branchNames.put(branches.get(i).getId(),branches.get(i).getName());
                }
                this.view.onMapReceived(branchNames);
                break;
            default:
                break;
        }
    }

    @Override
    public void onErrorMessage(String error) {
        if (view == null) return;
        // Loading is hidden before the message is shown, and onViewReady is called last, after the
        // error is visible.
        this.view.hideLoading();
        this.view.showToast(error);
        this.view.onViewReady();
    }

    @Override
    public void onError() {
        if (view == null) return;
        this.view.hideLoading();
        // This fixed connection-timeout text is shown for any failure that has no server message.
        this.view.showToast("连接超时！");
        this.view.onViewReady();
    }

    public void addStaff(String name, String age,
                         String sex, String level, String tel, String hall_id, String branch_hall_id,  String description){
        model.addStaff(name, age, sex, level, tel, hall_id, branch_hall_id, description, this);
    }

    @Override
    public void showLoading() {
        view.showLoading();
    }

    public void detachView() {
        this.view = null;
    }
}
