/*
 * Builds a TaskBean for the scene named in the launch intent and shows it in a layout made in
 * code. The scene id drives every lookup in AutoTaskUtils: the title (which becomes the remark),
 * the image, the summary text and the preset conditions and actions. One random UUID serves as the
 * task name and is stamped on every item. Nothing is stored until confirm, which sends the task to
 * AutoTaskDbHelper and OperationListCollectService and returns it as "taskBean".
 */
package com.miui.autotask.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import app.autotask.AutoTaskUtils;
import autotask.AutoTaskDbHelper;

import com.miui.ai.service.OperationListCollectService;
import com.miui.autotask.bean.TaskBean;
import com.miui.autotask.taskitem.TaskItem;
import com.miui.common.base.BaseActivity;
import com.miui.securitycenter.Application;

import java.util.List;
import java.util.UUID;

/**
 * Shows one of the task center's ready-made scenes (sleep, noon break, driving, ...) with its preset
 * conditions and actions; confirming saves it as a new task of the user's and returns it to the
 * task manager.
 */
public class NewDefaultTaskActivity extends BaseActivity {
    private static final String EXTRA_SCENE = "scene";
    private TaskBean taskBean;
    private TextView summaryView;
    private Button confirmView;

    public static void launch(Activity activity, String scene, int requestCode) {
        Intent intent = new Intent(activity, NewDefaultTaskActivity.class);
        intent.putExtra(EXTRA_SCENE, scene);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String scene = getIntent().getStringExtra(EXTRA_SCENE);
        // Without a scene there is nothing to build, so the screen closes before any view is set.
        // finish does not end onCreate, hence the return.
        if (scene == null) {
            finish();
            return;
        }
        String uuid = UUID.randomUUID().toString();
        taskBean = new TaskBean();
        taskBean.setName(uuid);
        taskBean.setRemark(getString(AutoTaskUtils.getSceneTitleRes(scene)));
        taskBean.setLoopOnce(true);
        List<TaskItem> conditions = AutoTaskUtils.getSceneConditions(scene);
        List<TaskItem> actions = AutoTaskUtils.getSceneItems(scene);
        // Conditions and actions receive the same uuid that names the task, so each item can be
        // traced back to this task.
        for (TaskItem item : conditions) {
            item.setUuid(uuid);
        }
        for (TaskItem item : actions) {
            item.setUuid(uuid);
        }
        taskBean.setConditions(conditions);
        taskBean.setActions(actions);

        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        ImageView image = new ImageView(this);
        image.setImageResource(AutoTaskUtils.getSceneImageRes(scene));
        content.addView(image);
        TextView title = new TextView(this);
        title.setText(taskBean.getRemark());
        content.addView(title);
        TextView subtitle = new TextView(this);
        subtitle.setText(AutoTaskUtils.getSceneSummaryRes(scene));
        content.addView(subtitle);
        summaryView = new TextView(this);
        content.addView(summaryView);
        confirmView = new Button(this);
        confirmView.setText(android.R.string.ok);
        confirmView.setOnClickListener(new NewDefaultTaskClickListener(this));
        content.addView(confirmView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(content);
        ViewCompat.setOnApplyWindowInsetsListener(confirmView, new NewDefaultTaskInsetsListener(this));
        // Must come after summaryView is created above, or it would hit a null field.
        refreshItemAt(this, 0);
    }

    public static void onConfirmClickStatic(NewDefaultTaskActivity activity, View view) {
        activity.saveAndFinish();
    }

    public static WindowInsetsCompat applyWindowInsets(NewDefaultTaskActivity activity, View view, WindowInsetsCompat insets) {
        // Only the navigation bar inset is used. Its bottom replaces the view's bottom padding
        // each time insets arrive, so 48 px gives padding 48 and repeated dispatches do not add
        // up. The insets are returned unconsumed.
        int bottom = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), bottom);
        return insets;
    }

    /** Shows the task's conditions and actions again after the item at this index was edited. */
    public static void refreshItemAt(NewDefaultTaskActivity activity, int index) {
        activity.summaryView.setText(activity.taskBean.getSummary());
    }

    private void saveAndFinish() {
        // The database helper and the collect service get this same bean, and the caller gets it
        // back in the result, so all three carry the uuid set in onCreate.
        AutoTaskDbHelper.getInstance().sendSaveTask(taskBean);
        OperationListCollectService.startTaskBeanSave(Application.getInstance(), taskBean);
        Intent intent = new Intent();
        intent.putExtra("taskBean", taskBean);
        setResult(RESULT_OK, intent);
        finish();
    }
}
