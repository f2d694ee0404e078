/*
 * Holds the adapter, the new items and the fragment, so the update can be posted as a Runnable and
 * run later through ResultFragment.AdDataLoader.updateAdapter.
 */
package com.miui.optimizemanage;

import com.miui.optimizemanage.optimizeresult.ResultListAdapter;

import java.util.List;

/** Hands the rebuilt card list to the result list adapter on the UI thread. */
public final class AdapterUpdateRunnable implements Runnable {
    private final ResultListAdapter adapter;
    private final List items;
    private final ResultFragment fragment;

    public AdapterUpdateRunnable(ResultListAdapter adapter, List items, ResultFragment fragment) {
        this.adapter = adapter;
        this.items = items;
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // All the work is delegated; this class only carries the arguments until it runs.
        ResultFragment.AdDataLoader.updateAdapter(this.adapter, this.items, this.fragment);
    }
}
