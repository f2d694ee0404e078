// Stand-in for the on-device recommendation kit's TrainPlanBean: the training plan the server hands out
// (read with Gson), passed through intents as a Serializable.
package com.miui.mlkit.mobilerec.bean;

import java.io.Serializable;

public class TrainPlanBean implements Serializable {
    private int trainOn;
    private int period;
    /** Time of day to train at, "HH:mm" or "HH:mm:ss". */
    private String startTime;
    private int epochs;
    private float lr;
    private int workNum;
    private int trainBatchSize;
    private int testBatchSize;

    public boolean canTrain() {
        return trainOn != 0;
    }

    public int getPeriod() {
        return period;
    }

    public String getStartTime() {
        return startTime;
    }

    /** The start time as milliseconds after midnight, or -1 when it is missing or malformed. */
    public long getStartTimeStamp() {
        try {
            String[] parts = startTime.split(":");
            long ms = 0;
            for (int i = 0; i < 3; i++) {
                ms = ms * 60 + (i < parts.length ? Integer.parseInt(parts[i].trim()) : 0);
            }
            return ms * 1000;
        } catch (Exception e) {
            return -1;
        }
    }

    public int getEpochs() {
        return epochs;
    }

    public float getLr() {
        return lr;
    }

    public int getWorkNum() {
        return workNum;
    }

    public int getTrainBatchSize() {
        return trainBatchSize;
    }

    public int getTestBatchSize() {
        return testBatchSize;
    }
}
