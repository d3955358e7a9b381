/*
 * Builds a two-level expandable list for coaches. Each group is a GetHallAllCoach DataBean whose
 * name is the header, and its coaches list supplies the child rows. Child rows show name, phone,
 * years since creation and avatar. Delete and update buttons report the row's group and child
 * positions to an optional CoachActionListener. The owner sets the data with setGroups, which
 * stores the list reference as given. The owner must then refresh the list itself, because this
 * class never calls notifyDataSetChanged.
 */
package com.cynolia.stick.vrnkq.home_branch.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynolia.stick.vrnkq.HttpBeans.GetHallAllCoach;
import com.cynolia.stick.vrnkq.R;
import com.cynolia.stick.vrnkq.utils.CommonUtils;
import com.cynolia.stick.vrnkq.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CoachExpandableAdapter extends BaseExpandableListAdapter {
    private Context context;
    /**
     * Starts empty, so the group count is 0 until setGroups is called.
     */
    private List<GetHallAllCoach.GetHallAllCoachBean.DataBean> groups = new ArrayList<>();
    private CoachActionListener listener;

    public CoachExpandableAdapter(Context context) {
        this.context = context;
    }

    public void setListener(CoachActionListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps the caller's list rather than a copy, so later changes to it show up on the next
     * redraw. Passing null makes getGroupCount throw NullPointerException.
     */
    public void setGroups(List<GetHallAllCoach.GetHallAllCoachBean.DataBean> groups) {
        this.groups = groups;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getCoaches().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are derived from positions only, which matches hasStableIds returning false.
        return getCombinedChildId(groupPosition, childPosition);
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        CoachViewHolder holder;
        // A new row is inflated once and its child views are cached in the tag. A recycled row
        // reuses that holder instead of calling findViewById again.
        if (convertView == null) {
            holder = new CoachViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_exp_coach_child, null, false);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            holder.phoneView = (TextView) convertView.findViewById(R.id.tv_phone);
            holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
            holder.avatar = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.deleteButton = (TextView) convertView.findViewById(R.id.tv_delete);
            holder.updateButton = (TextView) convertView.findViewById(R.id.tv_update);
            convertView.setTag(holder);
        } else {
            holder = (CoachViewHolder) convertView.getTag();
        }
        holder.bind(groups.get(groupPosition).getCoaches().get(childPosition));
        // New listeners are attached on every bind, so a recycled row always reports the positions
        // it currently shows. Clicks do nothing until setListener supplies a listener.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onDelete(groupPosition,childPosition);

            }
        });
        holder.updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onUpdate(groupPosition,childPosition);
            }
        });
        return convertView;
    }

    class CoachViewHolder {
        TextView nameView;
        TextView phoneView;
        TextView timeView;
        TextView deleteButton;
        ImageView avatar;
        TextView updateButton;

        /**
         * A non-empty create_time must be a decimal long, or Long.parseLong throws
         * NumberFormatException. An empty one clears the text so recycled rows show no stale
         * value.
         */
        void bind(GetHallAllCoach.GetHallAllCoachBean.DataBean.CoachesBean coachesBean) {
            nameView.setText(coachesBean.getName());
            phoneView.setText(coachesBean.getPhone());
            if (!TextUtils.isEmpty(coachesBean.getCreate_time())){
                timeView.setText(CommonUtils.yearsSince(Long.parseLong(coachesBean.getCreate_time())));
            }else {
                timeView.setText("");
            }
            // As with the other adapters, a null logo path becomes the text "null" in the URL.
            ImageLoader.loadAvatar(context, avatar, "http://203.0.113.10:8001/" + coachesBean.getLogo_path());
        }
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each group's coaches list must be non-null, or counting its children throws
        // NullPointerException.
        return groups.get(groupPosition).getCoaches().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return getCombinedGroupId(groupPosition);
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The group layout's root must be a TextView, because the next line casts it.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_exp_coach_group, parent, false);
        }
        ((TextView) convertView).setText(groups.get(groupPosition).getName());
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, so they change whenever the data changes.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * The positions passed are those the row had when it was last bound.
     */
    public interface CoachActionListener {
        void onDelete(int groupPos, int childPos);

        void onUpdate(int groupPos, int childPos);
    }
}
