/*
 * Lists the current hall's student-source tags and lets the user add, rename and delete them. Each
 * change goes to the server, and a successful add, rename or delete calls loadTags, which rebuilds
 * the list. The toolbar's right icon opens an input dialog for a new tag. Swiping a row reveals
 * edit and delete buttons, and tapping a row opens StudentListActivity for that tag. Both the add
 * and edit dialogs report back through onConfirm, and the int id passed to the dialog tells which
 * one answered.
 */
package com.cynolia.stick.vrnkq.home_branch;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cynolia.stick.vrnkq.HttpBeans.AddOriginTags;
import com.cynolia.stick.vrnkq.HttpBeans.DeleteOriginTag;
import com.cynolia.stick.vrnkq.HttpBeans.GetOriginTags;
import com.cynolia.stick.vrnkq.HttpBeans.UpdateOriginTag;
import com.cynolia.stick.vrnkq.R;
import com.cynolia.stick.vrnkq.base.BaseActivity;
import com.cynolia.stick.vrnkq.home_branch.adapter.AdapterLibraryTags;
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
import com.yanzhenjie.recyclerview.swipe.widget.DefaultItemDecoration;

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

/**
 * 生源库标签
 */

public class StudentLibraryTagsActivity extends BaseActivity implements CommonUtils.OnInputListener {

