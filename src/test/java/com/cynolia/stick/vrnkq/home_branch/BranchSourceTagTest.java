/*
 * Drives the branch's student-source tag screens under Robolectric against a stub server whose
 * shared State the tests both seed and read, always while holding the lock on that State object.
 * The helpers chain together: tags() logs in and builds the list screen, row() lays the list out
 * and finds a row by its text, menu() swipes a row's menu open and taps an item, input() answers
 * the newest input dialog, and toast() waits for the reply. Each activity the app starts is caught
 * from its shadow's next started intent and built by hand. So a test walks the tag list, the tag's
 * students, the QR code and the form in that order.
 */
package com.cynolia.stick.vrnkq.home_branch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynolia.stick.vrnkq.AppTestBase;
import com.cynolia.stick.vrnkq.R;
import com.cynolia.stick.vrnkq.utils.AppConstants;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuLayout;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.time.Duration;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;

/** B8 source tags, B9 a tag's students, B10 the QR code for parents, B11 a student registered under a tag. */
public class BranchSourceTagTest extends AppTestBase {

    /**
     * Logs in with the branch account first; setup() then takes the screen through create, start
     * and resume, and callers still wait for the list to fill.
     */
    private static StudentLibraryTagsActivity tags() {
        login("13800000002", "123456");
        return Robolectric.buildActivity(StudentLibraryTagsActivity.class).setup().get();
    }

