package com.cynolia.stick.vrnkq.homepage;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.cynolia.stick.vrnkq.HttpBeans.GetHallAllEmployees;
import com.cynolia.stick.vrnkq.R;
import com.cynolia.stick.vrnkq.utils.CommonUtils;

/**
 * Lists employees under group headers. View type 0 is a header showing the group type, type 1 is
 * an employee row, and any other type is left unbound.
 */
public class EmployeeListAdapter extends BaseMultiItemQuickAdapter {

    /**
     * Starts with no data; items are supplied later.
     */
    protected EmployeeListAdapter() {
        super(null);
    }

    protected void bindEntity(BaseViewHolder helper, MultiItemEntity item) {
        switch (helper.getItemViewType()) {
            case 0:
                GetHallAllEmployees.GetHallAllEmployeesBean.DataBeanX dataBeanX = (GetHallAllEmployees.GetHallAllEmployeesBean.DataBeanX) item;
                helper.setText(R.id.tv_tagName, dataBeanX.getType());
                break;
            case 1:
                GetHallAllEmployees.GetHallAllEmployeesBean.DataBeanX.DataBean dataBean = (GetHallAllEmployees.GetHallAllEmployeesBean.DataBeanX.DataBean) item;
                helper.setText(R.id.tv_name, dataBean.getName());
                helper.setText(R.id.tv_phone, dataBean.getPhone());
                helper.setText(R.id.tv_gym, "所在道馆：" + dataBean.getHall_name());
                // create_time must be numeric text, because Long.parseLong throws on null or
                // non-numeric input.
                String yearSince = CommonUtils.yearsSince(Long.parseLong(dataBean.getCreate_time())) + "";
                helper.setText(R.id.tv_time, "工龄：" + yearSince + "年");
                break;
        }

    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Object o) {
        bindEntity(baseViewHolder, (MultiItemEntity) o);
    }
}
