/*
 * Work runs in stages on BackgroundThread's handler. requestBlockList registers the install
 * receiver once and posts ObviDorReloadTask. fetchBlockList verifies an answer, merges its
 * commands into the stored list and posts one ObviDorUpdateTask per fetched command, followed by
 * ObviDorCleanupTask. handleSignedCommand and cleanExpiredCommands edit the stored block list, and
 * setRule is the only call that sends a rule to the security service. Both lists live in
 * ObviDorNetworkConfig under fixed keys, read through a new config object on each call.
 */
package com.miui.networkassistant.monitor;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.android.internal.os.BackgroundThread;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.miui.networkassistant.config.ObviDorNetworkConfig;
import com.miui.networkassistant.config.RegulationCommand;
import com.miui.networkassistant.model.FirewallRule;
import com.miui.networkassistant.utils.PackageUtil;
import com.miui.securitycenter.Application;

import tvm.TvmUtils;

import java.util.ArrayList;
import java.util.List;
import android.content.BroadcastReceiver;

/**
 * Keeps the regulator's network block list: signed regulation commands are fetched, checked
 * against the regulator's public key and stored; a command's package gets its network restricted
 * (operateType "1", FirewallRule.Restrict) or allowed again (any other type), also when it is
 * installed later, until the command expires. The server's address is the system property
 * "obvidor.server" (by default http://127.0.0.1), the public key the property "obvidor.pubkey";
 * without a key no command is accepted.
 */
public class ObviDorNetworkMonitor {
    private static final String TAG = "ObviDorNetworkMonitor";
    private static final String KEY_COMMANDS = "regulation_command_list";
    private static final String KEY_BLOCK_LIST = "block_package_name_list";
    /**
     * Sent to the security service as the network type with every rule set here.
     */
    static final int NETWORK_TYPE_ALL = 3;
    /**
     * Guarded by the class lock of requestBlockList, so only the first call registers a receiver;
     * nothing here resets the flag.
     */
    private static boolean sReceiverRegistered;

    /**
     * A new config object is built on each call, so this class caches no stored state between
     * calls.
     */
    static ObviDorNetworkConfig config() {
        return new ObviDorNetworkConfig(Application.getInstance());
    }

    public static boolean isInBlockList(String pkg) {
        // Membership is an exact string match against the stored package list.
        return config().getBlockPackageNameList(KEY_BLOCK_LIST).contains(pkg);
    }

    public static void handleExpiredCommand() {
        BackgroundThread.getHandler().post(new ObviDorCleanupTask());
    }

