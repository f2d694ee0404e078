/*
 * Turns disaster-warning push payloads (JSON) into DisasterAlertModel objects, decides whether
 * each one should alert, and then posts a notification, launches a full-screen alert activity, or
 * both, according to the Utils toggles and severity level masks. Regional warnings go through
 * parseQuake: they are labelled with an area name looked up through a content provider, alerted
 * only within six hours of their effective time, and always saved. Precise warnings go through
 * parseAccurateWarningData: they are checked against an effective/expires window, then a single
 * location fix is requested on the main thread. AccurateLocatonListener alerts and saves only if
 * that fix lies inside the message's polygon or circle, and DelayCheckRunnable drops the request
 * after ten seconds without a fix.
 */
package com.miui.warningcenter.disasterwarning;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miui.securitycenter.Application;
import com.miui.warningcenter.analytics.AnalyticHelper;
import com.miui.warningcenter.disasterwarning.db.ManageDataTask;
import com.miui.warningcenter.disasterwarning.model.AreaModel;
import com.miui.warningcenter.disasterwarning.model.DisasterAlertModel;
import com.miui.warningcenter.disasterwarning.service.WarningCenterDisasterService;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import com.miui.securitycenter.R;

public class WarningCenterDisasterManager {
    /**
     * Converts the haversine central angle (radians) into kilometres in isLocationInCircle.
     */
    private static final double EARTH_RADIUS = 6371.0;//公里
    /**
     * 10,000 ms; after this DelayCheckRunnable unregisters the location listener if no fix has
     * arrived.
     */
    private static final long LOCATION_TIME_OUT = 1000*10;//10s
    /**
     * 21,600,000 ms (six hours); a regional warning alerts only while its effective time is less
     * than this far in the past, and shouldAlertAccurate uses it as a fallback window.
     */
    private static final long PUSH_TIME_OUT = 1000 * 60 * 60 * 6;//6个小时

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly constructed
     * object.
     */
    private volatile static WarningCenterDisasterManager instance;
    private static final String AUTHORITY = "com.miui.warningcenter.DisasterAreaProvider";
    /**
     * Area table queried by queryArea to map a six-character code to province, city and region
     * names.
     */
    private static final Uri DISASTER_URI = Uri.parse("content://" + AUTHORITY + "/area");

    private WarningCenterDisasterManager() {
    }

    /**
     * One-shot listener bound to a single warning and its area JSON: it receives one fix, tests it
     * against the area, and alerts and saves only on a hit.
     */
    class AccurateLocatonListener implements LocationListener{
        private Context context;
        private LocationManager locationManager;
        private JSONObject areaObject;
        private DisasterAlertModel item;
        /**
         * Holds the pending timeout runnable; onLocationChanged clears it so the timeout never
         * runs after a fix has arrived.
         */
        private Handler delayCheckHandler;

        public AccurateLocatonListener(Context context, LocationManager locationManager, Handler delayCheckHandler, DisasterAlertModel item, JSONObject areaObject){
            this.context = context;
            this.item = item;
            this.areaObject = areaObject;
            this.locationManager = locationManager;
            this.delayCheckHandler = delayCheckHandler;
        }

