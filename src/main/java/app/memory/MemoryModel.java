/*
 * Mutable holder for one app entry: its name, package, memory size, user id, per-key lock flags,
 * checked state and a unique key. Fields start at Java defaults (null, zero, false) until their
 * setters run. appName has a setter but no getter, so it only appears in toString.
 */
package app.memory;

import android.util.SparseBooleanArray;

public class MemoryModel {
	private String appName;
	private long memorySize;
	private String packageName;
	private int userId;
	/**
	 * The getter returns and the setter stores this same SparseBooleanArray reference, so changes
	 * made by a caller show up here.
	 */
	private SparseBooleanArray lockState;
	private boolean isChecked;

	private String uniqueKey;

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public long getMemorySize() {
		return memorySize;
	}

	public void setMemorySize(long memorySize) {
		this.memorySize = memorySize;
	}

	public String getUniqueKey() {
		return uniqueKey;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public void setUniqueKey(String uniqueKey) {
		this.uniqueKey = uniqueKey;
	}

	public SparseBooleanArray getLockState() {
		return lockState;
	}

	public void setLockState(SparseBooleanArray lockState) {
		this.lockState = lockState;
	}

	/**
	 * Unset strings and an unset lockState print as null; a set lockState prints through
	 * SparseBooleanArray's own toString.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("MemoryModel2 [appName=");
		builder.append(appName);
		builder.append(", packageName=");
		builder.append(packageName);
		builder.append(", memorySize=");
		builder.append(memorySize);
		builder.append(", lockState=");
		builder.append(lockState);
		builder.append(", userId=");
		builder.append(userId);
		builder.append(", isChecked=");
		builder.append(isChecked);
		builder.append(", uniqueKey=");
		builder.append(uniqueKey);
		builder.append("]");
		return builder.toString();
	}

}