    private Context context;
    /**
     * Rows shown by the adapter. loadTags replaces this reference on every successful load, and
     * the click handlers read the field each time, so they always index the latest list.
     */
    private List<GetOriginTags.GetAllOriginTagsBean.DataBean> tagList;
    private AdapterLibraryTags adapter;
    /**
     * Set by the edit menu just before the rename dialog opens and read in onConfirm for id 2. The
     * rename therefore applies to whichever tag was last chosen for editing.
     */
    private String selectedTagId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentLayout(R.layout.activity_student_library_tags);
        setToolbarTitle("生源库列表");
        context = StudentLibraryTagsActivity.this;
        setRightIcon(R.drawable.ic_add_circle_blue_24dp);
        setRightClickListener(addTagClickListener);
        tagList = new ArrayList<>();
        // The adapter is built before setupRecycler attaches it. loadTags runs last, so its
        // response always finds an adapter ready.
        adapter = new AdapterLibraryTags(R.layout.item_recycle_librarytags, tagList);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped row's id and name are passed on, and StudentListActivity receives
                // them as its tag.
                StudentListActivity.start(StudentLibraryTagsActivity.this
                        , tagList.get(position).getId()
                        , tagList.get(position).getName());
            }
        });
        setupRecycler();

        loadTags(AppConstants.branchHallId);

    }

    private View.OnClickListener addTagClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Id 1 marks this as the add dialog when onConfirm is called.
            CommonUtils.showInputDialogWithCallback(context, "添加生源库标签",
                    StudentLibraryTagsActivity.this, 1);
        }
    };

    /**
     * Sets up the swipe list: a linear layout, gray dividers, a right-side swipe menu and the menu
     * click handling. It then attaches the adapter.
     */
    private void setupRecycler() {
        SwipeMenuRecyclerView swipeRecyclerView = (SwipeMenuRecyclerView) findViewById(R.id.recycler_sl_tags);
        swipeRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // 设置菜单创建器。
        SwipeMenuCreator mSwipeMenuCreator = new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
                // Rows whose view type is 1 or 2 get no swipe menu at all. Every other row gets
                // the two buttons.
                if (viewType != 1 && viewType != 2) {
                    // Each button is 80 dp wide, converted to pixels for the device, and as tall
                    // as its row.
                    SwipeMenuItem editItem = new SwipeMenuItem(context) // 各种文字和图标属性设置。
                            .setText("编辑")
                            .setWidth(CommonUtils.dp2px(context, 80))
                            .setBackground(R.color.color9A)
                            .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                            .setTextColorResource(R.color.colorBlack);
                    // Items are numbered in the order they are added. Edit is added first, so it
                    // is menu position 0, and delete is position 1, which matches the checks in
                    // the click listener below.
                    swipeRightMenu.addMenuItem(editItem);

                    SwipeMenuItem deleteItem = new SwipeMenuItem(context)
                            .setText("删除")
                            .setWidth(CommonUtils.dp2px(context, 80))
                            .setBackground(R.color.colorRed1)
                            .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                            .setTextColorResource(R.color.colorWhite);
                    swipeRightMenu.addMenuItem(deleteItem);// 添加一个按钮到右侧菜单。
                }

            }
        };
        swipeRecyclerView.setSwipeMenuCreator(mSwipeMenuCreator);

        // 添加下划线。
        swipeRecyclerView.addItemDecoration(new DefaultItemDecoration(Color.GRAY));

        // 菜单点击监听。
        SwipeMenuItemClickListener mMenuItemClickListener = new SwipeMenuItemClickListener() {
            @Override
            public void onItemClick(SwipeMenuBridge menuBridge) {
                // The menu is closed before acting, so the row snaps back even if a dialog or
                // request follows.
                menuBridge.closeMenu();
                // recyclerView的Item的position。
                int adapterPosition = menuBridge.getAdapterPosition();
                // 菜单在Item中的Position。
                int menuPosition = menuBridge.getPosition();
                if (menuPosition == 0) {//编辑
                    // The id must be stored before the dialog opens, because onConfirm receives
                    // only the new text and the dialog id.
                    selectedTagId = tagList.get(adapterPosition).getId();
                    // The dialog opens pre-filled with the current name and uses id 2, so
                    // onConfirm routes its answer to updateTag.
                    CommonUtils.showInputDialogWithDefault(context, "修改生源库标签",
                            tagList.get(adapterPosition).getName(),
                            StudentLibraryTagsActivity.this, 2);
                }
                if (menuPosition == 1) {//删除
                    // Deletion runs at once, with no confirmation step.
                    deleteTag(tagList.get(adapterPosition).getId(), AppConstants.branchHallId);
                }
            }
        };
        swipeRecyclerView.setSwipeMenuItemClickListener(mMenuItemClickListener);
        swipeRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onConfirm(String content, int id) {
        switch (id) {
            case 1://新增
                if (TextUtils.isEmpty(content)) {
                    showToast("标签名字不能为空！");
                } else {
                    addTag(content, AppConstants.branchHallId);
                }
                break;
            case 2://编辑
                if (TextUtils.isEmpty(content)) {
                    showToast("标签名字不能为空！");
                } else {
                    updateTag(selectedTagId, content);
                }
                break;
        }
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, StudentLibraryTagsActivity.class);
        context.startActivity(intent);
    }

    /**
     * Posts {"deleteOriginTag":{"hall_id":...,"tag_id":...}} with the shared fixed headers. A zero
     * code reloads the list, and any other code shows the server's message.
     */
    public void deleteTag(String tagId, String hallId) {
        showLoading();
        ApiService apiService = ApiClient.getInstance().createService();
        StringBuffer stringBuffer = new StringBuffer();
        JSONObject object = new JSONObject();
        try {
            object.put("hall_id", hallId);
            object.put("tag_id", tagId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        stringBuffer.append("{\"deleteOriginTag\":" + object + "}");
        Map<String, String> headers = new HashMap<>();
        headers.put("apiv", "1.2");
        headers.put("apptype", "ios");
        headers.put("appversion", "1");

        apiService.deleteOriginTag("xxx", headers, stringBuffer.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new Observer<DeleteOriginTag>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(DeleteOriginTag data) {
                        // A null response shows nothing. The loading indicator is still hidden by
                        // onComplete.
                        if (data != null) {
                            if (data.getDeleteOriginTag().getCode() == 0) {
                                showToast("生源库标签删除成功！");
                                loadTags(AppConstants.branchHallId);
                            } else {
                                showToast(data.getDeleteOriginTag().getMessage());
                            }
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
     * The rename body carries only the new name and the tag id, with no hall id. For example,
     * renaming tag "5" to "B" sends {"updateOriginTag":{"name":"B","tag_id":"5"}}.
     */
    public void updateTag(String tagId, String name) {
        showLoading();
        ApiService apiService = ApiClient.getInstance().createService();
        StringBuffer stringBuffer = new StringBuffer();
        JSONObject object = new JSONObject();
        try {
            object.put("name", name);
            object.put("tag_id", tagId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        stringBuffer.append("{\"updateOriginTag\":" + object + "}");
        Map<String, String> headers = new HashMap<>();
        headers.put("apiv", "1.2");
        headers.put("apptype", "ios");
        headers.put("appversion", "1");

        apiService.updateOriginTag("xxx", headers, stringBuffer.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new Observer<UpdateOriginTag>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(UpdateOriginTag data) {
                        if (data != null) {
                            if (data.getUpdateOriginTag().getCode() == 0) {
                                showToast("生源库标签修改成功！");
                                // The list is fetched again rather than edited in place, so the
                                // row shows the server's stored name.
                                loadTags(AppConstants.branchHallId);
                            } else {
                                showToast(data.getUpdateOriginTag().getMessage());
                            }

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
     * Creates a tag named name in the given hall, wrapping the fields under an "addOriginTags"
     * key.
     */
    public void addTag(String name, String hallId) {
        showLoading();
        ApiService apiService = ApiClient.getInstance().createService();
        StringBuffer stringBuffer = new StringBuffer();
        JSONObject object = new JSONObject();
        try {
            object.put("name", name);
            object.put("hall_id", hallId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        stringBuffer.append("{\"addOriginTags\":" + object + "}");
        Map<String, String> headers = new HashMap<>();
        headers.put("apiv", "1.2");
        headers.put("apptype", "ios");
        headers.put("appversion", "1");

        apiService.addOriginTags("xxx", headers, stringBuffer.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new Observer<AddOriginTags>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(AddOriginTags data) {
                        if (data != null) {
                            if (data.getAddOriginTags().getCode() == 0) {

                                // A zero code with null data gives neither a toast nor a reload,
                                // so the list stays as it was.
                                if (data.getAddOriginTags().getData() != null) {
                                    showToast("生源库标签添加成功！");
                                    loadTags(AppConstants.branchHallId);
                                }
                            } else {
                                showToast(data.getAddOriginTags().getMessage());
                            }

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
     * Fetches every tag for the hall id given. With id "7" the body is
     * {"getOriginTags":{"hall_id":"7"}}. Each add, rename or delete success calls this again, and
     * it shows its own loading indicator.
     */
    public void loadTags(String id) {
        showLoading();
        ApiService apiService = ApiClient.getInstance().createService();
        StringBuffer stringBuffer = new StringBuffer();
        JSONObject object = new JSONObject();
        try {
            object.put("hall_id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        stringBuffer.append("{\"getOriginTags\":" + object + "}");
        Map<String, String> headers = new HashMap<>();
        headers.put("apiv", "1.2");
        headers.put("apptype", "ios");
        headers.put("appversion", "1");

        apiService.getOriginTags("xxx", headers, stringBuffer.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new Observer<GetOriginTags>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(GetOriginTags data) {
                        if (data != null) {
                            if (data.getGetAllOriginTags().getCode() == 0) {
                                if (data.getGetAllOriginTags().getData() != null
                                        && data.getGetAllOriginTags().getData().size() != 0) {
                                    // The field is repointed to the server's list before it is
                                    // handed to the adapter. Later clicks then index the same list
                                    // the adapter displays.
                                    tagList = data.getGetAllOriginTags().getData();
                                    adapter.setNewData(tagList);
                                    // After the new data is set, the item at adapter position 1 is
                                    // expanded through BaseQuickAdapter's expandable-item support.
                                    adapter.expand(1);
                                } else {
                                    // An empty or null list empties the list on screen too; a failed
                                    // or null result below only shows a toast.
                                    adapter.setNewData(tagList = new ArrayList<>());
                                    showToast("没有查询到生源库标签，请先进行添加！");
                                }
                            } else {
                                // A non-zero code shows the same "none found" toast as an empty
                                // list, not the server's message, and it leaves the current rows
                                // on screen.
                                showToast("没有查询到生源库标签，请先进行添加！");
                            }

                        } else {
                            showToast("没有查询到生源库标签，请先进行添加！");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // onError and onComplete both hide the loading indicator, because only one
                        // of them ends any given request.
                        hideLoading();
                        showToast("连接超时！");
                    }

                    @Override
                    public void onComplete() {
                        hideLoading();
                    }
                });

    }
}
