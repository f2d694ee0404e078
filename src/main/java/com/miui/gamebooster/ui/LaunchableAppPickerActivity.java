/*
 * Builds a multiple-choice ListView of every launcher activity on the device. It ticks the entries
 * whose package is in the subclass's chosenPackages() and reports each tap to onAppToggled with
 * the entry's ResolveInfo and its checked state after the tap. apps and the labels are filled in
 * the same order, so a list position indexes straight into apps.
 */
package com.miui.gamebooster.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.miui.common.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * A checked list of every launchable app: checked when it is among chosenPackages(); a tap hands
 * the app and its new state to onAppToggled.
 */
public abstract class LaunchableAppPickerActivity extends BaseActivity {
    private final List<ResolveInfo> apps = new ArrayList<>();
    private ListView listView;

    protected abstract List<String> chosenPackages();

    protected abstract void onAppToggled(ResolveInfo info, boolean checked);

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.listView = new ListView(this);
        this.listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        setContentView(this.listView);
        PackageManager pm = getPackageManager();
        // There is one entry per launcher activity, so an app with two launcher activities appears
        // twice.
        this.apps.addAll(pm.queryIntentActivities(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), 0));
        List<String> labels = new ArrayList<>();
        for (ResolveInfo info : this.apps) {
            labels.add(String.valueOf(info.loadLabel(pm)));
        }
        this.listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, labels));
        List<String> chosen = chosenPackages();
        for (int i = 0; i < this.apps.size(); i++) {
            // Set after the adapter exists, since checked states refer to adapter positions.
            this.listView.setItemChecked(i, chosen.contains(this.apps.get(i).activityInfo.packageName));
        }
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In multiple-choice mode the list toggles the check before calling this listener,
                // so isItemChecked already gives the new state.
                onAppToggled(apps.get(position), listView.isItemChecked(position));
            }
        });
    }
}
