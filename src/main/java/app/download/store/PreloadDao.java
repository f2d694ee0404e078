package app.download.store;

import app.download.model.GlobalConfigEntity;
import app.download.model.PreDownloadItem;
import app.download.model.PreDownloadNotice;
import app.download.model.PreDownloadTask;

import java.util.List;

/**
 * Data access for pre-download rows. The Record methods take or return PreDownloadTask, while
 * insertTask, updateTask, queryTask and listAllTasks use PreDownloadItem.
 */
public interface PreloadDao {
    List<PreDownloadItem> listAllTasks();

    void insertRecord(PreDownloadTask record);

    PreDownloadTask findRecordById(long downloadId);

    List<PreDownloadTask> listRecordsByTask(long downloadId);

    void updateTaskStatus(long newValue, int status);

    List<PreDownloadTask> listTasksInProgress();

    void updateRecord(PreDownloadTask record);

    void insertTask(PreDownloadItem resource);

    void updateTask(PreDownloadItem resource);

    /**
     * Finds a PreDownloadNotice by file name. saveItem and updateItem write the same type.
     */
    PreDownloadNotice findItemByName(String fileName);

    void updateTaskInfo(int status, long downloadedBytes, String pkgName, String extra);

    PreDownloadItem queryTask(long taskId, String pkgName, String fileName);

    void updateTimestamp(String pkgName, long timestamp);

    void updateProgress(long downloadId, long downloadedBytes);

    void setTaskAllowed(String pkgName, boolean enable);

    void deleteTask(long downloadId);

    void deleteRecord(long downloadId);

    void removeTask(long downloadId);

    void deleteAllTasks();

    void clearRecords();

    void saveItem(PreDownloadNotice item);

    GlobalConfigEntity getConfig();

    void saveConfig(GlobalConfigEntity item);

    void deleteByPkg(String group);

    void setAllowNetwork(String fileName, boolean enable);

    void clearCache();

    boolean isPending(String pkgName);

    void updateItem(PreDownloadNotice item);

    boolean hasTask(String pkgName);
}
