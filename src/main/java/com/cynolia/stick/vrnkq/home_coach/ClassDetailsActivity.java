/*
 * Shows one class's details: a header with the class info, a three-column grid of the class's
 * students with checkboxes, and a footer that opens a student search. It also sends an attendance
 * notice for the students the coach checks. onCreate reads the intent extras, builds the adapter
 * and loads the students from the server. The toolbar's send action joins the checked student ids
 * into selectedStudentIds and asks for confirmation. If a photo was picked, requestUploadPicture
 * uploads it first and calls requestStudentsSignIn with the returned key; otherwise
 * requestStudentsSignIn is called directly. A successful sign-in sets RESULT_OK and closes the
 * screen.
 */
package com.cynolia.stick.vrnkq.home_coach;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.PictureFileUtils;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.cynolia.stick.vrnkq.HttpBeans.GetClassStudents;
import com.cynolia.stick.vrnkq.HttpBeans.GetCoachDayClass;
import com.cynolia.stick.vrnkq.HttpBeans.StudentsSingIn;
import com.cynolia.stick.vrnkq.R;
import com.cynolia.stick.vrnkq.upload.UploadTokenBuilder;
import com.cynolia.stick.vrnkq.base.BaseActivity;
import com.cynolia.stick.vrnkq.base.BaseApplication;
import com.cynolia.stick.vrnkq.home_coach.adapter.ClassDetailsAdapter;
import com.cynolia.stick.vrnkq.utils.ApiClient;
import com.cynolia.stick.vrnkq.utils.ApiService;
import com.cynolia.stick.vrnkq.utils.AppConstants;
import com.cynolia.stick.vrnkq.utils.CommonUtils;
import com.cynolia.stick.vrnkq.utils.ImageLoader;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 功能：班级详情
 */
