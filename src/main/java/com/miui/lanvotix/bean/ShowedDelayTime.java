/*
 * Records one delay time of a questionnaire, when it was shown, and whether that record is still
 * valid. Questionnaire creates these records and changes the flag through setValid.
 */
package com.miui.lanvotix.bean;

public class ShowedDelayTime {
    private int delayTime;
    /**
     * Milliseconds since the epoch as a decimal string, as Questionnaire writes it.
     */
    private String displayTimeStamp;
    private boolean isValid;

    public ShowedDelayTime(int delayTime, String displayTimeStamp, boolean isValid) {
        this.delayTime = delayTime;
        this.displayTimeStamp = displayTimeStamp;
        this.isValid = isValid;
    }

    public int getDelayTime() {
        return this.delayTime;
    }

    public String getDisplayTimeStamp() {
        return this.displayTimeStamp;
    }

    public boolean isValid() {
        return this.isValid;
    }

    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }

    public void setDisplayTimeStamp(String displayTimeStamp) {
        this.displayTimeStamp = displayTimeStamp;
    }

    public void setValid(boolean valid) {
        this.isValid = valid;
    }

    @Override
    public String toString() {
        return "ShowedDelayTime{" + "delayTime=" + this.delayTime + ", displayTimeStamp='" + this.displayTimeStamp + '\'' + ", isValid=" + this.isValid + '}';
    }
}
