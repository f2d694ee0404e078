/*
 * Builds the whole screen in code inside a ScrollView and keeps SolteZoService bound for the life
 * of the activity. Each switch writes to the service's preferences at once, and the boost mode
 * also goes to the bound ISolteZo when connected. The game list is rebuilt from GameSettingsHelper
 * on every resume and after each add or remove. Sign-in runs as SignInTasks, which are kept so
 * onDestroy can cancel them. SignInTask and MainActivityHandler are given this activity, and
 * updateSignInView, showSignInBadge and showRedPoint change the sign-in line.
 */
package com.miui.soltezo.ui;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import com.miui.gamebooster.service.SolteZoService;
import com.miui.securitycenter.R;
import com.miui.soltezo.service.ISolteZo;
import com.miui.soltezo.utils.AppSupportUtils;
import com.miui.soltezo.utils.GameSettingsHelper;

import java.util.ArrayList;
import java.util.List;

import ui.GiftPanel;
import ui.MainActivityHandler;
import ui.SignInTask;

/**
 * The game booster's main screen: sign-in and gifts, the boost settings (performance mode, memory
 * clean, network acceleration), the games kept in the list, and the way to the toolbox settings.
 * Tapping a game boosts it and starts it.
 */
public class SolteZoRealMainActivity extends EntertainmentBaseActivity {
    private static final String TAG = "SolteZoRealMainActivity";
    /**
     * Every task started is kept here so onDestroy can cancel them all.
     */
    public final List<SignInTask> signInTasks = new ArrayList<>();
    /**
     * Read by updateSignInView to choose between the signed-in and not-signed-in text.
     */
    public boolean signedIn;
    public GiftPanel giftPanel;
    private final MainActivityHandler handler = new MainActivityHandler(this);
    private TextView signInView;
    private LinearLayout gameList;
    /**
     * Null until the service connects and again after it disconnects. Every use checks for null,
     * so settings still save and games still launch without it.
     */
    private ISolteZo solteZo;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // asInterface wraps the binder so the ISolteZo calls below reach the service.
            solteZo = ISolteZo.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            solteZo = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.gb_main_title);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        signInView = new TextView(this);
        // A tap starts a manual sign-in, while the call at the end of onCreate passes false.
        signInView.setOnClickListener(v -> startSignIn(true));
        root.addView(signInView);
        TextView gifts = new TextView(this);
        root.addView(gifts);
        giftPanel = new GiftPanel(gifts);
        root.addView(modeSwitch());
        root.addView(prefSwitch(R.string.gb_main_memory_clean, SolteZoService.PREF_MEMORY_CLEAN, true));
        Switch net = prefSwitch(R.string.gb_main_net_accelerate, "gb_net_accelerate", false);
        // Shown but disabled when acceleration is not supported for this app's own uid.
        net.setEnabled(AppSupportUtils.isNetAccelerateSupported(android.os.Process.myUid()));
        root.addView(net);
        // These buttons appear only when the named activity resolves; see addLink.
        addLink(root, R.string.gb_main_toolbox, "com.miui.soltezo.ui.SettingsActivity");
        addLink(root, R.string.gb_main_game_mode, "com.miui.soltezo.gamemode.GameModeSettingsActivity");
        TextView gamesTitle = new TextView(this);
        gamesTitle.setText(R.string.gb_main_games);
        root.addView(gamesTitle);
        gameList = new LinearLayout(this);
        gameList.setOrientation(LinearLayout.VERTICAL);
        root.addView(gameList);
        Button add = new Button(this);
        add.setText(R.string.gb_main_add_games);
        add.setOnClickListener(v -> showAddGames());
        root.addView(add);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(root);
        setContentView(scroll);
        // The home tile and the notifications ask for the game box: the list of games.
        if ("gamebox".equals(getIntent().getStringExtra("jump_target"))) {
            // Posted so the scroll runs after layout, when gamesTitle has its real top.
            scroll.post(() -> scroll.scrollTo(0, gamesTitle.getTop()));
        }
        // BIND_AUTO_CREATE starts the service if needed; solteZo stays null until
        // onServiceConnected.
        bindService(new Intent(this, SolteZoService.class), connection, BIND_AUTO_CREATE);
        handler.sendEmptyMessage(123);
        startSignIn(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilt on every resume so games added or removed elsewhere show up.
        refreshGames();
    }

    @Override
    protected void onDestroy() {
        // Cancels every sign-in task, drops pending handler messages and unbinds before the
        // activity is torn down, so none of them reach a destroyed screen.
        for (SignInTask task : signInTasks) {
            task.cancel(true);
        }
        handler.removeCallbacksAndMessages(null);
        unbindService(connection);
        super.onDestroy();
    }

    private void startSignIn(boolean manual) {
        SignInTask task = new SignInTask(this, manual);
        signInTasks.add(task);
        task.execute();
    }

    /** A button to another screen of the booster, shown when that screen is there. */
    private void addLink(LinearLayout root, int text, String activity) {
        Intent intent = new Intent().setClassName(this, activity);
        // resolveActivity returns null when no such activity exists, and then no button is added.
        if (getPackageManager().resolveActivity(intent, 0) != null) {
            Button button = new Button(this);
            button.setText(text);
            button.setOnClickListener(v -> startActivity(intent));
            root.addView(button);
        }
    }

    private Switch modeSwitch() {
        Switch view = new Switch(this);
        view.setText(R.string.gb_main_boost_mode);
        // The mode is kept as an int: 1 means on, and any other value reads as off.
        view.setChecked(SolteZoService.prefs(this).getInt(SolteZoService.PREF_BOOST_MODE, 0) == 1);
        view.setOnCheckedChangeListener((b, checked) -> {
            // Saved first so the choice lasts even when the service is not connected; the service
            // hears of it only while bound.
            SolteZoService.prefs(this).edit().putInt(SolteZoService.PREF_BOOST_MODE, checked ? 1 : 0).apply();
            if (solteZo != null) {
                try {
                    solteZo.setBoostMode(checked ? 1 : 0);
                } catch (RemoteException e) {
                    Log.e(TAG, "setBoostMode", e);
                }
            }
        });
        return view;
    }

    private Switch prefSwitch(int text, String key, boolean def) {
        Switch view = new Switch(this);
        view.setText(text);
        // Each caller gives the key and default: memory clean defaults to on, net acceleration to
        // off.
        view.setChecked(SolteZoService.prefs(this).getBoolean(key, def));
        view.setOnCheckedChangeListener((b, checked) -> SolteZoService.prefs(this).edit().putBoolean(key, checked).apply());
        return view;
    }

    private void refreshGames() {
        // All rows are cleared before the rebuild, so repeated calls never duplicate games.
        gameList.removeAllViews();
        PackageManager pm = getPackageManager();
        for (String pkg : GameSettingsHelper.getGameList(this)) {
            try {
                ApplicationInfo info = pm.getApplicationInfo(pkg, 0);
                TextView row = new TextView(this);
                row.setText(info.loadLabel(pm));
                row.setCompoundDrawablesRelativeWithIntrinsicBounds(info.loadIcon(pm), null, null, null);
                row.setOnClickListener(v -> boostAndLaunch(pkg));
                row.setOnLongClickListener(v -> {
                    // A long press removes the game by package and uid, then redraws the list.
                    GameSettingsHelper.removeGame(this, pkg, info.uid);
                    refreshGames();
                    return true;
                });
                gameList.addView(row);
            } catch (PackageManager.NameNotFoundException e) {
                Log.w(TAG, "game gone: " + pkg);
            }
        }
        // The placeholder shows when no listed game is installed, not only when the list is empty.
        if (gameList.getChildCount() == 0) {
            TextView empty = new TextView(this);
            empty.setText(R.string.gb_main_no_games);
            gameList.addView(empty);
        }
    }

    private void boostAndLaunch(String pkg) {
        if (solteZo != null) {
            try {
                // The game is named to the service before startBoost is called.
                solteZo.setGamePackage(pkg);
                solteZo.startBoost();
            } catch (RemoteException e) {
                Log.e(TAG, "startBoost", e);
            }
        }
        // The game launches even when the service is not connected or the boost call failed; a
        // package without a launch intent is not started.
        Intent launch = getPackageManager().getLaunchIntentForPackage(pkg);
        if (launch != null) {
            startActivity(launch);
        }
    }

    /** Lists the launchable apps not yet in the game list; the checked ones are added. */
    private void showAddGames() {
        PackageManager pm = getPackageManager();
        List<String> games = GameSettingsHelper.getGameList(this);
        List<ApplicationInfo> apps = new ArrayList<>();
        List<CharSequence> labels = new ArrayList<>();
        for (ResolveInfo ri : pm.queryIntentActivities(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), 0)) {
            ApplicationInfo info = ri.activityInfo.applicationInfo;
            // This app itself and games already in the list are left out.
            if (!games.contains(info.packageName) && !info.packageName.equals(getPackageName())) {
                // Adding the package to games marks it as seen, so a package with several launcher
                // activities is offered only once.
                games.add(info.packageName);
                apps.add(info);
                labels.add(info.loadLabel(pm));
            }
        }
        // Indices match apps and labels, and the listener keeps this array in step with the
        // dialog's check boxes.
        boolean[] checked = new boolean[apps.size()];
        new AlertDialog.Builder(this)
                .setTitle(R.string.gb_main_add_games)
                .setMultiChoiceItems(labels.toArray(new CharSequence[0]), checked, (d, which, isChecked) -> checked[which] = isChecked)
                .setPositiveButton(android.R.string.ok, (d, w) -> {
                    for (int i = 0; i < checked.length; i++) {
                        // Only checked entries are added, by package and uid, and then the list is
                        // redrawn; cancel adds nothing.
                        if (checked[i]) {
                            GameSettingsHelper.addGame(this, apps.get(i).packageName, apps.get(i).uid);
                        }
                    }
                    refreshGames();
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public void updateSignInView() {
        signInView.setText(signedIn ? R.string.gb_main_sign_in : R.string.gb_main_not_signed_in);
    }

    public void showSignInBadge(int iconRes, String text) {
        signInView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, iconRes, 0);
        // An empty text falls back to the sign-in string, and the icon sits at the end side of the
        // text.
        signInView.setText(text.isEmpty() ? getString(R.string.gb_main_sign_in) : text);
    }

    public void showRedPoint() {
        signInView.setText(R.string.gb_main_sign_in);
    }
}
