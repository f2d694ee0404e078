/*
 * Holds the app data shown on one scan result card: display texts, the package name, and a risk
 * level and status from AppStatusTypes. It is a plain mutable bean with no constructor of its own,
 * so the inherited one marks every instance as a SCAN card.
 */
package app.scan.result;

import app.antivirus.accessibility.AppStatusTypes;

/**
 * A class to represent a card view for displaying app-related information.
 */
public class AppResultCard extends BaseResultCard {

    /**
     * All fields except visible start null, and nothing here checks the values that are stored.
     */
    private String appName;
    private String description;
    private String hint;
    private String buttonText;
    private String packageName;
    /**
     * category carries a RiskLevel and status carries an AppStatus, both nested in AppStatusTypes,
     * and either may be null.
     */
    private AppStatusTypes.RiskLevel category;
    private AppStatusTypes.AppStatus status;
    private String summary;
    private String detailText;
    private String extraText;
    private boolean visible = true;

    // Getters
    public String getAppName() {
        return this.appName;
    }

    public String getDescription() {
        return this.description;
    }

    public String getHint() {
        return this.hint;
    }

    public String getButtonText() {
        return this.buttonText;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public AppStatusTypes.RiskLevel getCategory() {
        return this.category;
    }

    public AppStatusTypes.AppStatus getStatus() {
        return this.status;
    }

    public String getSummary() {
        return this.summary;
    }

    public String getDetailText() {
        return this.detailText;
    }

    public String getExtraText() {
        return this.extraText;
    }

    // Setters
    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setCategory(AppStatusTypes.RiskLevel category) {
        this.category = category;
    }

    /**
     * status is set apart from category, and nothing here keeps the two consistent.
     */
    public void setStatus(AppStatusTypes.AppStatus status) {
        this.status = status;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setDetailText(String detailText) {
        this.detailText = detailText;
    }

    public void setExtraText(String extraText) {
        this.extraText = extraText;
    }
}
