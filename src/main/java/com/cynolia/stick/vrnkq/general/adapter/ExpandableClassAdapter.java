/*
 * Feeds an ExpandableListView, with groups from GetClassAllStudentsNew and each group's classes as
 * its children. Group views are single TextViews showing the group name. Child views reuse a
 * ClassViewHolder kept as the view tag, and show the check state, a coach warning, the class name,
 * coach, weekday and time, remaining and total hours, and the student count. setGroups swaps in
 * the list that every count and lookup reads, and hideWarn is fixed at construction.
 */
package com.cynolia.stick.vrnkq.general.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cynolia.stick.vrnkq.HttpBeans.GetClassAllStudentsNew;
import com.cynolia.stick.vrnkq.R;
import com.cynolia.stick.vrnkq.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**班级列表ExpandableView适配器**/

public class ExpandableClassAdapter extends BaseExpandableListAdapter {
    /**
     * Starts empty, so the counts are 0 until setGroups; setGroups stores the caller's list itself
     * and does not notify the view.
     */
    private List<GetClassAllStudentsNew.GetClassAllStudentsNewBean.DataBean> groups=new ArrayList<>();
    private Context context;
    /**
     * When true, bind leaves warnView's visibility as the layout or an earlier bind left it.
     */
    private boolean hideWarn;

    public ExpandableClassAdapter(Context context,boolean hideWarn){
        this.context=context;
        this.hideWarn=hideWarn;
    }

    public void setGroups(List<GetClassAllStudentsNew.GetClassAllStudentsNewBean.DataBean> groups) {
        this.groups = groups;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group's child count is the size of its classes list, which getChild indexes into.
        return groups.get(groupPosition).getClasses().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getClasses().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are built from positions by BaseExpandableListAdapter's helpers; with hasStableIds
        // false, the list view does not treat them as stable across data changes.
        return getCombinedGroupId(groupPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return getCombinedChildId(groupPosition,childPosition);
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // The group layout's root must be a TextView, because it is cast and used directly below.
        if(convertView==null)
        convertView=LayoutInflater.from(context).inflate(R.layout.item_exp_csn_group,parent,false);
        TextView textView=(TextView) convertView;
        textView.setText(groups.get(groupPosition).getName());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ClassViewHolder holder;
        if(convertView==null){
            holder=new ClassViewHolder();
            // Inflated with no parent, so the root's layout_ attributes from the XML are not
            // applied.
            convertView= LayoutInflater.from(context).inflate(R.layout.item_exp_chooseclass_child,null,false);
            holder.checkBox= (CheckBox) convertView.findViewById(R.id.checkBox);
            holder.warnView= (TextView) convertView.findViewById(R.id.tv_warn);
            holder.classNameView= (TextView) convertView.findViewById(R.id.tv_className);
            holder.coachView= (TextView) convertView.findViewById(R.id.tv_coach);
            holder.timeView= (TextView) convertView.findViewById(R.id.tv_time);
            holder.classHourView= (TextView) convertView.findViewById(R.id.tv_class_hour);
            holder.studentCountView= (TextView) convertView.findViewById(R.id.tv_student_num);
            // The holder is stored as the tag, so reused child views skip the findViewById
            // lookups.
            convertView.setTag(holder);
        }else {
            holder= (ClassViewHolder) convertView.getTag();
        }
        holder.bind(groups.get(groupPosition).getClasses().get(childPosition));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    class ClassViewHolder{
        CheckBox checkBox;
        TextView warnView;
        TextView classNameView,coachView,timeView,classHourView,studentCountView;
        void bind(GetClassAllStudentsNew.GetClassAllStudentsNewBean.DataBean.ClassesBean cls) {
            if (!hideWarn) {
                // The warning is visible when coach_id isn't "0", i.e. the class already has a
                // coach; INVISIBLE keeps its space in the layout.
                if (!TextUtils.equals(cls.getCoach_id(), "0")) {
                    warnView.setVisibility(View.VISIBLE);
                } else {
                    warnView.setVisibility(View.INVISIBLE);
                }
            }
            checkBox.setChecked(cls.isChecked());
            String weekday = null;
            String classDay = "";
            // Only the first character of class_day is read, e.g. "3,5" gives "3" and so "周三"; an
            // empty class_day leaves classDay empty, which matches no case.
            if (!TextUtils.isEmpty(cls.getClass_day())) {
                classDay = cls.getClass_day().substring(0, 1);
            }
            switch (classDay) {
                case "1":
                    weekday = "周一";
                    break;
                case "2":
                    weekday = "周二";
                    break;
                case "3":
                    weekday = "周三";
                    break;
                case "4":
                    weekday = "周四";
                    break;
                case "5":
                    weekday = "周五";
                    break;
                case "6":
                    weekday = "周六";
                    break;
                case "7":
                    weekday = "周日";
                    break;
            }
            // Start and end are parsed as longs and formatted by CommonUtils.formatTime;
            // non-numeric values throw NumberFormatException.
            String startTime=CommonUtils.formatTime(Long.parseLong(cls.getClass_start_time()));
            String endTime=CommonUtils.formatTime(Long.parseLong(cls.getClass_end_time()));

            classNameView.setText(cls.getName());
            coachView.setText(cls.getCoach_name());
            // Shows the weekday, two spaces, then the start and end times joined by "-".
            timeView.setText(weekday+"  "+startTime+"-"+endTime);
            classNameView.setText(cls.getName());
            // E.g. rest_class 8 and total_class 20 give "8/20".
            classHourView.setText(cls.getRest_class()+"/"+cls.getTotal_class());
            // E.g. 15 students give "人数：15".
            studentCountView.setText("人数："+cls.getClass_students_num());

        }
    }
}
