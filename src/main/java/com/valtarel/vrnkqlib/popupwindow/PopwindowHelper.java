/*
 * Builds and shows a list-style popup menu anchored to a view. MenuPopupBuilder's constructor runs
 * BasePopupBuilder.initViews, which inflates the popup layout, has the subclass create the
 * PopupWindow and attaches a MenuItemAdapter for the items. Fluent setters then change options,
 * and show() passes on the click listener, sets up optional dimming and calls showAtLocation.
 * There the subclass gets coordinates and a direction from PopupUtils.calculatePosition; the
 * direction picks the animation style and, in round style, the triangle and a horizontal offset.
 * findMenuItemById separately finds a toolbar action item view by id.
 */
package com.valtarel.vrnkqlib.popupwindow;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.v7.view.menu.ActionMenuItemView;
import android.support.v7.widget.ActionMenuView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.valtarel.vrnkqlib.R;

import java.util.List;

public final class PopwindowHelper {

    /**
     * Direction codes from slot 2 of PopupUtils.calculatePosition; applyAnimation and showTriangle
     * switch on them, and any other value changes nothing.
     */
    public static final int RIGHT_BOTTOM = 0;   //Right bottom
    public static final int LEFT_BOTTOM = 1;    //The left bottom
    public static final int RIGHT_TOP = 3;  //The upper right
    public static final int LEFT_TOP = 4;   //Upper left

