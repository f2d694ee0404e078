package com.miui.gamebooster.videobox.settings;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.miui.common.base.BaseActivity;
import com.miui.securitycenter.Application;

import java.util.ArrayList;
import java.util.List;

import pelvibex.OrientationUtils;

/**
 * Picks the apps the video box opens for: every launchable app, checked when it is in the video
 * box list; a tap adds it to or removes it from the list.
 */
public class VideoBoxAppManageActivity extends BaseActivity {
    private final List<ResolveInfo> apps = new ArrayList<>();
    private ListView listView;

    /** The listed packages that are installed with a launcher entry. */
    public static List<String> filterVisibleApps(List<String> packages) {
        PackageManager pm = Application.getInstance().getPackageManager();
        List<String> result = new ArrayList<>();
        for (String pkg : packages) {
            if (pm.getLaunchIntentForPackage(pkg) != null) {
                result.add(pkg);
            }
        }
        return result;
    }

    /** The listed packages less the ones the video box is kept away from. */
    public static List<String> getVisibleApps(List<String> packages) {
        List excluded = OrientationUtils.getExcludedPackages(new ArrayList<String>());
        List<String> result = new ArrayList<>();
        for (String pkg : packages) {
            if (!excluded.contains(pkg)) {
                result.add(pkg);
            }
        }
        return result;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.listView = new ListView(this);
        this.listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        setContentView(this.listView);
        PackageManager pm = getPackageManager();
        this.apps.addAll(pm.queryIntentActivities(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), 0));
        List<String> labels = new ArrayList<>();
        for (ResolveInfo info : this.apps) {
            labels.add(String.valueOf(info.loadLabel(pm)));
        }
        this.listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, labels));
        List selected = OrientationUtils.getPackageList(new ArrayList<String>());
        for (int i = 0; i < this.apps.size(); i++) {
            this.listView.setItemChecked(i, selected.contains(this.apps.get(i).activityInfo.packageName));
        }
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List packages = new ArrayList(OrientationUtils.getPackageList(new ArrayList<String>()));
                String pkg = apps.get(position).activityInfo.packageName;
                packages.remove(pkg);
                if (listView.isItemChecked(position)) {
                    packages.add(pkg);
                }
                OrientationUtils.setPackageList(packages);
            }
        });
    }
}
