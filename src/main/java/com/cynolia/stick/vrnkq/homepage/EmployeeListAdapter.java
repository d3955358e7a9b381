/*
 * Feeds a list of employee groups to an ExpandableListView. Each group shows its type as a header,
 * and each child row shows one employee's avatar, name, hall, phone and years of service. Rows
 * keep their views in a ChildViewHolder stored as the row tag. Their delete and update buttons
 * pass the group and child positions to an OnChildActionListener set by the owner.
 */
package com.cynolia.stick.vrnkq.homepage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynolia.stick.vrnkq.HttpBeans.GetHallAllEmployees;
import com.cynolia.stick.vrnkq.R;
import com.cynolia.stick.vrnkq.utils.CommonUtils;
import com.cynolia.stick.vrnkq.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class EmployeeListAdapter extends BaseExpandableListAdapter {
    private Context context;
    private OnChildActionListener listener;
    /**
     * Starts empty so the list can be attached before data arrives. setData only swaps the
     * reference and does not notify the view, so the caller has to call notifyDataSetChanged.
     */
    private List<GetHallAllEmployees.GetHallAllEmployeesBean.DataBeanX> data = new ArrayList<>();

    public EmployeeListAdapter(Context context) {
        this.context = context;
    }

    public void setListener(OnChildActionListener listener) {
        this.listener = listener;
    }

    public void setData(List<GetHallAllEmployees.GetHallAllEmployeesBean.DataBeanX> data) {
        this.data = data;
    }


    @Override
    public Object getChild(int i, int i1) {
        return data.get(i).getData().get(i1);
    }

    @Override
    public long getChildId(int i, int i1) {
        // Ids are derived from positions, which matches hasStableIds returning false.
        return getCombinedChildId(i, i1);
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean b, View convertView, ViewGroup viewGroup) {
        final ChildViewHolder holder;

        if (convertView == null) {
            holder = new ChildViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_expandablelistview_child, null, false);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            holder.gymView = (TextView) convertView.findViewById(R.id.tv_gym);
            holder.phoneView = (TextView) convertView.findViewById(R.id.tv_phone);
            holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.deleteView = (TextView) convertView.findViewById(R.id.tv_delete);

            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        holder.bind(data.get(groupPosition).getData().get(childPosition));

        // Listeners are rebound on every call because a recycled row may now show a different
        // position. listener must be set before any button is tapped, since it is called without a
        // check.
        convertView.findViewById(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDelete(groupPosition, childPosition);
            }
        });

        convertView.findViewById(R.id.tv_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onUpdate(groupPosition, childPosition);
            }
        });

        return convertView;
    }

    @Override
    public int getChildrenCount(int i) {
        return data.get(i).getData().size();
    }

    @Override
    public Object getGroup(int i) {
        return data.get(i);
    }

    @Override
    public int getGroupCount() {
        return data.size();
    }

    @Override
    public long getGroupId(int i) {
        return getCombinedGroupId(i);
    }

    @Override
    public View getGroupView(int i, boolean b, View convertView, ViewGroup viewGroup) {
        View view;
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_expandablelistview_group, viewGroup, false);
        } else {
            view = convertView;
        }
        // The group layout's root view must be a TextView, or this cast fails.
        TextView textView = (TextView) view;
        textView.setText(data.get(i).getType());
        return view;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        // Child rows take no selection; all interaction goes through the delete and update
        // buttons.
        return false;
    }

    class ChildViewHolder {
        TextView nameView;
        TextView gymView;
        TextView phoneView;
        TextView timeView;
        ImageView icon;
        TextView deleteView;

        void bind(GetHallAllEmployees.GetHallAllEmployeesBean.DataBeanX.DataBean employee) {
            ImageLoader.loadAvatar(context, icon, "http://203.0.113.10:8001/" + employee.getLogo_path());
            phoneView.setText(employee.getPhone());
            nameView.setText(employee.getName());
            gymView.setText(employee.getHall_name());
            // create_time must be a numeric string; anything else makes parseLong throw while the
            // row is drawn.
            String years = CommonUtils.yearsSince(Long.parseLong(employee.getCreate_time()));
            timeView.setText("工龄:" + years + "年");
        }
    }

    /**
     * The positions are the group index and child index into the data list as it was when the row
     * was bound.
     */
    public interface OnChildActionListener {
        void onDelete(int group, int child);

        void onUpdate(int group, int child);
    }
}
