/*
 * Shows coach classes as an expandable list in which each group is a DataBean whose name heads the
 * group and whose classes list supplies the child rows. setGroups hands in the data, and
 * getChildView fills a recycled row through ClassViewHolder.bind. Delete and update taps reach the
 * ClassActionListener given by setListener as group and child positions. The editable flag, fixed
 * at construction, decides whether the update action appears at all.
 */
package com.cynolia.stick.vrnkq.home_coach.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.cynolia.stick.vrnkq.HttpBeans.GetClassAllStudentsNew;
import com.cynolia.stick.vrnkq.R;
import com.cynolia.stick.vrnkq.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class CoachClassAdapter extends BaseExpandableListAdapter {

    private Context context;
    private ClassActionListener listener;
    private boolean editable;
    /**
     * Starts as an empty list, so the count methods return zero before setGroups is called.
     */
    private List<GetClassAllStudentsNew.GetClassAllStudentsNewBean.DataBean> groups = new ArrayList<>();

    public CoachClassAdapter(Context context, boolean editable) {
        this.context = context;
        this.editable = editable;
    }

    public void setListener(ClassActionListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps the caller's list by reference and does not refresh the view, so the caller must call
     * notifyDataSetChanged for the list to redraw.
     */
    public void setGroups(List<GetClassAllStudentsNew.GetClassAllStudentsNewBean.DataBean> groups) {
        this.groups = groups;
    }

    @Override
    public Object getChild(int i, int i1) {
        return groups.get(i).getClasses().get(i1);
    }

    /**
     * Packs the group and child positions into one long through the base class helper; because
     * these ids follow positions, hasStableIds returns false.
     */
    @Override
    public long getChildId(int i, int i1) {
        return getCombinedChildId(i, i1);
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ClassViewHolder holder;
        // A row is inflated only when the list offers no recycled view; the holder stored as the
        // tag lets later binds skip the findViewById lookups.
        if (convertView == null) {
            holder = new ClassViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_exp_csn_child, null, false);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_className);
            holder.coachText = (TextView) convertView.findViewById(R.id.tv_coach);
            holder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
            holder.hourText = (TextView) convertView.findViewById(R.id.tv_class_hour);
            holder.studentNumText = (TextView) convertView.findViewById(R.id.tv_student_num);
            holder.updateText = (TextView) convertView.findViewById(R.id.tv_update);
            convertView.setTag(holder);
        } else {
            holder = (ClassViewHolder) convertView.getTag();
        }

        holder.bind(groups.get(groupPosition).getClasses().get(childPosition));

        // The click handler is replaced on every bind because a recycled row would otherwise keep
        // a handler holding the positions of the row it showed before.
        convertView.findViewById(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onDelete(groupPosition, childPosition);
                }
            }
        });

        // When not editable, GONE removes the update label from the layout, so it takes no space
        // and gets no taps.
        if (editable) {
            holder.updateText.setVisibility(View.VISIBLE);
            convertView.findViewById(R.id.tv_update).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onUpdate(groupPosition, childPosition);
                    }
                }
            });
        } else {
            holder.updateText.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public int getChildrenCount(int i) {
        return groups.get(i).getClasses().size();
    }

    @Override
    public Object getGroup(int i) {
        return groups.get(i);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int i) {
        return getCombinedGroupId(i);
    }

    @Override
    public View getGroupView(int groupPosition, boolean b, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            // The group layout's root must be a TextView, since the inflated view is cast directly
            // and given the group name.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_exp_csn_group, viewGroup, false);
        }
        ((TextView) convertView).setText(groups.get(groupPosition).getName());
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        return true;
    }

    /**
     * Caches one child row's text views and writes a single class into them.
     */
    class ClassViewHolder {
        TextView nameText;
        TextView coachText;
        TextView timeText;
        TextView hourText;
        TextView studentNumText;
        TextView updateText;

        void bind(GetClassAllStudentsNew.GetClassAllStudentsNewBean.DataBean.ClassesBean bean) {
            String week = null;
            String classDay = "";
            // Only the first character of class_day picks the weekday label, so "35" shows the
            // label for 3. An empty or null value leaves classDay empty, no case matches, week
            // stays null, and concatenation prints it as "null".
            if (!TextUtils.isEmpty(bean.getClass_day())) {
                classDay = bean.getClass_day().substring(0, 1);

            }
            switch (classDay) {
                case "1":
                    week = "周一";
                    break;
                case "2":
                    week = "周二";
                    break;
                case "3":
                    week = "周三";
                    break;
                case "4":
                    week = "周四";
                    break;
                case "5":
                    week = "周五";
                    break;
                case "6":
                    week = "周六";
                    break;
                case "7":
                    week = "周日";
                    break;
            }
            // Start and end times are parsed as longs, so a non-numeric or null field throws
            // NumberFormatException out of bind.
            String startTime = CommonUtils.formatTime(Long.parseLong(bean.getClass_start_time()));
            String endTime  = CommonUtils.formatTime(Long.parseLong(bean.getClass_end_time()));
            nameText.setText(bean.getName());
            coachText.setText(bean.getCoach_name());
            timeText.setText(week + "  " + startTime + "-" + endTime);
            nameText.setText(bean.getName());
            // Shows remaining over total classes; for example, 8 and 20 give "8/20".
            hourText.setText(bean.getRest_class() + "/" + bean.getTotal_class());
            // Appending an empty string turns the count into text, because an int passed straight
            // to setText would be read as a string resource id.
            studentNumText.setText(bean.getClass_students_num() + "");
        }
    }

    /**
     * Both callbacks receive positions rather than beans, so the receiver resolves them against
     * the same groups list.
     */
    public interface ClassActionListener {
        void onDelete(int groupIndex, int childIndex);

        void onUpdate(int groupIndex, int childIndex);
    }
}
