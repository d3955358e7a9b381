/*
 * Edits an existing training class. The class record and gym name arrive in the launching Intent,
 * and the form is a RecyclerView of timetable rows between a header (name, coach, gym) and a
 * footer (students, card type, remaining lessons). The class's saved timetable is fetched from the
 * server and appended to the shared `timeTables` list, which backs the adapter and is also
 * serialized into the save request. Picker screens return coach, student and card choices through
 * `onActivityResult`. The "完成" button validates the form, posts an update, and on success finishes
 * with `RESULT_OK`.
 */
package com.cynolia.stick.vrnkq.home_branch;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.cynolia.stick.vrnkq.HttpBeans.GetAllBranchCoach;
import com.cynolia.stick.vrnkq.HttpBeans.GetClass;
import com.cynolia.stick.vrnkq.HttpBeans.GetClassAllStudentsNew;
import com.cynolia.stick.vrnkq.HttpBeans.GetOriginTagsAllStudents;
import com.cynolia.stick.vrnkq.HttpBeans.LoginBean;
import com.cynolia.stick.vrnkq.HttpBeans.UpdateClass;
import com.cynolia.stick.vrnkq.R;
import com.cynolia.stick.vrnkq.base.BaseActivity;
import com.cynolia.stick.vrnkq.general.ChooseCardActivity;
import com.cynolia.stick.vrnkq.general.ChooseCoachActivity;
import com.cynolia.stick.vrnkq.general.ChooseStudentActivity;
import com.cynolia.stick.vrnkq.home_branch.adapter.AdapterCreatClass;
import com.cynolia.stick.vrnkq.utils.ApiClient;
import com.cynolia.stick.vrnkq.utils.ApiService;
import com.cynolia.stick.vrnkq.utils.AppConstants;
import com.cynolia.stick.vrnkq.utils.CommonUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.disposables.Disposable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改班级
 */
public class UpdateClassActivity extends BaseActivity implements View.OnClickListener {

    private Context context;
    /**
     * Class record taken from the Intent extra "classBean". Its id, coach, card, hall, name and
     * remaining-lesson count seed the form.
     */
    private GetClassAllStudentsNew.GetClassAllStudentsNewBean.DataBean.ClassesBean classBean;
    /**
     * Timetable rows edited on this screen. The same list is handed to the adapter and placed into
     * `UpdateClassParams`, so edits made through the pickers are what get saved.
     */
    private List<AdapterCreatClass.TimeTable> timeTables;
    private EditText classNameInput;
    private TextView coachView;
    private EditText restClassInput;
    private TextView gymView;
    private RecyclerView recyclerView;
    private AdapterCreatClass timeTableAdapter;
    /**
     * Scratch check-state for the weekday dialog. Index i stands for day number i + 1, matching
     * `dayNames`.
     */
    private boolean[] daySelected;
    /**
     * Weekday labels, Monday first. Index i is shown for day number i + 1.
     */
    private String[] dayNames;
    /**
     * Comma-joined ids of chosen students. It stays null until the student picker returns a
     * result.
     */
    private String studentIds;
    /**
     * Built in parallel with `hallIds` from `AppConstants.branchHallList`, so the same index
     * refers to the same hall in both arrays.
     */
    private String[] hallNames;
    private String[] hallIds; // 道馆ID
    private int hallIndex = -1; // 班级所属道馆的下标
    /**
     * Starts as the class's current coach and is replaced when the coach picker returns.
     */
    private String coachId;
    /**
     * Starts as the class's current card type and is replaced when the card picker returns. Save
     * refuses to proceed while it is empty.
     */
    private String cardId;
    /**
     * Display text for the gym row only. The gym cannot be changed on this screen.
     */
    private String gymName;

