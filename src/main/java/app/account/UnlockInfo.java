/*
 * Plain mutable holder for one unlock option: its kind (fingerprint, face unlock or notification),
 * a title, a summary and an integer priority. Nothing here validates or orders entries, and fields
 * stay null or 0 until set.
 */
package app.account;

public class UnlockInfo {
    private int priority;
    private String summary;
    private String title;
    private UnlockType type;

    public enum UnlockType {
        FINGER_PRINT,
        FACE_UNLOCK,
        NOTIFICATION
    }

    public int getPriority() {
        return this.priority;
    }

    public void setPriority(int i) {
        this.priority = i;
    }

    public String getSummary() {
        return this.summary;
    }

    public void setSummary(String str) {
        this.summary = str;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String str) {
        this.title = str;
    }

    public UnlockType getType() {
        return this.type;
    }

    public void setType(UnlockType unlockType) {
        this.type = unlockType;
    }
}
