/*
 * Lists the branch halls of the hall in AppConstants.hallId in a swipe-menu RecyclerView, each row
 * offering edit and delete buttons. onCreate builds an empty list and adapter, wires the swipe
 * menu, then calls loadBranchHalls, which on code 0 replaces hallList with the server data and
 * hands it to the adapter. Edit opens UpdateFGActivity for result with request code 1001, and an
 * OK result reloads the whole list. Delete sends the row id to deleteBranchHall, which on code 0
 * removes that position from hallList and refreshes the adapter. Requests share one pattern:
 * one-key JSON envelope, three fixed map values, IO-thread call, main-thread delivery.
 */
package com.cynolia.stick.vrnkq.homepage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.ViewGroup;

import com.cynolia.stick.vrnkq.HttpBeans.DeleteBranchHall;
import com.cynolia.stick.vrnkq.HttpBeans.GetAllBranchHall;
import com.cynolia.stick.vrnkq.R;
import com.cynolia.stick.vrnkq.base.v2.BaseActivity;
import com.cynolia.stick.vrnkq.homepage.addFG.UpdateFGActivity;
import com.cynolia.stick.vrnkq.utils.ApiClient;
import com.cynolia.stick.vrnkq.utils.ApiService;
import com.cynolia.stick.vrnkq.utils.AppConstants;
import com.cynolia.stick.vrnkq.utils.CommonUtils;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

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

public class BranchHallListActivity extends BaseActivity {
    /**
     * Rows shown by the adapter; the swipe handler indexes this list by adapter position, so it
     * must hold the same rows the adapter displays.
     */
    private List<GetAllBranchHall.GetAllBranchHallBean.DataBean> hallList;
    /**
     * The activity itself, kept so the anonymous swipe classes can build menu items and intents.
     */
    private Context context;
    private BranchHallListAdapter adapter;

    public static void start(Context context) {
        Intent intent = new Intent(context, BranchHallListActivity.class);
        context.startActivity(intent);
    }

    /**
     * position is the adapter position at tap time and is final for use in onNext; removal assumes
     * hallList is unchanged between the tap and the response.
     */
    public void deleteBranchHall(String id, final int position) {
        showLoading();
        ApiService service = ApiClient.getInstance().createService();
        StringBuffer sb = new StringBuffer();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Example body for id "7": {"deleteBranchHall":{"id":"7"}}.
        sb.append("{\"deleteBranchHall\":");
        sb.append(jsonObject);
        sb.append('}');
        Map<String, String> map = new HashMap<String, String>();
        map.put("apiv", "1.2");
        map.put("apptype", "ios");
        map.put("appversion", "1");
        service.deleteBranchHall("xxx", map, sb.toString()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new Observer<DeleteBranchHall>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(DeleteBranchHall deleteBranchHall) {
                        if (deleteBranchHall != null) {
                            if (deleteBranchHall.getDeleteBranchHall().getCode() == 0) {
                                showToast("分馆删除成功！");
                                // notifyDataSetChanged redraws all rows after the removal; without
                                // it the deleted row would stay on screen.
                                hallList.remove(position);
                                adapter.notifyDataSetChanged();
                            } else {
                                showToast(deleteBranchHall.getDeleteBranchHall().getMessage());
                            }
                        } else {
                            // A null response gets a delete-failed toast rather than the timeout
                            // text used in onError.
                            showToast("分馆删除失败，请稍后重试！");
                        }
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
                });
    }

