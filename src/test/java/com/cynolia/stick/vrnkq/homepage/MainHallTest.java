package com.cynolia.stick.vrnkq.homepage;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cynolia.stick.vrnkq.AppTestBase;
import com.cynolia.stick.vrnkq.R;
import com.cynolia.stick.vrnkq.homepage.addFG.AddFGActivity;
import com.cynolia.stick.vrnkq.homepage.addYG.AddStaffActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.List;

/** Issue 4, M1-M11: the main-hall manager's screens against the stand-in server. */
public class MainHallTest extends AppTestBase {

    /** Logs in as the main hall and opens its home, with the drawer's branches loaded. */
    private static MainActivity home() {
        Intent intent = login("13800000001", "123456");
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        NavigationView nav = main.findViewById(R.id.nav_home);
        waitFor(() -> nav.getMenu().size() > 0);
        return main;
    }

    /** Runs a second of frames, drawing the screen so that the drawer's slide moves on. */
    private static void settle(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            decor.draw(canvas);
        }
    }

    private static View child(ViewGroup group, Class<?> type) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (type.isInstance(group.getChildAt(i))) {
                return group.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void m1HomeTabsDrawerAndAddActions() {
        MainActivity main = home();
        Toolbar bar = main.findViewById(R.id.toolbar);
        DrawerLayout drawer = main.findViewById(R.id.dl_home);
        NavigationView nav = main.findViewById(R.id.nav_home);
        assertEquals("示例分馆", nav.getMenu().getItem(0).getTitle().toString());
        // The toggle opens the drawer; picking a branch shows it in the title and closes it.
        child(bar, ImageButton.class).performClick();
        settle(main);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        nav.getMenu().performIdentifierAction(nav.getMenu().getItem(0).getItemId(), 0);
        assertEquals("示例分馆", ((TextView) bar.findViewById(R.id.toolbar_title)).getText().toString());
        settle(main);
        assertFalse(drawer.isDrawerOpen(Gravity.START));

        // Tab 0: add branch.
        waitFor(() -> bar.getMenu().findItem(R.id.item_1) != null);
        assertTrue(bar.getMenu().findItem(R.id.item_1).isVisible());
        assertFalse(bar.getMenu().findItem(R.id.item_2).isVisible());
        bar.getMenu().performIdentifierAction(R.id.item_1, 0);
        assertEquals(AddFGActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Tab 1: the employee list, and add staff with the drawer's branches.
        BottomNavigationView tabs = main.findViewById(R.id.bnv_home);
        tabs.setSelectedItemId(R.id.item_2);
        waitFor(() -> bar.getMenu().findItem(R.id.item_2).isVisible());
        assertFalse(bar.getMenu().findItem(R.id.item_1).isVisible());
        assertTrue(main.findViewById(R.id.expandable_listview).isShown());
        bar.getMenu().performIdentifierAction(R.id.item_2, 0);
        Intent add = shadowOf(main).getNextStartedActivity();
        assertEquals(AddStaffActivity.class.getName(), add.getComponent().getClassName());
        assertEquals(nav.getMenu().size(), ((List<?>) add.getSerializableExtra("branchList")).size());

        // Tab 2: the centre, with no toolbar2 and no add action.
        tabs.setSelectedItemId(R.id.item_3);
        waitFor(() -> bar.getVisibility() == View.GONE);
        assertTrue(main.findViewById(R.id.btn_exit).isShown());
    }
}
