/*
 * Tracks which privacy-sensitive permissions one package and user is using, built from two streams
 * of app-op events: state changes into mActiveOps and noted ops into mNotedOps. After each event
 * both op collections are mapped to permission ids and merged into mActivePerm, and the caller
 * learns whether that list changed. mHistoryPerm separately keeps permissions whose ops have
 * stopped, when asked to. Equality and hashing use only package and user, so one object per app
 * and user can live in a set or map.
 */
package com.miui.permcenter.privacymanager;

import safety.monitor.PrivacyFlaresManager;
import safety.monitor.PrivacyMonitorManager;

import security.Security;

import androidx.annotation.NonNull;

import com.miui.permcenter.compact.AppOpsUtilsCompat;
import com.miui.permission.PermissionManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 这个类定义了一些方法用于对应用状态的管理
 */
public class StatusBar implements Serializable {
    public final int userId;
    public final String pkgName;
    private final boolean isTerminal; // 是否是终端状态栏
    /**
     * Noted ops as a set, so repeated notes of one op count once; it is created on the first
     * onOpNoted.
     */
    private Set<Integer> mNotedOps;
    /**
     * Active ops as a list, created on the first onOpState; a repeated start adds a second entry
     * and each stop removes one.
     */
    private List<Integer> mActiveOps;
    private List<Long> mActivePerm = new ArrayList<>(); // 当前使用的权限ID
    private List<Long> mHistoryPerm = new ArrayList<>(); // 之前 AppOps 检测到的使用记录

    public StatusBar(int userId, String pkgName, boolean isTerminal) {
        this.userId = userId;
        this.pkgName = pkgName;
        this.isTerminal = isTerminal;
    }

    /**
     * Merges through a HashSet, so duplicates go and order is not kept; when one side is null or
     * empty the other list itself is returned, not a copy. Example: [1,2] and [2,3] give 1, 2 and
     * 3 in set order.
     */
    private List<Long> concat(List<Long> a, List<Long> b) {
        if (a == null || a.size() == 0) {
            return b;
        }
        if (b == null || b.size() == 0) {
            return a;
        }
        Set<Long> c = new HashSet<>(a);
        c.addAll(b);
        return new ArrayList<>(c);
    }

    /**
     * Formats ops as, for example, [3;7;], or returns "nothing" for null or empty input.
     */
    private String dumpOps(Collection<Integer> col) {
        if (col == null || col.isEmpty()) return "nothing";
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        for (int i : col) {
            sb.append(i);
            sb.append(";");
        }
        sb.append("]");
        return sb.toString();
    }

