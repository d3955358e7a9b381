/*
 * Static helpers used across the app's screens. They cover unit conversion, JSON parsing,
 * formatting of epoch-second timestamps, JPEG/Base64 image encoding, phone validation and a family
 * of AlertDialog and picker dialogs that write the user's choice into a TextView or hand it to a
 * callback. loadCityData must run before showCityPicker, because it fills the three shared static
 * lists the picker reads. Those lists are index-aligned: entry i of each belongs to the same
 * province.
 */
package com.cynolia.stick.vrnkq.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.app.AlertDialog;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cynolia.stick.vrnkq.R;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonUtils
{
    /**
     * Parsed provinces, used directly as the picker's first column.
     */
    public static ArrayList<CitysBean> cityList = new ArrayList<>();
    /**
     * City names per province, where cityNames.get(i) lines up with cityList.get(i).
     */
    public static ArrayList<ArrayList<String>> cityNames = new ArrayList<>();
    /**
     * Area names per city per province, where areaNames.get(i).get(j) belongs to
     * cityNames.get(i).get(j).
     */
    public static ArrayList<ArrayList<ArrayList<String>>> areaNames = new ArrayList<>();

    public static int dp2px(Context context, float dpVal)
    {
        // Adding 0.5 before the int cast rounds to the nearest pixel; for example, density 2.75
        // and 10 dp give 27.5 + 0.5 = 28 px.
        return (int) (context.getResources().getDisplayMetrics().density * dpVal + 0.5F);
    }


    /**
     * Returns null instead of throwing when Gson fails, so callers must check for null. The result
     * type is inferred by the caller, with no check against type.
     */
    public static <T> T fromJson(String json, Type type)
    {
        T result = null;
        try
        {
            result = new Gson().fromJson(json, type);
            System.out.println("json解析成功！");
        }
        catch (Exception e)
        {
            e.printStackTrace();
            System.out.println("json解析失败！");
        }
        return result;
    }
    public static String getCurrentDate(){
        Date date=new Date( );
        SimpleDateFormat format=new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault());
        return format.format(date);
    }
    /**
     * time is in seconds and is multiplied by 1000 for Date. The hour and minute are shown in the
     * device's time zone, so 0 gives "00:00" only where the zone is UTC.
     */
    public static String formatTime(long time){
        Date date=new Date(1000*time);
        SimpleDateFormat format=new SimpleDateFormat("HH:mm", Locale.getDefault());
        return format.format(date);
    }
    /**
     * Returns null if the file can't be opened or decoded. The image is re-encoded as JPEG at
     * quality 80, so the result is not the file's original bytes. Base64.DEFAULT also inserts line
     * breaks in the output.
     */
    public static String imageToBase64(String path){
        FileInputStream fis = null;
        try
        {
            fis = new FileInputStream(path);
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        Bitmap bmp = null;
        if (fis != null) {
            bmp = BitmapFactory.decodeStream(fis);
            try {
                fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (bmp == null) {
            return null;
        }
        ByteArrayOutputStream baos=new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG,80,baos);
        return  Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
    }
    public static void hideKeyboard(Activity activity){
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The decor view's token is used so the keyboard closes no matter which view inside the
        // activity has focus.
        imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
    /**
     * Reads province.json from assets and builds the three index-aligned picker lists. cityList is
     * replaced, but cityNames and areaNames are appended to, so the three stay aligned only if
     * this runs once. If the asset is missing or unparsable, fromJson returns null and the size()
     * call below throws.
     */
    public static void loadCityData(Context context)
    {
        StringBuilder stringBuilder = new StringBuilder();
        try
        {
            AssetManager assetManager = context.getAssets();
            BufferedReader bf = new BufferedReader(new InputStreamReader(assetManager.open("province.json")));

            String line = null;
            while ((line = bf.readLine()) != null)
            {
                // Lines are joined without separators, which is harmless for JSON whitespace.
                stringBuilder.append(line);
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        Type type = new TypeToken<ArrayList<CitysBean>>()
        {
        }.getType();

        String json = stringBuilder.toString();
        ArrayList<CitysBean> cityBeen = fromJson(json, type);
        cityList = cityBeen;
        for (int i = 0; i < cityBeen.size(); i++)
        {//遍历省份
            ArrayList<String> cityName = new ArrayList<>();//该省的城市列表（第二级）
            ArrayList<ArrayList<String>> cityAreaNames = new ArrayList<>();//该省的所有地区列表（第三极）
            for (int j = 0; j < cityBeen.get(i).getCity().size(); j++)
            {//遍历该省份的所有城市
                cityName.add(cityBeen.get(i).getCity().get(j).getName());
                ArrayList<String> areaName = new ArrayList<>();
                if (cityBeen.get(i).getCity().get(j).getArea() != null && cityBeen.get(i).getCity().get(j).getArea().size() != 0)
                {
                    for (int k = 0; k < cityBeen.get(i).getCity().get(j).getArea().size(); k++)
                    {//遍历该城市的所有地区
                        areaName.add(cityBeen.get(i).getCity().get(j).getArea().get(k));
                    }
                }
                else
                {
                    // An empty placeholder gives every city at least one third-level entry, so the
                    // picker's third column and the index lookup in showCityPicker always have a
                    // position 0.
                    areaName.add("");
                }
                cityAreaNames.add(areaName);
            }
            cityNames.add(cityName);
            areaNames.add(cityAreaNames);
        }
    }
    public  static void showDatePicker(Context context, final TextView textView){
        new TimePickerBuilder(context, new OnTimeSelectListener()
        {
            @Override
            public void onTimeSelect(Date date, View v)
            {//选中事件回调
                // This format uses the default locale implicitly, unlike the other formatters
                // here.
                SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd");
                String dateStr=format.format(date);
                textView.setText(dateStr);
            }
        }).build().show();
    }
    public static void showTimePicker(Context context,OnTimeSelectListener listener){
        new TimePickerBuilder(context, listener).build().show();
    }
    /**
     * The caller's listener gets the clicked index; the dialog stays open unless that listener
     * dismisses it.
     */
    public static void showSingleChoiceDialog(Context context, String message, int defaultIndex, final String[] items, DialogInterface.OnClickListener listener){
        new AlertDialog.Builder(context)
                .setTitle(message)
                .setSingleChoiceItems(items, defaultIndex,  listener).create().show();
    }
    public static void showSingleChoiceDialogToView(Context context, String message, int defaultIndex,  final String[] items, final TextView textView){
        new AlertDialog.Builder(context)
                .setTitle(message)
                .setSingleChoiceItems(items, defaultIndex,  new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // A tap writes the chosen item and closes the dialog at once; the positive
                        // button only closes it.
                        textView.setText(items[which]);
                        dialog.dismiss();
                    }
                }).setPositiveButton("确定",null).create().show();
    }
    public static void showInputDialog(Context context, String message, final TextView textView){
        // A null parent means the layout's root layout parameters are ignored, and AlertDialog
        // sizes the view itself.
        View view= LayoutInflater.from(context).inflate(R.layout.dialog_input,null);
        final EditText et=(EditText)view.findViewById(R.id.et_dialog_input);
        new AlertDialog.Builder(context)
                .setView(view)
                .setTitle(message)
                .setPositiveButton(R.string.btn_positive, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Text is trimmed and written only on confirm; there is no cancel button,
                        // but back or an outside tap closes the dialog without changes.
                        textView.setText(et.getText().toString().trim());
                    }
                }).create().show();
    }
    public static void showInputDialogWithCallback(Context context, String message, final OnInputListener listener,final int code){
        View view= LayoutInflater.from(context).inflate(R.layout.dialog_input,null);
        final EditText et=(EditText)view.findViewById(R.id.et_dialog_input);
        new AlertDialog.Builder(context)
                .setView(view)
                .setTitle(message)
                .setPositiveButton(R.string.btn_positive, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // code is passed back unchanged, so one listener can tell which of several
                        // fields opened the dialog.
                        listener.onConfirm(et.getText().toString().trim(),code);
                    }
                }).create().show();
    }
    public static void showConfirmDialog(Context context, String title, String message, DialogInterface.OnClickListener listener)
    {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.btn_positive,listener)
                .setNegativeButton(R.string.btn_negative, null)
                .create().show();
    }
    public static void showInputDialogWithDefault(Context context, String message, final String defaultText, final OnInputListener listener,final int code){
        View view= LayoutInflater.from(context).inflate(R.layout.dialog_input,null);
        final EditText et=(EditText)view.findViewById(R.id.et_dialog_input);
        // The default text is shown pre-filled, and the trimmed edit is returned through the
        // listener with the same code.
        et.setText(defaultText);
        new AlertDialog.Builder(context)
                .setView(view)
                .setTitle(message)
                .setPositiveButton(R.string.btn_positive, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        listener.onConfirm(et.getText().toString().trim(),code);
                    }
                }).create().show();
    }
    public static void showChoiceDialogSelected(Context context, String message, final String[] items, final TextView textView){
        // The TextView's current text preselects the matching item. If nothing matches exactly
        // after trimming, index stays -1 and no item is checked.
        String selectStr=textView.getText().toString().trim();
        int index=-1;
        for (int i = 0; i < items.length; i++)
        {
            if(items[i].equals(selectStr)){
                index=i;
                break;
            }
        }
        new AlertDialog.Builder(context)
                .setTitle(message)
                .setSingleChoiceItems(items, index, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        textView.setText(items[which]);
                        dialog.dismiss();
                    }
                }).setPositiveButton("确定",null).create().show();
    }
    public static String getCurrentWeekDay(){//1表示星期天2表示星期一7表示星期六
        Calendar calendar=Calendar.getInstance();
        // Evaluated in GMT+8 whatever the device zone is, so near midnight the result can differ
        // from the local weekday.
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        return calendar.get(Calendar.DAY_OF_WEEK)+"";

    }
    public static String formatDateTime(long time){
        // Input is epoch seconds; for example, 60 gives 00:01 past the epoch in the device's time
        // zone.
        Date date=new Date(1000*time);
        SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        return format.format(date);
    }
    /**
     * Depends on loadCityData having filled the static lists; with empty lists the picker has
     * nothing to show.
     */
    public static void showCityPicker(Context context, final TextView textView){
        OptionsPickerView pvOptions = new OptionsPickerBuilder(context, new OnOptionsSelectListener()
        {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v)
            {

                // The three indices select province, city and area. The empty placeholder area
                // yields text ending in "-".
                String tx = cityList.get(options1).getPickerViewText()
                        + "-" + cityNames.get(options1).get(option2)
                        + "-" + areaNames.get(options1).get(option2).get(options3);//返回的分别是三个级别的选中位置
                textView.setText(tx);
            }
        }).build();

        pvOptions.setPicker(cityList, cityNames, areaNames);
        pvOptions.show();
    }
    public static void showTimePickerWithType(Context context,OnTimeSelectListener listener){
        // The boolean flags pick the year, month, day, hour, minute and second columns, so only
        // hours and minutes are shown.
        new TimePickerBuilder(context, listener).setType(new boolean[]{false, false, false,true,true,false}).build().show();
    }
    /**
     * Accepts exactly 11 digits starting with one of the listed prefixes; for example,
     * "13812345678" matches (138 plus 8 digits), while "12012345678" and a number with spaces do
     * not. A null phone throws.
     */
    public static boolean isValidPhone(String phone) {
        Pattern pattern = Pattern
                .compile(
                        "^((13[0-9])|(14[5,7])|(15[0-3,5-9])|(17[0,3,5-8])|(18[0-9])|166|198|199|(147))\\d{8}$",
                        Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(phone);
        return matcher.matches();
    }

    public static String formatDate(long dTime)
    {
        // Same seconds-to-milliseconds conversion as formatTime, giving only the calendar date.
        Date date = new Date(1000 * dTime);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return format.format(date);
    }
    /**
     * Counts calendar years inclusively from epoch seconds, ignoring month and day. A start in the
     * current year gives "1", and one in the previous year gives "2".
     */
    public static String yearsSince(long date){
        SimpleDateFormat format=new SimpleDateFormat("yyyy", Locale.getDefault());
        Date date1=new Date(date*1000);
        Date date2=new Date();
        int y1=Integer.parseInt(format.format(date1));//开始年
        int y2=Integer.parseInt(format.format(date2));//当前年
        return String.valueOf(y2-y1+1);
    }
    /**
     * Callback for the input dialogs, carrying the trimmed text and the caller's request code.
     */
    public interface OnInputListener
    {
        void onConfirm(String content,int code);
    }

}