    public static synchronized void requestBlockList() {
        if (!sReceiverRegistered) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
            filter.addDataScheme("package");
            Application.getInstance().registerReceiver(new PackageInstallReceiver(), filter);
            sReceiverRegistered = true;
        }
        // The registration runs on the caller's thread; only the reload is posted to
        // BackgroundThread.
        BackgroundThread.getHandler().post(new ObviDorReloadTask());
    }

    /** Fetches the commands; only a list whose signature verifies is stored and applied. */
    static void fetchBlockList() {
        String body = TvmUtils.httpGet(System.getProperty("obvidor.server", "http://127.0.0.1"), null);
        // With no answer nothing is stored, and the earlier commands stay as they were.
        if (body == null) {
            Log.w(TAG, "fetchBlockList: no answer");
            return;
        }
        Response response;
        boolean verified;
        try {
            response = new Gson().fromJson(body, Response.class);
            // The signature is checked over plain text built from the raw data JSON object, while
            // the command list is read from the Gson-mapped response.
            JsonObject data = JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("data");
            String sign = response.getData() == null ? null : response.getData().getSign();
            verified = SHA2WithRSAUtil.verify(SHA2WithRSAUtil.buildPlain(data), sign, System.getProperty("obvidor.pubkey", ""));
        } catch (Exception e) {
            // Any exception while parsing or verifying drops the whole answer, and nothing is
            // stored.
            Log.w(TAG, "bad block list", e);
            return;
        }
        // A list is stored only when it verifies and carries a command list; an empty list passes
        // and changes nothing but the cleanup.
        if (!verified || response.getData().getRegulationCommandVOList() == null) {
            Log.w(TAG, "block list refused: " + response.getErrCode() + " " + response.getErrMsg());
            return;
        }
        List<RegulationCommand> commands = response.getData().getRegulationCommandVOList();
        // Every new command is kept, and an old one stays only if no new command has its package
        // name. For example, old [a, b] and new [b, c] store [b (new), c, a]. An old command with
        // a null package name is always kept.
        List<RegulationCommand> stored = new ArrayList<>(commands);
        for (RegulationCommand old : config().getList(KEY_COMMANDS)) {
            boolean replaced = false;
            for (RegulationCommand command : commands) {
                if (old.getPackageName() != null && old.getPackageName().equals(command.getPackageName())) {
                    replaced = true;
                }
            }
            if (!replaced) {
                stored.add(old);
            }
        }
        config().setList(KEY_COMMANDS, stored);
        // Only the freshly fetched commands are posted, so kept old ones are not applied again.
        // The cleanup is posted after them on the same handler and runs after them.
        for (RegulationCommand command : commands) {
            BackgroundThread.getHandler().post(new ObviDorUpdateTask(command.getPackageName(), command.getOperateType()));
        }
        BackgroundThread.getHandler().post(new ObviDorCleanupTask());
    }

    /** Applies one verified command: "1" adds the package to the block list, others take it out. */
    static void handleSignedCommand(String pkg, String action) {
        if (pkg == null) {
            return;
        }
        // Only the exact string "1" (Restrict's value) restricts; a null or any other operate type
        // allows.
        boolean restrict = String.valueOf(FirewallRule.Restrict.value()).equals(action);
        ObviDorNetworkConfig config = config();
        // Removing before the optional re-add keeps a repeated restrict from adding a second entry
        // for the package.
        List<String> blockList = new ArrayList<>(config.getBlockPackageNameList(KEY_BLOCK_LIST));
        blockList.remove(pkg);
        if (restrict) {
            blockList.add(pkg);
        }
        config.setBlockPackageNameList(KEY_BLOCK_LIST, blockList);
        // The block list changes even when the package has no uid yet, so a later install is still
        // caught by PackageInstallReceiver.
        setRule(pkg, PackageUtil.getUidByPackageName(Application.getInstance(), pkg), restrict);
    }

    /** Drops the commands whose operateExpiredTime (epoch millis) has passed and frees their packages. */
    static void cleanExpiredCommands() {
        ObviDorNetworkConfig config = config();
        List<RegulationCommand> kept = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (RegulationCommand command : config.getList(KEY_COMMANDS)) {
            long expired;
            try {
                expired = Long.parseLong(command.getOperateExpiredTime());
            } catch (NumberFormatException e) {
                // An expiry time that does not parse counts as never expiring, so the command is
                // kept.
                expired = Long.MAX_VALUE;
            }
            // A command expiring exactly now is dropped; for example, with expiry 1000 and now
            // 1000 the package is freed.
            if (expired > now) {
                kept.add(command);
            } else {
                // Freed through the same path as an allow command, which removes it from the block
                // list and allows its network again.
                handleSignedCommand(command.getPackageName(), String.valueOf(FirewallRule.Allow.value()));
            }
        }
        // Written once after all frees, so commands dropped in this pass are gone from storage
        // together.
        config.setList(KEY_COMMANDS, kept);
    }

    static void setRule(String pkg, int uid, boolean restrict) {
        // A negative uid sends no rule.
        if (uid < 0) {
            return;
        }
        try {
            miui.security.SecurityManager sm = (miui.security.SecurityManager) Application.getInstance().getSystemService("security");
            sm.setMiuiFirewallRule(pkg, uid, (restrict ? FirewallRule.Restrict : FirewallRule.Allow).value(), NETWORK_TYPE_ALL);
        } catch (Exception e) {
            // Any failure, including a failing cast of the "security" service, is only logged; the
            // block list has already been changed by then.
            Log.e(TAG, "setRule", e);
        }
    }

    /** Package installs: a newly installed package of the block list gets its network restricted. */
    static public final class PackageInstallReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getData() != null) {
                // The package comes from the data URI's scheme-specific part and the uid from the
                // extra, which is -1 when absent; the check then moves to BackgroundThread.
                BackgroundThread.getHandler().post(new PackageReceiverTask(intent.getData().getSchemeSpecificPart(), intent.getIntExtra(Intent.EXTRA_UID, -1)));
            }
        }

        static void applyRestrictions(String pkg, int uid) {
            // Installs of packages outside the block list send no rule at all.
            if (ObviDorNetworkMonitor.isInBlockList(pkg)) {
                ObviDorNetworkMonitor.setRule(pkg, uid, true);
            }
        }
    }
}
