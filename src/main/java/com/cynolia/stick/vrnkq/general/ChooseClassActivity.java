/*
 * Lets the user pick hall classes, either one by tapping it or several through the toolbar's done
 * button. The "singleChoice" intent extra chooses the mode and also goes to the adapter.
 * loadClasses fills the classList field, which both click paths read and change through each
 * item's checked flag. The two paths return different extras: "className" and "classID" for a
 * single pick, "classIDs" for a done press with ticks. Destroying the screen clears the shared
 * AppConstants.cachedData.
 */
package com.cynolia.stick.vrnkq.general;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cynolia.stick.vrnkq.HttpBeans.GetAllBranchClasses;
import com.cynolia.stick.vrnkq.R;
import com.cynolia.stick.vrnkq.base.BaseActivity;
import com.cynolia.stick.vrnkq.general.adapter.RecyclerClassListAdapter;
import com.cynolia.stick.vrnkq.utils.ApiClient;
import com.cynolia.stick.vrnkq.utils.ApiService;
import com.cynolia.stick.vrnkq.utils.AppConstants;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChooseClassActivity extends BaseActivity {

    private Context context;
    private boolean singleChoice;//是否单选/多选
    private RecyclerClassListAdapter adapter;
    /**
     * The field shadows onActivityResult's parameter of the same name, which is why that method
     * compares against this.requestCode.
     */
    private final int requestCode = 1003;
    private List<GetAllBranchClasses.GetAllBranchClassesBean.DataBean> classList;//班级列表

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentLayout(R.layout.activity_choose_branch_class);
        setToolbarTitle("选择班级");
        setRightText("完成");
        context = this;
        setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Joins the ids of checked rows with commas in list order. For checked ids 3 and 7
                // the buffer holds "3,7,", and dropping the last character gives "3,7".
                StringBuffer stringBuffer = new StringBuffer();
                for (int i = 0, size = classList.size(); i < size; i++) {
                    if (classList.get(i).isChecked()) {
                        stringBuffer.append(classList.get(i).getId());
                        stringBuffer.append(",");
                    }
                }
                // With nothing checked, including before any data has loaded, the result is still
                // RESULT_OK. It then carries empty "classID" and "className" instead of
                // "classIDs".
                if (stringBuffer.length() > 0) {
                    stringBuffer.deleteCharAt(stringBuffer.length() - 1);
                    Intent intent = new Intent();
                    intent.putExtra("classIDs", stringBuffer.toString());
                    setResult(RESULT_OK, intent);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("classID", "");
                    intent.putExtra("className", "");
                    setResult(RESULT_OK, intent);
                }
                finish();
            }
        });
        // Defaults to false, so the screen works as a multi-select unless the caller asks
        // otherwise.
        singleChoice = getIntent().getBooleanExtra("singleChoice", false);
        classList = new ArrayList<>();
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_classlist);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RecyclerClassListAdapter(R.layout.item_recycle_chooseclasslist, classList, singleChoice);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick( BaseQuickAdapter adapter, View view, int position) {
                // The single-choice path does not check coach_id. Only the multi-choice path below
                // refuses classes that already have a coach.
                if (singleChoice) {
                    CheckBox ckb = (CheckBox) view.findViewById(R.id.ckb);
                    // The row's checkbox is updated by hand from the flag so the tapped view
                    // reflects the new state at once.
                    classList.get(position).setChecked(!classList.get(position).isChecked());
                    ckb.setChecked(classList.get(position).isChecked());
                    // If the tap just unchecked the row, nothing is returned and the screen stays
                    // open.
                    if (ckb.isChecked()) {
                        // Clears every other flag so that only the tapped class stays checked
                        // before the list is redrawn.
                        for (int i = 0; i < classList.size(); i++) {
                            if (i == position)
                                classList.get(i).setChecked(true);
                            else
                                classList.get(i).setChecked(false);
                        }
                        adapter.setNewData(classList);
                        Intent intent = new Intent();
                        intent.putExtra("className", classList.get(position).getName());//班级名称
                        intent.putExtra("classID", classList.get(position).getId());//班级ID
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                } else {
                    // TextUtils.equals treats a null coach_id as different from "0", so a class
                    // with a null coach_id is refused too.
                    if (!TextUtils.equals(((GetAllBranchClasses.GetAllBranchClassesBean.DataBean) adapter.getItem(position)).getCoach_id(), "0")) {
                        showToast("该班级已有教练，请选择其它班级！");
                    } else {
                        CheckBox ckb = (CheckBox) view.findViewById(R.id.ckb);
                        classList.get(position).setChecked(!classList.get(position).isChecked());
                        ckb.setChecked(classList.get(position).isChecked());
                    }
                }
            }
        });
        loadClasses(AppConstants.branchHallId);
    }

    /**
     * 加载班级数据
     */
    public void loadClasses(String branch_hall_id) {
        showLoading();
        ApiService apiService = ApiClient.getInstance().createService();
        StringBuffer body = new StringBuffer();
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("branch_hall_id", branch_hall_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // For example {"getAllBranchClasses":{"branch_hall_id":"5"}}. The key differs from the
        // "hall_id" used by the other pickers.
        body.append("{\"getAllBranchClasses\":" + jsonObject + "}");
        Map<String, String> headers = new HashMap<>();
        headers.put("apiv", "1.2");//接口的版本号
        headers.put("apptype", "ios");//固定参数 ios
        headers.put("appversion", "1");//固定参数1
        apiService.getAllBranchClasses("xxx", headers, body.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindToLifecycle())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Object s) {//请求成功
                        GetAllBranchClasses getAllBranchClasses = (GetAllBranchClasses) s;
                        if (getAllBranchClasses != null) {
                            // Unlike the card picker, a non-zero code here shows the server's
                            // message as a toast.
                            if (getAllBranchClasses.getGetAllBranchClasses().getCode() == 0) {//获取数据成功
                                if (getAllBranchClasses.getGetAllBranchClasses().getData() != null && getAllBranchClasses.getGetAllBranchClasses().getData().size() != 0) {
                                    classList = getAllBranchClasses.getGetAllBranchClasses().getData();
                                    adapter.setNewData(classList);
                                } else {
                                    showToast("没有可选班级，请先进行添加！");
                                }
                            } else {
                                showToast(getAllBranchClasses.getGetAllBranchClasses().getMessage());
                            }

                        }
                    }

                    @Override
                    public void onError(Throwable e) {//请求失败
                        hideLoading();
                        showToast("连接超时！");
                    }

                    @Override
                    public void onComplete() {//请求完成
                        hideLoading();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only when the result for 1003 comes back as RESULT_OK.
        if (resultCode == RESULT_OK && requestCode == this.requestCode) {
            loadClasses(AppConstants.branchHallId);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the app-wide static cache whenever this screen is destroyed, and skips the call
        // when it was never created.
        if (AppConstants.cachedData != null) {
            AppConstants.cachedData.clear();
        }
    }
}
