/*
 * Carries the status of one pre-download resource: task id, index, md5, file name, resource key
 * and a list of download status records. Setters fill the fields. toJsonString writes each null
 * string as an empty one and always includes the status array, which is empty when the list is
 * null or empty. If building the JSON throws, it logs the error and returns null. ResourceStatus
 * is a non-static inner class, so each record needs an enclosing instance.
 */
package app.predownload3;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import logging.Logger;

public class PreDownloadResourceStatus {

    /**
     * 任务id
     */
    private String taskId;
    private int index;
    /**
     * 资源md5
     */
    private String md5;
    /**
     * 资源文件名
     */
    private String fileName;
    /**
     * 资源名称
     */
    private String resourceKey;
    /**
     * 状态
     */
    private List<ResourceStatus> resourceStatusList;

    @Override
    public String toString() {
        return "PreDownloadResourceStatus{" +
                "taskId='" + taskId + '\'' +
                ", index=" + index +
                ", md5='" + md5 + '\'' +
                ", fileName='" + fileName + '\'' +
                ", resourceKey='" + resourceKey + '\'' +
                ", resourceStatusList=" + resourceStatusList +
                '}';
    }

    public String toJsonString() {
        try {
            JSONObject jsonObject = new JSONObject();
            // Null strings become empty so every key is present; JSONObject.put with a null value
            // would remove the key instead.
            jsonObject.put("taskId", taskId == null ? "" : taskId);
            jsonObject.put("index", index);
            jsonObject.put("md5", md5 == null ? "" : md5);
            jsonObject.put("fileName", fileName == null ? "" : fileName);
            jsonObject.put("resourceKey", resourceKey == null ? "" : resourceKey);

            JSONArray jsonArray = new JSONArray();
            // A null or empty list still yields an empty array under resourceStatusList, never a
            // missing key.
            if (resourceStatusList != null && !resourceStatusList.isEmpty()) {
                for (ResourceStatus resourceStatus : resourceStatusList) {
                    JSONObject recordObject = new JSONObject();
                    // Each record is written with only its three numbers, in list order.
                    recordObject.put("downloadStatus", resourceStatus.getDownloadStatus());
                    recordObject.put("currentPosition", resourceStatus.getCurrentPosition());
                    recordObject.put("totalSize", resourceStatus.getTotalSize());
                    jsonArray.put(recordObject);
                }
            }
            jsonObject.put("resourceStatusList", jsonArray);
            return jsonObject.toString();
        } catch (Exception e) {
            Logger.error("PreDownloadResourceStatus", "PreDownloadResourceStatus toJsonString error", e);
        }
        return null;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setResourceKey(String resourceKey) {
        this.resourceKey = resourceKey;
    }

    public void setResourceStatusList(List<ResourceStatus> resourceStatusList) {
        this.resourceStatusList = resourceStatusList;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Non-static inner class: a record is created from an outer instance, e.g. status.new
     * ResourceStatus(), and its three numbers start at 0.
     */
    public class ResourceStatus {
        private int downloadStatus;
        private long currentPosition;
        private long totalSize;

        public int getDownloadStatus() {
            return downloadStatus;
        }

        public long getCurrentPosition() {
            return currentPosition;
        }

        public long getTotalSize() {
            return totalSize;
        }

        public void setDownloadStatus(int downloadStatus) {
            this.downloadStatus = downloadStatus;
        }

        public void setCurrentPosition(long currentPosition) {
            this.currentPosition = currentPosition;
        }

        public void setTotalSize(long totalSize) {
            this.totalSize = totalSize;
        }

        @Override
        public String toString() {
            return "ResourceStatus{" +
                    "downloadStatus=" + downloadStatus +
                    ", currentPosition=" + currentPosition +
                    ", totalSize=" + totalSize +
                    '}';
        }
    }
}
