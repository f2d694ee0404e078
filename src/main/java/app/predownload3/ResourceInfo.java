/*
 * Describes a resource by task id, index, md5, file name and resource key, all read through
 * getters. Instances are made by the nested Builder, which collects values and copies them into a
 * new object in build(). The static setters are package-private, so only code in this package can
 * change a built instance.
 */
package app.predownload3;

import android.text.TextUtils;

public class ResourceInfo {

    private String taskId;
    private int index;
    private String md5;
    private String fileName;
    private String resourceKey;

    public String getTaskId() {
        return taskId;
    }

    public int getIndex() {
        return index;
    }

    public String getMd5() {
        return md5;
    }

    public String getFileName() {
        return fileName;
    }

    public String getResourceKey() {
        return resourceKey;
    }

    /**
     * Empty only when both the task id and the resource key are null or empty: task id "" with key
     * null gives true, but a task id alone gives false.
     */
    public boolean isEmpty() {
        return TextUtils.isEmpty(taskId) && TextUtils.isEmpty(resourceKey);
    }

    public static final class Builder {

        private String taskId;
        private int index;
        private String md5;
        private String fileName;
        private String resourceKey;

        public Builder taskId(String taskId) {
            this.taskId = taskId;
            return this;
        }

        public Builder index(int index) {
            this.index = index;
            return this;
        }

        public Builder md5(String md5) {
            this.md5 = md5;
            return this;
        }

        public Builder fileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public Builder resourceKey(String resourceKey) {
            this.resourceKey = resourceKey;
            return this;
        }

        /**
         * Each call makes a new instance, so one Builder can produce several separate objects;
         * unset strings stay null and index stays 0.
         */
        public ResourceInfo build() {
            ResourceInfo resourceInfo = new ResourceInfo();
            setTaskId(resourceInfo, taskId);
            setIndex(resourceInfo, index);
            setMd5(resourceInfo, md5);
            setFileName(resourceInfo, fileName);
            setResourceKey(resourceInfo, resourceKey);
            return resourceInfo;
        }
    }

    /**
     * These package-private static setters are how build() writes the private fields of the new
     * instance.
     */
    static void setTaskId(ResourceInfo resourceInfo, String taskId) {
        resourceInfo.taskId = taskId;
    }

    static void setIndex(ResourceInfo resourceInfo, int index) {
        resourceInfo.index = index;
    }

    static void setMd5(ResourceInfo resourceInfo, String md5) {
        resourceInfo.md5 = md5;
    }

    static void setFileName(ResourceInfo resourceInfo, String fileName) {
        resourceInfo.fileName = fileName;
    }

    static void setResourceKey(ResourceInfo resourceInfo, String resourceKey) {
        resourceInfo.resourceKey = resourceKey;
    }
}