        /**
         * 根据经纬度判断是否在多边形内（射线法，交点个数为奇数则在多边形内）
         */
        private boolean isLocationInPolygon(Double longitude, Double latitude, List<DisasterAlertModel.Coordinate> coordinates) {
            // Ray casting: counts polygon edges crossed by a horizontal ray running west from the
            // point. Empty or fewer than three vertices can never enclose anything, so those cases
            // return false.
            if(coordinates == null || coordinates.isEmpty()){
                Log.i("WcDisasterTask", " isLocationInPolygon return coordinates empty");
                return false;
            }
            int coordinate_length = coordinates.size();
            if(coordinate_length < 3){
                return false;
            }
            // Number of edges whose crossing with the point's latitude lies west of the point.
            int use_extend_line = 0;

            for (int index = 0; index < coordinate_length; index++) {
                double pointBX = 0, pointBY = 0, pointDX = 0, pointDY = 0;
                // The last vertex is paired with the first so the polygon is closed without the
                // data repeating the first point.
                if (index == coordinate_length - 1) {
                    //最后一个点与第一个点连成的边
                    pointBX = coordinates.get(index).getLonggitude();
                    pointBY = coordinates.get(index).getLatitude();
                    pointDX = coordinates.get(0).getLonggitude();
                    pointDY = coordinates.get(0).getLatitude();
                } else {
                    pointBX = coordinates.get(index).getLonggitude();
                    pointBY = coordinates.get(index).getLatitude();
                    pointDX = coordinates.get(index + 1).getLonggitude();
                    pointDY = coordinates.get(index + 1).getLatitude();
                }

                double pointCX = longitude;
                double pointCY = latitude;

                // 判断当前纬度是否落在该边两端点的纬度之间
                if ((pointCY >= pointBY && pointCY < pointDY) || (pointCY >= pointDY && pointCY < pointBY)) {
                    // 计算射线与该边的交点，交点在当前位置左侧则计数
                    if (Math.abs(pointBY - pointDY) > 0) {
                        // Only edges whose latitude range holds the point's latitude in a
                        // half-open range get here, so a shared vertex is counted once and
                        // horizontal edges are skipped. The crossing longitude is BX - m. Example:
                        // edge (0,10)-(0,0) with point (5,5) gives m = 0, crossing at 0 < 5, so it
                        // counts.
                        double m = ((pointBX - pointDX) * (pointBY - pointCY)) / (pointBY - pointDY);
                        if (pointBX - m < pointCX) {
                            use_extend_line++;
                        }
                    }
                }
            }

            // An odd count means inside. Example: for square (0,0),(10,0),(10,10),(0,10) and point
            // (5,5), only the edge at longitude 0 crosses west of the point, giving 1, which is
            // inside.
            return use_extend_line % 2 != 0;
        }

        /**
         * 计算圆形半径判断经纬度是否在圆内
         */
        public boolean isLocationInCircle(Double lng1, Double lat1, DisasterAlertModel.Circle circle){
            // Haversine great-circle distance between the fix and the circle centre. The swapped
            // naming of the two latitudes does not matter because the formula is symmetric.
            double lng2 = circle.getLongitude();
            double lat2 = circle.getLatitude();
            double radLat1 = Math.toRadians(lat2);
            double radLat2 = Math.toRadians(lat1);
            double a = radLat1 - radLat2;
            double b = Math.toRadians(lng2) - Math.toRadians(lng1);
            double s = 2*Math.asin(
                    Math.sqrt(
                            Math.pow(Math.sin(a/2),2)
                                    +Math.cos(radLat1)*Math.cos(radLat2)*Math.pow(Math.sin(b/2),2)
                    )
            );
            // Radians times 6371 gives kilometres, and times 1000 gives metres, so the circle
            // radius is compared as metres. Example: 0.001 rad becomes 6.371 km, then 6371 m,
            // which is inside a 10000 m circle. A NaN centre or radius makes the comparison false.
            s = s * EARTH_RADIUS;
            s = s * 1000;
            if(s <= circle.getRadius()){
                return true;
            } else {
                return false;
            }
        }

