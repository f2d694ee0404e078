/*
 * Runnable whose run calls FboJobService.uploadPackageList.
 */
package app.fbo;

import com.miui.optimizecenter.storage.fbo.FboJobService;

public final class FboJobStartTask implements Runnable{
    @Override
    public void run(){
        FboJobService.uploadPackageList();
    }
}