    /**
     * Linear scan of a against b; neither list may be null.
     */
    private boolean hasIntersection(List<Long> a, List<Long> b) {
        for (Long i : a) {
            if (b.contains(i)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Maps each op through AppOpsUtilsCompat.switchOpToMiuiFlaresPermission and always returns a
     * fresh list, empty for null or empty input.
     */
    private List<Long> opToPermissionId(Collection<Integer> ops) {
        List<Long> ret = new ArrayList<>();
        if (ops == null || ops.isEmpty()) return ret;
        for (int i : ops)
            ret.add(AppOpsUtilsCompat.switchOpToMiuiFlaresPermission(i));
        return ret;
    }

    @Override
    public StatusBar clone() {
        // Keeps only the highest-ranked active permission as an immutable one-element list, which
        // holds 0 when no ranked id is active; history starts empty and both op collections start
        // null.
        StatusBar clone = new StatusBar(this.userId, this.pkgName, this.isTerminal);
        clone.mActivePerm = Collections.singletonList(this.getHighestPerm());
        return clone;
    }

    /**
     * Create a new status-bar object for the same package and user with the given active permissions.
     */
    public StatusBar clone(List<Long> ids) {
        // The given list is stored as is, not copied.
        StatusBar b = new StatusBar(userId, pkgName, isTerminal);
        b.mActivePerm = ids;
        return b;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof StatusBar) {
            StatusBar s = (StatusBar) obj;
            // pkgName must not be null on this object.
            return pkgName.equals(s.pkgName) && userId == s.userId;
        }
        return false;
    }

    public List<Integer> getActiveOps() {
        return mActiveOps;
    }

    /**
     * Get a list of active permission which the package is currently requested.
     */
    public List<Long> getActivePerm() {
        return mActivePerm;
    }

    /**
     * Similar to {@link StatusBar#getActivePerm()}, but returned as a new list.
     */
    public List<Long> getActivePermCopy() {
        return new ArrayList<>(mActivePerm);
    }

    /**
     * Ranks in this order: smsPermId, video recorder, audio recorder, location; the first one
     * present wins, otherwise 0.
     */
    public long getHighestPerm() {
        long id;
        if (mActivePerm.contains(id = PrivacyMonitorManager.smsPermId))
            return id;
        if (mActivePerm.contains(id = PermissionManager.PERM_ID_VIDEO_RECORDER))
            return id;
        if (mActivePerm.contains(id = PermissionManager.PERM_ID_AUDIO_RECORDER))
            return id;
        if (mActivePerm.contains(id = PermissionManager.PERM_ID_LOCATION))
            return id;
        return 0;
    }

    public List<Long> getHistoryPerm() {
        return mHistoryPerm;
    }

    public List<Long> getHistoryPermCopy() {
        return new ArrayList<>(mHistoryPerm);
    }

    public List<Long> getRunningPerm() {
        // Built from mActiveOps only; noted ops are left out.
        return opToPermissionId(mActiveOps);
    }

    public boolean hasPrivacyAccess() {
        // Terminal bars always count as privacy access.
        return isTerminal || hasIntersection(mActivePerm, PrivacyFlaresManager.permIds);
    }

    public boolean hasScreenShare() {
        return !isTerminal && mActivePerm.contains(PrivacyMonitorManager.smsPermId);
    }

    public boolean hasTerminalScreen() {
        return isTerminal && mActivePerm.contains(PrivacyMonitorManager.smsPermId);
    }

    @Override
    public int hashCode() {
        // Example: user 0 and package p hash as the string "0p", which is consistent with equals
        // comparing the same two fields.
        return (userId + pkgName).hashCode();
    }

    public boolean isEmpty() {
        return mActivePerm.size() == 0 && mHistoryPerm.size() == 0;
    }

    public boolean isTerminal() {
        return isTerminal;
    }

    /**
     * Update this status bar according to the specified op-noted state.
     * It compares the new Active-Perms with the old one.
     *
     * @return true if something changed.
     */
    public boolean onOpNoted(int op, boolean isRunning) {
        // Both op collections feed the new list, so an op still started through onOpState keeps
        // its permission after its note is removed.
        if (mNotedOps == null)
            mNotedOps = new HashSet<>();
        if (isRunning)
            mNotedOps.add(op);
        else mNotedOps.remove(op);
        List<Long> ids = concat(opToPermissionId(mActiveOps), opToPermissionId(mNotedOps));
        if (!Security.listEquals(mActivePerm, ids)) {
            // Replaces rather than mutates mActivePerm, which may be an immutable list from
            // clone().
            mActivePerm = ids;
            return true;
        }
        return false;
    }

    /**
     * Update this status bar according to the specified op-state.
     * It compares the new Active-Perms with the old one.
     *
     * @return true if something changed.
     */
    public boolean onOpState(int opCode, boolean isRunning, boolean withHistory) {
        if (mActiveOps == null)
            mActiveOps = new ArrayList<>();
        if (isRunning)
            mActiveOps.add(opCode);
        else mActiveOps.remove((Integer) opCode);
        List<Long> ids = concat(opToPermissionId(mActiveOps), opToPermissionId(mNotedOps));
        if (!Security.listEquals(mActivePerm, ids)) {
            mActivePerm = ids;
            // History changes only when the active list changed: a start drops one matching
            // history entry and a stop appends one, so repeated stops can record the same id more
            // than once.
            if (withHistory) {
                if (isRunning)
                    removeHistory(opCode);
                else recordHistory(opCode);
            }
            return true;
        }
        return false;
    }

    public void recordHistory(int op) {
        // mHistoryPerm is a list, so the same id can appear more than once; removeHistory drops
        // only one occurrence.
        mHistoryPerm.add(AppOpsUtilsCompat.switchOpToMiuiFlaresPermission(op));
    }

    public void removeHistory(int op) {
        mHistoryPerm.remove(AppOpsUtilsCompat.switchOpToMiuiFlaresPermission(op));
    }

    @NonNull
    @Override
    public String toString() {
        return pkgName + "," + userId + " -> isTerminal:" + isTerminal
                + " -> Active:" + dumpOps(mActiveOps) + ", Noted:" + dumpOps(mNotedOps);
    }
}
