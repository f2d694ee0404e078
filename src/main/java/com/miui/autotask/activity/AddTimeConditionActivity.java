/*
 * Hosts AddTimeConditionFragment and turns the action bar icons into a result. An item given to
 * startWithItem reaches the fragment as its argument, so an existing condition is edited. start
 * passes no item, and the fragment begins blank. onClick and the back key both finish the screen,
 * but only onClick with the check icon returns a built item.
 */
package com.miui.autotask.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.miui.autotask.fragment.AddTimeConditionFragment;
import com.miui.autotask.taskitem.CustomTimeConditionItem;
import com.miui.fenrimex.autotask.BaseSettingActivity;

/**
 * Sets the time condition of a task (a moment or a period, and the days it repeats on). The
 * action bar's check icon returns the condition built by AddTimeConditionFragment as the result
 * "taskItem"; the close icon leaves without one.
 */
public class AddTimeConditionActivity extends BaseSettingActivity {
    private AddTimeConditionFragment fragment;

    public static void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, AddTimeConditionActivity.class), requestCode);
    }

    public static void startWithItem(Activity activity, CustomTimeConditionItem item, int requestCode) {
        Intent intent = new Intent(activity, AddTimeConditionActivity.class);
        intent.putExtra("taskItem", item);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void onClick(AddTimeConditionActivity activity, View view) {
        // The view is compared to startImageView by identity. Any other view, including the close
        // icon, cancels.
        if (view == activity.startImageView) {
            Intent data = new Intent();
            // The item is built only when confirming, so it reflects the fragment's inputs at that
            // moment.
            data.putExtra("taskItem", activity.fragment.buildTaskItem());
            activity.setResult(RESULT_OK, data);
        } else {
            activity.setResult(RESULT_CANCELED);
        }
        activity.finish();
    }

    @Override
    protected View.OnClickListener getNavigationClickListener() {
        return new AddTimeConditionClickListener(this);
    }

    @Override
    protected String getActionBarTitle() {
        // The title comes from a blank item's description, so it is the same whether or not an
        // item is being edited.
        return new CustomTimeConditionItem().getDescription();
    }

    @Override
    protected void onBackKeyPressed() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragment = (AddTimeConditionFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
        // The fragment is null only on a fresh start. After recreation, the restored fragment
        // keeps the arguments it was first given.
        if (fragment == null) {
            fragment = new AddTimeConditionFragment();
            Bundle args = new Bundle();
            args.putSerializable("taskItem", getIntent().getSerializableExtra("taskItem"));
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
        }
    }
}
