/*
 * Shows the recorded moment files for one game, or for one match when a match hash is passed in,
 * and opens the player for the row tapped. onCreate closes the screen at once on international
 * builds, when the feature is off, or when the gamePkg extra is not a game LocalConfigReader
 * accepts. Otherwise it sets up the layout and fullscreen UI and hands both extras to showMoments.
 * onResume calls TouchPrefUtils.refresh each time the screen comes back.
 */
package com.miui.soltezo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import app.device.TextPopupHelper;

import com.miui.securitycenter.R;
import com.miui.soltezo.model.ChildItem;
import com.miui.soltezo.utils.VideoRepository;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import com.miui.soltezo.utils.ActivityHelper;
import com.miui.soltezo.utils.ScreenUtils;
import com.miui.soltezo.utils.AppSupportUtils;
import com.miui.soltezo.utils.TouchPrefUtils;
import com.miui.soltezo.utils.LocalConfigReader;

import miui.os.Build;

public class WonderfulMomentActivity extends EntertainmentBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate so the window and the views built afterwards
        // pick it up.
        setTheme(R.style.wonderful_moment_create_theme);
        super.onCreate(savedInstanceState);

        // Only available on domestic builds with the feature turned on, and for supported games
        if (!Build.IS_INTERNATIONAL_BUILD && AppSupportUtils.isFeatureEnabled()) {
            String stringExtra = getIntent().getStringExtra("gamePkg");
            if (!LocalConfigReader.isSgameOrPubgMhd(stringExtra)) {
                finish();
                return;
            }
            setContentView(R.layout.wonderful_moment);
            ScreenUtils.setFullscreenUi(this);
            ActivityHelper.setup(this);
            showMoments(stringExtra, getIntent().getStringExtra("match_md5"));
        } else {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        TouchPrefUtils.refresh();
    }

    /**
     * Lists the recorded moments, newest first: the match's when the toast named one, else all of
     * the game's. A tap plays the moment, with the others of the list after it.
     */
    private void showMoments(String gamePkg, String matchMd5) {
        // TextUtils.isEmpty treats a missing match_md5 (null) and an empty one alike, and both
        // fall back to every video of the game.
        List<ChildItem> videos = TextUtils.isEmpty(matchMd5)
                ? VideoRepository.loadGameVideos(this, gamePkg)
                : VideoRepository.loadMatchVideos(this, matchMd5);
        List<String> names = new ArrayList<>();
        for (ChildItem video : videos) {
            // Only the file name is listed, e.g. a path ending in /clips/clip1.mp4 shows as
            // clip1.mp4; row i of names matches entry i of videos, which the click handler relies
            // on.
            names.add(new File(video.getLocalPath()).getName());
        }
        ListView list = findViewById(R.id.wonderful_moment_list);
        // With no videos the ListView hides itself and shows the empty view instead.
        list.setEmptyView(findViewById(R.id.wonderful_moment_empty));
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener((parent, view, position, id) -> {
            Intent play = new Intent(this, GameVideoPlayActivity.class);
            // The tapped clip's file goes to the player as the intent's data URI, built by
            // getUriForFile.
            play.setData(TextPopupHelper.getUriForFile(this, new File(videos.get(position).getLocalPath())));
            // The extra matches the loader that filled the list: the game package when no match
            // was given, the match hash otherwise, so the player gets the same scope.
            if (TextUtils.isEmpty(matchMd5)) {
                play.putExtra("key_game_type", gamePkg);
            } else {
                play.putExtra("key_match_info", matchMd5);
            }
            startActivity(play);
        });
    }
}
