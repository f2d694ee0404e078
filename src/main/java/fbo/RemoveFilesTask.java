/*
 * Posted by FileCleanViewModel.updateFileList; it passes that same list, not a copy, to
 * deleteFiles, which recomputes the public file size.
 */
package fbo;

import java.util.List;

public final class RemoveFilesTask implements Runnable {

    public final List files;

    public RemoveFilesTask(List list) {
        this.files = list;
    }

    @Override // java.lang.Runnable
    public final void run() {
        FileCleanViewModel.deleteFiles(this.files);
    }
}