    /**
     * @param toolbar toolbar实例
     * @param id      要查找的actionitem ID
     * @return 返回对应ID的item view实例
     */
    public static final ActionMenuItemView findMenuItemById(Toolbar toolbar, int id) {
        ActionMenuItemView result = null;
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof ActionMenuView) {
                ActionMenuView menuView = (ActionMenuView) child;
                for (int j = 0; j < menuView.getChildCount(); j++) {
                    View item = menuView.getChildAt(j);
                    if (item instanceof ActionMenuItemView && item.getId() == id) {
                        result = (ActionMenuItemView) item;
                        break;
                    }
                }
                // The search ends after the first ActionMenuView child, whether or not a matching
                // id was found in it.
                break;
            }
        }
        // Null when the toolbar has no ActionMenuView or no action item carries the id.
        return result;
    }

    /**
     * Runs before the window is shown, since an animation style set on a PopupWindow applies from
     * its next showing.
     */
    private static void applyAnimation(PopupWindow window, int direction) {
        switch (direction) {
            case RIGHT_BOTTOM:
                window.setAnimationStyle(R.style.Popwindow_Animation_RightBottom);
                break;
            case LEFT_BOTTOM:
                window.setAnimationStyle(R.style.Popwindow_Animation_LeftBottom);
                break;
            case RIGHT_TOP:
                window.setAnimationStyle(R.style.Popwindow_Animation_RightTop);
                break;
            case LEFT_TOP:
                window.setAnimationStyle(R.style.Popwindow_Animation_LeftTop);
                break;
            default:
                break;
        }
    }

    /**
     * PopupWindow的工厂类
     */
    public static class MenuPopupBuilder extends BasePopupBuilder<MenuPopupBuilder> {

        /**
         * Assigned only after the base constructor returns, so it is still null while initViews
         * and createPopupWindow run; showAtLocation is the first code that reads it.
         */
        private View anchorView;

        private boolean roundStyle = false;


        public MenuPopupBuilder(Activity activity, List<MenuItem2> items, View anchorView) {
            super(activity, items);
            this.anchorView = anchorView;
        }

        @Override
        PopupWindow createPopupWindow(View contentView) {
            return new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        @Override
        void showAtLocation(PopupWindow window) {
            // In round style this first calculation only chooses which triangle to show; the
            // position used below is calculated again after that triangle's visibility has
            // changed.
            if (roundStyle)
                showTriangle(PopupUtils.calculatePosition(anchorView, window.getContentView())[2]);
            int[] position = PopupUtils.calculatePosition(anchorView, window.getContentView());
            int x = position[0];
            int y = position[1];
            int direction = position[2];
            applyAnimation(window, direction);
            if (roundStyle) {
                // Shifts x by 17.5dp: RIGHT_ directions move it right, LEFT_ directions move it
                // left. At density 2 the offset is 35px, so a RIGHT_TOP x of 550 becomes 585.
                int offset = PopupUtils.dpToPx(getActivity(), 17.5f);
                switch (direction) {
                    case RIGHT_BOTTOM:
                    case RIGHT_TOP:
                        x += offset;
                        break;
                    case LEFT_BOTTOM:
                    case LEFT_TOP:
                        x -= offset;
                        break;
                    default:
                        break;
                }
                // Round style paints a white background with 5dp corners on the list container,
                // while the window itself keeps the transparent background set in show().
                GradientDrawable drawable = new GradientDrawable();
                drawable.setColor(Color.WHITE);
                drawable.setCornerRadius(PopupUtils.dpToPx(getActivity(), 5f));
                getListContainer().setBackgroundDrawable(drawable);
            } else {
                // Square style replaces that transparent background with plain white and, from
                // Lollipop on, gives the window a 5dp elevation.
                ColorDrawable drawable = new ColorDrawable(Color.WHITE);
                window.setBackgroundDrawable(drawable);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    window.setElevation(PopupUtils.dpToPx(getActivity(), 5f));
                }
            }
            // x and y are screen coordinates from getLocationOnScreen, taken from the top start
            // corner; clipping is disabled in initViews, so the window keeps this position even
            // near the screen edges.
            window.showAtLocation(anchorView, Gravity.TOP | Gravity.START, x, y);
        }

        public MenuPopupBuilder setRoundStyle(boolean roundStyle) {
            this.roundStyle = roundStyle;
            return this;
        }

        @Override
        MenuPopupBuilder getBuilder() {
            return initViews();
        }

        /**
         * Separate from the base class's private initViews; this one does no view work and only
         * returns this.
         */
        MenuPopupBuilder initViews() {
            return this;
        }

    }

    /**
     * PopupWindow的工厂类基类
     */
    abstract static class BasePopupBuilder<T> {

        private LayoutInflater inflater;
        private PopupWindow popupWindow;
        private View contentView;

        private ImageView triangleLeftTop;
        private ImageView triangleRightTop;
        private ImageView triangleRightBottom;
        private ImageView triangleLeftBottom;
        private FrameLayout listContainer;
        private RecyclerView recyclerView;

        /**
         * Built once in initViews; stays null when the builder was given no items.
         */
        private RecyclerView.Adapter adapter;
        private List<MenuItem2> items;

        /**
         * When true, show() dims the activity to alpha 0.6 and the dismiss listener sets it back
         * to 1.0.
         */
        private boolean dimBackground;

        private Activity activity;
        /**
         * The concrete builder returned by the fluent setters, so chained calls keep the subclass
         * type.
         */
        private T self;

        /**
         * Both are read only when the adapter is built in initViews, so they are fixed once the
         * constructor returns.
         */
        private int textSize = 16;      //sp
        private int textColor = Color.parseColor("#737373");

        private OnItemClickListener itemClickListener;

        public BasePopupBuilder(Activity activity, List<MenuItem2> items) {
            this.activity = activity;
            this.items = items;
            initViews();
        }

        private void initViews() {
            inflater = LayoutInflater.from(activity);
            // getBuilder runs in the subclass before that subclass's constructor body, so its
            // result must not depend on subclass fields.
            self = getBuilder();

            // Inflated without a parent because the PopupWindow becomes its container.
            contentView = inflater.inflate(R.layout.hyf_layout_popwindow, null);

            triangleLeftTop = (ImageView) contentView.findViewById(R.id.hyf_popwindow_triangle_left_top);
            triangleRightTop = (ImageView) contentView.findViewById(R.id.hyf_popwindow_triangle_right_top);
            triangleLeftBottom = (ImageView) contentView.findViewById(R.id.hyf_popwindow_triangle_left_bottom);
            triangleRightBottom = (ImageView) contentView.findViewById(R.id.hyf_popwindow_triangle_right_bottom);
            listContainer = (FrameLayout) contentView.findViewById(R.id.hyf_popwindow_list_container);
            recyclerView = (RecyclerView) contentView.findViewById(R.id.hyf_popwindow_recyclerview);

            popupWindow = createPopupWindow(contentView);
            // Focusable, together with the background set in show(), lets an outside touch or the
            // back key dismiss the popup.
            popupWindow.setFocusable(true);
            popupWindow.setClippingEnabled(false);

            // A null items list leaves the RecyclerView without an adapter.
            if (adapter == null && items != null) {
                adapter = new MenuItemAdapter(activity, items, popupWindow, textColor, textSize);
            }

            recyclerView.setLayoutManager(new LinearLayoutManager(activity));
            recyclerView.setAdapter(adapter);
        }

        /**
         * 子类创建包含contentView的PopupWindow实例
         */
        abstract PopupWindow createPopupWindow(View contentView);

        public T setOnItemClickListener(OnItemClickListener clickListener) {
            this.itemClickListener = clickListener;
            return self;
        }

        public T setDimBackground(boolean dim) {
            this.dimBackground = dim;
            return self;
        }

        abstract T getBuilder();

        public final void show() {
            // The listener reaches the adapter only here, so setOnItemClickListener may be called
            // at any point before show().
            if (adapter instanceof MenuItemAdapter)
                ((MenuItemAdapter) adapter).setItemClickListener(itemClickListener);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The dismiss listener is registered only when dimming, so the window alpha goes back
            // to 1.0 whenever a dimmed popup closes.
            if (dimBackground) {
                PopupUtils.setBackgroundAlpha(0.6f, activity);
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        PopupUtils.setBackgroundAlpha(1.0f, activity);
                    }
                });
            }
            showAtLocation(popupWindow);
        }

        /**
         * Only makes the matching triangle visible; an unknown direction shows none.
         */
        protected final void showTriangle(int direction) {
            switch (direction) {
                case RIGHT_BOTTOM:
                    triangleRightBottom.setVisibility(View.VISIBLE);
                    break;
                case LEFT_BOTTOM:
                    triangleLeftBottom.setVisibility(View.VISIBLE);
                    break;
                case RIGHT_TOP:
                    triangleRightTop.setVisibility(View.VISIBLE);
                    break;
                case LEFT_TOP:
                    triangleLeftTop.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }

        /**
         * 子类负责显示PopupWindow
         *
         * @param window PopupWindow实例
         */
        abstract void showAtLocation(PopupWindow window);

        protected final FrameLayout getListContainer() {
            return listContainer;
        }

        protected final Activity getActivity() {
            return activity;
        }

    }

    /**
     * Receives the clicked row's container, the popup window so the listener can dismiss it, and
     * the position the row was bound with.
     */
    public interface OnItemClickListener {

        /**
         * @param targetView 触发此回调的view
         * @param window     PopupWindow实例
         * @param position   被点击的条目位置
         */
        void onItemClick(View targetView, PopupWindow window, int position);

    }

}
