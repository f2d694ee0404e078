/*
 * Runs a manual security scan on a background executor and reports to a ScanCallback. It builds
 * the group models for the application context, strips items whose keys are on the ignore list
 * from ScanWhiteList, then scans each group in turn. Start, per-group progress, and either finish
 * or cancellation are reported to the callback. One lazily created instance holds the application
 * context.
 */
package com.miui.securityscan.scanner;

import com.miui.securityscan.scanner.ScanCallback;
import app.device.ScanWhiteList;

import android.content.Context;
import android.util.Log;

import com.miui.common.utils.AsyncExecutor;
import com.miui.securityscan.model.AbsModel;
import com.miui.securityscan.model.GroupModel;
import com.miui.securityscan.model.ModelFactory;

import java.util.List;
import java.util.ListIterator;

class ManualItemManager {
	private static ManualItemManager instance;
	private Context context;

	private ManualItemManager(Context context) {
		this.context = context.getApplicationContext();
	}

	/**
	 * Locking on the class ensures concurrent first calls create only one instance; later calls
	 * ignore their context argument.
	 */
	public static ManualItemManager getInstance(Context context) {
		synchronized (ManualItemManager.class) {
			if (instance == null) {
				instance = new ManualItemManager(context.getApplicationContext());
			}
			return instance;
		}
	}

	public void startScan(final ScanCallback callback) {
		AsyncExecutor.execute(new Runnable() {

			@Override
			public void run() {
				try {
					Log.e("ManualItemManager", "startScan");
					// Every callback method is invoked on the executor thread, not the caller's
					// thread.
					callback.onScanStart();

					List<GroupModel> groupList = ModelFactory
							.produceManualGroupModel(context);
					List<String> ignoreIds = ScanWhiteList.getIgnoredItemKeys();
					if (groupList != null) {
						removeMatchingModels(groupList, ignoreIds);
						for (int i = 0; i < groupList.size(); i++) {
							GroupModel model = groupList.get(i);
							model.scan();
							// Progress counts groups after filtering, so three groups report 1/3,
							// 2/3, then 3/3.
							callback.onScanProgress(i + 1, groupList.size(),
									model.getDesc());
						}
					}
					// Reached with a null list when the factory returns null.
					callback.onScanFinished(groupList, 0);
				} catch (InterruptedException e) {
					callback.onScanCanceled();
					Log.e("ManualItemManager",
							"startScan() InterruptedException has appeared");
				}
			}
		});

	}

	private void removeMatchingModels(List<GroupModel> groupList,
			List<String> ignoreIds) {
		if (groupList == null || ignoreIds == null) {
			return;
		}

		// Dropping this key from the passed list means items keyed "MIUI_UPDATE" are always kept.
		if (ignoreIds.contains("MIUI_UPDATE"))
			ignoreIds.remove("MIUI_UPDATE");

		for (GroupModel group : groupList) {
			ListIterator<AbsModel> it = group.getModelList().listIterator();
			while (it.hasNext()) {
				AbsModel model = it.next();
				String id = model.getItemKey();
				if (ignoreIds.contains(id)) {
					// Removing through the iterator avoids a ConcurrentModificationException
					// during the walk.
					it.remove();
				}
			}
		}
	}
}
