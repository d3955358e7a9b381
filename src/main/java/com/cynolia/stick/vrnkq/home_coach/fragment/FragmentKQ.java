/*
 * Shows a coach's classes at one branch hall for a chosen day of the week and lets the coach send
 * notices to parents before or after a class. Checking one of seven day buttons, or a change of
 * hall, calls loadDayClasses, which posts a JSON body and puts the returned list into the recycler
 * adapter. On entry the button for today is checked, and that check fires the group listener,
 * which does the first load. Tapping a row opens the class detail screen, whose OK result reloads
 * the same day. Tapping a row's child view sends a before-class or after-class notice depending on
 * the class status; after an after-class notice the day is reloaded.
 */
package com.cynolia.stick.vrnkq.home_coach.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cynolia.stick.vrnkq.HttpBeans.GetCoachDayClass;
import com.cynolia.stick.vrnkq.HttpBeans.GetCoachDayClass.GetCoachDayClassBean.DataBean;
import com.cynolia.stick.vrnkq.HttpBeans.SendAfterClassInform;
import com.cynolia.stick.vrnkq.HttpBeans.SendBeforeClassInform;
import com.cynolia.stick.vrnkq.R;
import com.cynolia.stick.vrnkq.home_coach.ClassDetailsActivity;
import com.cynolia.stick.vrnkq.home_coach.adapter.ClassListAdapter;
import com.cynolia.stick.vrnkq.utils.ApiClient;
import com.cynolia.stick.vrnkq.utils.ApiService;
import com.cynolia.stick.vrnkq.utils.AppConstants;
import com.cynolia.stick.vrnkq.utils.CommonUtils;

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

public class FragmentKQ extends BaseCoachFragment implements View.OnClickListener {

