/*
 * Static helpers for keyboard control, date parsing and formatting, dp/sp to pixel conversion,
 * JSON edits, image URL building and downscaling, intent checks, and SharedPreferences storage of
 * login, push, message and work-record data. Many helpers reach Android services through
 * getApplicationContext, which returns PMApplication.getContextObject(). Login JSON lives in the
 * LOGIN_KEY file while the token and sid live in the PUSH_KEY file; getLoginInfo joins them, so
 * saveAccount, saveToken and saveSid must have run for it to return full data. The parsing date
 * helpers never throw ParseException: they return the input, null or empty text instead.
 */
package com.dalvinia.mobliepm.common;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.SystemClock;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.google.gson.Gson;
import com.dalvinia.mobliepm.R;
import com.dalvinia.mobliepm.view.app.PMApplication;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utility {

    /**
     * Selectors for the jsonType argument of getAndAddJson.
     */
    public final static int JSON_TYPE_JSONObject = 0;
    public final static int JSON_TYPE_JSONARRAY = 1;
    public final static String TAG = Utility.class.getName();
    /**
     * Private and never assigned in this class, so currentPermissonUse returns TASK_EXECUTE_APP.
     */
    private static Common.PERMISSION CURRENT_PERMISSION = Common.PERMISSION.TASK_EXECUTE_APP;

    /**
     * @Title: openKeybord
     * @Description: open keyboard
     */
    public static void openKeybord(EditText mEditText) {
        // Focus is requested first because the input method attaches to the focused view.
        mEditText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getApplicationContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mEditText, InputMethodManager.SHOW_FORCED);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * @Title: closeKeybord
     * @Description: close keyboard
     */
    public static void closeKeybord(EditText mEditText) {
        // Focus is cleared so the field no longer claims the input method before the window token
        // is used to hide it.
        mEditText.clearFocus();
        InputMethodManager imm = (InputMethodManager) getApplicationContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0); // 隐藏键盘

    }

    public static void closeKeybord(Context context) {
        InputMethodManager inputmanger = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // The context must be an Activity, or this cast throws ClassCastException.
        android.view.View focusView = ((Activity) context).getCurrentFocus();
        // With no focused view there is no window token to hide against, so the method returns.
        if (focusView == null) {
            return;
        }
        inputmanger.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
    }

    public static String longStringToShortString(String date) {
        // A "yyyy-MM-dd HH:mm:ss" value keeps only its date part; a value that fails to parse is
        // returned unchanged by dateStringFormat.
        return dateStringFormat(date, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
    }

    public static String dateToDateString(Date date, String dateFormat) {
        SimpleDateFormat sf = new SimpleDateFormat(dateFormat);
        return sf.format(date);
    }

    public static Date stringDateToDate(String date, String dateFormat) {
        SimpleDateFormat sf = new SimpleDateFormat(dateFormat);
        // Stays null when parsing fails, so callers must check for null.
        Date resultDate = null;
        try {
            resultDate = sf.parse(date);
        } catch (ParseException e) {

        }
        return resultDate;

    }

    public static void deleteDirectoryTree(File fileOrDirectory) {
        // Children are removed first because File.delete fails on a directory that still has
        // entries.
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles()) {
                deleteDirectoryTree(child);
            }
        }
        fileOrDirectory.delete();
    }

    /**
     * @Description reformat a date string from srcDateFormat to toDateFormat,
     * returns srcDate unchanged if it can't be parsed
     */
    public static String dateStringFormat(String srcDate, String srcDateFormat,
                                          String toDateFormat) {
        // Starting from srcDate is what makes a parse failure return the input unchanged.
        String dateString = srcDate;
        try {
            DateFormat fmt = new SimpleDateFormat(srcDateFormat);
            DateFormat fmtrs = new SimpleDateFormat(toDateFormat);
            Date timeDate = fmt.parse(srcDate);// 把String类型转换为Date类型
            dateString = fmtrs.format(timeDate);// 把Date类型转换为String类型
        } catch (ParseException pe) {
            Log.e(TAG, pe.toString());
        }
        return dateString;
    }

    /**
     * convert dp to px with screen density
     */
    public static int dip2px(float dpValue) {
        float scale = getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 7dp at density 1.5 gives
        // 10.5 + 0.5 = 11.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Returns the current time in seconds.
     */
    public static String getStringDate() {
        // Integer division drops the milliseconds, so 1,700,999 ms gives "1700".
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    public static ACProgressFlower showProgressFlower(Context mContext, String message) {
        // The dialog is shown before it is returned, so the caller owns it and must dismiss it.
        // Text size is passed in pixels through sp2px.
        ACProgressFlower dialog = new ACProgressFlower.Builder(mContext)
                .direction(100)
                .text(message)
                .textSize(sp2px(13.0f))
                .bgColor(Color.BLACK)
                .bgAlpha(0.3f)
                .fadeColor(Color.LTGRAY)
                .themeColor(Color.DKGRAY)
                .sizeRatio(0.15f)
                .build();
        dialog.show();
        return dialog;
    }


    public static String getCurrentDate() {
        SimpleDateFormat shortFormat = new SimpleDateFormat("yyyy-MM-dd");
		/*    获取当前系统时间    */
        return shortFormat.format(new Date());
    }

    public static String getCurrentTime() {
        SimpleDateFormat shortFormat = new SimpleDateFormat("HH:mm:ss");
		/*    获取当前系统时间    */
        return shortFormat.format(new Date());
    }

    public static String getCurrentDateTime() {
        SimpleDateFormat shortFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		/*    获取当前系统时间    */
        return shortFormat.format(new Date());
    }

    /**
     * Uses the default time zone and locale of Calendar.getInstance.
     */
    public static Calendar getCalendar(Date time){
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(time);
        return calendar;
    }

    public static Calendar getCalendar(Date date,int hour,int minute){
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Only hour and minute are replaced; seconds and milliseconds are kept from the given
        // date.
        calendar.set(Calendar.HOUR_OF_DAY,hour);
        calendar.set(Calendar.MINUTE,minute);
        return calendar;
    }

    /**
     * @Title: getAndAddJson
     * @Description: get the child object or array under key, adding an empty one if missing
     */
    public static Object getAndAddJson(String key, JSONObject object,
                                       int jsonType) {

        // Returns the existing child under key when it has the requested type; otherwise a new
        // empty one is stored under key, replacing any value of another type, and returned.
        switch (jsonType) {
            case JSON_TYPE_JSONObject:
                JSONObject jsonObject = null;
                // optJSONObject returns null both when key is missing and when it holds a
                // non-object value.
                jsonObject = object.optJSONObject(key);
                if (jsonObject != null) {
                    return jsonObject;
                } else {

                    jsonObject = new JSONObject();
                    try {
                        object.put(key, jsonObject);
                    } catch (JSONException e) {
                        // If put fails, the new object is returned without being attached to the
                        // parent.
                        return jsonObject;
                    }
                    return jsonObject;
                }

            case JSON_TYPE_JSONARRAY:
                JSONArray jsonArray = null;
                jsonArray = object.optJSONArray(key);
                if (jsonArray != null) {
                    return jsonArray;
                } else {
                    jsonArray = new JSONArray();
                    try {
                        object.put(key, jsonArray);
                    } catch (JSONException e) {
                        return jsonArray;
                    }
                    return jsonArray;
                }

            default:
                // An unknown jsonType adds nothing and yields null.
                return null;
        }

    }

    /**
     * @Title: getLoginInfo
     * @Description: get the login info from the shared
     */
    public static final LoginInfo getLoginInfo() {
        // get user info from shared
        LoginInfo loginInfo;
        Gson gson = new Gson();
        SharedPreferences preferences = getApplicationContext()
                .getSharedPreferences(Common.Login.LOGIN_KEY, 0);
        String loginInfoJson = preferences.getString(Common.Login.LOGIN_INFO,
                null);
        if (loginInfoJson != null) {
            // Gson fills LoginInfo from the JSON that saveAccount stored.
            loginInfo = gson.fromJson(loginInfoJson, LoginInfo.class);
            //set token and session id
            loginInfo.setToken(Utility.loadToken(getApplicationContext()));
            loginInfo.setSid(Utility.loadSid(getApplicationContext()));
        } else {
            Log.e(TAG + " getLoginInfo", "Login info is null");
            // An empty LoginInfo is returned instead of null when nothing was saved.
            loginInfo = new LoginInfo();
        }

        return loginInfo;

    }

    /**
     * @Title: getDepartment
     * @Description: get department infomation from the shared
     */

    public static final Department getDepartment() {
        // get department info from shared
        Department department = null;
        Gson gson = new Gson();
        SharedPreferences preferences = getApplicationContext()
                .getSharedPreferences(Common.Login.LOGIN_KEY, 0);
        String departmentJson = preferences.getString(Common.Login.DEPARTMENT,
                null);
        if (departmentJson != null) {
            department = gson.fromJson(departmentJson, Department.class);
        }

        // Null when no department was ever saved.
        return department;

    }

    /**
     * @Title: saveAccount
     * @Description: save login info
     */

    public static final void saveAccount(Context context, String name,
                                         String password, JSONObject jsonObject) {

        SharedPreferences preferences = context.getSharedPreferences(
                Common.Login.LOGIN_KEY, 0);
        SharedPreferences.Editor editor = preferences.edit();

        // The response must contain "user" and "competence" objects, as both are dereferenced
        // without a null check.
        JSONObject userJsonObject = jsonObject.optJSONObject("user");

        try {
            // Password and username are added into the user JSON, so getLoginInfo can read them
            // back through Gson.
            userJsonObject.put("password", password);
            userJsonObject.put("username", name);
        } catch (JSONException e) {

        }

        editor.putString(Common.Login.LOGIN_INFO, userJsonObject.toString());
        editor.putBoolean(Common.Login.IS_LOGIN, true);
        editor.putString(Common.Login.PERMISSION, jsonObject.optJSONObject("competence").toString());
        JSONObject departmentObject = jsonObject.optJSONObject("department");
        // Without a department the old DEPARTMENT entry is left as it was, because the editor does
        // not clear the file.
        if (departmentObject != null) {
            editor.putString(Common.Login.DEPARTMENT, departmentObject.toString());
        }
        // commit writes synchronously, so getLoginInfo called right after sees the new data.
        editor.commit();

    }

    /**
     * @Title: saveToken
     * @Description: save the token
     */

    public static final void saveToken(Context context, String token) {

        SharedPreferences preferences = context.getSharedPreferences(
                Common.Push.PUSH_KEY, 0);
        SharedPreferences.Editor editor = preferences.edit();

        editor.putString(Common.Push.PUSH_TOKEN, token);
        editor.commit();

    }

    public static final String loadToken(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(
                Common.Push.PUSH_KEY, 0);
        // Returns an empty string when no token has been saved.
        return preferences.getString(Common.Push.PUSH_TOKEN, "");
    }

    /**
     * @Title: saveSid
     * @Description: save the sid
     */
    public static final void saveSid(Context context, String sid) {

        // The sid goes into the PUSH_KEY file, not the LOGIN_KEY file, so loadSid must read the
        // same file.
        SharedPreferences preferences = context.getSharedPreferences(
                Common.Push.PUSH_KEY, 0);
        SharedPreferences.Editor editor = preferences.edit();

        editor.putString(Common.Login.LOGIN_SID, sid);
        editor.commit();

    }

    public static final String loadSid(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(
                Common.Push.PUSH_KEY, 0);
        return preferences.getString(Common.Login.LOGIN_SID, "");
    }

    public static void saveMessageTimestamp(Context context, long timestamp) {

        SharedPreferences preferences = context.getSharedPreferences(
                Common.Message.NAME_TIMESTAMP, 0);
        SharedPreferences.Editor editor = preferences.edit();

        editor.putLong(Common.Message.KEY_TIMESTAMP, timestamp);
        editor.commit();
    }

    public static long loadMessageTimestamp(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(
                Common.Message.NAME_TIMESTAMP, 0);
        // -1 marks "never saved".
        long timestamp = preferences.getLong(Common.Message.KEY_TIMESTAMP, -1);
        if (timestamp == -1) {
            // On first use the timestamp is seeded to three days before now, in milliseconds, and
            // stored, so later calls return that same value until it is overwritten.
            Calendar calendar = GregorianCalendar.getInstance();
            calendar.add(Calendar.DATE, -3);
            timestamp = calendar.getTimeInMillis();
            saveMessageTimestamp(context, timestamp);
        }
        return timestamp;
    }

    /**
     * @return sessionId
     * @Title: getSessionId
     * @Description: get sessionId from sharedPreferences.xml
     */
    public static final String getSessionId() {
        // Reads a separate "sessionID" file and returns an empty string when nothing is there.
        SharedPreferences preferences = getApplicationContext()
                .getSharedPreferences("sessionID", 0);
        return preferences.getString("sessionId", "");
    }

    /**
     * @Title: createDefaultCacheDir
     * @Description: create the default cache dir
     */
    public static File createDefaultCacheDir() {

        // Creates an "http" subdirectory of the app cache directory, making parent directories as
        // needed.
        File cache = new File(getApplicationContext().getCacheDir(), "http");
        if (!cache.exists())
            cache.mkdirs();
        return cache;

    }

    public static String getDefaultCacheDir() {
        // Returns the cache directory itself, not its "http" child; createDefaultCacheDir is
        // called only to recreate the directory when it is missing.
        File filedir = getApplicationContext().getCacheDir();
        if (!filedir.exists()) {
            createDefaultCacheDir();
        }
        return filedir.getAbsolutePath();
    }

    public static int getTaskPriorityImage(int priority) {
        // 0 maps to high, 1 to middle, and any other value falls back to the low icon.
        int image = R.mipmap.task_priortiy_icon_low;
        switch (priority) {
            case 0:
                image = R.mipmap.task_priority_icon_high;
                break;
            case 1:
                image = R.mipmap.task_priority_icon_middle;
                break;
        }
        return image;
    }

    public static String[] generateImageURL(JSONArray photoJsonArray) {
        String[] photoURLs = new String[photoJsonArray.length()];
        for (int index = 0; index < photoJsonArray.length(); index++) {
            // Each element must be a JSONObject, or the cast throws.
            String photo_id = ((JSONObject) photoJsonArray.opt(index)).optString("id");
            String photoUrl = ((JSONObject) photoJsonArray.opt(index)).optString("path");
            // A non-empty id wins over "path" and becomes the large download URI; an id that is
            // not an integer throws NumberFormatException from Integer.valueOf.
            if (!StringUtility.isEmpty(photo_id))
                photoUrl = HttpCommon.Attachment.getDownLoadLargeURI(Integer.valueOf(photo_id));
            photoURLs[index] = photoUrl;
        }

        return photoURLs;
    }

    public static String[] generateImageURLs(JSONArray photoJsonArray) {
        String[] photoURLs = new String[photoJsonArray.length()];
        for (int index = 0; index < photoJsonArray.length(); index++) {
            // Elements here are bare ids; optInt yields 0 for a missing or non-numeric entry.
            int photo_id = photoJsonArray.optInt(index);
            photoURLs[index] = HttpCommon.Attachment.getDownLoadLargeURI(photo_id);
        }
        return photoURLs;
    }

    public static String generateImageURL(JSONObject photoInfo, boolean isDisplaySmall) {

        String photo_id = photoInfo.optString("id");
        String photoUrl = photoInfo.optString("path");
        // With an id the server URI is built, small or large as asked; without one the stored
        // "path" is returned as is, possibly empty.
        if (!StringUtility.isEmpty(photo_id)) {
            if (isDisplaySmall)
                photoUrl = HttpCommon.Attachment.getDownLoadSmallURI(Integer.valueOf(photo_id));
            else
                photoUrl = HttpCommon.Attachment.getDownLoadLargeURI(Integer.valueOf(photo_id));
        }


        return photoUrl;
    }

    /**
     * @return Context object
     */
    public static Context getApplicationContext() {

        return PMApplication.getContextObject();
    }

    public static String generationStatesForUser(int states) {
        // Codes 0, 1 and 2 return the labels for the TASK_STATUS constants; any other code returns
        // an empty string.
        String result = "";
        switch (states) {
            case 0:
                result = "未开始";
                break;
            case 1:
                result = "进行中";
                break;
            case 2:
                result = "已完成";
                break;
        }
        return result;
    }


    public static void optPut(JSONObject srcJson, String key, Object value) {
        try {
            // A JSONException, such as for a NaN or infinite number, is swallowed and the object
            // is left unchanged.
            srcJson.put(key, value);
        } catch (JSONException e) {

        }

    }

    public static DisplayMetrics getDisplayMetrics() {
        DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();
        return dm;
    }

    public static Common.PERMISSION currentPermissonUse() {
        return CURRENT_PERMISSION;
    }

    public static Bitmap resizeImage(String filePath, File image) {
        //判断图片的尺寸
        FileOutputStream fos = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode reads only the image bounds into options without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        // The sample size doubles each pass: a 4000x3000 image becomes 2000x1500 at 2, still too
        // wide, then 1000x750 at 4, which fits, so the loop stops with inSampleSize 4. If the
        // bounds can't be read, outWidth is -1, so the loop is skipped.
        int sca = 2;
        // keep doubling the sample size until the decoded bounds fit 1080x1920
        while (options.outWidth > 1080 || options.outHeight > 1920) {
            options.inSampleSize = sca;
            BitmapFactory.decodeFile(filePath, options);
            sca = sca * 2;
        }
        options.inJustDecodeBounds = false;
        //处理并压缩图片
        Bitmap scaledBitmap = BitmapFactory.decodeFile(filePath, options);
        if (null != scaledBitmap) {
            try {
                fos = new FileOutputStream(image);
                // Writes the scaled bitmap to image as JPEG at quality 80.
                scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            } catch (FileNotFoundException e) {
                // the decoded bitmap is still returned
            } finally {
                if (null != fos) {
                    try {
                        fos.flush();
                    } catch (IOException e) {
                        // ignore
                    }
                    try {
                        fos.close();
                    } catch (IOException e) {
                        // ignore
                    }
                }
            }
        }
        return scaledBitmap;
    }

    public static File getCaptureFile() {
        // elapsedRealtime milliseconds since boot keep the name distinct between successive
        // captures.
        String fileNameBase = "capture_" + SystemClock.elapsedRealtime() + ".jpg";
        File newFile = new File(PMApplication.pathImg, fileNameBase);
        try {
            // createNewFile returns false if the file already exists, yet the File is still
            // returned; null comes back only on IOException.
            newFile.createNewFile();
        } catch (IOException e) {
            newFile = null;
        }
        return newFile;
    }


    /**
     * < p>将sp值转换为px值< /p>
     */
    public static int sp2px(float spValue) {
        // scaledDensity includes the user's font-size setting, so sp values follow it.
        float fontScale = getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }


    public static JSONObject parseJson(String json) {
        // Null is returned for malformed input, so callers must check it.
        JSONObject result = null;
        try {
            result = new JSONObject(json);
        } catch (JSONException e) {

        }
        return result;
    }

    public static JSONArray parseJsonArray(String json) {
        JSONArray result = null;
        try {
            result = new JSONArray(json);
        } catch (JSONException e) {

        }
        return result;
    }


    private static SharedPreferences getShardPreferences(String key) {
        // MODE_PRIVATE keeps the file readable only by this app.
        return PMApplication.getContextObject().getSharedPreferences(key, Context.MODE_PRIVATE);
    }

    public static WorkRecordPoJo getLastWorkRecord(String key) {
        SharedPreferences sp = getShardPreferences(key);
        WorkRecordPoJo workRecordPoJo = new WorkRecordPoJo();
        // Defaults of -1 and "" signal that nothing has been saved under this key.
        workRecordPoJo.companyId = sp.getInt("companyId", -1);
        workRecordPoJo.companyName = sp.getString("companyName", "");
        workRecordPoJo.customId = sp.getInt("customId", -1);
        workRecordPoJo.customName = sp.getString("customName", "");

        return workRecordPoJo;
    }

    public static void saveWrokRecord(String key, WorkRecordPoJo workRecordPoJo) {
        SharedPreferences sp = getShardPreferences(key);
        SharedPreferences.Editor edit = sp.edit();
        // Clearing and committing first leaves the file with only the four fields written next.
        edit.clear().commit();
        edit.putInt("companyId", workRecordPoJo.companyId);
        edit.putInt("customId", workRecordPoJo.customId);
        edit.putString("companyName", workRecordPoJo.companyName);
        edit.putString("customName", workRecordPoJo.customName);
        edit.commit();
    }

    /**
     * Converts milliseconds to hours rounded down to the nearest half hour: 8,000,000 ms is 2.22 h
     * and gives 2.0, while 9,900,000 ms is 2.75 h and gives 2.5.
     */
    public static double parseTimeForWork(long diff) {
        double ms = diff / 3600000.0;
        double fms = Math.floor(ms);
        if (ms >= fms + 0.5) {
            return fms + 0.5;
        } else {
            return fms;
        }
    }

    public static String showTime(String time) {
        String st = "";
        try {
            // Input must be "yyyy-MM-dd HH:mm"; on failure the stack trace is printed and an empty
            // string is returned.
            Date t1 = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time);
            st = showTime(t1);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return st;
    }

    public static String showTime(long time) {
        return showTime(new Date(time));
    }

    public static String showTime(Date time) {
        String st = "";
        st = new SimpleDateFormat("MM/dd HH:mm").format(time);
        return st;
    }

    public static Spanned showTimeSpan(String time1, String time2) {
        return showTimeSpan(time1, time2, null);
    }

    public static Spanned showTimeSpan(String time1, String time2, Double diff) {
        return showTimeSpan(time1, time2, diff, null);
    }

    public static Spanned showTimeSpan(String time1, String time2, Double diff, String unit) {
        return showTimeSpan(time1, "MM/dd HH:mm", time2, "MM/dd HH:mm", diff, unit);
    }

    public static Spanned showTimeSpan(String time1, String time1Format, String time2, String time2Format, Double diff, String unit) {
        String text = "";
        try {
            // Both times are always parsed as "yyyy-MM-dd HH:mm"; the format arguments only
            // control output.
            Date t1 = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time1);
            Date t2 = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time2);

            String st1 = new SimpleDateFormat(time1Format).format(t1);
            String st2 = new SimpleDateFormat(time2Format).format(t2);
            if (diff == null) {
                // Without a given diff, the span is rounded by parseTimeForWork: 09:00 to 17:45
                // gives 8.75 h, which becomes 8.5.
                diff = Utility.parseTimeForWork(t2.getTime() - t1.getTime());
            }
            if (unit == null) {
                unit = "小时";
            }

            // "0.#" drops a trailing zero, so 8.0 shows as "8" and 8.5 as "8.5", wrapped in bold,
            // big HTML after the two times.
            text = String.format("%s - %s (<strong><big>%s</big></strong>%s)", st1, st2, new DecimalFormat("0.#").format(diff), unit);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // If parsing failed, text is still empty and an empty Spanned is returned.
        return Html.fromHtml(text);
    }

    public static void setSelected(JSONObject item, boolean selected) {
        try {
            // Stores the selection flag inside the item itself under "checked"; isSelected reads
            // false when it is absent.
            item.put("checked", selected);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static boolean isSelected(JSONObject item) {
        return item.optBoolean("checked");
    }

    public static void clearSelected(JSONArray list) {
        // A null list is accepted and left alone.
        if (list != null) {
            for (int i = 0; i < list.length(); i++) {
                setSelected(list.optJSONObject(i), false);
            }
        }
    }

    public static void setExpand(JSONObject item, boolean selected) {
        try {
            // Same pattern as setSelected but under the "expand" key.
            item.put("expand", selected);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static boolean isExpand(JSONObject item) {
        return item.optBoolean("expand");
    }

    public static void clearExpand(JSONArray list) {
        if (list != null) {
            for (int i = 0; i < list.length(); i++) {
                setExpand(list.optJSONObject(i), false);
            }
        }
    }

    public static boolean isIntentAvailable(Context context, Intent intent) {
        final PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_ALL);
        // True when at least one activity can handle the intent.
        return list.size() > 0;
    }

    public static boolean checkIntentAvailable(Context context, String action) {
        Intent intent = new Intent(action);
        // Extras play no part in intent matching, so only the action decides the result.
        intent.putExtra(SearchManager.QUERY, action);

        ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
        if (info != null) {

            // Found an app to handle this intent.
            return true;
        }
        return false;
    }

    public static boolean canMailto(Context context) {
        // The placeholder address only fills the intent; matching depends on ACTION_SEND and the
        // message/rfc822 type.
        Intent intent = Utility.getMailtoIntent("someone@mail.example");
        return Utility.isIntentAvailable(context, intent);
    }

    public static Intent getMailtoIntent(String mail) {
        String[] recipients = new String[]{mail};
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_EMAIL, recipients);
        // The message/rfc822 type narrows the ACTION_SEND chooser to apps that handle email.
        intent.setType("message/rfc822");
        return intent;
    }
}