    /**
     * Order matters here. `context` must be set before `initData`, because the adapter is built
     * with it. `initData` must run before `initViews`, because the views read `classBean` and
     * attach the adapter. The detail load runs last, so its rows land in the adapter that is
     * already attached. Row child clicks open time and weekday pickers, add a row, or remove a
     * row.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentLayout(R.layout.activity_creat_class);
        context = this;

        setToolbarTitle("修改班级信息");
        setRightText("完成");
        setRightClickListener(saveClickListener);


        initData();
        initViews();
        loadClassDetail(classBean.getId());


        timeTableAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                switch (view.getId()) {
                    case R.id.ll_startClassTime: // 开始上课时间
                        CommonUtils.hideKeyboard(UpdateClassActivity.this);
                        // `position` is the data index. The single header view takes adapter slot
                        // 0, so the row's views sit at `position + 1`.
                        final TextView startTimeView = (TextView) adapter.getViewByPosition(recyclerView, position + 1, R.id.tv_startClassTime);
                        CommonUtils.showTimePickerWithType(context, new OnTimeSelectListener() {
                            @Override
                            public void onTimeSelect(Date date, View v) {
                                // Formats in the device's default time zone for display only. The
                                // row itself stores the epoch value below.
                                SimpleDateFormat format = new SimpleDateFormat("HH:mm");
                                String time = format.format(date);
                                startTimeView.setText(time);
                                // Stores whole epoch seconds as a string. For example, a Date of
                                // 1700000000123 ms is stored as "1700000000".
                                timeTables.get(position).setClass_start_time(String.valueOf(date.getTime() / 1000));
                            }
                        });
                        break;
                    case R.id.ll_redo: // 重复
                        CommonUtils.hideKeyboard(UpdateClassActivity.this);

                        // `daySelected` starts empty for each dialog and is loaded when this row
                        // already has days, so a row with an empty `class_day` opens with nothing
                        // checked. The digit test
                        // works because `class_day` holds numbers 1 to 7 joined by commas, where 1
                        // is Monday (周一) and 7 is Sunday (周日).
                        daySelected = new boolean[7];
                        if (!TextUtils.isEmpty(timeTables.get(position).getClass_day())) {
                            daySelected[0] = timeTables.get(position).getClass_day().contains("1");
                            daySelected[1] = timeTables.get(position).getClass_day().contains("2");
                            daySelected[2] = timeTables.get(position).getClass_day().contains("3");
                            daySelected[3] = timeTables.get(position).getClass_day().contains("4");
                            daySelected[4] = timeTables.get(position).getClass_day().contains("5");
                            daySelected[5] = timeTables.get(position).getClass_day().contains("6");
                            daySelected[6] = timeTables.get(position).getClass_day().contains("7");
                        }
                        // Same `position + 1` offset as the time views, because of the header.
                        final TextView redoView = (TextView) adapter.getViewByPosition(recyclerView, position + 1, R.id.tv_redo);
                        // New buffers are created on each click, so each dialog session builds the
                        // day string from scratch.
                        final StringBuffer dayNumbers = new StringBuffer();
                        final StringBuffer dayLabels = new StringBuffer();
                        new AlertDialog.Builder(context)
                                .setTitle("请选择日期")
                                .setMultiChoiceItems(dayNames, daySelected, new DialogInterface.OnMultiChoiceClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                                        if (isChecked) {
                                            daySelected[which] = true;
                                        } else {
                                            daySelected[which] = false;
                                        }
                                    }
                                })
                                .setPositiveButton(R.string.btn_positive, null)
                                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        // Builds the stored value and the label together. Checking
                                        // Monday and Wednesday gives "1,3," and "周一、周三、", and the
                                        // trailing separators are removed next.
                                        for (int i = 0; i < 7; i++) {
                                            if (daySelected[i]) {
                                                dayNumbers.append(String.valueOf(i + 1));
                                                dayNumbers.append(",");
                                                dayLabels.append(dayNames[i] + "、");
                                            }
                                        }

                                        // Removes the final "," or "、" (one character each). The
                                        // length checks keep an empty selection from causing an
                                        // index error.
                                        if (dayNumbers.length() != 0) {
                                            dayNumbers.deleteCharAt(dayNumbers.length() - 1);
                                        }

                                        if (dayLabels.length() != 0) {
                                            dayLabels.deleteCharAt(dayLabels.length() - 1);
                                        }

                                        // When no day is checked, the row gets an empty
                                        // `class_day` and a blank label. Save then rejects the
                                        // form with "重复日期不能为空！".
                                        timeTables.get(position).setClass_day(dayNumbers.toString());
                                        redoView.setText(dayLabels.toString());
                                    }
                                })
                                .create()
                                .show();
                        break;
                    case R.id.ll_endClassTime: // 结束上课时间
                        CommonUtils.hideKeyboard(UpdateClassActivity.this);
                        final TextView endTimeView = (TextView) adapter.getViewByPosition(recyclerView, position + 1, R.id.tv_endClassTime);
                        CommonUtils.showTimePickerWithType(context, new OnTimeSelectListener() {
                            @Override
                            public void onTimeSelect(Date date, View v) {
                                SimpleDateFormat format = new SimpleDateFormat("HH:mm");
                                String time = format.format(date);
                                endTimeView.setText(time);
                                timeTables.get(position).setClass_end_time(String.valueOf(date.getTime() / 1000));
                            }
                        });
                        break;
                    case R.id.iv_add: // 添加课表
                        // The new row is always appended at the end, whichever row's add icon was
                        // tapped. The row limit is enforced in `addTimeTable`.
                        addTimeTable(timeTables.size());
                        break;
                    case R.id.iv_remove: // 删除课表
                        // Here `position` is used as is, without the header offset, because
                        // removal works on the data index rather than on a view lookup.
                        adapter.remove(position);
                        break;
                }
            }
        });
    }

    private void initData() {
        // The caller must supply this extra. The lines that follow dereference `classBean` with no
        // null check.
        classBean = (GetClassAllStudentsNew.GetClassAllStudentsNewBean.DataBean.ClassesBean) getIntent().getSerializableExtra("classBean");
        gymName = getIntent().getStringExtra("gymName");

        daySelected = new boolean[7];
        coachId = classBean.getCoach_id();
        dayNames = new String[]{"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
        cardId = classBean.getCard_id();

        timeTables = new ArrayList<>();
        // The adapter starts bound to `timeTables`. Later additions call `setNewData` with the
        // same list to refresh the view.
        timeTableAdapter = new AdapterCreatClass(R.layout.item_recycle_creatclass, timeTables, context);

        // Copies every branch hall's name and id into the parallel arrays. It records the index of
        // the hall whose id equals the class's `hall_id`, and `hallIndex` keeps -1 when no hall
        // matches.
        List<LoginBean.UserLoginBean.DataBean.BranchHallBean> branchHalls = AppConstants.branchHallList;
        int size = branchHalls.size();
        hallNames = new String[size];
        hallIds = new String[size];
        for (int i = 0; i < size; i++) {
            LoginBean.UserLoginBean.DataBean.BranchHallBean branchHallBean = branchHalls.get(i);
            hallNames[i] = branchHallBean.getName();
            hallIds[i] = branchHallBean.getId();
            if (TextUtils.equals(classBean.getHall_id(), branchHallBean.getId())) {
                hallIndex = i;
            }
        }
    }

    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_creatclass);
        LinearLayoutManager manager = new LinearLayoutManager(this);

        // Inflated with no parent. The adapter adds it as a header, which shifts every row's
        // adapter position by one.
        View headView = getLayoutInflater().inflate(R.layout.header_recycle_creatclass, null, false);
        headView.findViewById(R.id.tv_classHourPlan).setOnClickListener(this); // 添加课次安排
        classNameInput = (EditText) headView.findViewById(R.id.et_className); // 班级名称
        if (!TextUtils.isEmpty(classBean.getName())) {
            classNameInput.setText(classBean.getName());
        } else {
            classNameInput.setHint("未选择");
        }
        coachView = (TextView) headView.findViewById(R.id.tv_teachCoach); // 授课老师
        coachView.setText(classBean.getCoach_name());
        gymView = (TextView) headView.findViewById(R.id.tv_gym); // 道馆
        gymView.setText(gymName);
        headView.findViewById(R.id.ll_teachCoach).setOnClickListener(this);
        headView.findViewById(R.id.ll_gym).setOnClickListener(this);

        // The footer holds the student picker, the card-type picker and the remaining-lesson
        // input. `onActivityResult` later finds `tv_cardType` through the parent of
        // `restClassInput`, so both views must share that container in the footer layout.
        View footerView = getLayoutInflater().inflate(R.layout.footer_recycle_updateclass, null, false);
        footerView.findViewById(R.id.ll_goStudentLibrary).setOnClickListener(this); // 去学员库选择学员
        footerView.findViewById(R.id.ll_cardType).setOnClickListener(this); // 选择卡类
        restClassInput = (EditText) footerView.findViewById(R.id.et_remain); // 余课
        // Pre-filled with the class's current remaining-lesson text. Save only accepts it if it
        // consists of 1 to 9 digits.
        restClassInput.setText(classBean.getRest_class());

        timeTableAdapter.addHeaderView(headView);
        timeTableAdapter.addFooterView(footerView);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(timeTableAdapter);
    }

    /**
     * Checks run in a fixed order, and only the first failure is toasted: name, gym text, card, at
     * least one row, remaining-lesson digits, then each row's start time, end time and days. Only
     * when all of these pass is a request sent.
     */
    private View.OnClickListener saveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (TextUtils.isEmpty(classNameInput.getText().toString())) {
                showToast("班级名字不能为空！");
            } else if (TextUtils.isEmpty(gymView.getText().toString())) {
                showToast("请先选择道馆！");
            } else if (TextUtils.isEmpty(cardId)) {
                showToast("请选择卡类");
            } else if (timeTables == null || timeTables.size() == 0) {
                showToast("请添加课表！");
            } else if (!restClassInput.getText().toString().matches("\\d{1,9}")) {
                showToast("请输入余课数！");
            } else {
                // Stops at the first incomplete row. A newly added row has no times or days, so it
                // blocks saving until all three are filled.
                for (int i = 0; i < timeTables.size(); i++) {
                    if (TextUtils.isEmpty(timeTables.get(i).getClass_start_time())) {
                        showToast("开始时间不能为空！");
                        return;
                    }
                    if (TextUtils.isEmpty(timeTables.get(i).getClass_end_time())) {
                        showToast("结束时间不能为空！");
                        return;
                    }
                    if (TextUtils.isEmpty(timeTables.get(i).getClass_day())) {
                        showToast("重复日期不能为空！");
                        return;
                    }
                }

                // If the student picker never returned, `studentIds` is null, and Gson's default
                // settings leave `student_id` out of the JSON. After any picker result it is sent,
                // possibly as an empty string.
                UpdateClassParams updateClassParams = new UpdateClassParams(classBean.getId(),
                        classNameInput.getText().toString(), coachId, Integer.parseInt(restClassInput.getText().toString()), studentIds, timeTables, cardId);
                Gson gson = new Gson();
                String jsonParams = gson.toJson(updateClassParams);
                if (TextUtils.isEmpty(jsonParams)) {
                    showToast("课程表不能为空！");
                } else {
                    // 请求期间禁用“完成”按钮，防止重复提交
                    setRightClickListener(null);
                    updateClass(jsonParams);
                }
            }
        }
    };

    /**
     * `size` is the current row count. Counts 0 to 6 each append one blank row and refresh the
     * adapter, which caps the list at 7 rows. Any other count shows the limit toast instead. For
     * example, with 3 rows the call adds a fourth, and with 7 rows it only toasts.
     */
    public void addTimeTable(int size) {
        switch (size) {
            case 0:
                timeTables.add(new AdapterCreatClass.TimeTable("上课时间表"));
                timeTableAdapter.setNewData(timeTables);
                break;
            case 1:
                timeTables.add(new AdapterCreatClass.TimeTable("上课时间表"));
                timeTableAdapter.setNewData(timeTables);
                break;
            case 2:
                timeTables.add(new AdapterCreatClass.TimeTable("上课时间表"));
                timeTableAdapter.setNewData(timeTables);
                break;
            case 3:
                timeTables.add(new AdapterCreatClass.TimeTable("上课时间表"));
                timeTableAdapter.setNewData(timeTables);
                break;
            case 4:
                timeTables.add(new AdapterCreatClass.TimeTable("上课时间表"));
                timeTableAdapter.setNewData(timeTables);
                break;
            case 5:
                timeTables.add(new AdapterCreatClass.TimeTable("上课时间表"));
                timeTableAdapter.setNewData(timeTables);
                break;
            case 6:
                // The seventh row is the only one given a different title string.
                timeTables.add(new AdapterCreatClass.TimeTable("上课时间表七"));
                timeTableAdapter.setNewData(timeTables);
                break;
            default:
                showToast("最多添加7张课表。");
                break;
        }
    }

    // 获取班级详情
    public void loadClassDetail(String classId) {
        // The loading indicator is hidden in `onError` or `onComplete`, not in `onNext`.
        showLoading();
        ApiService service = ApiClient.getInstance().createService();
        StringBuffer paramsBuffer = new StringBuffer();
        JSONObject object = new JSONObject();
        try {
            object.put("class_id", classId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Wraps the id under a "getClass" key. For class id "42", the body is
        // {"getClass":{"class_id":"42"}}.
        paramsBuffer.append("{\"getClass\":" + object + "}");
        Map<String, String> options = new HashMap<>();
        options.put("apiv", "1.2");
        options.put("apptype", "ios");
        options.put("appversion", "1");

        // The request runs on the IO scheduler and its results are delivered on the main thread,
        // so `onNext` can touch the adapter and views directly. The stream is composed with the
        // activity's lifecycle binding.
        service.getClass("xxx", options, paramsBuffer.toString()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new Observer<GetClass>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(GetClass getClassBean) {
                        if (getClassBean != null) {
                            // A code of 0 is success. Any other code shows the server's message,
                            // and the table is left unchanged.
                            if (getClassBean.getGetClass().getCode() == 0) {
                                if (getClassBean.getGetClass().getData() != null) {
                                    if (getClassBean.getGetClass().getData().getClass_time_table() != null) {
                                        List<GetClass.GetClassBean.DataBean.ClassTimeTableBean> class_time_tables = getClassBean.getGetClass().getData().getClass_time_table();
                                        for (int i = 0; i < class_time_tables.size(); i++) {
                                            // Server rows are appended after any rows already in
                                            // the list, not swapped in for them. Their start and
                                            // end values are kept exactly as the server sent them.
                                            timeTables.add(new AdapterCreatClass.TimeTable(class_time_tables.get(i).getClass_start_time(),
                                                    class_time_tables.get(i).getClass_end_time(), class_time_tables.get(i).getClass_day()));
                                        }
                                        timeTableAdapter.setNewData(timeTables);
                                    }
                                }
                            } else {
                                showToast(getClassBean.getGetClass().getMessage());
                            }
                        } else {
                            showToast("获取班级信息失败！");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                        showToast("连接超时！" + e);
                    }

                    @Override
                    public void onComplete() {
                        hideLoading();
                        // Sets the save listener again after the detail load finishes.
                        setRightClickListener(saveClickListener);
                    }
                });
    }

    // 修改保存班级
    public void updateClass(String jsonParams) {
        showLoading();
        ApiService service = ApiClient.getInstance().createService();
        StringBuffer paramsBuffer = new StringBuffer();
        // Wraps the serialized `UpdateClassParams` under an "updateClass" key. It uses the same
        // query options as the detail request.
        paramsBuffer.append("{\"updateClass\":" + jsonParams + "}");
        Map<String, String> options = new HashMap<>();
        options.put("apiv", "1.2");
        options.put("apptype", "ios");
        options.put("appversion", "1");

        service.updateClass("xxx", options, paramsBuffer.toString()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new Observer<UpdateClass>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(UpdateClass updateClassBean) {
                        if (updateClassBean != null) {
                            // Success needs both code 0 and non-null data. Only then does the
                            // screen report `RESULT_OK` to its caller and close. Every other
                            // outcome shows a toast and leaves the form open for another try.
                            if (updateClassBean.getUpdateClass().getCode() == 0) {
                                if (updateClassBean.getUpdateClass().getData() != null) {
                                    showToast("班级修改成功！");
                                    setResult(Activity.RESULT_OK);
                                    finish();
                                } else {
                                    showToast("班级修改失败！");
                                }
                            } else {
                                showToast(updateClassBean.getUpdateClass().getMessage());
                            }
                        } else {
                            showToast("班级修改失败！");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Setting the save listener again after a failure lets the user retry,
                        // because it was cleared just before the request was sent.
                        hideLoading();
                        showToast("连接超时！" + e);
                        setRightClickListener(saveClickListener);
                    }

                    @Override
                    public void onComplete() {
                        hideLoading();
                        setRightClickListener(saveClickListener);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled pickers change nothing. Request codes 8003, 8004 and 8005 match the
        // `startActivityForResult` calls in `onClick`.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 8003: // 选择老师
                    List<GetAllBranchCoach.GetAllBranchCoachBean.DataBean> chooseCoachList = (List<GetAllBranchCoach.GetAllBranchCoachBean.DataBean>) data.getSerializableExtra("data");
                    // The coach picker is opened in single-choice mode, so only the first entry is
                    // used. An empty list keeps the current coach.
                    if (chooseCoachList.size() > 0) {
                        coachId = chooseCoachList.get(0).getId();
                        coachView.setText(chooseCoachList.get(0).getName());
                    }
                    break;
                case 8004: // 选择学员
                    List<GetOriginTagsAllStudents.GetOriginTagsAllStudentsBean.DataBean.StudentBean>
                            chooseStudentList = (List<GetOriginTagsAllStudents.GetOriginTagsAllStudentsBean.DataBean.StudentBean>)
                            data.getSerializableExtra("data");
                    // Each student result replaces the previous selection rather than adding to
                    // it. An empty list yields "" rather than null.
                    studentIds = "";
                    if (chooseStudentList.size() > 0) {
                        StringBuffer buffer = new StringBuffer();
                        // Joins the ids with commas. Ids "12" and "15" become "12,15," and then
                        // "12,15" after the trailing comma is removed.
                        for (int i = 0; i < chooseStudentList.size(); i++) {
                            buffer.append(chooseStudentList.get(i).getId());
                            buffer.append(",");
                        }
                        if (buffer.toString().endsWith(",")) {
                            buffer.deleteCharAt(buffer.length() - 1);
                        }
                        studentIds = buffer.toString();
                    }
                    break;
                case 8005: // 选择卡类
                    String cardName = data.getStringExtra("card_name");
                    // The card id is saved for the request, and the name is shown in
                    // `tv_cardType`, which is looked up in the same container as the
                    // remaining-lesson input.
                    cardId = data.getStringExtra("card_id");
                    ((TextView) ((View) restClassInput.getParent()).findViewById(R.id.tv_cardType)).setText(cardName);
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_className: // 班级名称
                CommonUtils.showInputDialog(context, "请输入班级名称", classNameInput);
                break;
            case R.id.tv_classHourPlan: // 添加课次安排
                // The header button only creates the first row. After that, rows are added with
                // the add icon in an existing row.
                if (timeTables.size() == 0) {
                    addTimeTable(timeTables.size());
                }
                break;
            case R.id.ll_teachCoach: // 授课老师
                Intent chooseCoachIntent = new Intent(context, ChooseCoachActivity.class);
                chooseCoachIntent.putExtra("singleChoice", true);
                startActivityForResult(chooseCoachIntent, 8003);
                break;
            case R.id.ll_goStudentLibrary: // 去学员库选择学员
                Intent chooseStudentsIntent = new Intent(context, ChooseStudentActivity.class);
                startActivityForResult(chooseStudentsIntent, 8004);
                break;
            case R.id.ll_cardType: // 选择卡类
                startActivityForResult(new Intent(context, ChooseCardActivity.class), 8005);
                break;
            case R.id.ll_gym: // 道馆
                // The gym row only shows a toast, because the class's gym cannot be changed here.
                showToast("道馆不可修改！");
                break;
        }
    }

    /**
     * Request body for the update. Gson uses the field names as JSON keys, so renaming a field
     * changes what the server receives. `class_time_table` refers to the live `timeTables` list.
     */
    class UpdateClassParams implements Serializable {
        private String class_id;
        private String name;
        private String coach_id;
        private int rest_class;
        private String student_id;
        private List<AdapterCreatClass.TimeTable> class_time_table;
        private String card_id;

        /**
         * `rest_class` is an int here because the save handler parses the validated digit string
         * before building this object.
         */
        public UpdateClassParams(String class_id, String name, String coach_id, int rest_class, String student_id, List<AdapterCreatClass.TimeTable> class_time_table, String card_id) {
            this.class_id = class_id;
            this.name = name;
            this.coach_id = coach_id;
            this.rest_class = rest_class;
            this.student_id = student_id;
            this.class_time_table = class_time_table;
            this.card_id = card_id;
        }

        public List<AdapterCreatClass.TimeTable> getClass_time_table() {
            return class_time_table;
        }

        public String getCoach_id() {
            return coach_id;
        }

        public String getName() {
            return name;
        }

        public String getStudent_id() {
            return student_id;
        }

        public void setClass_time_table(List<AdapterCreatClass.TimeTable> class_time_table) {
            this.class_time_table = class_time_table;
        }

        public void setCoach_id(String coach_id) {
            this.coach_id = coach_id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setStudent_id(String student_id) {
            this.student_id = student_id;
        }
    }

    /**
     * Clears the two shared static selection caches in `AppConstants`, when they exist, as this
     * screen is torn down. Later screens that read them therefore start with them empty.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (AppConstants.selectionCache != null) {
            AppConstants.selectionCache.clear();
        }

        if (AppConstants.choiceCache != null) {
            AppConstants.choiceCache.clear();
        }
    }
}
