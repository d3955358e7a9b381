/*
 * Robolectric test of the post composer, FriendsQActivity, built without an intent after the seed
 * coach logs in. It drives the pictures list's add footer and feeds back gallery, permission,
 * recorder and coach-picker results through the activity's shadow. After each result it checks the
 * adapter counts and row text that follow.
 */
package com.cynolia.stick.vrnkq.home_coach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cynolia.stick.vrnkq.HttpBeans.GetAllBranchCoach;
import com.cynolia.stick.vrnkq.R;
import com.cynolia.stick.vrnkq.general.ChooseCoachActivity;
import com.hyf.takephotovideolib.TakePhotoVideoActivity;
import com.hyf.takephotovideolib.TakePhotoVideoHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** C8: composing a post (nothing in the app starts this screen; it is started directly). */
public class FriendsQTest extends CoachTestBase {

    /** Opens the add footer's chooser and picks one of its items. */
    private static void add(RecyclerView pics, int item) {
        // The add footer is always the last row; the chooser item index selects the source, with 1
        // for the gallery and 0 for the video path in this test.
        row(pics, pics.getAdapter().getItemCount() - 1).findViewById(R.id.footer_add).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    @Test
    public void picturesVideoAndRecipients() throws Exception {
        login("13800000003", "123456");
        FriendsQActivity activity = Robolectric.buildActivity(FriendsQActivity.class).setup().get();
        RecyclerView pics = activity.findViewById(R.id.recycler_pic);

        add(pics, 1);
        Intent gallery = lastStartedForResult(activity);
        Intent picked = new Intent();
        // Two pictures arrive as ClipData items, the shape a multi-select gallery returns.
        picked.setClipData(ClipData.newRawUri("", picture("post1")));
        picked.getClipData().addItem(new ClipData.Item(picture("post2")));
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, picked);
        // Two pictures plus the add footer make three rows.
        assertEquals(3, pics.getAdapter().getItemCount());

        row(pics, 0).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        // A long click asks for confirmation before removing a picture; afterwards one picture and
        // the footer remain.
        row(pics, 0).performLongClick();
        confirm();
        assertEquals(2, pics.getAdapter().getItemCount());

        // A video: storage permission first, then the recorder; the video replaces the pictures.
        add(pics, 0);
        // Robolectric records a permission request as a started-for-result intent with this
        // action, which proves that the video path asks before recording.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, lastStartedForResult(activity).getAction());
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(perms);
        // Robolectric does not answer permission requests, so the grant is fed to the activity
        // directly, after which it starts the recorder.
        activity.onRequestPermissionsResult(133, perms, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Intent recorder = lastStartedForResult(activity);
        assertEquals(TakePhotoVideoActivity.class.getName(), recorder.getComponent().getClassName());
        shadowOf(activity).receiveResult(recorder, Activity.RESULT_OK,
                new Intent().putExtra(TakePhotoVideoHelper.RESULT_DATA, "/sdcard/vrnkqfiles/v.mp4"));
        // One row means the video replaced both the pictures and the add footer.
        assertEquals(1, pics.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, row(pics, 0).findViewById(R.id.fl_video).getVisibility());
        // The video's thumbnail opens its preview.
        Dialog before = ShadowDialog.getLatestDialog();
        row(pics, 0).performClick();
        assertTrue(ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        RecyclerView people = activity.findViewById(R.id.recycler_people);
        row(people, 2).performClick();
        Intent coaches = lastStartedForResult(activity);
        assertEquals(ChooseCoachActivity.class.getName(), coaches.getComponent().getClassName());
        // The beans are empty; the row only counts them, so two entries give "2人".
        ArrayList<GetAllBranchCoach.GetAllBranchCoachBean.DataBean> chosen = new ArrayList<>();
        chosen.add(new GetAllBranchCoach.GetAllBranchCoachBean.DataBean());
        chosen.add(new GetAllBranchCoach.GetAllBranchCoachBean.DataBean());
        shadowOf(activity).receiveResult(coaches, Activity.RESULT_OK, new Intent().putExtra("data", chosen));
        // The count comes from the returned list's size, shown in row 2's description.
        assertEquals("2人", text(row(people, 2), R.id.tv_des));

        clickRight(activity);
        assertEquals("保存数据", ShadowToast.getTextOfLatestToast());
    }
}
