/*
 * Holds an ordered list of scan items under one description and scans them in insertion order, on
 * the caller's thread.
 */
package com.miui.securityscan.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of scan items that are scanned together and reported as one step of the scan.
 */
public class GroupModel {
    private final String desc;
    private final List<AbsModel> modelList = new ArrayList<>();

    public GroupModel(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    public List<AbsModel> getModelList() {
        return modelList;
    }

    public void addModel(AbsModel model) {
        modelList.add(model);
    }

    /**
     * Scans each item in turn; a cancelled scan (the thread interrupted) stops between items.
     */
    public void scan() throws InterruptedException {
        for (AbsModel model : modelList) {
            // Thread.interrupted clears the interrupt flag as it reads it, so the thrown exception
            // is the only sign of the cancel left. An item already running is not stopped.
            if (Thread.interrupted()) {
                throw new InterruptedException();
            }
            model.scan();
        }
    }
}
