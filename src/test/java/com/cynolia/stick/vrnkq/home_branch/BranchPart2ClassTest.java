package com.cynolia.stick.vrnkq.home_branch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.support.v7.widget.RecyclerView;

import com.cynolia.stick.vrnkq.AppTestBase;
import com.cynolia.stick.vrnkq.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class BranchPart2ClassTest extends AppTestBase {

    @Test
    public void explore() {
        Intent home = login("13800000002", "123456");
        BranchMainActivity activity = Robolectric.buildActivity(BranchMainActivity.class, home).setup().get();
        ExpandableListView list = activity.findViewById(R.id.recycler_studentlist);
        waitFor(() -> list.getExpandableListAdapter().getGroupCount() > 0);
        View add = activity.findViewById(R.id.menu_add_class_student);
        System.out.println("ADD=" + add);
        add.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        System.out.println("POPUP=" + popup + " toast=" + ShadowToast.getTextOfLatestToast());
        RecyclerView items = popup.getContentView().findViewById(com.valtarel.vrnkqlib.R.id.hyf_popwindow_recyclerview);
        items.measure(0, 0);
        items.layout(0, 0, 500, 500);
        items.findViewHolderForAdapterPosition(1).itemView.findViewById(com.valtarel.vrnkqlib.R.id.hyf_popwindow_recyclerview_item_container).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        System.out.println("NEXT=" + next);
    }
}
