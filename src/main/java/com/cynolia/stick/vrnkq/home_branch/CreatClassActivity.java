/*
 * Builds the create-class screen: a RecyclerView whose header holds the class name, coach and gym
 * fields, whose rows are weekly time-table entries, and whose footer leads to student and card
 * selection. Coach, students and card come back from other screens through onActivityResult with
 * request codes 8003, 8004 and 8005, and are stored in coachId, studentIds and cardId. The
 * toolbar's right button runs submitListener, which checks the inputs, packs them with the
 * time-table list into AddClassParams, turns that into JSON with Gson and passes it to submitClass
 * for the network call. The timeTables list is shared by the adapter, the row click handlers and
 * the submission, so values entered in a row reach the request.
 */
package com.cynolia.stick.vrnkq.home_branch;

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
import com.cynolia.stick.vrnkq.HttpBeans.AddClass;
import com.cynolia.stick.vrnkq.HttpBeans.GetAllBranchCoach;
import com.cynolia.stick.vrnkq.HttpBeans.GetOriginTagsAllStudents;
import com.cynolia.stick.vrnkq.HttpBeans.LoginBean;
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
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CreatClassActivity extends BaseActivity implements View.OnClickListener {

    private Context context;
    private EditText classNameInput;
    private TextView teachCoachView;
    private String[] gymNames;
    private String[] gymIds;
    /**
     * Index into gymNames and gymIds of the chosen gym; -1 means nothing is chosen yet, and the
     * value is passed to the gym dialog as its preselected item.
     */
    private int selectedGymIndex = -1;//默认没有选中
    private TextView gymView;
    /**
     * Set only from gymIds when a gym is picked in the dialog, and null until then.
     */
    private String hallId;//场馆id
    private String coachId;//教练id
    private TextView cardTypeView;
    private String cardId;
    /**
     * Rebuilt on each successful return from the student screen; null if that screen never
     * returned a result, and an empty string if it returned no students.
     */
    private String studentIds;//申请的学生,字符串，学生id之间用,分割
    private RecyclerView recyclerView;
    private AdapterCreatClass adapter;
    /**
     * The list given to the adapter and to setNewData; row handlers write day, start and end
     * values into these objects by data index, and submit requires every entry to be filled.
     */
    private List<AdapterCreatClass.TimeTable> timeTables;//上课时间对象集合

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentLayout(R.layout.activity_creat_class);
        context = this;
        setToolbarTitle("创建班级");
        setRightText("完成");

        // Registered before the views exist, but the listener reads them only when tapped, and by
        // then initViews has run.
        setRightClickListener(submitListener);

        // initData must run first because initViews adds the header and footer to the adapter that
        // initData creates.
        initData();
        initViews();

        // Row children are told apart by view id; position is the data index, while the views are
        // looked up at position + 1 because the header takes adapter slot 0.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(final BaseQuickAdapter adapter, View view, final int position) {
                switch (view.getId()) {
                    case R.id.iv_remove:
                        adapter.remove(position);
                        break;
                    case R.id.iv_add:
                        // Appends at the end of the list; addTimeTable refuses once the list
                        // already holds seven entries.
                        addTimeTable(timeTables.size());
                        break;
                    case R.id.ll_redo://重复
                        CommonUtils.hideKeyboard(CreatClassActivity.this);
                        // 重复时间设置
                        final TextView redoView = (TextView) adapter.getViewByPosition(recyclerView, position + 1, R.id.tv_redo);//此位置的+1,是因为add了一个headerview
                        // buffer collects day numbers and dayNames the matching labels; checked
                        // starts all false each time the dialog opens, so earlier choices for this
                        // row are not preselected.
                        final StringBuffer buffer = new StringBuffer();
                        final StringBuffer dayNames = new StringBuffer();
                        final boolean[] checked = new boolean[7];
                        final String[] weekDays = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
                        new AlertDialog.Builder(context)
                                .setTitle("请选择日期")
                                .setMultiChoiceItems(weekDays, checked, new DialogInterface.OnMultiChoiceClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                                        if (isChecked) {
                                            checked[which] = true;
                                        } else {
                                            checked[which] = false;
                                        }
                                    }
                                })
                                .setPositiveButton(R.string.btn_positive, null)
                                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    // Runs however the dialog closes, so the row's day string is
                                    // rebuilt from the boxes as they stand; closing with none
                                    // checked stores an empty string, which then fails the submit
                                    // check.
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        // Monday maps to 1 and Sunday to 7; checking 周一 and 周三
                                        // gives buffer "1,3," and dayNames "周一、周三、", and the
                                        // trailing separators are cut below to leave "1,3" and
                                        // "周一、周三".
                                        for (int i = 0; i < 7; i++) {
                                            if (checked[i]) {
                                                buffer.append(i + 1 + "");
                                                buffer.append(",");
                                                dayNames.append(weekDays[i] + "、");
                                            }
                                        }

                                        if (buffer.length() != 0) {
                                            buffer.deleteCharAt(buffer.length() - 1);
                                        }
                                        if (dayNames.length() != 0) {
                                            dayNames.deleteCharAt(dayNames.length() - 1);
                                        }

                                        timeTables.get(position).setClass_day(buffer.toString());
                                        // The row shows the day labels, while the entry keeps the
                                        // day numbers that are sent to the server.
                                        redoView.setText(dayNames.toString());
                                    }
                                })
                                .create().show();
                        break;
                    case R.id.ll_startClassTime://开始时间设置
                        CommonUtils.hideKeyboard(CreatClassActivity.this);
                        // 开始时间
                        final TextView timeStartView = (TextView) adapter.getViewByPosition(recyclerView, position + 1, R.id.tv_startClassTime);//此位置的+1,是因为add了一个headerview
                        //上课时间
                        CommonUtils.showTimePickerWithType(context, new OnTimeSelectListener() {
                            @Override
                            public void onTimeSelect(Date date, View v) {//选中事件回调

                                // Only hours and minutes are shown, while the full Date is stored
                                // as whole seconds since the epoch; a getTime() of 90,000,500 ms
                                // is kept as "90000", with the remainder dropped by integer
                                // division.
                                String time = new SimpleDateFormat("HH:mm").format(date);
                                timeStartView.setText(time);
                                timeTables.get(position).setClass_start_time(String.valueOf(date.getTime() / 1000));
                            }
                        });
                        break;
                    case R.id.ll_endClassTime://结束时间设置
                        // 结束时间设置
                        CommonUtils.hideKeyboard(CreatClassActivity.this);
                        final TextView timeEndView = (TextView) adapter.getViewByPosition(recyclerView, position + 1, R.id.tv_endClassTime);//此位置的+1,是因为add了一个headerview
                        //上课时间
                        CommonUtils.showTimePickerWithType(context, new OnTimeSelectListener() {
                            @Override
                            public void onTimeSelect(Date date, View v) {//选中事件回调

                                // Same display and seconds-based storage as the start time,
                                // written to class_end_time of the same entry.
                                String time = new SimpleDateFormat("HH:mm").format(date);
                                timeEndView.setText(time);
                                timeTables.get(position).setClass_end_time(String.valueOf(date.getTime() / 1000));
                            }
                        });
                        break;
                }
            }
        });
    }

    private void initData() {
        timeTables = new ArrayList<>();
        // Starts with one entry, so the screen opens with a single empty time-table row.
        timeTables.add(new AdapterCreatClass.TimeTable("上课时间表"));
        adapter = new AdapterCreatClass(R.layout.item_recycle_creatclass, timeTables, context);

        // gymNames and gymIds are parallel arrays built from the branch halls held in
        // AppConstants, so one dialog index picks both the label and the id; an empty hall list
        // gives empty arrays.
        List<LoginBean.UserLoginBean.DataBean.BranchHallBean> branchHall = AppConstants.branchHallList;
        gymNames = new String[branchHall.size()];
        gymIds = new String[branchHall.size()];
        for (int i = 0; i < branchHall.size(); i++) {
            LoginBean.UserLoginBean.DataBean.BranchHallBean gymBean = branchHall.get(i);
            gymNames[i] = gymBean.getName();
            gymIds[i] = gymBean.getId();
        }
    }

    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_creatclass);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);

        //headerView
        View headerView = getLayoutInflater().inflate(R.layout.header_recycle_creatclass, null, false);
        // The header's input and label views are kept as fields because the submit check and the
        // result handlers read or set them later.
        headerView.findViewById(R.id.tv_classHourPlan).setOnClickListener(this);
        //班级名称输入框
        classNameInput = (EditText) headerView.findViewById(R.id.et_className);
        //选择教练view
        teachCoachView = (TextView) headerView.findViewById(R.id.tv_teachCoach);
        //选择场馆view
        gymView = (TextView) headerView.findViewById(R.id.tv_gym);
        headerView.findViewById(R.id.ll_teachCoach).setOnClickListener(this);
        headerView.findViewById(R.id.ll_gym).setOnClickListener(this);

        //footerView
        View footerView = getLayoutInflater().inflate(R.layout.footer_recycle_creatclass, null, false);
        footerView.findViewById(R.id.ll_goStudentLibrary).setOnClickListener(this);
        footerView.findViewById(R.id.ll_cardType).setOnClickListener(this);
        cardTypeView = (TextView) footerView.findViewById(R.id.tv_cardType);

        // Adding the header shifts each data row down by one adapter position, which is why the
        // row handlers look their views up at position + 1.
        adapter.addHeaderView(headerView);
        adapter.addFooterView(footerView);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    //按钮的监听事件
    @Override
    public void onClick(View v) {
        // Each branch that opens another screen uses its own request code, matched again in
        // onActivityResult.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.ll_className://班级名称
                CommonUtils.showInputDialog(context, "请输入班级名称", classNameInput);
                break;
            case R.id.tv_classHourPlan://课程表
                // Adds a row only when timeTables is empty; otherwise this tap does nothing.
                if (timeTables.size() == 0) {
                    addTimeTable(timeTables.size());
                }
                break;
            case R.id.ll_teachCoach://教练
                intent = new Intent(context, ChooseCoachActivity.class);
                // Asks the coach screen for a single choice; the result handler still takes only
                // the first element of the returned list.
                intent.putExtra("singleChoice", true);
                startActivityForResult(intent, 8003);
                break;
            case R.id.ll_gym://场馆
                // The dialog preselects selectedGymIndex; a choice stores the label, index and id
                // together, then closes the dialog.
                CommonUtils.showSingleChoiceDialog(context, "选择道馆", selectedGymIndex, gymNames, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        gymView.setText(gymNames[which]);
                        selectedGymIndex = which;
                        hallId = gymIds[which];
                        dialog.dismiss();
                    }
                });
                break;
            case R.id.ll_goStudentLibrary://学员库
                intent = new Intent(context, ChooseStudentActivity.class);
                startActivityForResult(intent, 8004);
                break;
            case R.id.ll_cardType:
                intent = new Intent(context, ChooseCardActivity.class);
                startActivityForResult(intent, 8005);
                break;
        }
    }

    /**
     * Called with the current list size, so position is the index the new entry will take; sizes 0
     * through 6 append one entry and refresh the adapter, which caps the list at seven, and any
     * larger size only shows a toast. With three rows, for example, position 3 appends a fourth.
     */
    public void addTimeTable(int position) {
        switch (position) {
            case 0:
                timeTables.add(new AdapterCreatClass.TimeTable("上课时间表"));
                adapter.setNewData(timeTables);
                break;
            case 1:
                timeTables.add(new AdapterCreatClass.TimeTable("上课时间表"));
                adapter.setNewData(timeTables);
                break;
            case 2:
                timeTables.add(new AdapterCreatClass.TimeTable("上课时间表"));
                adapter.setNewData(timeTables);
                break;
            case 3:
                timeTables.add(new AdapterCreatClass.TimeTable("上课时间表"));
                adapter.setNewData(timeTables);
                break;
            case 4:
                timeTables.add(new AdapterCreatClass.TimeTable("上课时间表"));
                adapter.setNewData(timeTables);
                break;
            case 5:
                timeTables.add(new AdapterCreatClass.TimeTable("上课时间表"));
                adapter.setNewData(timeTables);
                break;
            case 6:
                // Only the seventh entry gets this title; the first six share the same one.
                timeTables.add(new AdapterCreatClass.TimeTable("上课时间表七"));
                adapter.setNewData(timeTables);
                break;
            default:
                showToast("最多添加7张课表。");
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves the earlier coach, students and card unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 8003:// 默认选择的第一个教练（单选）
                    // The coach screen returns a serializable list; an empty list leaves coachId
                    // and the label as they were.
                    List<GetAllBranchCoach.GetAllBranchCoachBean.DataBean> dataBeen = (List<GetAllBranchCoach.GetAllBranchCoachBean.DataBean>) data.getSerializableExtra("data");
                    if (dataBeen.size() > 0) {
                        coachId = dataBeen.get(0).getId();
                        teachCoachView.setText(dataBeen.get(0).getName());
                    }
                    break;
                case 8004://申请的学员
                    List<GetOriginTagsAllStudents.GetOriginTagsAllStudentsBean.DataBean.StudentBean> studentBeen = (List<GetOriginTagsAllStudents.GetOriginTagsAllStudentsBean.DataBean.StudentBean>) data.getSerializableExtra("data");
                    // Reset first so that a new selection replaces the old one rather than adding
                    // to it; students with ids 12 and 15 give "12,15".
                    studentIds = "";
                    if (studentBeen.size() > 0) {
                        StringBuffer sb = new StringBuffer();
                        for (int i = 0; i < studentBeen.size(); i++) {
                            sb.append(studentBeen.get(i).getId());
                            sb.append(",");
                        }
                        // The loop leaves one trailing comma whenever at least one id was added,
                        // and this removes it.
                        if (sb.toString().endsWith(",")) {
                            sb.deleteCharAt(sb.length() - 1);
                        }
                        studentIds = sb.toString();
                    }

                    break;
                case 8005:// 课卡
                    // The card name is only displayed; the id is what submit checks and sends.
                    String card_name = data.getStringExtra("card_name");
                    cardId = data.getStringExtra("card_id");
                    cardTypeView.setText(card_name);
                    break;
            }
        }
    }

    private View.OnClickListener submitListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 提交班级信息
            if (TextUtils.isEmpty(classNameInput.getText().toString())) {
                showToast("班级名字不能为空！");
                return;
            }
            // The gym is checked through the label text, which the gym dialog sets together with
            // hallId.
            if (TextUtils.isEmpty(gymView.getText().toString())) {
                showToast("请先选择道馆！");
                return;
            }
            if (TextUtils.isEmpty(cardId)) {
                showToast("请选择卡类");
                return;
            }

            if (timeTables == null || timeTables.size() == 0) {
                showToast("请添加课表！");
                return;
            } else {
                // Entries are checked from first to last, and the first empty field in any of them
                // stops the submit.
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

            }

            // total_class is always sent as 0, and studentIds and coachId may be null if they were
            // never picked.
            AddClassParams params = new AddClassParams(classNameInput.getText().toString(), hallId, coachId, 0, studentIds, cardId);
            // The live timeTables list is passed, so the request carries exactly what the rows
            // hold at this moment.
            params.setClass_time_table(timeTables);

            // Gson writes the fields of AddClassParams under their own names, so the snake_case
            // field names are the JSON keys.
            String paramsStr = new Gson().toJson(params);
            if (TextUtils.isEmpty(paramsStr)) {
                showToast("课程表不能为空！");
                return;
            }

            // Submitting is disabled while the request runs so a second tap cannot send it twice.
            // onComplete and onError restore the listener.
            setRightClickListener(null);

            submitClass(paramsStr);
        }
    };

    /**
     * Shows the loading state, wraps the JSON under an "addClass" key and sends it on the io
     * scheduler, with the result delivered on the main thread; compose(bindToLifecycle()) ties the
     * subscription to this activity.
     */
    public void submitClass(String params) {
        showLoading();

        ApiService service = ApiClient.getInstance().createService();
        StringBuffer content = new StringBuffer();

        // For example, params {"name":"A"} become {"addClass":{"name":"A"}}.
        content.append("{\"addClass\":" + params + "}");

        // Fixed request headers sent with each class creation.
        Map<String, String> mapHead = new HashMap<>();
        mapHead.put("apiv", "1.2");
        mapHead.put("apptype", "ios");
        mapHead.put("appversion", "1");
        service.addClass("xxx", mapHead, content.toString()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).subscribe(new Observer<AddClass>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(AddClass addClass) {
                // Success needs a non-null response, code 0 and a non-null data part; only then is
                // RESULT_OK set and the screen closed. A non-zero code shows the server's own
                // message.
                if (addClass != null) {
                    if (addClass.getAddClass().getCode() == 0) {
                        if (addClass.getAddClass().getData() != null) {
                            showToast("班级创建成功！");
                            // RESULT_OK tells the screen that started this one that a class was
                            // created.
                            setResult(RESULT_OK);

                            finish();
                        } else {
                            showToast("班级创建失败！");
                        }

                    } else {
                        showToast(addClass.getAddClass().getMessage());
                    }
                } else {
                    showToast("班级创建失败！");
                }
            }

            @Override
            public void onError(Throwable t) {
                // An error ends the stream without onComplete, so hiding the loading state and
                // restoring the submit listener have to happen in both callbacks.
                hideLoading();
                showToast("连接超时！" + t);
                setRightClickListener(submitListener);
            }

            @Override
            public void onComplete() {
                hideLoading();
                setRightClickListener(submitListener);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Empties the static selection caches in AppConstants when this screen is destroyed, so
        // their contents do not outlast it.
        super.onDestroy();

        if (AppConstants.selectionCache != null) {
            AppConstants.selectionCache.clear();
        }
        if (AppConstants.choiceCache != null) {
            AppConstants.choiceCache.clear();
        }
    }

    /**
     * Shape of the request body; Gson reads the fields directly, so card_id is written even though
     * it has no getter or setter.
     */
    class AddClassParams implements Serializable {
        private List<AdapterCreatClass.TimeTable> class_time_table;// 课表

        private String name;
        private String hall_id;
        private String coach_id;
        private int total_class;
        private String student_id;// 申请的学生
        private String card_id;// 卡类型

        /**
         * Stores the values as given, with no checks; class_time_table is set afterwards through
         * its setter.
         */
        public AddClassParams(String name, String hall_id, String coach_id, int total_class, String student_id, String card_id) {
            this.name = name;
            this.hall_id = hall_id;
            this.coach_id = coach_id;
            this.total_class = total_class;
            this.student_id = student_id;
            this.card_id = card_id;
        }

        public List<AdapterCreatClass.TimeTable> getClass_time_table() {
            return class_time_table;
        }

        public String getCoach_id() {
            return coach_id;
        }

        public String getHall_id() {
            return hall_id;
        }

        public String getName() {
            return name;
        }

        public String getStudent_id() {
            return student_id;
        }

        public int getTotal_class() {
            return total_class;
        }

        public void setClass_time_table(List<AdapterCreatClass.TimeTable> class_time_table) {
            this.class_time_table = class_time_table;
        }

        public void setCoach_id(String coach_id) {
            this.coach_id = coach_id;
        }

        public void setHall_id(String hall_id) {
            this.hall_id = hall_id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setStudent_id(String student_id) {
            this.student_id = student_id;
        }

        public void setTotal_class(int total_class) {
            this.total_class = total_class;
        }
    }
}
