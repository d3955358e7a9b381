/*
 * Binds class records into the course list rows. convert casts each item to ClassRecordBean and
 * passes it to bindCourseItem, which takes every shown value from the record's inform object
 * except the time. Each row shows an unread marker, a title, a body text, the record's add time
 * and at most one picture. The body is built from the linked activity only for inform type "1"
 * with a non-null activity; in every other case the inform content is shown as it is.
 */
package com.cynolia.stick.vrnkq.home_parent.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cynolia.stick.vrnkq.HttpBeans.GetStudentDetail;
import com.cynolia.stick.vrnkq.R;
import com.cynolia.stick.vrnkq.utils.ImageLoader;

import java.util.List;

public class CourseListAdapter extends BaseQuickAdapter {
    public CourseListAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    protected void bindCourseItem(BaseViewHolder helper, GetStudentDetail.GetStudentDetailBean.DataBean.ClassRecordBean item) {
        ImageView iv_read = (ImageView) helper.getView(R.id.iv_read);

        // Only the exact string "0" counts as unread, so any other value, including null, hides
        // the marker. INVISIBLE keeps the marker's space, so the row does not shift between read
        // and unread.
        if (TextUtils.equals(item.getInform().getIs_read(), "0")){
            //未读
            iv_read.setVisibility(View.VISIBLE);
        }else{
            //已读
            iv_read.setVisibility(View.INVISIBLE);
        }

        helper.setText(R.id.tv_title, item.getInform().getTitle());

        //如果是报名的通知 则显示活动名称
        if (item.getInform().getInform_type().equals("1")) {
            GetStudentDetail.GetStudentDetailBean.DataBean.ClassRecordBean.InformBean.ActivityBean activity = item.getInform().getActivity();
            if (activity != null) {
                helper.setText(R.id.tv_content, "您报名的:" + activity.getActivity_name() + " 活动就要开始了，请您前往缴费！");
            } else {
                helper.setText(R.id.tv_content, item.getInform().getContent());
            }
        } else {
            helper.setText(R.id.tv_content, item.getInform().getContent());
        }

        helper.setText(R.id.tv_time, item.getAddtime());

        ImageView iv_picture = (ImageView) helper.getView(R.id.iv_picture);
        // A null or empty picture list removes the image view from the layout; otherwise only the
        // first entry is loaded and any others are ignored.
        if (item.getInform().getPicture() == null || item.getInform().getPicture().size() == 0) {
            iv_picture.setVisibility(View.GONE);
        } else {
            iv_picture.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(mContext, iv_picture, item.getInform().getPicture().get(0));
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Every item in the data list must be a ClassRecordBean, because this cast is not checked.
        bindCourseItem(helper, (GetStudentDetail.GetStudentDetailBean.DataBean.ClassRecordBean) item);
    }
}
