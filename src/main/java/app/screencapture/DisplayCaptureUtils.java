package app.screencapture;

import android.content.Context;
import android.graphics.ColorSpace;
import android.graphics.Rect;
import android.hardware.HardwareBuffer;
import android.hardware.display.DisplayManager;
import android.media.Image;
import android.media.ImageReader;
import android.os.IBinder;
import android.os.Parcelable;
import android.os.ServiceManager;
import android.util.Log;
import android.view.Display;
import android.view.DisplayAddress;
import android.view.IWindowManager;
import android.view.Surface;
import android.view.SurfaceControl;
import android.window.ScreenCapture;
import android.window.ScreenCapture.CaptureArgs;
import android.window.ScreenCapture.ScreenshotHardwareBuffer;

import com.miui.pridazo.services.AntiPridazoManager;

import pridazo.util.BitmapHelper;

/**
 * 通过隐藏的 ScreenCapture 接口截取默认屏幕，并将截图交给 BitmapHelper 处理。
 */
public abstract class DisplayCaptureUtils {
    /**
     * Cached after the first call; callers pass the application context so the cached service does
     * not hold an activity.
     */
    private static DisplayManager displayManager;

    private static Display getDefaultDisplay(Context context) {
        if (displayManager == null) {
            displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        }
        return displayManager.getDisplay(Display.DEFAULT_DISPLAY);
    }

    public static void captureScreen(Context context) {
        // Full scale, with zero for both size limits.
        captureScreenScaled(context, 1, 0, 0, true);
    }

    public static void captureScreenScaled(Context context, float scale, int surfaceControlMaxWidth,
                                           int surfaceControlMaxHeight, boolean exposedSurfaceCaptureEnabled) {

        captureScreenInternal(context,scale,
                surfaceControlMaxWidth,  surfaceControlMaxHeight,  exposedSurfaceCaptureEnabled,null);

    }

