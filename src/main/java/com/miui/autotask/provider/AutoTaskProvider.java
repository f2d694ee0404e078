/*
 * Creates and saves an automation task from JSON passed through the provider's call method under
 * "add_auto_task"; the usual provider operations do nothing. addTask gives each task a random
 * UUID, used both as the task's name and as the uuid on every condition and action item.
 * Conditions are read only for the custom time key. Actions are chosen first by taskItemType (10,
 * 11, 12) and then by taskItemKey, and unknown combinations are dropped. The reply bundle carries
 * resultCode 200 when the save calls return, or 400 when any exception is thrown.
 */
package com.miui.autotask.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import autotask.AutoTaskDbHelper;

import com.google.gson.Gson;
import com.miui.ai.service.OperationListCollectService;
import com.miui.autotask.bean.TaskBean;
import com.miui.autotask.taskitem.CustomTimeConditionItem;
import com.miui.autotask.taskitem.LockScreenResultItem;
import com.miui.autotask.taskitem.ScreenBrightnessResultItem;
import com.miui.autotask.taskitem.SwitchTypeItem;
import com.miui.autotask.taskitem.TaskItem;
import com.miui.autotask.taskitem.TypefaceResultItem;
import com.miui.autotask.xiaoai.XiaoaiCustomTimeCondition;
import com.miui.securitycenter.Application;
import com.miui.securitycenter.R;

import factory.TaskItemFactory;

