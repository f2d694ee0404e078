/*
 * Stores one monitoring scan finding: its display texts, scan mode, risk level, path, name and
 * message, all filled in through setters after construction.
 */
package app.scan.result;

import app.antivirus.accessibility.AntiVirusManager;

import java.io.Serializable;

/**
 * ScanItem and CheckableItem are not Serializable, so their fields are not written. Deserializing
 * runs their no-argument constructors, which resets label, flagged and the check state to their
 * defaults.
 */
public class MonitorScanItem extends ScanItem implements Serializable {
    private int level;
    private String subtitle;
    private String title;
    private AntiVirusManager.ScanMode mode;
    /**
     * detail holds an AntiVirusManager.RiskLevel and mode holds a ScanMode, and both stay null
     * until set.
     */
    private AntiVirusManager.RiskLevel detail;
    private String path;
    private String name;
    private String message;
    private String reason;

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }

    public AntiVirusManager.ScanMode getMode() {
        return mode;
    }

    public AntiVirusManager.RiskLevel getDetail() {
        return detail;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public String getMessage() {
        return message;
    }

    public MonitorScanItem() {

    }


    public void setSubtitle(String message) {
        this.subtitle = message;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    /**
     * The parameter named message sets title, not the message field, and setSubtitle does the same
     * for subtitle.
     */
    public void setTitle(String message) {
        this.title = message;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setMode(AntiVirusManager.ScanMode appVirusScanMode) {
        this.mode = appVirusScanMode;

    }

    public void setDetail(AntiVirusManager.RiskLevel riskLevel) {
        this.detail = riskLevel;

    }

    public void setPath(String packagePath) {
        this.path = packagePath;
    }

    public void setName(String packageName) {
        this.name = packageName;
    }

    public void setMessage(String message) {
    this.message = message;
    }
}