    /** The list laid out, and the row showing that text (null when none does). */
    private static RecyclerView.ViewHolder row(RecyclerView list, String text) {
        // Measuring the list exactly at 480 by 20000 pixels binds a holder for every row, so
        // findViewHolderForAdapterPosition finds each one. A list of rows taller than that would
        // leave the later holders null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 20000);
        // Scans in adapter order and returns the first row whose tag name equals the text exactly,
        // which is why the tests keep their names unique.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (((TextView) holder.itemView.findViewById(R.id.tv_tagName)).getText().toString().equals(text)) {
                return holder;
            }
        }
        return null;
    }

    /** Types into the latest input dialog and confirms it. */
    private static void input(String text) {
        // Takes whatever dialog opened last, so it must be called right after the click that opens
        // the input dialog.
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_dialog_input)).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static void toast(String text) {
        // Polls until the most recent toast reads exactly this text. Only the latest toast is
        // compared, so the tests follow up with a check on the list or on the server.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Swipes the row's menu open and taps its item (0 edit, 1 delete). */
    private static void menu(SwipeMenuRecyclerView list, String tag, int item) {
        RecyclerView.ViewHolder holder = row(list, tag);
        SwipeMenuLayout layout = (SwipeMenuLayout) holder.itemView;
        // Even with zero duration the menu opens through the scroller. The loop therefore advances
        // the main looper 50 ms at a time and calls computeScroll to apply each step, until the
        // layout reports the menu open.
        list.smoothOpenRightMenu(holder.getAdapterPosition(), 0);
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            layout.computeScroll();
            return layout.isRightMenuOpen();
        });
        // The menu container's id comes from the swipe library's own resources, and its children
        // are the menu items in order.
        ViewGroup menu = layout.findViewById(com.yanzhenjie.recyclerview.swipe.R.id.swipe_right);
        menu.getChildAt(item).performClick();
    }

    private static State.Tag serverTag(String name) {
        // Reads under the State lock, as every access in these tests does, and returns the first
        // tag with that name, or null.
        synchronized (server.state()) {
            return server.state().tags.values().stream().filter(t -> t.name.equals(name)).findFirst().orElse(null);
        }
    }

    @Test
    public void tagsAreListedAddedRenamedAndDeleted() {
        StudentLibraryTagsActivity screen = tags();
        SwipeMenuRecyclerView list = screen.findViewById(R.id.recycler_sl_tags);
        // The list fills only after its request returns, so the test waits for the first rows
        // before comparing them with the server.
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        synchronized (server.state()) {
            for (State.Tag t : server.state().tags.values()) {
                // Every server tag that the state relates to hall "2" must have a row; the tag's
                // name serves as the failure message.
                if (server.state().related(t.hallId, "2")) {
                    assertNotNull(t.name, row(list, t.name));
                }
            }
        }

        screen.findViewById(R.id.ll_right).performClick();
        // An empty name is refused with a toast.
        input("");
        toast("标签名字不能为空！");
        // Two new tags: tags 1 and 2 have no swipe menu, the second new one has.
        String first = "转介绍" + System.nanoTime();
        String second = "地推" + System.nanoTime();
        for (String name : new String[]{first, second}) {
            screen.findViewById(R.id.ll_right).performClick();
            input(name);
            toast("生源库标签添加成功！");
            waitFor(() -> row(list, name) != null);
            // The new tag is stored on the server under hall "2".
            assertEquals("2", serverTag(name).hallId);
        }
        // A name the hall has already is refused with the server's word.
        screen.findViewById(R.id.ll_right).performClick();
        input(first);
        toast("该标签已存在");

        // Menu item 0 opens the input dialog again, this time to rename the tag.
        menu(list, second, 0);
        input(second + "改");
        toast("生源库标签修改成功！");
        waitFor(() -> row(list, second + "改") != null);
        // The id is taken now because, once the tag is deleted, its name no longer finds it on the
        // server.
        String id = serverTag(second + "改").id;

        // Menu item 1 deletes, and the next thing the test expects is the success toast.
        menu(list, second + "改", 1);
        toast("生源库标签删除成功！");
        waitFor(() -> row(list, second + "改") == null);
        synchronized (server.state()) {
            assertFalse(server.state().tags.containsKey(id));
        }
    }

    @Test
    public void deletingTheLastTagOfAHallEmptiesTheList() {
        // Builds a fresh hall holding exactly one tag, with ids from the state's counters, all
        // inside the State lock.
        State.Tag tag = new State.Tag();
        synchronized (server.state()) {
            State.Hall hall = new State.Hall();
            hall.id = server.state().nextId("hall");
            hall.name = "单标签分馆" + hall.id;
            server.state().halls.put(hall.id, hall);
            tag.id = server.state().nextId("tag");
            tag.hallId = hall.id;
            tag.name = "唯一生源" + tag.id;
            tag.addtime = String.valueOf(State.now());
            server.state().tags.put(tag.id, tag);
        }
        login("13800000002", "123456");
        // The screen must point at the new hall before the activity is built, since its first load
        // uses that hall.
        AppConstants.branchHallId = tag.hallId;
        SwipeMenuRecyclerView list = Robolectric.buildActivity(StudentLibraryTagsActivity.class).setup().get()
                .findViewById(R.id.recycler_sl_tags);
        waitFor(() -> row(list, tag.name) != null);
        menu(list, tag.name, 1);
        // Removing the only tag brings the no-tags toast, and the adapter must then be empty
        // rather than still hold the deleted row.
        toast("没有查询到生源库标签，请先进行添加！");
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void aTagsStudentsItsQrCodeAndAStudentRegisteredUnderIt() throws Exception {
        // A fresh tag in hall "2", with a name built from its id, keeps this test's rows apart
        // from other tags.
        State.Tag tag = new State.Tag();
        synchronized (server.state()) {
            tag.id = server.state().nextId("tag");
            tag.hallId = "2";
            tag.name = "扫码生源" + tag.id;
            tag.addtime = String.valueOf(State.now());
            server.state().tags.put(tag.id, tag);
        }
        StudentLibraryTagsActivity tags = tags();
        RecyclerView tagList = tags.findViewById(R.id.recycler_sl_tags);
        waitFor(() -> row(tagList, tag.name) != null);
        ((View) row(tagList, tag.name).itemView.findViewById(R.id.tv_tagName).getParent()).performClick();
        // The click goes to the parent of the name view, the row's content. The student list it
        // starts is then built from the captured intent.
        Intent intent = shadowOf(tags).getNextStartedActivity();
        // The controller is kept so the student list can later be paused and resumed.
        ActivityController<StudentListActivity> controller = Robolectric.buildActivity(StudentListActivity.class, intent).setup();
        StudentListActivity students = controller.get();
        RecyclerView list = students.findViewById(R.id.recycler_student_list);

        // B10: the QR code carries the hall and the tag.
        students.findViewById(R.id.btn_qrcode).performClick();
        QRCodeAddStudentActivity qr = Robolectric.buildActivity(QRCodeAddStudentActivity.class,
                shadowOf(students).getNextStartedActivity()).setup().get();
        // The QR image is read back from the ImageView's bitmap drawable and decoded with ZXing.
        // PURE_BARCODE tells the reader that the bitmap holds only the code.
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.iv_qrcode)).getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(
                bitmap.getWidth(), bitmap.getHeight(), pixels))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
        // Only the query suffix is fixed: the hall id and the tag id, each in double quotes. For
        // example, tag 15 ends in ?id="2"&tagid="15". The decoded text is the failure message.
        assertTrue(text, text.endsWith("?id=\"2\"&tagid=\"" + tag.id + "\""));

        // B11: the form asks for each field, then registers the student under the tag.
        students.findViewById(R.id.btn_add_student).performClick();
        Intent form = shadowOf(students).getNextStartedActivity();
        // The form receives the tag through the tag_id extra.
        assertEquals(tag.id, form.getStringExtra("tag_id"));
        ParentAddStudentActivity add = Robolectric.buildActivity(ParentAddStudentActivity.class, form).setup().get();
        // Each submit names the first empty field, in the order name, age, sex, phone, so each
        // step below fills exactly the field the last toast named.
        add.findViewById(R.id.btn_submit).performClick();
        toast("姓名不能为空！");
        ((EditText) add.findViewById(R.id.et_name)).setText("吴小雨");
        add.findViewById(R.id.btn_submit).performClick();
        toast("年龄不能为空！");
        add.findViewById(R.id.ll_age).performClick();
        // Accepting the age picker unchanged keeps the date it opened on. Idling the main looper
        // delivers that choice before the next submit.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        add.findViewById(R.id.btn_submit).performClick();
        toast("性别不能为空！");
        add.findViewById(R.id.ll_sex).performClick();
        android.support.v7.app.AlertDialog sex = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        // List position 1 in the sex dialog is what the server later stores as 女.
        sex.getListView().performItemClick(null, 1, 1);
        add.findViewById(R.id.btn_submit).performClick();
        toast("联系方式不能为空！");
        ((EditText) add.findViewById(R.id.et_phone)).setText("13950059999");
        add.findViewById(R.id.btn_submit).performClick();
        toast("学员添加成功！");
        assertTrue(add.isFinishing());
        synchronized (server.state()) {
            // Finds the first server student with this tag; get() fails the test when none was
            // registered.
            State.Student s = server.state().students.values().stream()
                    .filter(st -> st.tagId.equals(tag.id)).findFirst().get();
            assertEquals("2", s.hallId);
            assertEquals("女", s.sex);
        }

        // B9: back on the tag's list, the student shows.
        controller.pause().resume();
        // After the pause and resume, the list is expected to fetch the tag's students again and
        // hold exactly the one just added.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // An 800-pixel list is enough for its single row to get a holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("吴小雨", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        // The 0岁 shown follows from accepting the age picker's opening date above.
        assertEquals("0岁", ((TextView) row.findViewById(R.id.tv_age)).getText().toString());
        // The sex icon is checked by the resource it was created from.
        assertEquals(R.mipmap.icon_girl, shadowOf(((ImageView) row.findViewById(R.id.iv_sex)).getDrawable())
                .getCreatedFromResId());
    }
}
