/*
 * Builds localized summary strings for a security scan from ScoreManager state, returning an empty
 * string when no context is given. Two methods map a score to a text band. Both read the score
 * from AiGuardSettings when ScanConstants reports enabled, and from ScoreManager otherwise, but
 * they use different thresholds. The third method picks a count or size text for one scan
 * category.
 */
package app.device;

import melveNo.AiGuardSettings;

import android.content.Context;

import com.miui.securitycenter.Application;
import com.miui.securitycenter.R;
import com.miui.securityscan.scanner.ScanConstants;
import com.miui.securityscan.scanner.ScoreManager;

import scan.ScanItemType;

import app.common.SizeFormatter;

public abstract class ScanSummaryText {

    /**
     * Exactly 100 gives the secure text, 75 to 99 gives the unsecure text, and anything lower
     * gives the dangerous text. A score above 100 would also land in the 75-or-more band.
     */
    public static String getScoreSummary(Context context) {
        if (context == null) return "";
        ScoreManager manager = ScoreManager.getInstance();
        final int securityScore;
        if (ScanConstants.getInstance(context).isEnabled()) {
            securityScore = AiGuardSettings.getScore(Application.getInstance());
        }else {
            securityScore = manager.getScore();
        }
        String summary;
        if (securityScore == 100) {
            summary = context.getString(R.string.summary_secure);
        }else if (securityScore >= 75) {
            summary = context.getString(R.string.summary_unsecure);
        }else {
            summary = context.getString(R.string.summary_dangerous);
        }
        return summary;
    }

    public static String getScanSummary(Context context, ScanItemType scanType) {
        if (context == null) return "";
        ScoreManager manager = ScoreManager.getInstance();
        // A null scanType throws NullPointerException at the switch, since the null check covers
        // only context. Unlisted types return an empty string.
        switch (scanType) {
            case SYSTEM_CONFIG:
                // The count is narrowed to int because it serves as both the plural quantity and
                // the format argument.
                long size = manager.getSystemConfigItems().size();
                return context.getResources()
                        .getQuantityString(R.plurals.ai_scan_card_privacy_item_summary, (int)size, (int)size);
            case CLEAR_ACCELERATION:
                String rubbishSize = SizeFormatter.formatSize(context, manager.getGarbageSize());
                String clearSummary = context.getString(R.string.ai_scan_card_clear_item_summary, rubbishSize);
                return clearSummary;
            case SYSTEM_APP:
                int virusCount = manager.getVirusCount();
                return context.getResources().getQuantityString(R.plurals.ai_scan_card_virus_item_summary,
                        virusCount, virusCount);
            default:
                return "";
        }
    }

    public static String getScoreLevelSummary(Context context) {
        if (context == null) return "";
        ScoreManager manager = ScoreManager.getInstance();
        // A scan in progress, or no completed scan, returns the never-scanned text before any
        // score is read.
        if (manager.isScanning() || !manager.hasScanned()) {
            return context.getString(R.string.ai_card_scan_score_desc_never_scanned);
        }
        final int securityScore;
        if (ScanConstants.getInstance(context).isEnabled()) {
            securityScore = AiGuardSettings.getScore(Application.getInstance());
        }else {
            securityScore = manager.getScore();
        }
        String scoreSummary;
        // These bands differ from getScoreSummary: a score of 75 gives the normal text here but
        // the unsecure text there.
        if (securityScore >= 80) {
            scoreSummary = context.getString(R.string.ai_card_scan_score_desc_good_score);
        }else if (securityScore >= 60) {
            scoreSummary = context.getString(R.string.ai_card_scan_score_desc_normal_score);
        }else {
            scoreSummary = context.getString(R.string.ai_card_scan_score_desc_bad_score);
        }
        return scoreSummary;
    }

}
