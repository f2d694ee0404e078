/*
 * Declares the storage operations for pre-download data: tasks and records keyed by task id,
 * notices keyed by package name, and one global config. Its methods cover inserting, updating,
 * querying and deleting rows, plus flag setters such as button status, network permission and last
 * notify time. Every method is abstract, so behaviour on missing rows, duplicates and ordering is
 * set by the implementing class.
 */
package app.download.store;

import app.download.model.GlobalConfigEntity;
import app.download.model.PreDownloadItem;
import app.download.model.PreDownloadNotice;
import app.download.model.PreDownloadTask;

import java.util.List;

/**
 * Data access for pre-download rows. The Record methods take or return PreDownloadTask, while
 * insertTask, updateTask, queryTask and listRecordsByTask use PreDownloadItem; the Item methods
 * and listTasksInProgress use PreDownloadNotice.
 */
public interface PreloadDao {
    List<PreDownloadTask> listAllTasks();

    void insertRecord(PreDownloadTask record);

    PreDownloadTask findRecordById(long taskId);

    List<PreDownloadItem> listRecordsByTask(long taskId);

    void updateTaskStatus(long taskId, int status);

    List<PreDownloadNotice> listTasksInProgress();

    void updateRecord(PreDownloadTask record);

    void insertTask(PreDownloadItem resource);

    void updateTask(PreDownloadItem resource);

    PreDownloadNotice findItemByName(String packageName);

    /**
     * Takes status before taskId, unlike queryTask, which takes taskId first along with the same
     * md5 and fileName pair.
     */
    void updateTaskInfo(int status, long taskId, String md5, String fileName);

    PreDownloadItem queryTask(long taskId, String md5, String fileName);

    /**
     * The interval value comes before taskId.
     */
    void updateTimestamp(long intervalFromTGPA, long taskId);

    void incrementRetry(long taskId);

    void updateBtnStatus(String pkgName, boolean btnStatus);

    void updateLastNotifyTime(String pkgName, long lastNotifyTime);

    void deleteTask(long taskId);

    void deleteRecord(long taskId);

    void deleteAllTasks();

    void deleteAllGameInfo();

    void saveItem(PreDownloadNotice item);

    GlobalConfigEntity getConfig();

    void saveConfig(GlobalConfigEntity item);

    void deleteByPkg(String pkgName);

    void setAllowNetwork(String pkgName, boolean notShow);

    void clearCache();

    boolean isPending(String pkgName);

    void updateItem(PreDownloadNotice item);

    boolean hasTask(String pkgName);
}