        @Override
        public void onLocationChanged(@NonNull Location location) {
            // Unregisters the listener and cancels the pending timeout before any parsing, so
            // neither a second callback nor the timeout runnable acts on this request.
            locationManager.removeUpdates(this);
            if(delayCheckHandler != null){
                delayCheckHandler.removeCallbacksAndMessages(null);
            }
            if(location == null){
                Log.i("WcDisasterTask", "Accurate location null return");
                return;
            }

            // The polygon is deserialized with the model's CoordinateAdapter; if parsing fails,
            // coordinates stays null and only the circle test remains.
            JSONArray jCoordinates = areaObject.optJSONArray(DisasterAlertModel.Columns.polygon);
            List<DisasterAlertModel.Coordinate> coordinates = null;
            try {
                if(jCoordinates != null){
                    Gson gson = new GsonBuilder().registerTypeAdapter(DisasterAlertModel.Coordinate.class, new DisasterAlertModel.CoordinateAdapter()).create();
                    coordinates = gson.fromJson(jCoordinates.toString(), new TypeToken<List<DisasterAlertModel.Coordinate>>(){}.getType());
                }
            } catch (Exception e) {
                Log.e("WcDisasterTask", "Accurate parse polygon data failed", e);
            }
            JSONObject jCircle = areaObject.optJSONObject(DisasterAlertModel.Columns.circle);
            DisasterAlertModel.Circle circle = null;
            if(jCircle != null) {
                // org.json optDouble returns NaN for missing keys, so an incomplete circle never
                // matches.
                double longitude = jCircle.optDouble(DisasterAlertModel.Columns.longitude);
                double latitude = jCircle.optDouble(DisasterAlertModel.Columns.latitude);
                double radius = jCircle.optDouble(DisasterAlertModel.Columns.radius);
                circle = new DisasterAlertModel.Circle(longitude, latitude, radius);
            }
            //是否在多边形区域
            boolean res = false;
            double longitude = location.getLongitude();
            double latitude = location.getLatitude();
            // The polygon is tested first and the circle only as a fallback, so either shape is
            // enough to trigger the alert.
            if(coordinates != null) {
                res = isLocationInPolygon(longitude, latitude, coordinates);
            }
            //不在多边形内时判断是否在圆范围
            if(!res && circle != null){
                res = isLocationInCircle(longitude, latitude, circle);
            }
            if(res){
                Log.i("WcDisasterTask", "WarningCenterDisasterManager: accurate alert in polygon");
                // The notification id comes from the truncated current time, so successive precise
                // alerts normally post separate notifications instead of replacing each other.
                alert(context, (int)System.currentTimeMillis(), item);
                AnalyticHelper.trackPushActionModuleShow("accurate");
                // Precise warnings are saved only when the device is inside the area, unlike
                // regional ones.
                ManageDataTask task = new ManageDataTask(context, item);
                task.execute();
            }else{
                Log.i("WcDisasterTask", "Accurate not alert because location not in polygon");
            }
        }

    }

    /**
     * Timeout action posted 10 s after the location request; it only unregisters the listener, so
     * a warning with no fix is dropped silently.
     */
    private class DelayCheckRunnable implements Runnable{
        private AccurateLocatonListener listener;
        private LocationManager locationManager;
        public DelayCheckRunnable(LocationManager locationManager, AccurateLocatonListener listener){
            this.locationManager = locationManager;
            this.listener = listener;
        }
        @Override
        public void run() {
            if(listener != null) {
                locationManager.removeUpdates(listener);
            }
        }
    }

    /**
     * Starts the location request for one precise warning. It must run on a thread with a Looper,
     * which is why parseAccurateWarningData posts it to the main looper.
     */
    private class AccurateRunnable implements  Runnable{
        private DisasterAlertModel item;//警告内容
        private JSONObject areaObject;
        private Context context;
        public AccurateRunnable(Context context, DisasterAlertModel item, JSONObject areaObject){
            this.item = item;
            this.areaObject = areaObject;
            this.context = context;
        }
        @Override
        public void run() {
            //获取当前地理位置
            Log.i("WcDisasterTask", "WarningCenterDisasterManager: accurate getLocation");
            // Uses the application context for the system service, while the caller's context is
            // kept for the alert itself.
            LocationManager mLocationManager = (LocationManager) Application.getInstance().getSystemService(Context.LOCATION_SERVICE);//获得LocationManager类的实例
            //初始化criteria对象
            Criteria criteria = new Criteria();
            //设置locationmanager查询条件
            criteria.setAccuracy(Criteria.ACCURACY_FINE);//高精度
            criteria.setAltitudeRequired(false);//不要求海拔
            criteria.setBearingRequired(false);//不要求方位
            criteria.setCostAllowed(true);//允许有花费
            criteria.setPowerRequirement(Criteria.POWER_LOW);//低功耗
            // Binds to the current thread's Looper, which is the main looper because this runnable
            // is posted there.
            final Handler handler = new Handler();
            AccurateLocatonListener mLocatonListener = new AccurateLocatonListener(context, mLocationManager, handler, item, areaObject);
            // With a null Looper, the callback is delivered on the calling thread's Looper, which
            // here is the main thread.
            mLocationManager.requestSingleUpdate(criteria, mLocatonListener, null);
            //超时取消位置更新
            handler.postDelayed(new DelayCheckRunnable(mLocationManager, mLocatonListener), LOCATION_TIME_OUT);
        }
    }