import app.autotask.AutoTaskDialogs;
import app.autotask.AutoTaskUtils;
import app.autotask.FontDefaults;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class AutoTaskProvider extends ContentProvider {
    private static final String TAG = "AutoTaskProvider";

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // Every other method name returns null rather than an error bundle.
        if ("add_auto_task".equals(method)) {
            Log.i(TAG, "arg=" + arg);
            return addTask(arg);
        }
        return null;
    }

    /**
     * Builds the whole TaskBean first, then saves it as the last step, so any exception during
     * parsing means nothing is saved.
     */
    private Bundle addTask(String task) {
        Bundle bundle = new Bundle();
        Gson gson = new Gson();
        TaskBean taskBean = new TaskBean();
        // One UUID per call, which ties the task and all of its items together.
        String uuid = UUID.randomUUID().toString();
        taskBean.setName(uuid);
        List<TaskItem> conditionList = new ArrayList<>();
        List<TaskItem> actionList = new ArrayList<>();
        try {
            JSONObject taskJsonObject = new JSONObject(task);
            // The remark always comes from a string resource; the JSON gives no remark.
            String lightingRemark = ((Context) Application.getInstance()).getString(R.string.new_lighting_remark);
            // The JSON "enable" value is stored as the loop mode and "notificationType" as the
            // priority; getInt throws if either is missing, giving 400.
            int loopMode = taskJsonObject.getInt("enable");
            int notificationType = taskJsonObject.getInt("notificationType");
            taskBean.setLoopMode(loopMode);
            taskBean.setPriority(notificationType);
            taskBean.setRemark(lightingRemark);
            // A missing "taskConditions" array fails the whole call, but an empty one is accepted
            // and gives no conditions.
            JSONArray conditionJSONArrary = taskJsonObject.getJSONArray("taskConditions");
            for (int i = 0; i < conditionJSONArrary.length(); i++) {
                JSONObject conditionJSON = conditionJSONArrary.getJSONObject(i);
                String taskItemKey = conditionJSON.getString("taskItemKey");
                String taskItemStr = conditionJSON.getJSONObject("taskItem").toString();
                // Conditions with any other key are skipped without error.
                if (taskItemKey.equals("key_custom_time_condition_item")) {
                    XiaoaiCustomTimeCondition timeCondition = gson.fromJson(taskItemStr, XiaoaiCustomTimeCondition.class);
                    CustomTimeConditionItem customTimeConditionItem = new CustomTimeConditionItem();
                    customTimeConditionItem.setUuid(uuid);
                    customTimeConditionItem.setTimeType(timeCondition.getTimeType());
                    customTimeConditionItem.setExcludeTime(timeCondition.getExcludeTime());
                    customTimeConditionItem.setStartTime(timeCondition.getStartTime());
                    customTimeConditionItem.setEndTime(timeCondition.getEndTime());
                    // Repeat type and week days are combined into one repeat value by
                    // TaskItemFactory.
                    customTimeConditionItem.setRepeat(TaskItemFactory.toRepeatValue(timeCondition.getRepeatType(), timeCondition.getWeekDays()));
                    conditionList.add(customTimeConditionItem);
                }
            }
            taskBean.setConditions(conditionList);
            JSONArray actionJSONArrary = taskJsonObject.getJSONArray("taskActions");
            for (int i = 0; i < actionJSONArrary.length(); i++) {
                JSONObject actionJSON = actionJSONArrary.getJSONObject(i);
                int taskItemType = actionJSON.getInt("taskItemType");
                String taskItemKey = actionJSON.getString("taskItemKey");
                JSONObject taskItemJSON = actionJSON.getJSONObject("taskItem");
                TaskItem actionItem = null;
                if (10 == taskItemType) {
                    // switchValue is read before the item class is looked up, so a switch action
                    // without it fails the whole call.
                    boolean isSwitch = taskItemJSON.getBoolean("switchValue");
                    // The class to deserialize into is chosen from the key; the switch value is
                    // set again below only when that class is a SwitchTypeItem.
                    actionItem = (TaskItem) gson.fromJson(taskItemJSON.toString(), AutoTaskUtils.getItemClass(taskItemKey));
                    if (actionItem instanceof SwitchTypeItem) {
                        ((SwitchTypeItem) actionItem).setSwitchValue(isSwitch);
                    }
                } else if (11 == taskItemType) {
                    // string switch on the item key: 0 volume, 1 brightness, 2 typeface
                    char c = 65535;
                    // The hash comparisons select a branch and equals then confirms the key; an
                    // unknown key leaves c at 65535, so no branch runs and actionItem stays null.
                    int hashCode = taskItemKey.hashCode();
                    if (hashCode != -2006646496) {
                        if (hashCode != -209592275) {
                            if (hashCode == 1511723610 && taskItemKey.equals("key_screen_brightness_result_item")) {
                                c = 1;
                            }
                        } else if (taskItemKey.equals("key_typeface_result_item")) {
                            c = 2;
                        }
                    } else if (taskItemKey.equals("key_adjust_volume_result_item")) {
                        c = 0;
                    }
                    if (c == 0) {
                        // Volume settings are built from the raw JSON by the factory.
                        actionItem = TaskItemFactory.createAdjustVolumeItem(taskItemJSON);
                    } else if (c != 1) {
                        if (c == 2) {
                            int fontSize = taskItemJSON.getInt("fontSize");
                            int fontWeight = taskItemJSON.getInt("fontWeight");
                            // -1 means use the default size; otherwise the value is shifted to
                            // zero-based before mapping, e.g. fontSize 3 passes 2 to
                            // mapUiModeType.
                            int size = fontSize == -1 ? FontDefaults.getDefaultSize() : AutoTaskDialogs.mapUiModeType(fontSize - 1);
                            if (fontWeight == -1) {
                                // A weight of -1 likewise falls back to the default weight.
                                fontWeight = FontDefaults.getDefaultWeight(Application.getInstance());
                            }
                            TypefaceResultItem typefaceResultItem = new TypefaceResultItem();
                            // Stored as a pair in fixed order: size first, weight second.
                            typefaceResultItem.setDefineValues(new int[]{size, fontWeight});
                            actionItem = typefaceResultItem;
                        }
                    } else {
                        // The brightness value is passed through as given, with no range check
                        // here.
                        int brightness = taskItemJSON.getInt("brightness");
                        ScreenBrightnessResultItem screenBrightnessResultItem = new ScreenBrightnessResultItem();
                        screenBrightnessResultItem.setBrightness(brightness);
                        screenBrightnessResultItem.setUuid(uuid);
                        actionItem = screenBrightnessResultItem;
                    }
                } else if (12 == taskItemType && taskItemKey.hashCode() == 191327318 && taskItemKey.equals("key_lock_screen_result_item")) {
                    int lockScreenTimeIndex = taskItemJSON.getInt("lockScreenTime");
                    LockScreenResultItem lockScreenResultItem = new LockScreenResultItem();
                    // The JSON "lockScreenTime" is stored as an index, not converted to a
                    // duration.
                    lockScreenResultItem.setLockScreenIndex(lockScreenTimeIndex);
                    actionItem = lockScreenResultItem;
                }
                // Unrecognised type or key combinations yield null and are left out; a task whose
                // actions are all dropped is still saved with an empty list.
                if (actionItem != null) {
                    actionItem.setUuid(uuid);
                    actionList.add(actionItem);
                }
            }
            taskBean.setActions(actionList);
            // Saved through the database helper first, then passed to OperationListCollectService;
            // an exception from either still turns the result into 400.
            AutoTaskDbHelper.getInstance().sendSaveTask(taskBean);
            OperationListCollectService.startTaskBeanSave(Application.getInstance(), taskBean);
        } catch (Exception e) {
            // Any failure, including JSON errors, missing keys or a failed Gson parse, ends here
            // and returns before the 200 code is set.
            Log.e(TAG, "JSONException = ", e);
            bundle.putInt("resultCode", 400);
            return bundle;
        }
        bundle.putInt("resultCode", 200);
        return bundle;
    }

    /**
     * The standard data operations are inert: they return null or 0 and change nothing, so callers
     * can only add tasks through call.
     */
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    public Uri insert(Uri uri, ContentValues contentValues) {
        return null;
    }

    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        return 0;
    }

    public boolean onCreate() {
        // Needs no setup, because addTask gets its helpers and context on each call.
        return true;
    }

    public String getType(Uri uri) {
        return null;
    }
}
