/*
 * Shows a branch hall account's coaches in an ExpandableListView, grouped by hall. loadCoaches
 * queries by phone number and replaces hallGroups with the returned groups, which go to
 * CoachExpandableAdapter and are all expanded. The adapter's delete and update callbacks pass
 * group and child positions that index into that same hallGroups list. Adding a coach from the
 * toolbar menu and updating one both start activities under one request code, and an OK result
 * reloads the whole list. deleteCoach instead removes the coach on the server and then drops it
 * from the local list.
 */
package com.cynolia.stick.vrnkq.home_branch.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.cynolia.stick.vrnkq.HttpBeans.DeleteBranchHallCoach;
import com.cynolia.stick.vrnkq.HttpBeans.GetHallAllCoach;
import com.cynolia.stick.vrnkq.R;
import com.cynolia.stick.vrnkq.home_branch.AddCoachActivity;
import com.cynolia.stick.vrnkq.home_branch.UpdateCoachActivity;
import com.cynolia.stick.vrnkq.home_branch.adapter.CoachExpandableAdapter;
import com.cynolia.stick.vrnkq.home_coach.fragment.BaseCoachFragment;
import com.cynolia.stick.vrnkq.utils.ApiClient;
import com.cynolia.stick.vrnkq.utils.ApiService;
import com.cynolia.stick.vrnkq.utils.AppConstants;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentCoachManage extends BaseCoachFragment implements CoachExpandableAdapter.CoachActionListener {
    private CoachExpandableAdapter adapter;
    private ExpandableListView coachList;
    /**
     * Replaced as a whole on each successful load and handed to the adapter, so the adapter's
     * positions and this list refer to the same groups.
     */
    private List<GetHallAllCoach.GetHallAllCoachBean.DataBean> hallGroups;
    private String branchHallId;
    /**
     * Shared by the add and update screens, so onActivityResult cannot tell which one finished;
     * both trigger a full reload.
     */
    private final int requestCode = 1001;

    public FragmentCoachManage() {
    }

    public static FragmentCoachManage newInstance(String branchHallId){
        FragmentCoachManage fragment = new FragmentCoachManage();
        Bundle bundle = new Bundle();
        bundle.putString("branch_hall_id", branchHallId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects arguments to be set, as newInstance does. If the key is missing,
        // AppConstants.branchHallId is used instead.
        branchHallId = getArguments().getString("branch_hall_id", AppConstants.branchHallId);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_coach_manage, container, false);

        setupToolbar();
        // The host installs its drawer toggle on this toolbar.
        if (attachListener != null) {
            attachListener.onAttach(this);
        }

        // Starts as an empty list so that setBranchHallId and adapter callbacks see no groups,
        // rather than null, until the first response arrives.
        hallGroups = new ArrayList<>();
        adapter = new CoachExpandableAdapter(getActivity());
        bindViews(view);

        // The query is keyed by the stored phone number, not by branchHallId.
        loadCoaches(AppConstants.phone);

        return view;
    }


    private void setupToolbar() {
        setToolbarTitle("教练管理");
        toolbar.inflateMenu(R.menu.menu_fgz_add_coach);
        // The handler never checks which item was clicked, so any menu item opens
        // AddCoachActivity.
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                Intent intent = new Intent(getActivity(), AddCoachActivity.class);
                startActivityForResult(intent, requestCode);
                return true;
            }
        });
    }

    private void bindViews(View view) {
        coachList = view.findViewById(R.id.recycler);
        // Groups stay expanded; clicking a group header does nothing
        coachList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes the click, which stops the list's default collapse on a
                // header tap.
                return true;
            }
        });

        adapter.setListener(this);
        coachList.setAdapter(adapter);
    }

    @Override
    protected boolean isToolbarOverlay() {
        // False keeps the toolbar above the content instead of overlaying it.
        return false;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if(requestCode == this.requestCode){
                loadCoaches(AppConstants.phone);
            }
        }
    }

    @Override
    public void onDelete(final int groupPosition, final int childPosition) {
        // Sends the coach's id together with the id of its group's hall. The positions are passed
        // on so the local entry can be removed once the server confirms.
        deleteCoach(hallGroups.get(groupPosition).getCoaches().get(childPosition).getId(), hallGroups.get(groupPosition).getId(), groupPosition, childPosition);
    }

    @Override
    public void onUpdate(int groupPosition, int childPosition) {
        Intent i = new Intent(getActivity(), UpdateCoachActivity.class);
        // The coach bean must implement Serializable, or this cast throws ClassCastException.
        i.putExtra("coachInfo", (Serializable) hallGroups.get(groupPosition).getCoaches().get(childPosition));
        startActivityForResult(i, requestCode);
    }

    public void setBranchHallId(String branchHallId) {
        this.branchHallId = branchHallId;
        // The list moves to the chosen hall's group.
        for (int i = 0; i < hallGroups.size(); i++) {
            // The loop does not break, so if several groups share the id, the last match is the
            // one selected.
            if (hallGroups.get(i).getId().equals(branchHallId)) {
                coachList.setSelectedGroup(i);
            }
        }
    }

    public void loadCoaches(String phone){
        ApiService apiService = ApiClient.getInstance().createService();
        StringBuffer args = new StringBuffer();
        JSONObject json = new JSONObject();
        try {
            json.put("phone", phone);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The body wraps the parameters under the operation name; for phone "123" it becomes
        // {"getHallAllCoach":{"phone":"123"}}.
        args.append("{\"getHallAllCoach\":").append(json).append("}");

        Map<String, String> mapRequest = new HashMap<>();
        // The same fixed query parameters are sent with both requests in this class.
        mapRequest.put("apiv", "1.2");
        mapRequest.put("apptype", "ios");
        mapRequest.put("appversion", "1");
        // The request is subscribed on the io scheduler and observed on the main thread, so the
        // handlers can touch views. bindToLifecycle stops delivery once the fragment's lifecycle
        // ends.
        apiService.getHallAllCoach("xxx", mapRequest, args.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    private void handleLoad(GetHallAllCoach coaches) {
                        if (coaches != null) {
                            // Code 0 means success; any other code shows the server's message. A
                            // null response is ignored without any toast.
                            if (coaches.getGetHallAllCoach().getCode() == 0) {
                                if(coaches.getGetHallAllCoach().getData() != null){
                                    // The adapter gets the same list reference, which keeps later
                                    // position lookups consistent with what is displayed.
                                    hallGroups = coaches.getGetHallAllCoach().getData();
                                    adapter.setGroups(hallGroups);

                                    adapter.notifyDataSetChanged();
                                    int groupCount = adapter.getGroupCount();
                                    // Groups are expanded only after setGroups and
                                    // notifyDataSetChanged, because the group count comes from the
                                    // new data.
                                    for (int i = 0; i < groupCount; i++) {
                                        coachList.expandGroup(i, true);
                                    }
                                }else {
                                    showToast("没有查询到教练信息！");
                                }
                            }else{
                                showToast(coaches.getGetHallAllCoach().getMessage());
                            }
                        }
                    }

                    @Override
                    public void onNext(Object o) {
                        handleLoad((GetHallAllCoach) o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Every error, whether from the network or elsewhere in the stream, is
                        // shown as the same timeout message.
                        showToast("连接超时！");
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    public void deleteCoach(String coachId, String hallId, final int groupPosition, final int childPosition){
        // The loading indicator is hidden in onError or in onComplete, whichever ends the stream.
        showLoading();
        ApiService apiService = ApiClient.getInstance().createService();
        StringBuffer args = new StringBuffer();
        JSONObject json = new JSONObject();
        try {
            json.put("id", coachId);
            json.put("branch_hall_id", hallId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // For example, coach "7" in hall "3" produces
        // {"deleteBranchHallCoach":{"id":"7","branch_hall_id":"3"}}.
        args.append("{\"deleteBranchHallCoach\":").append(json).append("}");

        Map<String, String> mapRequest = new HashMap<>();
        mapRequest.put("apiv", "1.2");
        mapRequest.put("apptype", "ios");
        mapRequest.put("appversion", "1");
        apiService.deleteBranchHallCoach("xxx", mapRequest, args.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    private void handleDelete(DeleteBranchHallCoach deleteCoach) {
                        if(deleteCoach != null){
                            if(deleteCoach.getDeleteBranchHallCoach().getCode() == 0){
                                showToast("教练删除成功！");
                                // Removes the child at the position captured when the delete
                                // began, then refreshes the list without reloading from the
                                // server.
                                hallGroups.get(groupPosition).getCoaches().remove(childPosition);
                                adapter.notifyDataSetChanged();
                            }else {
                                showToast(deleteCoach.getDeleteBranchHallCoach().getMessage());
                            }
                        }else {
                            // A null response gets its own failure message, separate from the
                            // server's error text.
                            showToast("教练删除失败，请稍后重试！");
                        }
                    }

                    @Override
                    public void onNext(Object o) {
                        handleDelete((DeleteBranchHallCoach) o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                        showToast("连接超时！");
                    }

                    @Override
                    public void onComplete() {
                        // A successful stream ends here, so the loading indicator is hidden after
                        // handleDelete has run.
                        hideLoading();
                    }
                });
    }

}
