/*
 * Binds class rows with a coach warning, the class name, a weekday list with the time range, the
 * class size and the check state.
 */
package com.cynolia.stick.vrnkq.general.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cynolia.stick.vrnkq.HttpBeans.GetAllBranchClasses;
import com.cynolia.stick.vrnkq.R;
import com.cynolia.stick.vrnkq.utils.CommonUtils;

import java.util.List;

/**
 * 班级列表
 */
public class RecyclerClassListAdapter extends BaseQuickAdapter<GetAllBranchClasses.GetAllBranchClassesBean.DataBean,BaseViewHolder>{
    /**
     * "(已有教练)" shows only when hideCoachWarn is false and coach_id isn't "0". When hideCoachWarn
     * is true, tv_warn is left as it was.
     */
    private boolean hideCoachWarn;
    public RecyclerClassListAdapter(int layoutResId, List<GetAllBranchClasses.GetAllBranchClassesBean.DataBean> data,boolean hideWarn) {
        super(layoutResId, data);
        this.hideCoachWarn=hideWarn;
    }

    @Override
    protected void convert(BaseViewHolder helper, GetAllBranchClasses.GetAllBranchClassesBean.DataBean item) {
        bindClass(helper,item);
    }

    protected void bindClass(BaseViewHolder holder,GetAllBranchClasses.GetAllBranchClassesBean.DataBean dataBean){
        // A class whose coach_id is "0" (no coach) gets its tv_warn cleared.
        if(!TextUtils.equals(dataBean.getCoach_id(),"0")){
            if(!hideCoachWarn){
                holder.setText(R.id.tv_warn,"(已有教练)");
            }
        }
        else {
            holder.setText(R.id.tv_warn,"");
        }
        holder.setText(R.id.tv_name,dataBean.getName());
        // class_day is a comma-separated list of day codes 1–7, e.g. "1,3" builds "(周一、周三
        // <start>-<end>)".
        String[] day=dataBean.getClass_day().split(",");
        int len=day.length;
        StringBuffer times=new StringBuffer();
        times.append("(");
        for (int i=0;i<len;i++){
            String weekday=null;
            if(TextUtils.equals("1",day[i])){
                weekday="周一";
            }
            if(TextUtils.equals("2",day[i])){
                weekday="周二";
            }
            if(TextUtils.equals("3",day[i])){
                weekday="周三";
            }
            if(TextUtils.equals("4",day[i])){
                weekday="周四";
            }
            if(TextUtils.equals("5",day[i])){
                weekday="周五";
            }
            if(TextUtils.equals("6",day[i])){
                weekday="周六";
            }
            if(TextUtils.equals("7",day[i])){
                weekday="周日";
            }
            // Only the last day gets no "、" separator after it.
            if(i==len-1){
                times.append(weekday);
            }else {
                times.append(weekday+"、");
            }
        }
        // Start and end times must be numeric strings, or Long.parseLong throws
        // NumberFormatException.
        times.append(" "+ CommonUtils.formatTime(Long.parseLong(dataBean.getClass_start_time()))+"-"+CommonUtils.formatTime(Long.parseLong(dataBean.getClass_end_time()))+")");
        holder.setText(R.id.tv_time,times.toString());
        // E.g. class_size 12 gives "12人".
        holder.setText(R.id.tv_peoplenum,dataBean.getClass_size()+"人");
        // The check state of ckb is restored from the bean on every bind, because holders are
        // reused.
        holder.setChecked(R.id.ckb,dataBean.isChecked());
    }
}
