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
import com.miui.soltezo.utils.GameSettingsHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the games the game booster handles: every launchable app, checked when it is in the game
 * list; a tap adds it to or removes it from the list.
 */
public class SelectGameActivity extends BaseActivity {
    private final List<ResolveInfo> apps = new ArrayList<>();
    private ListView listView;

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
        List<String> games = GameSettingsHelper.getGameList(this);
        for (int i = 0; i < this.apps.size(); i++) {
            this.listView.setItemChecked(i, games.contains(this.apps.get(i).activityInfo.packageName));
        }
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ResolveInfo info = apps.get(position);
                String pkg = info.activityInfo.packageName;
                int uid = info.activityInfo.applicationInfo.uid;
                if (listView.isItemChecked(position)) {
                    GameSettingsHelper.addGame(SelectGameActivity.this, pkg, uid);
                } else {
                    GameSettingsHelper.removeGame(SelectGameActivity.this, pkg, uid);
                }
            }
        });
    }
}