    /**
     * Both come from the arguments written by newInstance; branchHallId is also replaced through
     * setBranchHallId.
     */
    private String branchHallId,branchName;
    private TextView branchHallNameView;
    private ClassListAdapter classAdapter;
    /**
     * Holds the same list object last given to classAdapter.setNewData, so a row position also
     * indexes this list in the click handlers.
     */
    private List<DataBean> classList;
    /**
     * Weekday number from CommonUtils.getCurrentWeekDay, read in createContentView before
     * initRadioButtons runs its switch on it.
     */
    private String currentWeek;
    /**
     * Selected class day "1" to "7", set by the day buttons; it stays null until a button is
     * checked or the weekday switch matches.
     */
    private String classDay;
    /**
     * Keys "branch_hall_id" and "branch_name" must match the ones onCreate reads back.
     */
    public static FragmentKQ newInstance(String branchHallId,String name) {
        FragmentKQ fragment = new FragmentKQ();
        Bundle bundle = new Bundle();
        bundle.putString("branch_hall_id",branchHallId);
        bundle.putString("branch_name",name);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Reports this fragment to the inherited attachListener if one is set; createContentView calls
     * it once each time the view is built.
     */
    private void notifyAttached() {
        if (attachListener != null) {
            attachListener.onAttach(this);
        }
    }


    @Override
    public void onClick(View view) {

    }

    /**
     * Besides the seven day buttons, this also binds branchHallNameView, which createContentView
     * and setBranchName use afterwards.
     */
    private void initRadioButtons(View view) {
        RadioButton rb1, rb2, rb3, rb4, rb5, rb6, rb7;
        rb1 = (RadioButton) view.findViewById(R.id.rb1);
        rb2 = (RadioButton) view.findViewById(R.id.rb2);
        rb3 = (RadioButton) view.findViewById(R.id.rb3);
        rb4 = (RadioButton) view.findViewById(R.id.rb4);
        rb5 = (RadioButton) view.findViewById(R.id.rb5);
        rb6 = (RadioButton) view.findViewById(R.id.rb6);
        rb7 = (RadioButton) view.findViewById(R.id.rb7);
        branchHallNameView = (TextView) view.findViewById(R.id.tv_branch_hall_name);

        final RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.radio_group);
        // The listener is set before the weekday switch below checks a button, so that initial
        // check already reaches it and loads today's classes.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // No request is made until a hall id is known; classDay is still recorded only for
                // checked buttons inside this branch, so with no hall id it keeps its old value.
                if(!TextUtils.isEmpty(branchHallId)) {
                    switch (checkedId) {
                        case R.id.rb1:
                            classDay = "1";
                            loadDayClasses(branchHallId, AppConstants.coachId, classDay);
                            break;
                        case R.id.rb2:
                            classDay = "2";
                            loadDayClasses(branchHallId, AppConstants.coachId, classDay);
                            break;
                        case R.id.rb3:
                            classDay = "3";
                            loadDayClasses(branchHallId, AppConstants.coachId, classDay);
                            break;
                        case R.id.rb4:
                            classDay = "4";
                            loadDayClasses(branchHallId, AppConstants.coachId, classDay);
                            break;
                        case R.id.rb5:
                            classDay = "5";
                            loadDayClasses(branchHallId, AppConstants.coachId, classDay);
                            break;
                        case R.id.rb6:
                            classDay = "6";
                            loadDayClasses(branchHallId, AppConstants.coachId, classDay);
                            break;
                        case R.id.rb7:
                            classDay = "7";
                            loadDayClasses(branchHallId, AppConstants.coachId, classDay);
                            break;
                        default:
                            break;
                    }
                }
            }
        });
        // Map the current weekday number to its class day and check that day's button
        switch (currentWeek) {
            // Weekday "1" maps to class day "7", and every other value n maps to n - 1, so "3"
            // gives class day "2" and button rb2. A value outside "1" to "7" checks nothing and
            // leaves classDay unset.
            case "1":
                classDay = "7";
                rb7.setChecked(true);
                break;
            case "2":
                classDay = "1";
                rb1.setChecked(true);
                break;
            case "3":
                classDay = "2";
                rb2.setChecked(true);
                break;
            case "4":
                classDay = "3";
                rb3.setChecked(true);
                break;
            case "5":
                classDay = "4";
                rb4.setChecked(true);
                break;
            case "6":
                classDay = "5";
                rb5.setChecked(true);
                break;
            case "7":
                classDay = "6";
                rb6.setChecked(true);
                break;
        }
    }

    @Override
    protected boolean isToolbarOverlay() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both fields stay null, and the day listener then never loads.
        if (getArguments() != null) {
            branchHallId = getArguments().getString("branch_hall_id");
            branchName = getArguments().getString("branch_name");
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setToolbarTitle(CommonUtils.getCurrentDate());
        // This listener call happens before the layout is inflated or the day buttons exist.
        notifyAttached();
        currentWeek = CommonUtils.getCurrentWeekDay();
        View view = inflater.inflate(R.layout.fragment_kq, null, false);
        // Must run before setText below, because branchHallNameView is only bound inside
        // initRadioButtons.
        initRadioButtons(view);
        branchHallNameView.setText(branchName);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_classlist);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The list starts empty; the weekday check inside initRadioButtons has already begun a
        // load, whose result comes back later through setNewData.
        classList = new ArrayList<>();
        classAdapter = new ClassListAdapter(R.layout.item_recycler_coach_classlist, classList);
        recyclerView.setAdapter(classAdapter);
        classAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getActivity(), ClassDetailsActivity.class);
                // The row's bean, the selected day and the hall id go to the detail screen;
                // request code 1001 is matched in onActivityResult.
                intent.putExtra("classInfo", classList.get(position));
                intent.putExtra("class_day",classDay);
                intent.putExtra("branch_hall_id",branchHallId);
                startActivityForResult(intent,1001);
            }
        });
        classAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                // Status 1 leads to a before-class notice using the start time, status 2 to an
                // after-class notice using the end time; any other status does nothing.
                DataBean dataBean = (DataBean) adapter.getItem(position);
                if(TextUtils.equals(String.valueOf(dataBean.getClass_status()),"1")) {
                    // The start time string is parsed as a long and formatted into the message;
                    // the same text is shown in the confirm dialog and sent as content.
                    final String timeText = CommonUtils.formatTime(Long.parseLong(classList.get(position).getClass_start_time()));
                    CommonUtils.showConfirmDialog(getActivity(), "发送课前通知", "各位小朋友家长，小朋友的课程将于今天"+timeText+"开始，不要迟到哦！", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            sendBeforeClassNotice(classList.get(position).getId(), AppConstants.coachId,"各位小朋友家长，小朋友的课程将于今天"+timeText+"开始，不要迟到哦！");
                        }
                    });
                }
                else if(TextUtils.equals(String.valueOf(dataBean.getClass_status()),"2")) {
                    // Same flow for status 2, but with the class end time and the after-class
                    // sender.
                    final String timeText = CommonUtils.formatTime(Long.parseLong(classList.get(position).getClass_end_time()));
                    CommonUtils.showConfirmDialog(getActivity(), "发送课后通知", "各位小朋友家长，您的小朋友在"+timeText+"下课啦！", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            sendAfterClassNotice(classList.get(position).getId(), AppConstants.coachId,"各位小朋友家长，您的小朋友在"+timeText+"下课啦！");
                        }
                    });
                }
            }
        });
        return view;
    }

    /**
     * Reloads only when the detail screen opened from a row returns OK and a day is selected.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1001) {
                if (!TextUtils.isEmpty(classDay)) {
                    loadDayClasses(branchHallId, AppConstants.coachId, classDay);
                }
            }
        }
    }

    /**
     * The request body wraps the fields under the call name, for example
     * {"getCoachDayClass":{"hall_id":"12","coach_id":"3","class_day":"1"}}. classDay is sent
     * as class_day, "1" to "7".
     */
    public void loadDayClasses(String branchHallId, String coachId, String classDay) {
        // The loading indicator is hidden only in onError and onComplete.
        showLoading();
        ApiService apiService = ApiClient.getInstance().createService();
        StringBuffer sBuffer = new StringBuffer();
        JSONObject object = new JSONObject();
        try {
            object.put("hall_id", branchHallId);
            object.put("coach_id", coachId);
            object.put("class_day", classDay);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If a value is null, org.json's put removes that key, so a null classDay or hall id is
        // left out of the body rather than sent.
        sBuffer.append("{\"getCoachDayClass\":" + object + "}");

        // These fixed version and type values go along with the body on every call in this class.
        Map<String, String> params = new HashMap<>();
        params.put("apiv", "1.2");
        params.put("apptype", "ios");
        params.put("appversion", "1");

        // subscribeOn runs the request on RxJava's IO scheduler and observeOn delivers callbacks
        // on the main thread, where the adapter and toasts are updated.
        apiService.getCoachDayClass("xxx", params, sBuffer.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new Observer<GetCoachDayClass>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(GetCoachDayClass getCoachDayClass) {
                        if (getCoachDayClass != null) {
                            if (getCoachDayClass.getGetCoachDayClass().getCode() == 0) {
                                // On success a new list replaces the field, so the previous list
                                // is not changed; an empty or missing data array shows a toast and
                                // an empty adapter.
                                classList = new ArrayList<>();
                                if(getCoachDayClass.getGetCoachDayClass().getData()==null
                                        || getCoachDayClass.getGetCoachDayClass().getData().size() ==0){
                                    showToast("没有查询到您的班级！");
                                    classList.clear();
                                    classAdapter.setNewData(classList);
                                    return;
                                }
                                // The response list becomes both the field and the adapter data,
                                // keeping click positions aligned.
                                classList = getCoachDayClass.getGetCoachDayClass().getData();
                                classAdapter.setNewData(classList);
                            } else {
                                showToast(getCoachDayClass.getGetCoachDayClass().getMessage());
                                // On a non-zero code the current list is cleared in place; since
                                // the adapter holds this same list, setNewData shows it empty.
                                classList.clear();
                                classAdapter.setNewData(classList);
                            }
                        } else {
                            // A null response only shows a toast; the list keeps its previous
                            // rows.
                            showToast("连接超时！");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error ends the stream without onComplete, so the indicator is hidden
                        // here too.
                        hideLoading();
                        showToast("连接超时！" + e);
                    }

                    @Override
                    public void onComplete() {
                        hideLoading();
                    }
                });
    }

    /**
     * Builds {"sendAfterClassInform":{...}} with class_id, type "android", coach_id and the
     * message as content, using the same query parameters as loadDayClasses.
     */
    public void sendAfterClassNotice(String classId, String coachId, final String msg){
        showLoading();
        ApiService apiService = ApiClient.getInstance().createService();
        StringBuffer sBuffer = new StringBuffer();
        JSONObject object = new JSONObject();
        try {
            object.put("class_id", classId);
            object.put("type", "android");
            object.put("coach_id", coachId);
            object.put("content",msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sBuffer.append("{\"sendAfterClassInform\":" + object + "}");
        Map<String, String> params = new HashMap<>();
        params.put("apiv", "1.2");
        params.put("apptype", "ios");
        params.put("appversion", "1");
        apiService.sendAfterClassInform("xxx",params,sBuffer.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new Observer<SendAfterClassInform>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(SendAfterClassInform value) {
                        // Code 0 means the push went out; otherwise the server message is shown,
                        // or a timeout text when the response is null.
                        if (value != null && value.getSendAfterClassInform().getCode() == 0) {
                            showToast("消息推送成功！");
                        } else {
                            showToast(value == null ? "连接超时！" : value.getSendAfterClassInform().getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                        showToast("连接超时！" + e);
                    }

                    // The reload refreshes class statuses once the after-class notice has been
                    // answered.
                    @Override
                    public void onComplete() {
                        hideLoading();
                        // The reload uses the fields branchHallId and classDay, not this method's
                        // arguments.
                        loadDayClasses(branchHallId, AppConstants.coachId, classDay);
                    }
                });


    }

    /**
     * Same body and handling as sendAfterClassNotice under the key sendBeforeClassInform, except
     * that onComplete only hides the indicator and does not reload the list.
     */
    public void sendBeforeClassNotice(String classId, String coachId, final String msg) {
        showLoading();
        ApiService apiService = ApiClient.getInstance().createService();
        StringBuffer sBuffer = new StringBuffer();
        JSONObject object = new JSONObject();
        try {
            object.put("class_id", classId);
            object.put("type", "android");
            object.put("coach_id", coachId);
            object.put("content",msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sBuffer.append("{\"sendBeforeClassInform\":" + object + "}");
        Map<String, String> params = new HashMap<>();
        params.put("apiv", "1.2");
        params.put("apptype", "ios");
        params.put("appversion", "1");
        apiService.sendBeforeClassInform("xxx", params, sBuffer.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new Observer<SendBeforeClassInform>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(SendBeforeClassInform value) {
                        if (value != null && value.getSendBeforeClassInform().getCode() == 0) {
                            showToast("消息推送成功！");
                        } else {
                            showToast(value == null ? "连接超时！" : value.getSendBeforeClassInform().getMessage());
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
                    }
                });


    }

    /**
     * Call this only after createContentView, because the name view is bound there.
     */
    public void setBranchName(String name){
        branchHallNameView.setText(name);
    }


    /**
     * Stores the new hall and loads it at once with the current classDay, which may still be null;
     * unlike the day listener, this does not check for an empty hall id.
     */
    public void setBranchHallId(String branchHallId) {
        this.branchHallId = branchHallId;
        loadDayClasses(branchHallId, AppConstants.coachId, classDay);
    }

    /**
     * Returns true for item1, item2 and item3 and false for any other id; none of these cases does
     * anything more.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener navigationListener = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            boolean handled = false;
            switch (item.getItemId()) {
                case R.id.item1:
                    handled = true;
                    break;
                case R.id.item2:
                    handled = true;
                    break;
                case R.id.item3:
                    handled = true;
                    break;

            }
            return handled;
        }
    };
}