    /**
     * Lazily creates the single instance; the outer null check avoids locking once the instance
     * exists.
     */
    public static WarningCenterDisasterManager getInstance() {
        if (instance == null) {
            synchronized (WarningCenterDisasterManager.class) {
                if (instance == null) {
                    instance = new WarningCenterDisasterManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the first matching area row, or null when the cursor is null, no row matches, or
     * reading a column throws. The cursor is closed in every case.
     */
    private AreaModel queryArea(Context context, String code){
        AreaModel area = null;
        Cursor cursor = context.getContentResolver().query(DISASTER_URI,
                new String[] {AreaModel.Columns.ID, AreaModel.Columns.code,
                AreaModel.Columns.province, AreaModel.Columns.city, AreaModel.Columns.region},
                "code = ?",
                new String[] {code}, null);
        if(cursor != null){
            try{
                if(cursor.moveToNext()){
                    area = new AreaModel();
                    area.setCode(cursor.getInt(cursor.getColumnIndex(AreaModel.Columns.code)));
                    area.setProvince(cursor.getString(cursor.getColumnIndex(AreaModel.Columns.province)));
                    area.setCity(cursor.getString(cursor.getColumnIndex(AreaModel.Columns.city)));
                    area.setRegion(cursor.getString(cursor.getColumnIndex(AreaModel.Columns.region)));
                }
            }catch(Exception e){
                Log.e("WcDisasterTask", "WarningCenterDisasterManager: queryArea error");
            }finally{
                cursor.close();
            }
        }
        return area;
    }

    /**
     * Regional alert rule: the effective time must parse as "yyyy-MM-dd HH:mm:ss" in the device's
     * default time zone and be less than six hours old. Example: 5 hours ago gives true and 7
     * hours ago gives false. A future time gives a negative difference and therefore true.
     */
    private boolean shouldAlert(String effective){
        if(TextUtils.isEmpty(effective)){
            return false;
        }
        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try{
            Date date = sdf.parse(effective);
            if(date == null){
                return false;
            }
            long effectiveDate = date.getTime();
            return (System.currentTimeMillis() - effectiveDate < PUSH_TIME_OUT);
        }catch(Exception e){
            e.printStackTrace();
            //日期格式不正确，不警报
            return false;
        }
    }

    /**
     * 判断精准数据是否需要警告
     * 有开始和结束时间时判断当前时间是否在两者之间，只有开始时间时按开始时间不超过6小时，只有结束时间时判断是否未过结束时间
     */
    private boolean shouldAlertAccurate(String effective, String expires){
        // Both strings must be non-empty. A value that is present but fails to parse stays 0, and
        // that selects one of the fallback branches below.
        if(TextUtils.isEmpty(effective) || TextUtils.isEmpty(expires)){
            Log.i("WcDisasterTask", "sholdAlertAccurate return because effective or expires empty " + effective);
            return false;
        }
        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // 0 marks "not parsed" for the branch selection that follows.
        long effectiveDate = 0, expiresDate = 0;
        try{
            Date date = sdf.parse(effective);
            if(date != null){
                effectiveDate = date.getTime();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        try{
            Date date = sdf.parse(expires);
            if(date != null){
                expiresDate = date.getTime();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        // Both times parsed gives a half-open window: alert at the effective instant, but not at
        // or after the expiry. Only one parsed falls back to the six-hour rule or to the expiry
        // alone, and neither parsed gives no alert.
        if(effectiveDate != 0 && expiresDate != 0){
            long now = System.currentTimeMillis();
            return now >= effectiveDate && now < expiresDate;
        }else if(effectiveDate != 0 && expiresDate == 0){
            return (System.currentTimeMillis() - effectiveDate <  PUSH_TIME_OUT);
        }else if(effectiveDate == 0 && expiresDate != 0){
            long now = System.currentTimeMillis();
            return now < expiresDate;
        }else{
            return false;
        }
    }

    private static void showNotification(Context context, int icon, DisasterAlertModel item, String title){
        // The channel id must match the channel created below, just before notify.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "com.miui.securitycenter");
        builder.setSmallIcon(R.drawable.barrage_report_task_icon_2);
        builder.setContentTitle(title);
        // Precise warnings put their description in the body because their headline is already
        // used as the title in alert.
        if("accurate".equals(item.getWarningType())){//精准数据简介填写description
            builder.setContentText(item.getDescription());
        }else{
            builder.setContentText(item.getHeadline());
        }
        builder.setShowWhen(false);
        builder.setAutoCancel(true);
        builder.setLargeIcon(getBitmap(context));
        builder.setGroup("single");
        builder.setPriority(2);
        builder.setDefaults(-1);
        // A time-based request code keeps each alert's PendingIntent separate so it carries its
        // own model. FLAG_ONE_SHOT lets it fire only once.
        builder.setContentIntent(PendingIntent.getActivity(context, (int) System.currentTimeMillis(), WarningCenterDisasterDetailActivity.getLaunchIntent(context, item).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK), PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE));
        Notification notification = builder.build();
        NotificationManagerCompat nm = NotificationManagerCompat.from(context);
        // The channel is (re)created before every notify so it exists even on the first alert.
        nm.createNotificationChannel(new NotificationChannelCompat.Builder("com.miui.securitycenter", 5).setName(context.getString(R.string.protect_eye_send_notify_util_app_name)).build());
        nm.notify(icon, notification);
        AnalyticHelper.trackMijiaModuleClick("disaster_push_receive");
    }

    /**
     * Renders the drawable at its intrinsic size into an ARGB_8888 bitmap to use as the large
     * icon.
     */
    private static Bitmap getBitmap(Context context) {
        Drawable drawable = context.getResources().getDrawable(R.drawable.warning_center_disaster_manager_bitmap);
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Starts the background service only if at least one of the two push toggles is on.
     */
    public static void startDisasterWarningService(Context context) {
        if(Utils.getStrongPushToggle() || Utils.getSystemPushToggle()){
            context.startService(new Intent(context, WarningCenterDisasterService.class));
        }
    }

    public void alert(Context context, int id, DisasterAlertModel item) {
        // Bit masks of the severities the user wants for each push style.
        int strongPushLevel = Utils.getStrongPushLevel();
        int systemPushLevel = Utils.getSystemPushLevel();
        String level = "";
        int mask = 0;
        // Severity maps to one bit: red 8, orange 4, yellow 2, blue 1. An unknown severity leaves
        // mask 0 and an empty level, and since (x & 0) == 0 it passes both checks below.
        if("red".equalsIgnoreCase(item.getSeverity())){
            level = context.getResources().getString(R.string.warning_center_disaster_alert_severity_name_3);
            mask= 8;
        }else if("orange".equalsIgnoreCase(item.getSeverity())){
            level = context.getResources().getString(R.string.warning_center_disaster_alert_severity_name_2);
            mask= 4;
        }else if("yellow".equalsIgnoreCase(item.getSeverity())){
            level = context.getResources().getString(R.string.warning_center_disaster_alert_severity_name_4);
            mask= 2;
        }else if("blue".equalsIgnoreCase(item.getSeverity())) {
            level = context.getResources().getString(R.string.warning_center_disaster_alert_severity_name);
            mask= 1;
        }
        // Example: systemPushLevel 12 (8|4) passes red (12 & 8 = 8) but blocks yellow (12 & 2 =
        // 0).
        if(Utils.getSystemPushToggle() && (systemPushLevel & mask) == mask) {
            //精准数据单独处理
            String title;
            if("accurate".equals(item.getWarningType())){
                title = item.getHeadline();
            }else{
                int resId;
                // Regional titles come from a per-event-type string resource, falling back to a
                // generic title, followed by the severity name.
                if(Utils.TITLE_LIST.containsKey(item.getEventType())){
                    resId = Utils.TITLE_LIST.get(item.getEventType());
                }else{
                    resId = R.string.warning_center_disaster_alert_title;
                }
                title = context.getResources().getString(resId) + level;
            }
            showNotification(context, id, item, title);
        }
        // Strong push launches the full-screen alert activity with the model serialized into the
        // extras. NEW_TASK is required because the context may not be an activity.
        if(Utils.getStrongPushToggle() && (strongPushLevel & mask) == mask) {
            Intent intent = new Intent(context, WarningCenterDisasterAlertActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("DisasterAlertModel", item);
            intent.putExtras(bundle);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Turns off both toggles before stopping the service, so later startDisasterWarningService
     * calls and both parse methods do nothing until a toggle is set again.
     */
    public void closeWarning(Context context){
        Utils.setStrongPushToggle(false);
        Utils.setSystemPushToggle(false);
        context.stopService(new Intent(context, WarningCenterDisasterService.class));
    }

    /**
     * 精准数据
     */
    public void parseAccurateWarningData(Context context, JSONObject jObj){
        // If both toggles are off the message is ignored: nothing is alerted or saved.
        if (!Utils.getStrongPushToggle() && !Utils.getSystemPushToggle()) {
            Log.d("WcDisasterTask", "WarningCenterDisasterManager: accurate warning not open!");
            return;
        }
        try{
            DisasterAlertModel item = new DisasterAlertModel();
            item.setIdentifier(jObj.optString(DisasterAlertModel.Columns.identifier));
            item.setMsgType(jObj.optString(DisasterAlertModel.Columns.msgType));
            item.setNote(jObj.optString(DisasterAlertModel.Columns.note));
            item.setSender(jObj.optString(DisasterAlertModel.Columns.sender));
            item.setWarningType("accurate");

            // A missing info object causes a NullPointerException on the next line; the outer
            // catch logs it and the message is dropped.
            JSONObject mInfo = jObj.optJSONObject(DisasterAlertModel.Columns.info);
            item.setDescription(mInfo.optString(DisasterAlertModel.Columns.description));
            item.setInstruction(mInfo.optString(DisasterAlertModel.Columns.instruction));
            // The stored effective value is the send time, while the alert window below uses
            // info's own effective time.
            item.setEffective(jObj.optString(DisasterAlertModel.Columns.sendtime));
            String warningEffective = mInfo.optString(DisasterAlertModel.Columns.effective);//警告有效时间
            item.setEventType(mInfo.optString(DisasterAlertModel.Columns.eventType));
            item.setEventTypeCN(mInfo.optString(DisasterAlertModel.Columns.eventTypeCN));
            item.setExpires(mInfo.optString(DisasterAlertModel.Columns.expires));
            item.setHeadline(mInfo.optString(DisasterAlertModel.Columns.headline));
            item.setSeverity(mInfo.optString(DisasterAlertModel.Columns.serverity).toLowerCase());
            item.setReferencesInfo("");
            String location = mInfo.optString(DisasterAlertModel.Columns.location, "");
            String province = mInfo.optString(DisasterAlertModel.Columns.province, "");
            String city = mInfo.optString(DisasterAlertModel.Columns.city, "");
            String county = mInfo.optString(DisasterAlertModel.Columns.county, "");
            item.setProvince(province);
            item.setCity(city);
            item.setCounty(county);
            item.setLocation(location);
            // The city doubles as the displayed receive position for precise warnings.
            item.setReceivePosition(city);
            // Without an area there is nothing to test the location against, so the warning is
            // neither alerted nor saved.
            JSONObject areaObject = jObj.optJSONObject(DisasterAlertModel.Columns.area);
            if(areaObject == null){
                Log.d("WcDisasterTask", "WarningCenterDisasterManager: accurate area info null");
                return;
            }
            // Only Alert and Update messages can alert; other types end here without being saved.
            if("Alert".equalsIgnoreCase(item.getMsgType()) || "Update".equalsIgnoreCase(item.getMsgType())){
                if(shouldAlertAccurate(warningEffective, item.getExpires())){
                    // The location request must start on the main looper (see AccurateRunnable),
                    // so the whole check is moved there.
                    final Handler locationHandler = new Handler(Looper.getMainLooper());
                    locationHandler.post(new AccurateRunnable(context, item, areaObject));
                }else{
                    Log.i("WcDisasterTask", "WarningCenterDisasterManager: accurate should not alert");
                }
            }
        }catch(Exception e){
            Log.e("WcDisasterTask", "WarningCenterDisasterManager: receive error warning message", e);
        }
    }

    /**
     * Regional warnings: builds the model from flat JSON, derives a receive position from the
     * identifier's area code, alerts if recent, and saves the model whether or not it alerted.
     */
    public void parseQuake(Context context, JSONObject jObj){
        if (!Utils.getStrongPushToggle() && !Utils.getSystemPushToggle()) {
            Log.d("WcDisasterTask", "WarningCenterDisasterManager: disaster warning not open!");
            return;
        }
        try{
            DisasterAlertModel item = new DisasterAlertModel();
            item.setDescription(jObj.optString(DisasterAlertModel.Columns.description));
            item.setEffective(jObj.optString(DisasterAlertModel.Columns.effective));
            item.setEventType(jObj.optString(DisasterAlertModel.Columns.eventType));
            item.setEventTypeCN(jObj.optString(DisasterAlertModel.Columns.eventTypeCN));
            item.setExpires(jObj.optString(DisasterAlertModel.Columns.expires));
            item.setHeadline(jObj.optString(DisasterAlertModel.Columns.headline));
            item.setIdentifier(jObj.optString(DisasterAlertModel.Columns.identifier));
            item.setMsgType(jObj.optString(DisasterAlertModel.Columns.msgType));
            item.setNote(jObj.optString(DisasterAlertModel.Columns.note));
            item.setReferencesInfo(jObj.optString(DisasterAlertModel.Columns.referencesInfo));
            item.setSender(jObj.optString(DisasterAlertModel.Columns.sender));
            item.setWarningType("disaster");
            item.setSeverity(jObj.optString(DisasterAlertModel.Columns.severity));
            String receiverPos = "";
            if(!TextUtils.isEmpty(item.getIdentifier())){
                // The first six characters of the identifier are the area code. An identifier
                // shorter than six characters makes substring throw, and the outer catch then
                // skips both the alert and the save.
                AreaModel area = queryArea(context, item.getIdentifier().substring(0,6));
                if(area != null){
                    // Region and city each count only if longer than one character. Example: a
                    // usable city and region give city followed by region; a one-character region
                    // gives just the city.
                    if(!TextUtils.isEmpty(area.getRegion()) && area.getRegion().length() > 1){//区域不为空，不小于两位
                        if(!TextUtils.isEmpty(area.getCity()) && area.getCity().length() > 1){//城市不为空同时不小于两为
                            receiverPos += area.getCity();
                        }
                        receiverPos += area.getRegion();
                    }else{//区域为空则截取市
                        if(!TextUtils.isEmpty(area.getCity()) && area.getCity().length() > 1){//城市不为空同时不小于两为
                            receiverPos += area.getCity();
                        }
                    }
                }
            }
            item.setReceivePosition(receiverPos);

            // Only Alert and Update messages can alert, but every type reaches the save below.
            if("Alert".equalsIgnoreCase(item.getMsgType()) || "Update".equalsIgnoreCase(item.getMsgType())){
                if(shouldAlert(item.getEffective())){
                    // Regional alerts reuse one fixed notification id, so a newer regional
                    // notification replaces the previous one.
                    alert(context, R.string.warning_center_disaster_manager_alert, item);
                    AnalyticHelper.trackPushActionModuleShow("disaster");
                }
            }

            // Saves every parsed regional message, including ones that did not alert.
            ManageDataTask task = new ManageDataTask(context, item);
            task.execute();
        }catch(Exception e){
            Log.e("WcDisasterTask", "WarningCenterDisasterManager: receive error warning message", e);
        }
    }

}
