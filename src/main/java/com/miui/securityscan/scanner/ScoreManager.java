/*
 * Process-wide singleton around ManualItemManager's scan. It forwards start and progress
 * unchanged, turns the finished groups into the list of found items and a score, then tells the
 * caller's callback. Optimize, optimize-all and ignore then change that list and compute the score
 * again. Once a scan has given it a context, each new score is also written to the AI guard
 * settings. Finishing, optimizing and ignoring all hold the instance lock while they change the
 * list and score.
 */
package com.miui.securityscan.scanner;

import android.content.Context;

import app.device.ScanWhiteList;

import melveNo.AiGuardSettings;

import com.miui.securityscan.model.AbsModel;
import com.miui.securityscan.model.GroupModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The security score and what the last scan found: the system settings items in danger, the
 * garbage size in bytes and the number of viruses. Before any scan the score is full (100) and
 * nothing is found. Each system item in danger costs DANGER_ITEM_COST points: 100 is secure,
 * 75 to 99 unsecure and below 75 dangerous.
 */
public class ScoreManager {
    private static final int DANGER_ITEM_COST = 5;
    private static final ScoreManager instance = new ScoreManager();
    private final List<AbsModel> systemConfigItems = new ArrayList<>();
    /**
     * score and currentScore always change together in updateScore.
     */
    private int score = 100;
    private int currentScore = 100;
    private long garbageSize;
    private int virusCount;
    private boolean scanning;
    private boolean scanned;
    /**
     * Null until the first startScan, so a score computed before that only changes the fields
     * here.
     */
    private Context appContext;

    public static ScoreManager getInstance() {
        return instance;
    }

    /**
     * The score of the last finished scan.
     */
    public int getScore() {
        return score;
    }

    /**
     * The score as it stands, during a scan too.
     */
    public int getCurrentScore() {
        return currentScore;
    }

    public List<AbsModel> getSystemConfigItems() {
        // Returns the live list, so changes by optimize or ignore show in it at once.
        return systemConfigItems;
    }

    public long getGarbageSize() {
        return garbageSize;
    }

    public int getVirusCount() {
        return virusCount;
    }

    public boolean isScanning() {
        return scanning;
    }

    public boolean hasScanned() {
        return scanned;
    }

    /**
     * Scans the system items (leaving out the white-listed ones) and scores what is in danger;
     * the callback hears the scan on the scanning thread.
     */
    public void startScan(Context context, final ScanCallback callback) {
        appContext = context.getApplicationContext();
        // Set before the scan starts; only the finish or a cancel clears it.
        scanning = true;
        ManualItemManager.getInstance(context).startScan(new ScanCallback() {
            @Override
            public void onScanStart() {
                callback.onScanStart();
            }

            @Override
            public void onScanProgress(int progress, int total, String desc) {
                callback.onScanProgress(progress, total, desc);
            }

            @Override
            public void onScanFinished(List<GroupModel> groups, int result) {
                synchronized (ScoreManager.this) {
                    // Cleared before refilling, so no item from an earlier scan remains. With null
                    // groups the list stays empty and the score goes back to 100.
                    systemConfigItems.clear();
                    if (groups != null) {
                        for (GroupModel group : groups) {
                            for (AbsModel model : group.getModelList()) {
                                // Example: six system items, two in DANGER of which one is hidden,
                                // give one found item and a score of 95.
                                if (model.isSafe() == AbsModel.State.DANGER && !model.isScanHide()) {
                                    systemConfigItems.add(model);
                                }
                            }
                        }
                    }
                    // The list and score are settled before the callback runs, so its listener can
                    // read them at once.
                    updateScore();
                    scanning = false;
                    scanned = true;
                }
                callback.onScanFinished(groups, result);
            }

            @Override
            public void onScanCanceled() {
                // A cancel keeps the last found list, the score and the scanned flag as they were.
                scanning = false;
                callback.onScanCanceled();
            }
        });
    }

    /**
     * Puts one found item right and scores again.
     */
    public synchronized void optimize(Context context, AbsModel model) {
        model.optimize(context);
        // An item that optimize leaves in DANGER stays listed and keeps its cost.
        if (model.isSafe() == AbsModel.State.SAFE) {
            systemConfigItems.remove(model);
        }
        updateScore();
    }

    /**
     * The one-tap optimize: every found item that is not left to the user.
     */
    public synchronized void optimizeAll(Context context) {
        // A copy is iterated because optimize removes from systemConfigItems, which would
        // otherwise throw ConcurrentModificationException.
        for (AbsModel model : new ArrayList<>(systemConfigItems)) {
            if (!model.isDelayOptimized()) {
                // Each call scores again, so with three fixable items the score steps 85, 90, 95,
                // 100 across the loop.
                optimize(context, model);
            }
        }
    }

    /**
     * The user leaves the item as it is: it goes on the white list and no longer counts.
     */
    public synchronized void ignore(AbsModel model) {
        model.ignore();
        // The key stays white-listed after this, so later scans leave the item out.
        ScanWhiteList.addToWhiteList(model.getItemKey());
        systemConfigItems.remove(model);
        updateScore();
    }

    private void updateScore() {
        // Clamped at 0: with 21 found items 100 - 5 × 21 is -5, so the score reads 0; 20 items
        // already give exactly 0.
        score = Math.max(0, 100 - DANGER_ITEM_COST * systemConfigItems.size());
        currentScore = score;
        // Kept for the home-screen widget, which asks in another component.
        if (appContext != null) {
            AiGuardSettings.setScore(appContext, score);
        }
    }
}
