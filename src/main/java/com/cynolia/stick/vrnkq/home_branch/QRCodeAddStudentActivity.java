/*
 * Shows a QR code that a parent scans to add a student. The code's content is a web address
 * carrying the current hall id and the tag id taken from the "tagid" extra, with each value
 * wrapped in double quotes. The 400×400 bitmap has the app icon passed in as its logo. It is
 * created in onCreate and recycled in onDestroy.
 */
package com.cynolia.stick.vrnkq.home_branch;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import com.uuzuche.lib_zxing.activity.CodeUtils;
import com.cynolia.stick.vrnkq.R;
import com.cynolia.stick.vrnkq.base.v2.BaseActivity;
import com.cynolia.stick.vrnkq.utils.AppConstants;

/**
 * 家长扫码添加学员
 */
public class QRCodeAddStudentActivity extends BaseActivity {

    private Bitmap qrBitmap;

    /**
     * Use this to open the screen so that the "tagid" extra key matches the one read in onCreate.
     */
    public static void start(Context context, String tagid) {
        Intent intent = new Intent(context, QRCodeAddStudentActivity.class);
        intent.putExtra("tagid", tagid);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode_add_student);
        setTitle("家长扫码添加学员");
        applyNavigationIcon();
        String tagid = getIntent().getStringExtra("tagid");
        if (qrBitmap == null) {
            qrBitmap = CodeUtils.createImage("http://attendance.example/Student_information.html?id=\"" + AppConstants.branchHallId
                    + "\"&tagid=\"" + tagid + "\""
                    , 400, 400, BitmapFactory.decodeResource(getResources(), R.mipmap.app_icon));
        }
        ((ImageView) findViewById(R.id.iv_qrcode)).setImageBitmap(qrBitmap);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Recycles the bitmap after super.onDestroy, once the screen is going away, to release its
        // pixel memory.
        if (qrBitmap != null) qrBitmap.recycle();
    }
}
