/*
 * Renders the two-level student list: type 0 rows are tag groups with an expand arrow, and type 1
 * rows are students with an avatar, name, a "has class" note and a CheckBox. Tapping a group row
 * expands or collapses it through the base adapter. Each student row registers ll_childItem as a
 * child click, which the activity handles, and its CheckBox listener writes the tick state back
 * into the bean, so reused rows show the right state.
 */
package com.cynolia.stick.vrnkq.general.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.cynolia.stick.vrnkq.HttpBeans.GetOriginTagsAllStudents;
import com.cynolia.stick.vrnkq.R;
import com.cynolia.stick.vrnkq.utils.ImageLoader;

import java.util.List;

/**
 * 多级学员列表
 */

public class ChooseStudentListAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity,BaseViewHolder>{

    /**
     * View types 0 and 1 pick both the layout and the cast in bindItem, so they must equal the
     * item types that the group and student beans report.
     */
    public ChooseStudentListAdapter(List<MultiItemEntity> data) {
        super(data);
        addItemType(0, R.layout.item_recycle_studentlist_father);
        addItemType(1, R.layout.item_recycle_studentlist_child);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        bindItem(helper, item);
    }

    protected void bindItem(final BaseViewHolder holder,MultiItemEntity item){
        // Switches on the holder's view type, which the base adapter set from the item's type.
        switch (holder.getItemViewType()){
            case 0:
                final GetOriginTagsAllStudents.GetOriginTagsAllStudentsBean.DataBean groupBean= (GetOriginTagsAllStudents.GetOriginTagsAllStudentsBean.DataBean) item;
                holder.setText(R.id.tv_tagName,groupBean.getName());
                final ImageView arrowView= (ImageView) holder.getView(R.id.iv_exparrow);
                // The arrow is set on every bind because holders are reused: 90 degrees when
                // expanded, 0 when collapsed.
                if (groupBean.isExpanded()) {
                    arrowView.setRotation(90);
                } else {
                    arrowView.setRotation(0);
                }
                //添加点击事件
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time rather than bind time, because rows
                        // shift when other groups expand or collapse.
                        int pos = holder.getAdapterPosition();
                        if (groupBean.isExpanded()) {
                            collapse(pos);
                        } else {
                            // expand returns how many rows it inserted; when that is 0, the MExpan
                            // flag alone toggles the arrow, so the tap still shows a change.
                            int added=expand(pos);
                            if(added==0){
                                if (!groupBean.isMExpan()) {
                                    groupBean.setMExpan(true);
                                    arrowView.setRotation(90);
                                }else {
                                    groupBean.setMExpan(false);
                                    arrowView.setRotation(0);
                                }
                            }
                        }
                    }
                });
                break;
            case 1:
                final GetOriginTagsAllStudents.GetOriginTagsAllStudentsBean.DataBean.StudentBean bean= (GetOriginTagsAllStudents.GetOriginTagsAllStudentsBean.DataBean.StudentBean) item;
                // is_class "1" shows "（已有班级）" (already has a class); any other value clears the
                // text, so a reused row doesn't keep an old note.
                if(TextUtils.equals(bean.getIs_class(),"1")){
                    holder.setText(R.id.tv_warn,"（已有班级）");
                }else {
                    holder.setText(R.id.tv_warn,"");
                }
                holder.setText(R.id.tv_name,bean.getName());
                // Clicks on ll_childItem go to the OnItemChildClickListener the activity set.
                holder.addOnClickListener(R.id.ll_childItem);
                ImageView mImage= (ImageView) holder.getView(R.id.iv_icon);
                // The avatar is loaded from logo_path appended to a fixed base URL.
                ImageLoader.loadAvatar(mContext,mImage, "http://203.0.113.10:8001/" + bean.getLogo_path());
                CheckBox chk= (CheckBox) holder.getView(R.id.checkBox);
                // The new listener is attached before the bean's state is restored below, so that
                // restore writes only to this row's bean and never to the bean a reused holder
                // showed before.
                chk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if(isChecked){
                            bean.setChecked(true);//将数据变为选中状态
                        }else {
                            bean.setChecked(false);//将数据变为取消选中状态
                        }
                    }
                });
                holder.setChecked(R.id.checkBox,bean.isChecked());
                break;


        }
    }
}