    /**
     * Both callers pass AppConstants.hallId; example body {"getAllBranchHall":{"hall_id":"12"}}.
     */
    public void loadBranchHalls(String hall_id) {
        showLoading();
        ApiService service = ApiClient.getInstance().createService();
        StringBuffer sb = new StringBuffer();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("hall_id", hall_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sb.append("{\"getAllBranchHall\":");
        sb.append(jsonObject);
        sb.append('}');
        Map<String, String> map = new HashMap<String, String>();
        map.put("apiv", "1.2");
        map.put("apptype", "ios");
        map.put("appversion", "1");
        // Logs the full request body at error level under the tag "LogTAG".
        Log.e("LogTAG", "getAllBranchHall: " + sb);
        service.getAllBranchHall("xxx", map, sb.toString()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new Observer<GetAllBranchHall>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(GetAllBranchHall getAllBranchHall) {
                        if (getAllBranchHall != null) {
                            if (getAllBranchHall.getGetAllBranchHall().getCode() == 0) {
                                // hallList is reassigned to the server list before setNewData, so
                                // the swipe handler reads from the list last handed to the
                                // adapter.
                                hallList = getAllBranchHall.getGetAllBranchHall().getData();
                                adapter.setNewData(hallList);
                            } else {
                                // A non-zero code keeps the old rows and shows the server message.
                                showToast(getAllBranchHall.getGetAllBranchHall().getMessage());
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the list keeps its previous rows and a toast tells why.
                        hideLoading();
                        showToast("连接超时！");
                    }

                    @Override
                    public void onComplete() {
                        hideLoading();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1001, the one used by the edit action, triggers a full reload instead
        // of patching the edited row.
        if (resultCode == RESULT_OK && requestCode == 1001) {
            loadBranchHalls(AppConstants.hallId);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_branch_hall_list);
        setTitle("分馆列表");
        applyNavigationIcon();

        context = this;

        // Starts empty so the adapter has a non-null list before the first response arrives.
        hallList = new ArrayList<>();
        adapter = new BranchHallListAdapter(R.layout.item_recycler_branch_halllist, hallList);

        SwipeMenuRecyclerView recyclerView = (SwipeMenuRecyclerView) findViewById(R.id.recycler);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Every row gets the same right-side menu: index 0 is edit, index 1 is delete. onItemClick
        // tests these indices, so reordering the addMenuItem calls would swap the actions.
        SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu leftSwipeMenu, SwipeMenu rightSwipeMenu, int viewType) {
                SwipeMenuItem editItem = new SwipeMenuItem(context)
                        .setText("编辑")
                        .setWidth(CommonUtils.dp2px(context, 80))
                        .setBackground(R.color.color9A)
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                        .setTextColorResource(R.color.colorBlack);
                rightSwipeMenu.addMenuItem(editItem);
                SwipeMenuItem deleteItem = new SwipeMenuItem(context)
                        .setText("删除")
                        .setWidth(CommonUtils.dp2px(context, 80))
                        .setBackground(R.color.colorRed1)
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                        .setTextColorResource(R.color.colorWhite);
                rightSwipeMenu.addMenuItem(deleteItem);
            }
        };
        SwipeMenuItemClickListener swipeMenuItemClickListener = new SwipeMenuItemClickListener() {
            @Override
            public void onItemClick(SwipeMenuBridge menuBridge) {
                // The menu closes first so the row slides back before navigation or deletion
                // starts.
                menuBridge.closeMenu();

                // Adapter position selects the row in hallList; menu position selects the button,
                // 0 for edit and 1 for delete.
                int position = menuBridge.getAdapterPosition();
                int menuPosition = menuBridge.getPosition();
                if (menuPosition == 0) {
                    Intent intent = new Intent(context, UpdateFGActivity.class);
                    intent.putExtra("id", hallList.get(position).getId());
                    intent.putExtra("name", hallList.get(position).getName());
                    intent.putExtra("description", hallList.get(position).getDescription());
                    // Province, city and area are joined with dashes, e.g. "P", "C", "A" give
                    // "P-C-A"; the street address goes separately as address2.
                    String address1 = hallList.get(position).getProvince() + "-"
                            + hallList.get(position).getCity() + "-"
                            + hallList.get(position).getArea();
                    intent.putExtra("address1", address1);
                    intent.putExtra("address2", hallList.get(position).getAddress());
                    startActivityForResult(intent, 1001);
                }
                if (menuPosition == 1) {
                    // Ids are strings parsed as ints, so a non-numeric row id or hallId throws
                    // NumberFormatException. With hallId "12", row id "13" is refused with a toast
                    // and no request, while row id "14" goes to deleteBranchHall.
                    int branchId = Integer.parseInt(hallList.get(position).getId());
                    if (branchId == (Integer.parseInt(AppConstants.hallId) + 1)) {
                        showToast("该道馆不能删除！");
                    } else {
                        deleteBranchHall(hallList.get(position).getId(), position);
                    }

                }

            }

        };
        //监听
        recyclerView.setSwipeMenuCreator(swipeMenuCreator);
        recyclerView.setSwipeMenuItemClickListener(swipeMenuItemClickListener);
        //设置适配器
        recyclerView.setAdapter(adapter);
        //请求数据
        loadBranchHalls(AppConstants.hallId);
    }

}
