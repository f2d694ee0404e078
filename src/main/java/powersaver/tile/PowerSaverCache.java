/*
 * Holds four integer values in memory only, each starting at -1 so its getter returns -1 until the
 * matching setter runs; nothing here reads or writes stored preferences.
 */
package powersaver.tile;

public class PowerSaverCache {
    private int percent = -1;
    public int getPercent() {
        return percent;
    }

    private int dampDays = -1;
    public int getDampDays() {
        return dampDays;
    }

    private int dayTimes = -1;
    public int getDayTimes() {
        return dayTimes;
    }

    private int notifyCount = -1;
    public int getNotifyCount() {
        return notifyCount;
    }

    public void setDayTimes(int dayTimes){
        this.dayTimes = dayTimes;
    }
    public void setDampDays(int dampDays){
        this.dampDays = dampDays;
    }
    public void setPercent(int percent){
        this.percent = percent;
    }
    /**
     * The value is stored exactly as given, with no range check, so negatives or -1 are kept too.
     */
    public void setNotifyCount(int mayShowNotifyCount) {
        this.notifyCount = mayShowNotifyCount;
    }
}
