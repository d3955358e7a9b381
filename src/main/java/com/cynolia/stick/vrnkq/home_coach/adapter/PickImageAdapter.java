/*
 * Binds grid cells for picked media. An item with no video path shows its image, preferring the
 * compressed file when one exists. An item with a video path shows a video frame holding a
 * thumbnail from VideoUtil.
 */
package com.cynolia.stick.vrnkq.home_coach.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hyf.takephotovideolib.VideoUtil;
import com.cynolia.stick.vrnkq.R;
import com.cynolia.stick.vrnkq.home_coach.bean.PickImageBeans;
import com.cynolia.stick.vrnkq.utils.ImageLoader;

import java.util.List;

public class PickImageAdapter extends BaseQuickAdapter<PickImageBeans, BaseViewHolder> {
    public PickImageAdapter(List<PickImageBeans> data) {
        super(R.layout.item_recycler_9pic, data);
    }

    protected void bindPicture(BaseViewHolder holder, PickImageBeans item) {
        ImageView iv_picture = holder.getView(R.id.iv_picture);
        FrameLayout fl_video = holder.getView(R.id.fl_video);
        // Both views are hidden first so a recycled cell shows only the one chosen below.
        iv_picture.setVisibility(View.GONE);
        fl_video.setVisibility(View.GONE);
        if (TextUtils.isEmpty(item.getVideoPath())) {
            iv_picture.setVisibility(View.VISIBLE);
            // getLocalMedia is read only on this branch, so image items need it non-null while
            // video items do not.
            if (item.getLocalMedia().isCompressed()) {
                ImageLoader.loadImage(mContext, iv_picture, item.getLocalMedia().getCompressPath());
            } else {
                ImageLoader.loadImage(mContext, iv_picture, item.getLocalMedia().getPath());
            }
        } else {
            fl_video.setVisibility(View.VISIBLE);
            // The thumbnail goes into a second image view inside the video frame, not into the
            // picture view hidden above.
            iv_picture = holder.getView(R.id.iv_picture1);
            ImageLoader.loadImage(mContext, iv_picture, VideoUtil.getVideoThumbnail(item.getVideoPath()));
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, PickImageBeans item) {
        bindPicture(helper, item);
    }
}
