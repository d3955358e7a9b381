/*
 * Binds a two-level list of classes and their students, where type 1 entities are class beans and
 * type 2 entities are student beans, each with its own layout. Class rows show coach, name,
 * weekday and time, and student count, and they expand or collapse their students on tap. The add
 * icon on a class row is registered as a child click, so the host's child-click listener handles
 * it. Student rows show a marker for students already in the class, the name, the avatar and a
 * checkbox whose visibility is set by the constructor flag.
 */
package com.cynolia.stick.vrnkq.home_coach.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.cynolia.stick.vrnkq.HttpBeans.GetClassAllStudents;
import com.cynolia.stick.vrnkq.R;
import com.cynolia.stick.vrnkq.utils.CommonUtils;
import com.cynolia.stick.vrnkq.utils.ImageLoader;

import java.util.List;

public class AllClassAndStudentCoachAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    /**
     * Set once in the constructor with no setter, so every row bound by this adapter follows the
     * same value.
     */
    private boolean showCheckBox;

    public AllClassAndStudentCoachAdapter(List<MultiItemEntity> data, boolean showCheckBox) {
        super(data);
        this.showCheckBox = showCheckBox;
        // item type 1: class row, item type 2: student row
        addItemType(1, R.layout.item_recycler_allclassandstudent_father);
        // The view type is the entity's item type, so entities must report 1 or 2 to match these
        // layouts and the cases below.
        addItemType(2, R.layout.item_recycler_allclassandstudent_child);
    }

    protected void bindItem(final BaseViewHolder holder, MultiItemEntity item) {
        switch (holder.getItemViewType()) {
            case 1:
                // The cast assumes every type-1 entity is a class bean; anything else throws
                // ClassCastException.
                final GetClassAllStudents.GetClassAllStudentsBean.DataBean bean = (GetClassAllStudents.GetClassAllStudentsBean.DataBean) item;
                holder.setText(R.id.tv_coach, "教练：" + bean.getCoach_name());
                holder.setText(R.id.tv_className, bean.getName());
                String class_day = "";
                if (!TextUtils.isEmpty(bean.getClass_day()))
                    class_day = bean.getClass_day().substring(0, 1);
                // Registers the add icon for the adapter's child-click callback rather than
                // handling the click here.
                holder.addOnClickListener(R.id.iv_add);
                // Digits 1 to 7 map Monday to Sunday; otherwise day stays null and prints as
                // "null" in the time text.
                String day = null;
                switch (class_day) {
                    case "1":
                        day = "周一";
                        break;
                    case "2":
                        day = "周二";
                        break;
                    case "3":
                        day = "周三";
                        break;
                    case "4":
                        day = "周四";
                        break;
                    case "5":
                        day = "周五";
                        break;
                    case "6":
                        day = "周六";
                        break;
                    case "7":
                        day = "周日";
                        break;
                }
                // Times must be numeric strings, or parseLong throws NumberFormatException while
                // binding.
                holder.setText(R.id.tv_time, day + "  " + CommonUtils.formatTime(Long.parseLong(bean.getClass_start_time())) + "-" + CommonUtils.formatTime(Long.parseLong(bean.getClass_end_time())));
                holder.setText(R.id.tv_student_num, "人数：" + bean.getClass_students_num());

                final ImageView arrowView = holder.getView(R.id.iv_arrow);
                if (bean.isExpanded()) {
                    arrowView.setRotation(90f);
                } else {
                    arrowView.setRotation(0f);
                }
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = holder.getAdapterPosition();
                        if (bean.isExpanded()) {
                            collapse(position);
                        } else {
                            // expand returns how many children it opened; zero means the class has
                            // no students, so the mExpand flag is toggled to rotate the arrow
                            // anyway.
                            int expand = expand(position);
                            if (expand == 0) {
                                if (!bean.isMExpand()) {
                                    bean.setMExpand(true);
                                    arrowView.setRotation(90f);
                                } else {
                                    bean.setMExpand(false);
                                    arrowView.setRotation(0f);
                                }
                            }
                            expand(position);
                        }
                    }
                });
                break;
            case 2:
                GetClassAllStudents.GetClassAllStudentsBean.DataBean.SearchStudentsBean childNode = (GetClassAllStudents.GetClassAllStudentsBean.DataBean.SearchStudentsBean) item;

                // The marker and checkbox are set in both branches because rows are recycled and
                // would otherwise keep the previous student's state.
                if (childNode.isSelf_class()) {
                    holder.setText(R.id.tv_warn, "(本班学员)");
                } else {
                    holder.setText(R.id.tv_warn, "");
                }
                holder.setText(R.id.tv_name, childNode.getName());
                CheckBox checkBox = holder.getView(R.id.checkBox);
                // Visibility follows the adapter-wide flag, while the checked state follows each
                // student bean.
                if (showCheckBox) {
                    checkBox.setVisibility(View.VISIBLE);
                } else {
                    checkBox.setVisibility(View.GONE);
                }
                if (childNode.isChecked()) {
                    checkBox.setChecked(true);
                } else {
                    checkBox.setChecked(false);
                }
                ImageView mImageView = holder.getView(R.id.iv_icon);
                // The avatar URL is a fixed server prefix plus the student's logo path.
                ImageLoader.loadAvatar(mContext, mImageView, "http://203.0.113.1:8001/" + childNode.getLogo_path());
                break;
            default:
                break;
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        bindItem(helper, item);
    }
}
