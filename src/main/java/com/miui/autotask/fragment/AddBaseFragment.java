/*
 * Base for preference screens that edit a TaskItem. It takes the item and a list of keys to
 * disable from its arguments. It hands a TaskItem back to its host activity as the taskItem extra
 * with RESULT_OK, then finishes that activity. A result arriving for request code 102 is passed
 * straight through the same path.
 */
package com.miui.autotask.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.miui.autotask.taskitem.TaskItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;

import miuix.preference.PreferenceFragment;

public abstract class AddBaseFragment extends PreferenceFragment {
    final int requestCode = 102;
    HashSet<String> unableKeys = new HashSet<>();
    TaskItem taskItem;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Non-OK results are dropped for every request code before the code is checked, so a
        // cancelled result leaves this screen open.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (requestCode == this.requestCode) {
            TaskItem taskItem = (TaskItem) data.getSerializableExtra("taskItem");
            setResultAndFinish(taskItem);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Arguments are read before super.onCreate, so the fields are already set when the
        // superclass creation runs. A missing or non-TaskItem value leaves taskItem null, and an
        // empty key list adds nothing.
        if (getArguments() != null) {
            Serializable serializable = getArguments().getSerializable("taskItem");
            if (serializable instanceof TaskItem) {
                taskItem = (TaskItem) serializable;
            }

            ArrayList<String> arrayList = getArguments().getStringArrayList("unableKeyList");
            if (arrayList != null && arrayList.size() > 0) {
                unableKeys.addAll(arrayList);
            }
        }

        super.onCreate(savedInstanceState);
    }

    protected void setResultAndFinish(TaskItem taskItem) {
        // When the fragment is no longer attached to an activity, no result is set and nothing is
        // finished.
        if (getActivity() == null) {
            return;
        }

        Intent intent = new Intent();
        intent.putExtra("taskItem", taskItem);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }
}
