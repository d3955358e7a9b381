/*
 * Shows students that carry an origin tag, with name, a sex icon, age and an avatar loaded from
 * the image server.
 */
package com.cynolia.stick.vrnkq.home_branch.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cynolia.stick.vrnkq.HttpBeans.GetOriginTagStudents;
import com.cynolia.stick.vrnkq.R;
import com.cynolia.stick.vrnkq.utils.ImageLoader;

import java.util.List;

public class StudentListAdapter extends BaseQuickAdapter {
    public StudentListAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final Object item) {
        bindStudent(helper,(GetOriginTagStudents.GetOriginTagStudentsBean.DataBean)item);
    }


    protected void bindStudent(BaseViewHolder helper, GetOriginTagStudents.GetOriginTagStudentsBean.DataBean item){
        helper.setText(R.id.tv_name, item.getName());
        // Only an exact "男" shows the boy icon. Any other value, including null, shows the girl
        // icon.
        if (TextUtils.equals(item.getSex(),"男")) {
            helper.setImageResource(R.id.iv_sex,R.mipmap.icon_boy);
        }else{
            helper.setImageResource(R.id.iv_sex,R.mipmap.icon_girl);
        }
        // The age is followed by the "岁" suffix, so 7 shows as "7岁".
        helper.setText(R.id.tv_age,item.getAge()+"岁");
        ImageView ivIcon = helper.getView(R.id.iv_icon);

        // The URL is the fixed server base plus the logo path, and a null path is appended as the
        // text "null".
        ImageLoader.loadAvatar(mContext,ivIcon, "http://203.0.113.10:8001/" +item.getLogo_path());
    }
}