    /**
     * Every failure is logged and ends the call without throwing; on success the frame is
     * classified into the shared point sets.
     */
    public static void captureScreenInternal(Context context, float scale, int surfaceControlMaxWidth,
                                             int surfaceControlMaxHeight, boolean exposedSurfaceCaptureEnabled,
                                             SurfaceControl captureSurfaceControl) {

        // Read from the caller's context before the version check, so it runs even when capture is
        // skipped.
        int[] windowSize = WindowSizeUtils.getWindowSize(context);

        Context applicationContext = context.getApplicationContext();

        Display display = getDefaultDisplay(applicationContext);

        // Capture relies on interfaces from Android U onward; older releases return without
        // capturing.
        if (!AndroidVersionUtils.isAtLeastU()) {
            return;
        }

        ScreenshotHardwareBuffer screenshotHardwareBuffer = null;

        try {

            // Only a display with a physical address is captured; any other address only logs.
            DisplayAddress physicalAddress = (DisplayAddress) ReflectInvokeUtils.invokeMethod(display, "getAddress", new Class[]{});
            if (!(physicalAddress instanceof DisplayAddress.Physical)) {
                Log.e("DisplayCaptureUtils", "Skipping Screenshot - Default display does not have a physical address: " + display);
            } else {
                Parcelable.Creator creator = ScreenCapture.CaptureArgs.CREATOR;
                Class captureListener = Class.forName("android.window.ScreenCapture$ScreenCaptureListener");
                // Needs a public no-argument constructor on the builder.
                Object captureArgsBuilderObject = ReflectInvokeUtils.createInstance(CaptureArgs.Builder.class, null);

                int width = windowSize[0];
                int height = windowSize[1];

                // Crop starts at the origin and spans the window size, e.g. 1080x2400 gives
                // Rect(0, 0, 1080, 2400).
                Rect sourceCrop = new Rect(0, 0, width, height);
                Object captureArgs = ReflectInvokeUtils.invokeMethod(captureArgsBuilderObject,"setSourceCrop",new Class[]{Rect.class},sourceCrop);
                // invokeObjectMethod returns null on failure instead of throwing, so a failed
                // build passes null args on.
                captureArgs = ReflectInvokeUtils.invokeObjectMethod(captureArgs,"build");

                // 同步截图监听器，captureDisplay 返回后从中取结果
                Object IWindowManager_OutObject = ReflectInvokeUtils.invokeStaticMethod(ScreenCapture.class, "createSyncCaptureListener", new Class[]{});

                IBinder service = ServiceManager.getService(Context.WINDOW_SERVICE);
                IWindowManager iWindowManager = IWindowManager.Stub.asInterface(service);

                ReflectInvokeUtils.invokeMethod(iWindowManager, "captureDisplay",
                        new Class[]{int.class, CaptureArgs.class, captureListener},
                        Display.DEFAULT_DISPLAY, captureArgs, IWindowManager_OutObject);

                // Read only after captureDisplay returns, because the listener is synchronous.
                screenshotHardwareBuffer = (ScreenshotHardwareBuffer) ReflectInvokeUtils.invokeObjectMethod(IWindowManager_OutObject,"getBuffer");
            }

        } catch (Exception e) {
            // Any reflection or binder failure leaves the buffer null, which the next check turns
            // into an early return.
            Log.e("DisplayCaptureUtils", "getHardwareBufferForU failed", e);
        }

        if (screenshotHardwareBuffer == null) {
            Log.e("DisplayCaptureUtils", "screenshotHardwareBuffer is null");
            return;
        }

        HardwareBuffer hardwareBuffer = screenshotHardwareBuffer.getHardwareBuffer();
        ColorSpace colorSpace = screenshotHardwareBuffer.getColorSpace();
        // Both the pixels and their colour space are needed to queue the buffer into the surface.
        if (hardwareBuffer == null || colorSpace == null) {
            Log.e("DisplayCaptureUtils", String.format("colorSpace is null:%s,hardwareBuffer is null:%s", colorSpace == null, hardwareBuffer == null));
            return;
        }
        // Reader matches the buffer's size and format; maxImages is 1 because only one buffer is
        // queued.
        ImageReader imageReader = ImageReader.newInstance(HardwareBufferWidth.getWidth(hardwareBuffer),
                HardwareBufferHeight.getHeight(hardwareBuffer),  HardwareBufferFormat.getFormat(hardwareBuffer),
                1);

        // 将截图缓冲区放入 ImageReader 的 Surface，隐藏接口需反射调用
        try {
            Surface surface = imageReader.getSurface();

            Class hardwareBufferClass = HardwareBufferClass.getType();
            Class colorSpaceClass = ColorSpaceClass.getType();
            ReflectInvokeUtils.invokeMethod(surface, "attachAndQueueBufferWithColorSpace",
                    new Class[]{hardwareBufferClass, colorSpaceClass}, hardwareBuffer, colorSpace);

        } catch (Exception e) {
            // Failure is only logged; the reader then has no image, and the null-image path below
            // closes it.
            Log.e("DisplayCaptureUtils", "attachAndQueueBufferWithColorSpace failed", e);
        }


        // Only the local handle is released here; the image is read from the reader, not from this
        // buffer.
        HardwareBufferCloser.close(hardwareBuffer);

        Image image = imageReader.acquireLatestImage();
        // acquireLatestImage returns null when nothing was queued.
        if (image == null || image.getPlanes().length == 0) {

            Log.e("DisplayCaptureUtils", "image is null or planes.length == 0");
            imageReader.close();

            return;
        }
        // Classification runs only when both point sets exist; otherwise the previous
        // classifiedPoints value stays.
        if(AntiPridazoManager.ballX !=null&&AntiPridazoManager.ballY!=null){

           AntiPridazoManager.ballState = BitmapHelper.classifyPoints(image,AntiPridazoManager.ballX,AntiPridazoManager.ballY);
        }




        // Image is closed before its reader.
        image.close();
        imageReader.close();
    }
}
