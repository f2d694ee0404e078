/*
 * Carries one slot's correction result. The status and slot are fixed at construction, the used
 * and remaining figures come only from the three-argument constructor, and the rest is filled in
 * through setters.
 */
package com.miui.networkassistant.model;

/**
 * One correction result for a SIM slot: a status code (0 for a result with figures), the used,
 * remaining and total traffic in bytes, and the bill balance when known.
 */
public class TrafficUsedStatus {
    public static final int STATUS_OK = 0;
    private final int mStatus;
    private final int mSlotNum;
    private long mUsedTrafficB;
    private long mRemainTrafficB;
    /**
     * Stays -1 until setTotalTrafficB is called, so an unset total differs from a real total of 0.
     */
    private long mTotalTrafficB = -1;
    /**
     * Stays 0 until setBillRemained is called.
     */
    private long mBillRemained;
    private boolean mBillEnabled;
    private boolean mIsLastStatus;
    private boolean mIsBackground;
    private int mLaunchFrom;

    /**
     * A status-only result leaves used and remaining at 0.
     */
    public TrafficUsedStatus(int status, int slotNum) {
        mStatus = status;
        mSlotNum = slotNum;
    }

    /**
     * Always records STATUS_OK together with the two figures.
     */
    public TrafficUsedStatus(long usedTrafficB, long remainTrafficB, int slotNum) {
        this(STATUS_OK, slotNum);
        mUsedTrafficB = usedTrafficB;
        mRemainTrafficB = remainTrafficB;
    }

    public int getSlotNum() { return mSlotNum; }
    public long getUsedTrafficB() { return mUsedTrafficB; }
    public long getRemainTrafficB() { return mRemainTrafficB; }
    public long getTotalTrafficB() { return mTotalTrafficB; }
    public void setTotalTrafficB(long total) { mTotalTrafficB = total; }
    public long getBillRemained() { return mBillRemained; }
    public void setBillRemained(long remained) { mBillRemained = remained; }
    public void setBillEnabled(boolean enabled) { mBillEnabled = enabled; }
    public void setIsLastStatus(boolean last) { mIsLastStatus = last; }
    public void setIsBackground(boolean background) { mIsBackground = background; }
    public void setLaunchFrom(int launchFrom) { mLaunchFrom = launchFrom; }
}
