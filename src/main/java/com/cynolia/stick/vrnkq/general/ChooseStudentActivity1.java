/*
 * Shows a two-level list of student groups and their students for one hall, lets the user tick
 * students who have no class yet, and returns the ticked ids to the caller. onCreate builds the
 * RecyclerView and adapter over the shared students list. loadStudents then posts a JSON request,
 * and on success it attaches each group's students as sub-items, hands the list to the adapter and
 * expands it. Child-row clicks flip the row's CheckBox and keep selectedIds and selectedCount in
 * step with the "完成(n)" toolbar text. Clicking that text joins selectedIds with commas into the
 * "student_id" extra, sets RESULT_OK and finishes.
 */
package com.cynolia.stick.vrnkq.general;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.cynolia.stick.vrnkq.HttpBeans.GetOriginTagsAllStudents;
import com.cynolia.stick.vrnkq.R;
import com.cynolia.stick.vrnkq.base.BaseActivity;
import com.cynolia.stick.vrnkq.general.adapter.ChooseStudentListAdapter;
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

public class ChooseStudentActivity1 extends BaseActivity{
    /**
     * Flat list of group and student entities that the adapter is built on; onNext appends to it,
     * so onCreate must create it before loadStudents runs.
     */
    private List<MultiItemEntity> students;
    private ChooseStudentListAdapter studentAdapter;
    /**
     * Number of ticked students shown in the right toolbar text; it moves by one on each toggle,
     * together with selectedIds.
     */
    private int selectedCount=0;
    /**
     * Receives the comma-joined id string built when the right toolbar text is clicked.
     */
    private StringBuffer resultBuffer=new StringBuffer();
    /**
     * Ids of ticked students in tick order; remove(id) drops the first equal entry.
     */
    ArrayList<String> selectedIds;

    /**
     * Shows the loading indicator and requests every tag group with its students for hallID;
     * bindToLifecycle ties the subscription to this activity's lifecycle.
     */
    public void loadStudents(String hallID){
        showLoading();
        ApiService apiService= ApiClient.getInstance().createService();
        StringBuffer buffer=new StringBuffer();
        JSONObject data=new JSONObject();
        // A JSONException is only printed, and the request is still sent with whatever data holds.
        try {
            data.put("hall_id",hallID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Wraps the data under the request name, e.g. hall id "12" gives
        // {"getOriginTagsAllStudents":{"hall_id":"12"}}.
        buffer.append("{\"getOriginTagsAllStudents\":"+data+"}");
        // Fixed headers sent with every call of this request.
        Map<String,String> header=new HashMap<>();
        header.put("apiv","1.2");
        header.put("apptype","ios");
        header.put("appversion","1");
        // The request runs on the io scheduler and the callbacks run on the main thread, because
        // they change views and toasts.
        apiService.getOriginTagsAllStudents("xxx",header,buffer.toString()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).subscribe(new Observer<GetOriginTagsAllStudents>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(GetOriginTagsAllStudents bean) {
                // Code 0 means success, and any other code shows the server's message as a toast;
                // a null bean changes nothing, and onComplete or onError still hides the loading
                // indicator.
                if(bean!=null){
                    if(bean.getGetOriginTagsAllStudents().getCode()==0) {
                        //加载多级列表
                        if (bean.getGetOriginTagsAllStudents().getData() != null && bean.getGetOriginTagsAllStudents().getData().size() != 0) {
                            List<GetOriginTagsAllStudents.GetOriginTagsAllStudentsBean.DataBean> datas=bean.getGetOriginTagsAllStudents().getData();
                            // Groups go into students in server order, and each one gets its
                            // students as sub-items; the students themselves reach the adapter
                            // only when their group is expanded.
                            for (int i=0;i<datas.size();i++){
                                GetOriginTagsAllStudents.GetOriginTagsAllStudentsBean.DataBean father=datas.get(i);
                                //添加子项
                                for (int j=0;j<father.getStudent().size();j++){
                                    father.addSubItem(father.getStudent().get(j));
                                }
                                students.add(father);
                            }
                            // expandAll opens every group, so all students show at once without
                            // tapping.
                            studentAdapter.setNewData(students);
                            studentAdapter.expandAll();
                        }else {
                            // Runs when data is null or empty; the toast says no student
                            // information was received.
                            showToast("没有获取到学员信息！");
                        }
                    }else {
                        showToast(bean.getGetOriginTagsAllStudents().getMessage());
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // Any error hides the loading indicator and shows "连接超时！" (connection timed out)
                // followed by the throwable's text.
                hideLoading();
                showToast("连接超时！"+e);
            }

            @Override
            public void onComplete() {
                hideLoading();
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content goes into the base activity's layout; the right text starts at zero and is
        // rewritten after each toggle.
        addContentLayout(R.layout.activity_choose_student);
        setToolbarTitle("生源库");
        setRightText("完成(0)");
        setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Joins the ids with commas and no trailing comma, e.g. ["5","9"] gives "5,9";
                // with nothing ticked, an empty string is returned with RESULT_OK.
                if(selectedIds !=null){
                    int num=selectedIds.size();

                    for (int i=0;i<num;i++){
                        if(i==num-1){
                            resultBuffer.append(selectedIds.get(i));
                        }else {
                            resultBuffer.append(selectedIds.get(i)+",");
                        }
                    }
                    Intent data=new Intent();
                    data.putExtra("student_id",resultBuffer.toString());
                    setResult(RESULT_OK,data);
                }

                finish();
            }
        });

        LinearLayoutManager layoutManager=new LinearLayoutManager(this);
        RecyclerView rv= (RecyclerView) findViewById(R.id.recycler_tag_student);
        rv.setLayoutManager(layoutManager);

        // These are created before the adapter and before loadStudents, because the adapter holds
        // the students list and the click handler writes into selectedIds.
        selectedIds =new ArrayList<>();
        students=new ArrayList<>();
        studentAdapter=new ChooseStudentListAdapter(students);

        studentAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only child rows register a child click (on ll_childItem), so the item at
                // position is cast to a student bean.
                GetOriginTagsAllStudents.GetOriginTagsAllStudentsBean.DataBean.StudentBean student
                        = (GetOriginTagsAllStudents.GetOriginTagsAllStudentsBean.DataBean.StudentBean) adapter.getItem(position);
                //布置过班级
                if(TextUtils.equals(student.getIs_class(),"1")){
                    // Students whose is_class is "1" can't be picked; the toast says the student
                    // already has a class.
                    showToast("该学员已有班级，请选择其他学员！");
                }else {
                    String id=student.getId();
                    // Flipping this CheckBox also fires the adapter's change listener, which
                    // copies the new state into the student bean, so the state survives row
                    // recycling.
                    CheckBox chk= (CheckBox) view.findViewById(R.id.checkBox);
                    //如果已经选中，那么取消选中
                    if(chk.isChecked()){
                        chk.setChecked(false);
                        selectedCount--;
                        selectedIds.remove(id);
                    }else {
                        //添加选中
                        chk.setChecked(true);
                        selectedCount++;
                        selectedIds.add(id);
                    }
                    // E.g. two ticks give "完成(2)".
                    setRightText("完成("+selectedCount+")");
                }
            }
        });
        rv.setAdapter(studentAdapter);

        // The list is requested once, on creation, for the hall in AppConstants.branchHallId.
        loadStudents(AppConstants.branchHallId);//加载多级列表

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