public class ClassDetailsActivity extends BaseActivity implements View.OnClickListener {
    private final int requestCodeBase = 1001;
    /**
     * Request code for SearchStudentActivity; when that screen returns RESULT_OK, the class's
     * students are reloaded.
     */
    private final int requestCodeSearch = 1002;
    /**
     * Set by the photo picker and never cleared afterwards; when it is non-empty, sending goes
     * through the upload path.
     */
    private String localPicturePath;
    /**
     * Holds the upload key after a successful upload and is sent as the picture field; it stays
     * null until an upload succeeds.
     */
    private String uploadedPictureUrl;
    private ImageView imageView;
    private String classId;//班级id
    private GetCoachDayClass.GetCoachDayClassBean.DataBean classInfo;
    /**
     * Rebuilt on every send as comma-separated student ids, for example "3,9"; the upload callback
     * reads it later, so it must not change between confirming and uploading.
     */
    private StringBuffer selectedStudentIds;// 选中的学员拼接字符串
    private ClassDetailsAdapter adapter;//列表适配器
    /**
     * Starts as the empty list handed to the adapter and is replaced by the server's list when
     * loading succeeds; the header's check-all box loops over whatever list this holds.
     */
    private List<GetClassStudents.GetClassStudentsBean.DataBean> students;//班级学员
    private String classDay;// 上课日期
    private String branchHallId;//场馆id
    /**
     * 上课签到
     */
    public void requestStudentsSignIn(String classDay, String classId, String selectedStudentIds, String coachId, String content, String picture) {
        // The loading indicator shown here is hidden in onError or onComplete.
        showLoading();
        ApiService apiService = ApiClient.getInstance().createService();
        StringBuffer str = new StringBuffer();
        JSONObject object = new JSONObject();
        try {
            object.put("class_day", classDay);
            object.put("student_id", selectedStudentIds);
            object.put("picture", picture);
            object.put("class_id", classId);
            object.put("type", "android");
            object.put("coach_id", coachId);
            object.put("content", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Wraps the fields under one key, giving a body like
        // {"studentsSingIn":{"class_day":…,"student_id":"3,9",…}}. On the direct path the picture
        // argument is null, and org.json drops a key that is put with a null value.
        str.append("{\"studentsSingIn\":" + object + "}");
        Map<String, String> headerMap = new HashMap<>();
        // These are the same fixed headers that requestClassStudents sends.
        headerMap.put("apiv", "1.2");
        headerMap.put("apptype", "");
        headerMap.put("appversion", "1");
        // Work runs on the io scheduler and results arrive on the main thread, so the callbacks
        // can show toasts and finish the activity.
        apiService.studentsSingIn("xxx", headerMap, str.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Object o) {
                        // onNext receives Object, so the service must emit a StudentsSingIn here
                        // or the cast throws.
                        handleResult((StudentsSingIn) o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                        showToast("连接超时！");
                    }

                    @Override
                    public void onComplete() {
                        hideLoading();

                    }

                    private void handleResult(StudentsSingIn singIn) {

                        if (null != singIn) {
                            // Only a ret of exactly "SUCCESS" counts as success; TextUtils.equals
                            // returns false for a null ret.
                            if (TextUtils.equals("SUCCESS", singIn.getRet())) {
                                showToast("消息推送成功！");
                                // RESULT_OK tells the screen that started this one that the notice
                                // was sent, before finish closes it.
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                // On failure the server's error text from the data object is shown
                                // and the screen stays open, so the coach can send again.
                                showToast(singIn.getData().getError_msg());
                            }
                        } else {
                            showToast("连接超时！");
                        }
                    }
                });
    }
    /**
     * 查询班级学员
     */
    public void requestClassStudents(String classId) {
        showLoading();
        ApiService apiService = ApiClient.getInstance().createService();
        StringBuffer str = new StringBuffer();
        JSONObject object = new JSONObject();
        try {
            object.put("class_id", classId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Produces a body such as {"getClassStudents":{"class_id":"7"}}.
        str.append("{\"getClassStudents\":" + object + "}");
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("apiv", "1.2");
        headerMap.put("apptype", "");
        headerMap.put("appversion", "1");
        apiService.getClassStudents("xxx", headerMap, str.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Object o) {
                        handleResult((GetClassStudents) o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                        // Shows the throwable's toString text directly.
                        showToast(e + "");
                    }

                    @Override
                    public void onComplete() {
                        hideLoading();

                    }

                    private void handleResult(GetClassStudents getClassStudents) {

                        if (null != getClassStudents) {
                            // A code of 0 means success; any other code shows the server's
                            // message.
                            if (getClassStudents.getGetClassStudents().getCode() == 0) {
                                if (null != getClassStudents.getGetClassStudents().getData() && getClassStudents.getGetClassStudents().getData().size() != 0) {
                                    // Both the field and the adapter now hold the server's list,
                                    // so later checkbox changes edit the same objects the grid
                                    // shows.
                                    students = getClassStudents.getGetClassStudents().getData();
                                    adapter.setNewData(students);
                                } else {
                                    // A null or empty list leaves the previous grid untouched and
                                    // only shows a toast.
                                    showToast("该班级没有学员！");
                                }
                            } else {
                                showToast(getClassStudents.getGetClassStudents().getMessage());
                            }

                        } else {
                            showToast("");
                        }
                    }
                });
    }

    /**
     * 上传图片
     *
     * @param localPicturePath 图片本地路径
     */
    public void requestUploadPicture(String localPicturePath) {
        // Uploads the picked photo and chains into the sign-in request, so no sign-in is sent when
        // the upload fails.
        UploadManager uploadManager = BaseApplication.getUploadManager();
        // The object key is the current time in milliseconds as decimal text.
        uploadManager.put(localPicturePath, new Date().getTime() + "", UploadTokenBuilder.create("", "").uploadToken(""), new
                UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject res) {

                        // On success the picture selector's cache directory is cleared first. The
                        // key is then stored and sent as the picture, together with the student
                        // ids collected when send was pressed.
                        if (info.isOK()) {
                            PictureFileUtils.deleteCacheDirFile(ClassDetailsActivity.this);
                            uploadedPictureUrl = "" + key;
                            requestStudentsSignIn(classDay, classId, selectedStudentIds.toString(), AppConstants.coachId, "各位小朋友家长，您的孩子已经在上课了！", uploadedPictureUrl);
                        } else {
                            showToast("图片上传失败！");
                        }
                    }
                }, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled, so cancelling the picker keeps any previously chosen
        // photo.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    // 图片选择结果回调
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    // The picker allows only one image, so the first entry is used; its compressed
                    // path is preferred when compression ran.
                    String path = selectList.get(0).isCompressed() ? selectList.get(0).getCompressPath() : selectList.get(0).getPath();
                    localPicturePath = path;
                    ImageLoader.loadImage(this, imageView, path);
                    break;
                case requestCodeSearch:
                    // The search screen returning OK triggers a fresh load of the class's
                    // students.
                    requestClassStudents(classInfo.getId());// 刷新班级学员
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.ll_takephotos:
                // Opens the gallery for a single compressed image; the choice comes back in
                // onActivityResult under CHOOSE_REQUEST.
                PictureSelector.create(this)
                        .openGallery(PictureMimeType.ofImage())
                        .maxSelectNum(1)
                        .compress(true)
                        .forResult(PictureConfig.CHOOSE_REQUEST);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentLayout(R.layout.activity_class_details);
        setToolbarTitle("");
        setRightText("发送");
        // The classInfo extra must be present, because its id, name, times and counts are read
        // straight away.
        classInfo = (GetCoachDayClass.GetCoachDayClassBean.DataBean) getIntent().getSerializableExtra("classInfo");
        branchHallId = getIntent().getStringExtra("branch_hall_id");
        classDay = getIntent().getStringExtra("class_day");
        classId = classInfo.getId();
        selectedStudentIds = new StringBuffer();
        setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 获取选中的学员
                selectedStudentIds.setLength(0);
                List<GetClassStudents.GetClassStudentsBean.DataBean> data = adapter.getData();
                int length = data.size();
                // Appends each checked id followed by a comma and strips the last comma on the
                // final index: checked ids 3 and 9 give "3,9," and then "3,9". With no students
                // the loop never runs and the buffer stays empty.
                for (int i = 0; i < length; i++) {

                    if (data.get(i).isChecked()) {
                        selectedStudentIds.append(data.get(i).getStudent_id() + ",");
                    }
                    if (i == (length - 1)) {

                        if (selectedStudentIds.length() != 0) {
                            selectedStudentIds.deleteCharAt(selectedStudentIds.length() - 1);
                        }
                    }
                }
                // An empty buffer means nothing was checked, so no dialog is shown.
                if (TextUtils.isEmpty(selectedStudentIds.toString())) {
                    showToast("请至少选择一名学员！");
                } else {

                    CommonUtils.showConfirmDialog(ClassDetailsActivity.this, "发送考勤通知", "各位小朋友家长，您的孩子已经在上课了！", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // With no photo picked, the sign-in is sent straight away; otherwise
                            // the upload has to succeed before it is sent.
                            if (TextUtils.isEmpty(localPicturePath)) {
                                requestStudentsSignIn(classDay, classId, selectedStudentIds.toString(), AppConstants.coachId, "各位小朋友家长，您的孩子已经在上课了！", uploadedPictureUrl);
                            } else {
                                requestUploadPicture(localPicturePath);
                            }
                        }
                    });
                }
            }
        });
        // recycler列表
        final RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_classDetails);
        // Students are laid out three to a row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        students = new ArrayList<>();
        adapter = new ClassDetailsAdapter(R.layout.item_recycler_classdetails, students);
        View headerView = getLayoutInflater().inflate(R.layout.header_classdetails, null, false);
        TextView class_name = (TextView) headerView.findViewById(R.id.tv_className);
        TextView coach = (TextView) headerView.findViewById(R.id.tv_coach);
        TextView time = (TextView) headerView.findViewById(R.id.tv_time);
        TextView classHour = (TextView) headerView.findViewById(R.id.tv_classHour);
        TextView student_num = (TextView) headerView.findViewById(R.id.tv_student_num);
        CheckBox checkbox = (CheckBox) headerView.findViewById(R.id.checkBox);
        // The header box sets every student in the current list to its own state and then redraws
        // the grid.
        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                int length = students.size();
                for (int i = 0; i < length; i++) {

                    students.get(i).setChecked(isChecked);
                }
                adapter.setNewData(students);
            }
        });
        imageView = (ImageView) findViewById(R.id.iv_img);
        View footerView = getLayoutInflater().inflate(R.layout.footer_classdetails, null, false);
        findViewById(R.id.ll_takephotos).setOnClickListener(this);
        class_name.setText(classInfo.getName());
        coach.setText(AppConstants.coachName);
        // Start and end times arrive as numeric strings and are parsed to long before formatting;
        // non-numeric text would throw NumberFormatException.
        time.setText(CommonUtils.formatTime(Long.parseLong(classInfo.getClass_start_time())) + "-" + CommonUtils.formatTime(Long.parseLong(classInfo.getClass_end_time())));
        // Shows remaining over total lessons, for example "5/20".
        classHour.setText(classInfo.getRest_class() + "/" + classInfo.getTotal_class());
        student_num.setText(String.valueOf(classInfo.getClass_student_num()));
        // The footer opens the student search for this class and hall; its result comes back under
        // requestCodeSearch.
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(ClassDetailsActivity.this, SearchStudentActivity.class);
                intent.putExtra("new_class_id", classInfo.getId());
                intent.putExtra("branch_hall_id", branchHallId);
                startActivityForResult(intent, requestCodeSearch);
            }
        });
        // Lets the footer take a grid cell like a student instead of a full-width row.
        adapter.setFooterViewAsFlow(true);
        adapter.addFooterView(footerView);
        adapter.addHeaderView(headerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // The header occupies adapter position 0, so data index position is shown at
                // position + 1. The item's new state is the opposite of what its checkbox shows
                // now.
                CheckBox checkBox = (CheckBox) adapter.getViewByPosition(recyclerView, position + 1, R.id.checkBox);// 获取选中的学员
                GetClassStudents.GetClassStudentsBean.DataBean item = (GetClassStudents.GetClassStudentsBean.DataBean) adapter.getData().get(position);
                if (checkBox.isChecked()) {
                    item.setChecked(false);
                } else {
                    item.setChecked(true);
                }
                // Writes the toggled item back at its index and refreshes that cell.
                adapter.setData(position, item);
            }
        });
        recyclerView.setAdapter(adapter);
        // The first load happens after the adapter is attached, so its result fills a grid that is
        // already set up.
        requestClassStudents(classInfo.getId());// 查询班级学员
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the permission results to EasyPermissions so it can deliver them to this
        // activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
