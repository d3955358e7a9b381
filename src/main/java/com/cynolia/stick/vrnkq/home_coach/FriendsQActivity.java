/*
 * Builds a content-editing screen where the user attaches either up to nine images or one recorded
 * video and picks which roles receive the content. picItems backs the picture grid, and every
 * change to it goes through refreshPicList, which decides whether the add-button footer is shown.
 * The footer opens a chooser: the video path checks storage permissions before launching the
 * recorder with request code 100, and the gallery path opens PictureSelector with CHOOSE_REQUEST.
 * Role rows open chooser activities with request codes 8002 to 8004. onActivityResult routes each
 * result back by code, replacing picItems or writing a count into the matching role row.
 */
package com.cynolia.stick.vrnkq.home_coach;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hyf.takephotovideolib.TakePhotoVideoHelper;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.PictureFileUtils;
import com.cynolia.stick.vrnkq.R;
import com.cynolia.stick.vrnkq.base.BaseActivity;
import com.cynolia.stick.vrnkq.general.ChooseCoachActivity;
import com.cynolia.stick.vrnkq.general.ChooseCuratorActivity;
import com.cynolia.stick.vrnkq.general.ChooseStudentActivity;
import com.cynolia.stick.vrnkq.home_coach.adapter.FriendRoleAdapter;
import com.cynolia.stick.vrnkq.home_coach.adapter.PickImageAdapter;
import com.cynolia.stick.vrnkq.home_coach.bean.FriendRoleBeans;
import com.cynolia.stick.vrnkq.home_coach.bean.PickImageBeans;
import com.cynolia.stick.vrnkq.utils.CommonUtils;
import com.cynolia.stick.vrnkq.widgets.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class FriendsQActivity extends BaseActivity implements View.OnClickListener {
    RadioGroup roleRadioGroup;
    RecyclerView picRecycler;
    private PickImageAdapter picAdapter;
    /**
     * Shared with picAdapter through its constructor and setNewData. Any entry with a non-empty
     * video path puts the grid into video mode, which hides the add button.
     */
    private List<PickImageBeans> picItems = new ArrayList<>();
    /**
     * Inflated once in initViews and re-attached by refreshPicList as needed; its add button is
     * routed to this activity's onClick.
     */
    private View footerView;
    RecyclerView peopleRecycler;
    FriendRoleAdapter roleAdapter;
    /**
     * Holds four fixed rows. Results are matched to rows by role type, not by position.
     */
    List<FriendRoleBeans> roleItems = new ArrayList<>();

    /**
     * Set as the toolbar's right-text click in onCreate; it only shows a toast.
     */
    private View.OnClickListener saveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showToast("保存数据");
        }
    };

    /**
     * 动态获取存储权限，有权限则开始拍视频
     */
    @AfterPermissionGranted(133)
    private void recordVideo() {
        // The code 133 is the same in requestPermissions and in @AfterPermissionGranted, so once
        // both permissions are granted EasyPermissions runs this method again and recording
        // starts. The recorder's request code 100 matches a case in onActivityResult.
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(this, perms)) {
            //有权限，开始拍视频
            TakePhotoVideoHelper.startTakeVideo(FriendsQActivity.this, 100, Environment.getExternalStorageDirectory().getAbsolutePath() + "/vrnkqfiles", 15000);
        } else {
            // 没有权限，现在去申请
            /**
             * 第一个参数是被用来调用的活动
             * 第二个参数是申请的理由
             * 第三个参数是申请的code
             * 第四个参数是申请的权限
             */
            EasyPermissions.requestPermissions(this, "申请获取读取SD卡权限", 133, perms);
        }
    }

    private void initViews() {
        roleRadioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        roleRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
            }
        });
        picRecycler = (RecyclerView) findViewById(R.id.recycler_pic);
        // Three columns, so the nine-item cap fills three full rows.
        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 3);
        picRecycler.setLayoutManager(mLayoutManager);
        picRecycler.addItemDecoration(new SpaceItemDecoration(12, 6));
        picRecycler.setNestedScrollingEnabled(false);//禁止滑动
        // Inflated with no parent because the adapter attaches it as a footer.
        footerView = LayoutInflater.from(FriendsQActivity.this).inflate(R.layout.footer_friendsq9pic, null);
        footerView.findViewById(R.id.footer_add).setOnClickListener(this);
        picItems.clear();
        picAdapter = new PickImageAdapter(picItems);
        picRecycler.setAdapter(picAdapter);
        picAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                //预览图片、视频
                PictureSelector.create(FriendsQActivity.this).externalPicturePreview(i, toLocalMediaList(picItems));
            }
        });
        picAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int i) {
                // On confirm the entry is removed and the grid refreshed, so the add button can
                // come back; for example, deleting the only video re-enables adding.
                CommonUtils.showConfirmDialog(FriendsQActivity.this, "提示", "删除当前照片/视频吗?", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        picItems.remove(i);
                        refreshPicList();
                    }
                });
                // Returning true consumes the long press.
                return true;
            }
        });
        // Run once on the empty list so the add button appears before anything is picked.
        refreshPicList();
        peopleRecycler = (RecyclerView) findViewById(R.id.recycler_people);
        peopleRecycler.setLayoutManager(new LinearLayoutManager(this));
        peopleRecycler.setNestedScrollingEnabled(false);//禁止滑动
        roleItems.clear();
        // ROLE_BOSS has no case in the click switch below, so only the other three rows open a
        // chooser.
        roleItems.add(new FriendRoleBeans(FriendRoleBeans.ROLE_BOSS, false, "总馆长", ""));
        roleItems.add(new FriendRoleBeans(FriendRoleBeans.ROLE_BRANCH, false, "分馆长", ""));
        roleItems.add(new FriendRoleBeans(FriendRoleBeans.ROLE_COACH, false, "教练", ""));
        roleItems.add(new FriendRoleBeans(FriendRoleBeans.ROLE_PARENT, false, "学员", ""));

        roleAdapter = new FriendRoleAdapter(roleItems);
        peopleRecycler.setAdapter(roleAdapter);
        roleAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                // Each request code here pairs with a case in onActivityResult that updates the
                // row of the same type.
                switch (roleItems.get(i).getType()) {
                    case FriendRoleBeans.ROLE_BRANCH://分馆长
                        startActivityForResult(new Intent(getApplicationContext(), ChooseCuratorActivity.class), 8002);
                        break;
                    case FriendRoleBeans.ROLE_COACH://教练
                        startActivityForResult(new Intent(getApplicationContext(), ChooseCoachActivity.class), 8003);
                        break;
                    case FriendRoleBeans.ROLE_PARENT://学员
                        startActivityForResult(new Intent(getApplicationContext(), ChooseStudentActivity.class), 8004);
                        break;
                    default:
                }
            }
        });
    }

    /**
     * Shows the add footer only when there is no video and fewer than nine items. With 8 images
     * the footer shows, with 9 it is hidden, and with one video it is hidden.
     */
    private void refreshPicList() {
        boolean isVideo = false;//只要有视频就不能再选图片
        for (int i = 0; i < picItems.size(); i++)//遍历当前选中的图片视频
            if (!TextUtils.isEmpty(picItems.get(i).getVideoPath())) {//当前选中的有视频
                isVideo = true;
                break;
            }
        if (isVideo) {//当前选中的有视频
            picAdapter.removeAllFooterView();
        } else if (picItems.size() >= 9) {
            picAdapter.removeAllFooterView();
        } else {
            // Removing before adding keeps exactly one footer, even though this method runs after
            // every change.
            picAdapter.removeAllFooterView();
            picAdapter.addFooterView(footerView);
            // Lets the footer sit in a single grid cell beside the images instead of taking a full
            // row.
            picAdapter.setFooterViewAsFlow(true);
        }
        // Passes the same list instance the adapter already holds, so the adapter redraws from its
        // current contents.
        picAdapter.setNewData(picItems);
    }

    /**
     * Keeps the order of picItems so preview indexes line up. Entries created from a recording
     * carry a LocalMedia of the video's path.
     */
    public List<LocalMedia> toLocalMediaList(List<PickImageBeans> list) {
        // Produces one LocalMedia per entry, so an empty list gives an empty result.
        List<LocalMedia> resultList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++)
            resultList.add(list.get(i).getLocalMedia());
        return resultList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be added before initViews, which looks up views inside it.
        addContentLayout(R.layout.activity_friends_q);
        setToolbarTitle("内容编辑");
        setRightText("完成");
        setRightClickListener(saveClickListener);
        initViews();
    }

    @Override
    public void onClick(View v) {
        // Only the footer's add button is registered with this listener.
        switch (v.getId()) {
            case R.id.footer_add:
                showMediaChooser();
                break;
        }
    }

    /**
     * 选择拍视频或拍照/相册
     */
    public void showMediaChooser() {
        new AlertDialog.Builder(this)
                .setItems(new String[]{"拍视频", "拍照/相册"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the index into the two-item array: 0 records a video and 1
                        // opens the gallery.
                        if (which == 0)//动态获取权限
                            recordVideo();
                        // The current items are passed in as the preselection, so the picker
                        // returns the whole selection; this is why onActivityResult replaces
                        // picItems instead of appending. The limit of 9 matches the cap in
                        // refreshPicList.
                        if (which == 1)
                            //图片选择
                            PictureSelector.create(FriendsQActivity.this)
                                    .openGallery(PictureMimeType.ofImage())
                                    .maxSelectNum(9)// 最大图片选择数量
                                    .compress(true)// 是否压缩
                                    .selectionMedia(toLocalMediaList(picItems))// 当前已选中的图片 List
                                    .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code
                    }
                }).create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Results that are not RESULT_OK are ignored and leave both lists unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST://图片选择结果回调
                    // Rebuilt from scratch because the picker result already includes the earlier
                    // picks; a null video path marks each entry as an image.
                    picItems.clear();
                    List<LocalMedia> localMedias = PictureSelector.obtainMultipleResult(data);
                    for (int i = 0, len = localMedias.size(); i < len; i++)
                        picItems.add(new PickImageBeans(null, localMedias.get(i)));
                    refreshPicList();
                    break;
                case 100://视频录制结果回调
                    // The recorded file path arrives in the RESULT_DATA extra. It replaces every
                    // item with this single video, so the refresh hides the add button.
                    String videoPath = data.getStringExtra("RESULT_DATA");
                    picItems.clear();
                    LocalMedia video = new LocalMedia();
                    video.setPath(videoPath);
                    picItems.add(new PickImageBeans(videoPath, video));
                    refreshPicList();
                    break;
                case 8002:
                    // Only the list's size is used: choosing 3 people sets the branch row's
                    // description to "3人". The loop stops at the first row of this type.
                    List list2 = (List) data.getSerializableExtra("data");
                    for (int i = 0; i < roleAdapter.getData().size(); i++) {
                        if (roleAdapter.getData().get(i).getType() == FriendRoleBeans.ROLE_BRANCH) {
                            roleAdapter.getData().get(i).setDes(list2.size() + "人");
                            roleAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                    break;
                case 8003:
                    // Works like the 8002 case, but writes the count into the coach row.
                    List list3 = (List) data.getSerializableExtra("data");
                    for (int i = 0; i < roleAdapter.getData().size(); i++) {
                        if (roleAdapter.getData().get(i).getType() == FriendRoleBeans.ROLE_COACH) {
                            roleAdapter.getData().get(i).setDes(list3.size() + "人");
                            roleAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                    break;
                case 8004:
                    // Works like the 8002 case, but writes the count into the student row.
                    List list4 = (List) data.getSerializableExtra("data");
                    for (int i = 0; i < roleAdapter.getData().size(); i++) {
                        if (roleAdapter.getData().get(i).getType() == FriendRoleBeans.ROLE_PARENT) {
                            roleAdapter.getData().get(i).setDes(list4.size() + "人");
                            roleAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding here lets EasyPermissions call the @AfterPermissionGranted(133) method once
        // the grant arrives.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears PictureSelector's cache files when the screen is destroyed.
        PictureFileUtils.deleteCacheDirFile(this);//清空图片缓存
    }
}
