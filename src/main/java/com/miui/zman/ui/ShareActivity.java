/*
 * Intercepts a share: it takes a wrapped SEND or SEND_MULTIPLE intent, strips location and/or
 * camera metadata from the shared images, and forwards the intent to its target. onCreate checks a
 * feature switch, builds a progress dialog, starts a background HandlerThread and validates the
 * incoming intent with parseIntent, which fills shareIntent, targetPackage, shareUris and
 * srcPackageName. On the worker looper, dealShareFile runs doCleanImageInfo. For each image that
 * needs cleaning, that method makes a cleaned copy in cacheDir and turns it into a FileProvider
 * URI granted to the target, then rewrites the STREAM extras and posts progress counts to the UI
 * thread. Message 1 then reaches ShareHandler, which launches the intent and finishes with result
 * -1.
 */
package com.miui.zman.ui;

import reflect.ReflectionUtils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import androidx.core.content.FileProvider;

import com.miui.common.utils.ReceiverUtils;
import com.miui.common.utils.UserUtils;
import com.miui.networkassistant.zman.ZmanHelper;
import com.miui.securitycenter.Application;

import app.lanterix.EventReporter;
import app.lanterix.OverrideAnimUtils;
import app.lanterix.ShareFileUtils;
import app.storage3.ZmanPaths;

import zmansettings.HideSettings;

import zmanutils.ImageInfoUtils;

import java.io.File;
import java.util.ArrayList;

import miuix.appcompat.app.ProgressDialog;
import com.miui.securitycenter.R;

public class ShareActivity extends Activity {
    /**
     * The application instance, not this activity, is used for settings reads and URI-to-file
     * lookups.
     */
    private final Context context = Application.getInstance();
    /**
     * Bound to the worker HandlerThread, so the file work and the later launch message run one
     * after the other on the same thread.
     */
    private Handler handler;
    private ProgressDialog progressDialog;
    private Intent shareIntent;
    /**
     * Raw list of Uri taken from the STREAM extra. Its size drives the progress text, the dialog
     * threshold of 10, and whether a single Uri or a list is written back.
     */
    private final ArrayList shareUris = new ArrayList();
    private String srcPackageName;
    private String targetPackage;
    /**
     * Enter and exit animation ids, used as a pair. They stay null when onCreate finishes early,
     * and finish() then skips the override.
     */
    private int[] transitionAnim;
    /**
     * Folder for cleaned copies. It is only assigned when getExternalCacheDir() returned non-null.
     */
    private String cacheDir;

    private class ShareHandler extends Handler {
        final ShareActivity shareActivity = ShareActivity.this;

        ShareHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            // The isFinishing check matters when doCleanImageInfo already called finish() after a
            // failed clean: dealShareFile still sends message 1, but nothing is launched.
            if (1 == message.what && !this.shareActivity.isFinishing()) {
                // For a cross-user share the rewritten intent is started as the current user.
                // Otherwise a fresh intent copies only the component, action, type, package and
                // extras, and adds a fixed flag set.
                if (ZmanPaths.isCrossUserShare()) {
                    ReceiverUtils.startActivityAsUser(this.shareActivity, ShareActivity.this.shareIntent, UserUtils.getCurrentUser());
                } else {
                    Intent intent = new Intent();
                    intent.setComponent(ShareActivity.this.shareIntent.getComponent());
                    intent.setAction(ShareActivity.this.shareIntent.getAction());
                    intent.setType(ShareActivity.this.shareIntent.getType());
                    intent.addFlags(-1879048191);
                    intent.setPackage(ShareActivity.this.shareIntent.getPackage());
                    intent.putExtras(ShareActivity.this.shareIntent.getExtras());
                    this.shareActivity.startActivity(intent);
                }
                Log.i("ShareActivity", "onShareSuccess");
                // -1 is Activity.RESULT_OK.
                this.shareActivity.setResult(-1);
                this.shareActivity.finish();
            }
        }
    }

    /**
     * Returns true only when all of these hold: the outer intent carries an Intent extra, its
     * action is SEND or SEND_MULTIPLE, a target package can be found, at least one stream Uri
     * exists, and the calling package passes isLegalPackage.
     */
    private boolean parseIntent(Intent intent) {
        Object extra = null;
        if (intent == null) {
            return false;
        }
        try {
            extra = intent.getParcelableExtra("android.intent.extra.INTENT");
        } catch (Exception e) {
            // An unreadable extra is handled as a missing one below.
        }
        if (!(extra instanceof Intent)) {
            Log.e("zman_share_sec", "RESULT_CANCELED: parse intent failed: " + intent);
            setResult(0);
            return false;
        }
        this.shareIntent = (Intent) extra;
        String action = this.shareIntent.getAction();
        if (!"android.intent.action.SEND".equals(action) && !"android.intent.action.SEND_MULTIPLE".equals(action)) {
            Log.w("zman_share_sec", "RESULT_CANCELED： action= " + action);
            return false;
        }
        // The inner intent's component wins. The outer intent's component is only the fallback
        // when the inner one has none.
        ComponentName component = this.shareIntent.getComponent();
        if (component == null) {
            component = intent.getComponent();
        }
        if (component != null) {
            this.targetPackage = component.getPackageName();
        }
        if (TextUtils.isEmpty(this.targetPackage)) {
            Log.e("zman_share_sec", "return for target package is null");
            return false;
        }
        Bundle extras = this.shareIntent.getExtras();
        // A single Uri (SEND style) or an ArrayList (SEND_MULTIPLE style) is accepted. Any other
        // value leaves shareUris empty, so the share is rejected below.
        Object stream = extras != null ? extras.get("android.intent.extra.STREAM") : null;
        if (stream instanceof Uri) {
            this.shareUris.add((Uri) stream);
        } else if (stream instanceof ArrayList) {
            this.shareUris.addAll((ArrayList) stream);
        }
        if (this.shareUris.isEmpty()) {
            Log.e("zman_share_sec", "return for no share data");
            return false;
        }
        this.srcPackageName = ImageInfoUtils.getCallingPackage(this);
        if (ImageInfoUtils.isLegalPackage(this.srcPackageName)) {
            return true;
        }
        Log.e("zman_share_sec", "return for not legacy mSrcPackageName=" + this.srcPackageName);
        return false;
    }

    /**
     * Copies the source into cacheDir under the current time in milliseconds plus the source
     * extension, then cleans the copy, e.g. /x/a.jpg at 1000 ms becomes cacheDir/1000.jpg. It
     * returns null when cleaning fails, the original uri when the copy is absent, and otherwise a
     * content URI.
     */
    private Uri processSharedFile(String path, Uri uri, boolean clearLocation, boolean clearCamera) {
        File file = new File(this.cacheDir + File.separator + System.currentTimeMillis() + "." + ShareFileUtils.getExtensionOrEmpty(path));
        ShareFileUtils.copyFile(new File(path), file);
        if (!ImageInfoUtils.clearImageInfo(file, clearLocation, clearCamera)) {
            return null;
        }
        if (!file.exists()) {
            return uri;
        }
        return translateToContentUri(file.getAbsolutePath(), this.targetPackage, uri);
    }

    private void dealShareFile() {
        Log.i("ShareActivity", "deal ShareFile start");
        long currentTimeMillis = System.currentTimeMillis();
        try {
            doCleanImageInfo();
            long elapsed = System.currentTimeMillis() - currentTimeMillis;
            Log.i("ShareActivity", "deal ShareFile end, cost " + elapsed + "ms");
            // Holds the launch back so that, with 10 or more items, the shown dialog stays up for
            // about 600 ms. For example, 12 items done in 200 ms wait 400 ms, while 5 items, or
            // any job taking 600 ms or more, launch at once.
            this.handler.sendEmptyMessageDelayed(1, (elapsed >= 600 || this.shareUris.size() < 10) ? 0 : 600 - elapsed);
        } catch (Exception e) {
            // When an exception reaches here, no launch message is sent.
            Log.e("zman_share_sec", "dealShareFile Exception", e);
        }
    }

    private void doCleanImageInfo() {
        int size = this.shareUris.size();
        boolean clearLocationState = HideSettings.getClearLocationState(this.context);
        boolean clearCameraInfoState = HideSettings.getClearCameraInfoState(this.context);
        Log.i("ShareActivity", "doCleanImageInfo now, source size = " + size + ", clearLocationState = " + clearLocationState + ", clearCameraInfoState = " + clearCameraInfoState);
        try {
            Bundle extras = this.shareIntent.getExtras();
            // With no extras nothing is rewritten, but dealShareFile still launches the unchanged
            // intent.
            if (extras == null) {
                return;
            }
            File file = new File(this.cacheDir);
            // The folder is created on first use, and an existing one has its expired files pruned
            // before new copies are added.
            if (!file.exists()) {
                file.mkdirs();
            } else {
                ShareFileUtils.deleteExpiredFiles(file);
            }
            ArrayList resultUris = new ArrayList();
            // The progress shown goes from 0 up to size, counting one step as each Uri is handled.
            postProgress(0);
            boolean changed = false;
            boolean haveCameraInfo = false;
            boolean haveLocationInfo = false;
            for (int i = 0; i < size; i++) {
                Uri uri = (Uri) this.shareUris.get(i);
                File sourceFile = ShareFileUtils.uriToFile(uri, this.context);
                boolean isImage = ShareFileUtils.isImageFile(sourceFile);
                StringBuilder builder = new StringBuilder();
                builder.append("Try clear sensitive info for uri = ");
                builder.append(uri);
                builder.append("\n  file = ");
                builder.append(sourceFile);
                builder.append("\n  isImage = ");
                builder.append(isImage);
                boolean fileHasLocation = false;
                boolean fileHasCamera = false;
                boolean shouldClear = false;
                Uri resultUri = uri;
                if (isImage) {
                    // Each check runs only when its setting is on, so with both settings off every
                    // image is passed through unchanged.
                    fileHasLocation = clearLocationState ? ImageInfoUtils.hasLocationInfo(sourceFile) : false;
                    if (clearCameraInfoState) {
                        fileHasCamera = ImageInfoUtils.hasCameraInfo(sourceFile);
                    }
                    if (fileHasLocation || fileHasCamera) {
                        resultUri = processSharedFile(sourceFile.getAbsolutePath(), uri, fileHasLocation, fileHasCamera);
                        // A failed clean aborts the whole share: the activity finishes and no
                        // extras are rewritten.
                        if (resultUri == null) {
                            finish();
                            return;
                        }
                        // This is a reference comparison. When processSharedFile hands back the
                        // same uri (missing copy or failed provider lookup), the entry counts as
                        // unchanged.
                        shouldClear = resultUri != uri;
                    }
                    // The flags are combined across all files, only for the event report below.
                    haveLocationInfo |= fileHasLocation;
                    haveCameraInfo |= fileHasCamera;
                    changed |= shouldClear;
                }
                builder.append(", haveCameraInfo  = ");
                builder.append(fileHasCamera);
                builder.append(", haveLocationInfo = ");
                builder.append(fileHasLocation);
                builder.append("\n  shouldClear = ");
                builder.append(shouldClear);
                builder.append("\n  resultUir = ");
                builder.append(resultUri);
                Log.i("ShareActivity", builder.toString());
                // Unchanged entries keep their original Uri, so resultUris stays in the same order
                // as shareUris.
                resultUris.add(resultUri);
                postProgress(i + 1);
            }
            StringBuilder summary = new StringBuilder();
            summary.append("andChange by sec share? ");
            summary.append(changed);
            Log.i("ShareActivity", summary.toString());
            if (changed) {
                // One Uri is written as a single STREAM value and more as a list, both on the
                // intent and on the extras bundle taken earlier.
                if (size == 1) {
                    Uri uri = (Uri) resultUris.get(0);
                    this.shareIntent.putExtra("android.intent.extra.STREAM", uri);
                    extras.putParcelable("android.intent.extra.STREAM", uri);
                } else {
                    this.shareIntent.putParcelableArrayListExtra("android.intent.extra.STREAM", resultUris);
                    extras.putParcelableArrayList("android.intent.extra.STREAM", resultUris);
                }
                try {
                    // Clip data is cleared, then Intent's migrateExtraStreamToClipData is called
                    // by reflection on the rewritten STREAM extra. A failure is only logged and
                    // the share still goes on.
                    this.shareIntent.setClipData(null);
                    ReflectionUtils.invokeMethod(this.shareIntent, "migrateExtraStreamToClipData", null);
                } catch (Exception e) {
                    Log.e("ShareActivity", "migrateExtraStreamToClipData Exception", e);
                }
                Context applicationContext = getApplicationContext();
                String packageName = this.srcPackageName;
                // The last argument reports whether more than one item was shared.
                EventReporter.sendShareBroadcast(applicationContext, packageName, haveLocationInfo, haveCameraInfo, size > 1);
            }
        } catch (Exception e) {
            Log.e("zman_share_sec", "doCleanImageInfo exception", e);
        }
    }

    private void initWorkThread() {
        HandlerThread handlerThread = new HandlerThread("zman_share_sec");
        handlerThread.start();
        // getLooper() waits until the started thread has its looper, so the handler is bound to
        // the worker and not to the UI thread.
        this.handler = new ShareHandler(handlerThread.getLooper());
        if (getExternalCacheDir() == null) {
            Log.e("zman_share_sec", "getExternalCacheDir is null");
        } else {
            this.cacheDir = ZmanPaths.getSecurityShareDir(getApplicationContext());
            ShareFileUtils.deleteExpiredFiles(new File(this.cacheDir));
        }
    }

    private void updateProgressMessage(int progress) {
        ProgressDialog dialog = this.progressDialog;
        int size = this.shareUris.size();
        // Formats the dialog text from the string resource with the done count and the total, e.g.
        // 3 and 12.
        dialog.setMessage(getString(R.string.share_dialog_message, new Object[]{Integer.valueOf(progress), Integer.valueOf(size)}));
    }

    private void postProgress(int progress) {
        // Called from the worker thread, it moves the dialog update onto the UI thread.
        runOnUiThread(() -> updateProgressMessage(progress));
    }

    @Override
    public void finish() {
        super.finish();
        int[] anim = this.transitionAnim;
        if (anim != null) {
            overridePendingTransition(anim[0], anim[1]);
        }
    }

    /**
     * A path outside cacheDir (when not cross-user) is first copied there under its own name, and
     * the copy is used only if it exists and is non-empty. Read access (flag 1 is
     * FLAG_GRANT_READ_URI_PERMISSION) goes to the target, the grant package and one fixed package.
     * On any failure the original uri is returned.
     */
    public Uri translateToContentUri(String path, String packageName, Uri uri) {
        String sharePath = path;
        if (!sharePath.startsWith(this.cacheDir) && !ZmanPaths.isCrossUserShare()) {
            File file = new File(this.cacheDir + File.separator + new File(path).getName());
            ShareFileUtils.copyFile(new File(path), file);
            if (file.exists() && file.length() > 0) {
                sharePath = file.getAbsolutePath();
            }
        }
        try {
            Uri contentUri = FileProvider.getUriForFile(this, "com.miui.securitycenter.zman.fileProvider", new File(sharePath));
            if (!TextUtils.isEmpty(packageName)) {
                grantUriPermission(packageName, contentUri, 1);
                grantUriPermission(ZmanPaths.getGrantPackage(), contentUri, 1);
                grantUriPermission("com.miui.gallery", contentUri, 1);
            }
            return contentUri;
        } catch (Exception e) {
            Log.w("zman_share_sec", "translateToContent fail : " + e.getMessage());
            return uri;
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // When the feature is off, the activity closes before anything is set up, so
        // transitionAnim stays null.
        if (!ZmanHelper.isNeedSecurityShare(this.context)) {
            Log.i("ShareActivity", "finish for no need sec_share");
            finish();
            return;
        }
        Log.i("ShareActivity", "onCreate...");
        this.transitionAnim = OverrideAnimUtils.getThemeResourceIds(this);
        int[] anim = this.transitionAnim;
        overridePendingTransition(anim[0], anim[1]);
        this.progressDialog = new ProgressDialog(this);
        ProgressDialog dialog = this.progressDialog;
        int size = this.shareUris.size();
        // shareUris is still empty here, so the message reads 0 of 0 until the first progress
        // post.
        dialog.setMessage(getString(R.string.share_dialog_message, new Object[]{0, Integer.valueOf(size)}));
        this.progressDialog.setCancelable(false);
        initWorkThread();
        if (!parseIntent(getIntent())) {
            finish();
            return;
        }
        // The dialog only appears for 10 or more items, the same threshold dealShareFile uses for
        // its delay.
        if (this.shareUris.size() >= 10) {
            this.progressDialog.show();
        }
        this.handler.post(this::dealShareFile);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.handler != null) {
            // quitSafely drops messages that are not due yet, so a delayed launch message still
            // waiting is discarded.
            this.handler.getLooper().quitSafely();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes BACK so the user cannot leave in the middle of processing. Other keys return
        // false without reaching the superclass.
        return keyCode == KeyEvent.KEYCODE_BACK;
    }
}
