/*
 * Keeps the list of PublicFileModel entries offered for cleanup and deletes the checked ones.
 * deleteCheckedFiles takes the checked entries out of a copy of the list and subtracts their sizes
 * from the stored public file size, never going below zero. It then publishes the remaining list
 * and posts a DeletePathsTask that removes those paths on ThreadPoolUtil. updateFileList also
 * posts a RemoveFilesTask, which through deleteFiles recomputes the public file size from entries
 * whose files still exist.
 */
package fbo;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import battery.health.FileUtils;
import com.miui.optimizecenter.storage.StorageDataManager;
import com.miui.optimizecenter.storage.model.PublicFileModel;
import com.miui.securitycenter.Application;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import miuix.animation.internal.ThreadPoolUtil;

public class FileCleanViewModel extends ViewModel {
    private MutableLiveData fileList = new MutableLiveData();

    /**
     * Copies the list it is given, so later changes the caller makes to that list do not change
     * which paths get deleted.
     */
    static class DeletePathsTask implements Runnable {
        List paths;

        public DeletePathsTask(List list) {
            ArrayList arrayList = new ArrayList();
            this.paths = arrayList;
            arrayList.addAll(list);
        }

        @Override // java.lang.Runnable
        public void run() {
            for (int i = 0; i < this.paths.size(); i++) {
                FileUtils.deletePath((String) this.paths.get(i));
            }
        }
    }

    /**
     * Only recomputes the stored public file size; the files themselves are deleted by
     * DeletePathsTask.
     */
    public static void deleteFiles(List list) {
        sumFileSizes(list);
    }

    private static void sumFileSizes(List list) {
        Iterator it = new ArrayList(list).iterator();
        long j = 0;
        while (it.hasNext()) {
            PublicFileModel publicFileModel = (PublicFileModel) it.next();
            // An entry whose file no longer exists adds nothing. Example: sizes 300 and 200 with
            // the second file gone store 300.
            if (new File(publicFileModel.getFilePath()).exists()) {
                j += publicFileModel.getFileSize();
            }
        }
        StorageDataManager.getInstance(Application.getInstance()).updatePublicFileSize(j);
    }

    public void deleteCheckedFiles() {
        if (((LiveData) this.fileList).getValue() == null) {
            return;
        }
        ArrayList arrayList = new ArrayList((Collection) ((LiveData) this.fileList).getValue());
        ArrayList arrayList2 = new ArrayList();
        long publicFileSize = StorageDataManager.getInstance(Application.getInstance()).getPublicFileSize();
        // Walks from the end so that remove(size) shifts only entries that have already been
        // visited.
        for (int size = arrayList.size() - 1; size >= 0; size--) {
            if (((PublicFileModel) arrayList.get(size)).isChecked()) {
                arrayList2.add(((PublicFileModel) arrayList.get(size)).getFilePath());
                publicFileSize -= ((PublicFileModel) arrayList.get(size)).getFileSize();
                arrayList.remove(size);
            }
        }
        // Example: a stored size of 500 minus checked sizes of 300 and 400 gives -200, which is
        // stored as 0.
        StorageDataManager.getInstance(Application.getInstance()).updatePublicFileSize(Math.max(0L, publicFileSize));
        // The UI list is updated before the background deletion starts.
        updateFileList(arrayList);
        ThreadPoolUtil.post(new DeletePathsTask(arrayList2));
    }

    public LiveData getFileList() {
        return this.fileList;
    }

    public void updateFileList(List list) {
        this.fileList.postValue(list);
        ThreadPoolUtil.post(new RemoveFilesTask(list));
    }
}
