/*
 * Shows a full-screen overlay of 32 dot views, 16 in a left layout and 16 in a right layout, and
 * slides them in step with device motion read from the gravity, linear-acceleration, gyroscope,
 * magnetometer and rotation-vector sensors. start() registers the sensors, starts a worker thread
 * and builds the window; the ball views are then created in posted runnables once the layouts are
 * attached. onSensorChanged collects one event from each of four sensors, or waits until 50 ms
 * have passed, then snapshots the values. computeTilt maps them to a window-space displacement,
 * and moveBalls passes it to PridazoAnimationHelper. A large move makes the dots visible and sets
 * idle, which lets a 300 ms worker task capture the screen; a 3-second debounced reset hides them
 * again.
 */
package com.miui.pridazo.services;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.provider.Settings.Secure;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.miui.common.utils.ActivityLauncher;
import com.miui.common.utils.DeviceUtils;
import com.miui.securitycenter.R;

import app.screencapture.DisplayCaptureUtils;
import app.screencapture.WindowSizeUtils;

import pridazo.util.PridazoAnimationHelper;
import pridazo.util.ReflectUtils;

public class AntiPridazoManager
  implements SensorEventListener
{
  private static final String TAG = "AntiPridazoManager";
  /**
   * Indices 0-15 live in leftLayout and 16-31 in rightLayout; ballX, ballY, ballRadius and
   * ballState use the same indexing.
   */
  public static ImageView[] balls = new  ImageView[32];
  /**
   * After the first move, moveBalls moves the balls only while this is true and ballAnimator is
   * non-null, and it clears both when it does.
   */
  public static boolean animating = true;
  /**
   * Base sizes in pixels used by calcBallRadius. On phones above 500 dpi they are replaced by
   * fractions of layoutShortEdge: for a 1080 short edge, int(33.05)=33, int(27.97)=27 and
   * int(11.02)=11.
   */
  public static int ballSize = 33;
  public static int ballSizeMedium = 28;
  public static int ballSizeSmall = 15;
  public static ValueAnimator ballAnimator = null;
  public static float[] ballRadius = new float[32];
  public static int[] ballState = new int[32];
  /**
   * Anchor point of each ball before radius offsets. The view is placed at (x, y - r/2) on the
   * left side and at (x - r, y - r/2) on the right side.
   */
  public static float[] ballX = new float[32];
  public static float[] ballY = new float[32];
  /**
   * Set from mainLayout once it is laid out, and from the window size after a rotation or density
   * change; calcBallRadius reads all four.
   */
  public static int layoutWidth = 0;
  public static int layoutHeight = 0;
  public static int layoutLongEdge = 0;
  public static int layoutShortEdge = 0;
  /**
   * speedRate and tiltRate take these values, multiplied by sensorRate when density exceeds 500
   * dpi, e.g. 0.3 * 1.34 = 0.402.
   */
  private final float baseSpeedRate = 0.3F;
  private final float baseTiltRate = 0.5F;
  private final float sensorRate = 1.34F;
  private final int guideOffset = 66;
  private static AntiPridazoManager instance;
  private static View rootView;
  private final int highDensityDpi = 500;
  public ConstraintLayout leftLayout;
  public ConstraintLayout mainLayout;
  public ConstraintLayout rightLayout;
  /**
   * Latched true by the first sensor event that arrives after both ball halves are built; until
   * then every event is dropped.
   */
  private boolean sensorReady = false;
  private boolean ballsReady = false;
  private boolean layoutBallsReady = false;
  /**
   * Set by each sensor's event and cleared by resetSensorFlags after every update, so each update
   * only sees data that arrived since the previous one.
   */
  private boolean gravityReady = false;
  private boolean linearAccelReady = false;
  private boolean gyroReady = false;
  private boolean magneticReady = false;
  private boolean rotationReady = false;
  private long lastUpdateTime = 0L;
  /**
   * Gravity and linear acceleration are kept in units of g (the raw value divided by 9.80665).
   */
  private double[] gravity = new double[3];
  private double[] linearAccel = new double[3];
  private float[] gyro = new float[3];
  private float[] magnetic = new float[3];
  private float[] rotationVector = new float[4];
  private double pitch = 0.0D;
  private double roll = 0.0D;
  private double azimuth = 0.0D;
  /**
   * Seconds between the last two linear-acceleration events. A gap outside the open range 0 to 1 s
   * leaves the previous value in place.
   */
  private double deltaTime = 0.0D;
  private Context context;
  private WindowManager windowManager;
  private WindowManager.LayoutParams layoutParams;
  private Sensor gravitySensor;
  private Sensor linearAccelSensor;
  private Sensor gyroscopeSensor;
  private Sensor magneticSensor;
  private Sensor rotationVectorSensor;
  private SensorManager sensorManager;
  /**
   * Built during field initialisation, so it posts to the looper of the thread that first calls
   * getInstance; resetTask runs there.
   */
  private Handler uiHandler = new Handler();
  private HandlerThread workThread;
  private Handler workHandler;
  private MotionCalculator motionCalculator;
  /**
   * Guards the writes to moving made by resetTask and moveBalls.
   */
  private final Object lock = new Object();
  private boolean moving = true;
  /**
   * Set true by moveBalls when large motion begins and false by resetTask or noDataTask;
   * captureTask only captures while it is true.
   */
  private boolean idle = true;
  private boolean firstUpdate = true;
  private int lastOrientation = 1;
  private int lastDensityDpi;
  private long lastTimestamp = 0L;
  private long lastLinearTimestamp = 0L;
  private float[] bufferX = new float[12];
  private float[] bufferY = new float[12];
  private float[] bufferRadius = new float[12];
  private float[] bufferAlpha = new float[12];
  private int ballCursorStart = 0;
  private int ballCursorEnd = 0;
  private float speedRate;
  private float tiltRate;
  private float hintOffsetX = 0.0F;
  private float hintOffsetY = 0.0F;
  private double lastDeltaTime = 0.0D;
  /**
   * Copies of the live sensor arrays taken at each update; computeTilt reads only these.
   */
  private static double[] lastGravity = new double[] { 0.0D, 0.0D, 0.0D };
  private static double[] lastLinearAccel = new double[] { 0.0D, 0.0D, 0.0D };
  private static float[] lastGyro = new float[] { 0.0F, 0.0F, 0.0F };
  private float[] lastMagnetic = new float[3];
  private float[] lastRotationVector = new float[4];
  /**
   * Set after each capture so that the next sensor event redraws every ball background from
   * ballState.
   */
  private boolean backgroundDirty = false;
  private int lastUiMode = 0;
  private boolean running = false;
  private boolean releasePending = false;
  private static long zeroTime = 0L;
  private static float[] zeroVector = { 0.0F, 0.0F, 0.0F };
  private static long zeroStamp = 0L;
  private final Binder token = new Binder();

  /**
   * Fires 3 s after the last scheduleResetTask call. It leaves the moving state, clears idle and
   * switches the helper to its hidden state.
   */
  private Runnable resetTask = new Runnable()
  {
    public void run()
    {
      synchronized (lock)
      {
        moving = false;
      }
      idle = false;
      PridazoAnimationHelper.applyHideState(true);
    }
  };


  /**
   * Runs on the worker thread every 300 ms once started. It captures the screen only after sensors
   * are live and while motion is active, and it reposts itself whether or not it captured.
   */
  private Runnable captureTask = new Runnable()
  {
    public void run()
    {
      if ((sensorReady) && (idle))
      {
               releaseAndReset();
      }
      workHandler.postDelayed(this, 300L);
    }
  };
    /**
     * Reposts itself every second on the worker thread. A failure is logged and does not stop the
     * repeat.
     */
    private Runnable gcTask = new Runnable()
    {
        public void run()
        {
            try
            {
                System.gc();
                System.runFinalization();
                System.gc();
            }
            catch (Exception e)
            {
                Log.e(TAG, "gcRunnable.run failed");
            }
            workHandler.postDelayed(this, 1000L);
        }


    };

  /**
   * Puts the overlay into the same hidden, non-moving state as resetTask, without taking the lock.
   */
  private Runnable noDataTask = new Runnable(){
      public void run(){
          Log.e(TAG,"no Sensor data input, reset to default");
          moving = false;
          idle = false;
          PridazoAnimationHelper.applyHideState(true);
      }
  };





    /**
     * Private so that instances come only from getInstance; the context is kept for the life of
     * the singleton.
     */
    private AntiPridazoManager(Context paramContext)
    {
        this.context = paramContext;
    }

  /**
   * Feeds the snapshot and the last time step to MotionCalculator, which fills a two-element
   * displacement. That displacement is rotated into window axes: at ROTATION_0 a displacement of
   * (2, 1) becomes a move of (3, -1), and at ROTATION_90 it becomes (-1, -6).
   */
  private void computeTilt()
  {
      double tiltX = this.pitch;
      double tiltY = this.roll;
      double tiltZ = this.azimuth;
      if (this.motionCalculator == null)
      {
          this.motionCalculator = new MotionCalculator();
      }
      double[] displacement = new double[2];
      this.motionCalculator.computeDelta(lastGravity[0], lastGravity[1], lastGravity[2], lastLinearAccel[0], lastLinearAccel[1], lastLinearAccel[2], lastGyro[0], lastGyro[1], lastGyro[2], tiltX, tiltY, tiltZ, this.lastDeltaTime, displacement);
      double displacementX = displacement[0];
      double displacementY = displacement[1];
      float moveYWin = 0.0F;
      float moveXWin = 0.0F;
      // Without a window manager or display, the raw displacement is used unscaled and unrotated.
      if (this.windowManager != null && this.windowManager.getDefaultDisplay() != null)
      {
          switch (this.windowManager.getDefaultDisplay().getRotation())
          {
              case Surface.ROTATION_90:
                  moveXWin = -(float)displacementY * 1.0F;
                  moveYWin = -(float)displacementX * 1.5F * 2.0F;
                  break;
              case Surface.ROTATION_180:
                  moveXWin = -(float)displacementX * 1.5F;
                  moveYWin = (float)displacementY * 1.0F;
                  break;
              case Surface.ROTATION_270:
                  moveXWin = (float)displacementY * 1.0F;
                  moveYWin = (float)displacementX * 1.5F;
                  break;
              case Surface.ROTATION_0:
              default:
                  moveXWin = (float)displacementX * 1.5F;
                  moveYWin = -(float)displacementY * 1.0F;
                  break;
          }
      }
      else
      {
          moveXWin = (float)displacementX;
          moveYWin = (float)displacementY;
      }
      moveBalls(moveXWin, moveYWin);
  }

    /**
     * Works as a debounce: removing the pending task first means each large movement pushes the
     * 3-second deadline out again instead of queuing several resets.
     */
    private void scheduleResetTask()
    {
        this.uiHandler.removeCallbacks(this.resetTask);
        this.uiHandler.postDelayed(this.resetTask, 3000L);
    }

    /**
     * Called after every update, so a sensor that stops reporting does not keep satisfying the
     * group check with old data.
     */
    private void resetSensorFlags()
    {
        this.gravityReady = false;
        this.linearAccelReady = false;
        this.gyroReady = false;
        this.magneticReady = false;
        this.rotationReady = false;
    }







    /**
     * Each block is posted because views have no size until laid out. The ball builders read
     * layoutShortEdge, layoutLongEdge and ballSize, so they depend on the mainLayout runnable
     * having run first.
     */
    private void setupBallViews(final ConstraintLayout paramConstraintLayout1,final ConstraintLayout paramConstraintLayout2)
    {
        this.mainLayout.post(new Runnable()
        {
            public void run()
            {
                layoutWidth = mainLayout.getWidth();
                layoutHeight = mainLayout.getHeight();
                layoutLongEdge = Math.max(mainLayout.getWidth(), mainLayout.getHeight());
                layoutShortEdge = Math.min(mainLayout.getWidth(), mainLayout.getHeight());
                // Uses lastDensityDpi, which start assigns before initWindow calls this method.
                speedRate = lastDensityDpi>500?baseSpeedRate*sensorRate:baseSpeedRate;
                tiltRate = lastDensityDpi>500?baseTiltRate*sensorRate:baseTiltRate;
                Log.d(TAG,
                        "init mainLayout, layoutWidth: " +
                                layoutWidth + ", " +
                                "layoutHeight: " +
                                layoutHeight + ", layoutLongEdge: " +
                                layoutLongEdge + ", " +
                                "layoutShortEdge: " +
                                layoutShortEdge + " " +
                                ", speedRate: " +
                                speedRate);
                // Tablets, foldables and phones at 500 dpi or below keep the default pixel sizes.
                if ((!DeviceUtils.isTablet()) && (!ActivityLauncher.isFoldable())) {
                    if (lastDensityDpi > highDensityDpi) {
                        Log.d(TAG, "current phone device in super resolution, so init ball size as rate");
                        float rate = 0.0306F;
                        ballSize = (int)(layoutShortEdge * rate);
                        rate = 0.0259F;
                        ballSizeMedium = (int)(layoutShortEdge * rate);
                        rate = 0.0102F;
                        ballSizeSmall = (int)(layoutShortEdge * rate);
                    }
                }
            }
        });
        paramConstraintLayout1.post(new Runnable()
        {
            public void run()
            {
                // Builds balls 0-15 as 4 columns (j = i / 4) of 4 rows. Column x is
                // layoutShortEdge * (0.046 + 0.1178 * j); with a 1080 short edge the columns sit
                // near 50, 177, 304 and 431.
                for (int i = 0; i < balls.length / 2; i++)
                {
                    final ImageView localImageView = new ImageView(context);

                    int j = i / 4;
                    float f3 = layoutShortEdge * (0.046F + j * 0.1178F);
                    // Odd columns are shifted down. Rows start at 0.0873 or 0.225 of the long edge
                    // and step by 0.2755, so with a 2400 long edge column 0 sits near 210, 871,
                    // 1532 and 2193, and column 1 near 540, 1201, 1862 and 2524.
                    float f4 = layoutLongEdge * ((j % 2 == 0 ? 0.0873F : 0.225F) + i % 4 * 0.2755F);
                    if (isNightMode()) {
                        localImageView.setBackgroundResource(R.drawable.pridazo_ball_dark);
                    } else {
                        localImageView.setBackgroundResource(R.drawable.pridazo_ball_light);
                    }
                    float f5 = AntiPridazoManager.calcBallRadius(f3, f4, i);
                    localImageView.setX(f3);
                    localImageView.setY(f4 - f5 / 2.0F);
                    localImageView.setScaleX(f5 / ballSize);
                    localImageView.setScaleY(f5 / ballSize);
                    localImageView.setLayoutParams(new ConstraintLayout.LayoutParams(ballSize, ballSize));
                    ballX[i] = f3;
                    ballY[i] = f4;

                    paramConstraintLayout1.addView(localImageView);
                    balls[i] = localImageView;
                    ballRadius[i] = f5;
                    ballState[i] = 0;
                    // Only column 0 (balls 0-3) starts visible. The rest start transparent, and
                    // their index is flagged in PridazoAnimationHelper.
                    if (i > 3) {
                        balls[i].setAlpha(0.0F);
                        PridazoAnimationHelper.setActiveFlag(i, true);
                    } else {
                        balls[i].setAlpha(1.0F);
                        PridazoAnimationHelper.setActiveFlag(i, false);
                    }
                }
                ballsReady = true;
            }
        });
        paramConstraintLayout2.post(new Runnable()
        {
            public void run()
            {
                // Counts down from 31 to 16. The column index j = 7 - i / 4 mirrors the left side
                // from the half-width point: balls 28-31 get j = 0, 24-27 get j = 1, 20-23 get j =
                // 2 and 16-19 get j = 3.
                for (int i = balls.length - 1;; i--)
                {
                    if (i < balls.length / 2) {
                        break;
                    }
                    ImageView localImageView = new ImageView(context);

                    int j = 7 - i / 4;
                    float f1 = layoutWidth * 0.5F - layoutShortEdge * (0.046F + j * 0.1178F);
                    float f2 = layoutLongEdge * ((j % 2 == 0 ? 0.0873F : 0.225F) + i % 4 * 0.2755F);
                    if (isNightMode()) {
                        localImageView.setBackgroundResource(R.drawable.pridazo_ball_dark);
                    } else {
                        localImageView.setBackgroundResource(R.drawable.pridazo_ball_light);
                    }
                    float f3 = AntiPridazoManager.calcBallRadius(f1, f2, i);
                    balls[i] = localImageView;
                    ballRadius[i] = f3;
                    ballState[i] = 0;
                    ballX[i] = f1;
                    ballY[i] = f2;
                    localImageView.setX(f1 - f3);
                    localImageView.setY(f2 - f3 / 2.0F);

                    localImageView.setScaleX(f3 / ballSize);
                    localImageView.setScaleY(f3 / ballSize);
                    localImageView.setLayoutParams(new ConstraintLayout.LayoutParams(ballSize, ballSize));
                    paramConstraintLayout2.addView(localImageView);
                    // Balls 27-31 start visible and 16-26 start transparent;
                    // onConfigurationChanged repeats this split.
                    if (i < 27)
                    {
                        balls[i].setAlpha(0.0F);
                        PridazoAnimationHelper.setActiveFlag(i, true);
                    }
                    else
                    {
                        balls[i].setAlpha(1.0F);
                        PridazoAnimationHelper.setActiveFlag(i, false);
                    }
                }
                layoutBallsReady = true;
            }
        });
        // Runs when the runnables are posted, before the balls exist, so the overlay starts in the
        // non-moving state.
        this.moving = false;
    }









    // Ball size shrinks from the side edges toward the middle of the screen and fades out near the top and bottom edges.
    public static float calcBallRadius(float paramFloat1, float paramFloat2, int paramInt)
    {
        float f1 = 0.0F;
        // On the left side, size falls linearly with x across three bands, from ballSize to
        // ballSizeMedium to ballSizeSmall to 0. With a 1080 short edge and sizes 33/28/15, the
        // four column centres give roughly 33, 28, 15 and 0, because the fourth column lies past
        // 0.3534 of the short edge. An x outside every band gives 0.
        if (paramInt < 16)
        {
            if ((paramFloat1 >= 0.0F) && (paramFloat1 <= layoutShortEdge * 0.046F))
            {
                f1 = ballSize * (paramFloat1 / (0.046F * layoutShortEdge));
            }
            else if ((paramFloat1 > layoutShortEdge * 0.046F) && (paramFloat1 <= layoutShortEdge * 0.1638F))
            {
                f1 = ballSize + (paramFloat1 - layoutShortEdge * 0.046F) / (layoutShortEdge * 0.1178F) * (ballSizeMedium - ballSize);
            }
            else if ((paramFloat1 > layoutShortEdge * 0.1638F) && (paramFloat1 <= layoutShortEdge * 0.2816F))
            {
                f1 = ballSizeMedium + (paramFloat1 - layoutShortEdge * 0.1638F) / (layoutShortEdge * 0.1178F) * (ballSizeSmall - ballSizeMedium);
            }
            else if ((paramFloat1 > layoutShortEdge * 0.2816F) && (paramFloat1 <= layoutShortEdge * 0.3534F)) {
                f1 = ballSizeSmall + (paramFloat1 - layoutShortEdge * 0.2816F) / (layoutShortEdge * 0.07179999F) * (-ballSizeSmall);
            }
        }
        else if ((paramFloat1 >= layoutWidth * 0.5F - layoutShortEdge * 0.046F) && (paramFloat1 <= layoutWidth * 0.5F))
        {
            // On the right side, the same bands are measured back from layoutWidth / 2, so a ball
            // at the half-width point has size 0. Size grows to ballSize one band inward and then
            // falls again toward the middle of the screen.
            f1 = ballSize + (paramFloat1 - (layoutWidth * 0.5F - layoutShortEdge * 0.046F)) / (0.046F * layoutShortEdge) * (-ballSize);
        }
        else if ((paramFloat1 >= layoutWidth * 0.5F - layoutShortEdge * 0.1638F) && (paramFloat1 < layoutWidth * 0.5F - layoutShortEdge * 0.046F))
        {
            f1 = ballSizeMedium + (paramFloat1 - (layoutWidth * 0.5F - layoutShortEdge * 0.1638F)) / (layoutShortEdge * 0.1178F) * (ballSize - ballSizeMedium);
        }
        else if ((paramFloat1 >= layoutWidth * 0.5F - layoutShortEdge * 0.2816F) && (paramFloat1 < layoutWidth * 0.5F - layoutShortEdge * 0.1638F))
        {
            f1 = ballSizeSmall + (paramFloat1 - (layoutWidth * 0.5F - layoutShortEdge * 0.2816F)) / (layoutShortEdge * 0.1178F) * (ballSizeMedium - ballSizeSmall);
        }
        else if ((paramFloat1 >= layoutWidth * 0.5F - layoutShortEdge * 0.1178F * 3.0F) && (paramFloat1 < layoutWidth * 0.5F - layoutShortEdge * 0.2816F)) {
            f1 = ballSizeSmall * ((paramFloat1 - (layoutWidth * 0.5F - layoutShortEdge * 0.1178F * 3.0F)) / (layoutShortEdge * 0.07179999F));
        }
        // Balls within 3.12% of the top or bottom edge are scaled down linearly. With a
        // layoutHeight of 2400 the band is 74.88 px, so a ball at y = 37.44 is halved.
        float f2 = 1.0F;
        if ((paramFloat2 >= 0.0F) && (paramFloat2 <= layoutHeight * 0.0312F))
        {
            f2 = paramFloat2 / (layoutHeight * 0.0312F);
        }
        else if ((paramFloat2 >= layoutHeight * 0.9688F) && (paramFloat2 <= layoutHeight + ballSize)) {
            f2 = (layoutHeight - paramFloat2) / (layoutHeight * 0.0312F);
        }
        return f1 * f2;
    }






    /**
     * Angles are zeroed first, so if no rotation-vector event arrived since the last update, or
     * the matrix call throws, computeTilt receives 0 for all three. getOrientation returns
     * azimuth, pitch and roll in radians.
     */
    private void updateRotationAngles()
    {
        this.pitch = 0.0D;
        this.roll = 0.0D;
        this.azimuth = 0.0D;
        float[] R = new float[9];
        if ((this.rotationReady) && (this.rotationVector != null) && (this.rotationVector.length >= 3))
        {
            try
            {
                SensorManager.getRotationMatrixFromVector(R, this.rotationVector);
            }
            catch (Throwable localThrowable)
            {
                return;
            }
            float[] angles = new float[3];
            SensorManager.getOrientation(R, angles);
            this.azimuth = angles[0];
            this.pitch = angles[1];
            this.roll = angles[2];
        }
    }

    /**
     * Called from the worker thread. It only sets flags for the UI side; onSensorChanged applies
     * backgroundDirty on its next event.
     */
    private void releaseAndReset()
    {
        DisplayCaptureUtils.captureScreen(this.context);
        this.backgroundDirty = true;
        this.releasePending = true;
    }

    /**
     * Must run before computeTilt, which reads only the static copies and lastDeltaTime.
     */
    private void snapshotSensors()
    {
        System.arraycopy(this.gravity, 0, lastGravity, 0, 3);
        System.arraycopy(this.linearAccel, 0, lastLinearAccel, 0, 3);
        System.arraycopy(this.gyro, 0, lastGyro, 0, 3);
        System.arraycopy(this.magnetic, 0, this.lastMagnetic, 0, 3);
        System.arraycopy(this.rotationVector, 0, this.lastRotationVector, 0, 4);
        this.lastDeltaTime = this.deltaTime;
        updateRotationAngles();
    }



    /**
     * Synchronized on the class so that concurrent first calls create a single instance; the
     * context from later calls is ignored.
     */
    public static AntiPridazoManager getInstance(Context paramContext)
    {

        synchronized (AntiPridazoManager.class)
        {
            if (instance == null) {
                instance = new AntiPridazoManager(paramContext);
            }
            return instance;
        }

    }

    /**
     * Requires windowManager and workHandler, which start assigns first. The window is sized to
     * the value from WindowSizeUtils and pinned to the top-left corner.
     */
    private void initWindow(){
        int[] screenSize = WindowSizeUtils.getWindowSize(this.context);
        Log.d(TAG, "init Window, pixelWidth: " + screenSize[0] + ", pixelHeight: " + screenSize[1]);
        rootView = ((LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.pridazo_window, null);
        layoutParams = new WindowManager.LayoutParams(-1, -1, 2006, 67114808, -3);
        ReflectUtils.setFieldValue(layoutParams, "extraFlags", Integer.TYPE, Integer.valueOf(8388608));
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        layoutParams.x = 0;
        layoutParams.y = 0;
        layoutParams.width = screenSize[0];
        layoutParams.height = screenSize[1];
        this.mainLayout = ((ConstraintLayout)rootView.findViewById(R.id.pridazo_main_layout));
        this.leftLayout = ((ConstraintLayout)rootView.findViewById(R.id.pridazo_left_layout));
        this.rightLayout = ((ConstraintLayout)rootView.findViewById(R.id.pridazo_right_layout));
        // The ball runnables are queued before addView and run only once rootView is attached.
        setupBallViews(this.leftLayout, this.rightLayout);
        this.windowManager.addView(rootView, layoutParams);
        // Creates the animator that moveBalls checks and ends; moveBalls sets this field back to
        // null.
        ballAnimator = ValueAnimator.ofFloat(new float[] { 0.0F, 1.0F });
        // The handler reacts to this message by starting the repeating capture and gc tasks.
        this.workHandler.sendEmptyMessage(0);
    }

    private boolean isSensorManagerReady()
    {
        return this.sensorManager != null;
    }

    /**
     * Does nothing until both ball halves exist. Only an orientation or density change triggers
     * re-layout; a uiMode change alone is recorded but redraws nothing.
     */
    public void onConfigurationChanged(Configuration newConfig){
        if ((this.ballsReady) && (this.layoutBallsReady))
        {
            int nowDensityDpi=newConfig.densityDpi;
            int newUiMode=this.context.getResources().getConfiguration().uiMode;
            int newRotation=newConfig.orientation;
            // Resizes the window and recomputes the layout edges from the new window size rather
            // than from measured views.
            if ((newRotation != this.lastOrientation) || (nowDensityDpi != this.lastDensityDpi))
            {
                Log.d(TAG, "onConfigurationChanged， oldRotation: " + this.lastOrientation + ", newRotation: " + newRotation + "oldDensity: " + this.lastDensityDpi + ", newDensity: " + nowDensityDpi);

                int[] screenSize = WindowSizeUtils.getWindowSize(this.context);
              this.layoutParams.width = screenSize[0];
                this.layoutParams.height = screenSize[1];
                layoutWidth = screenSize[0];
                layoutHeight = screenSize[1];
                this.speedRate = nowDensityDpi>500?baseSpeedRate*sensorRate:baseSpeedRate;
                this.tiltRate = nowDensityDpi>500?baseTiltRate*sensorRate:baseTiltRate;
                Log.d(TAG, "onConfigurationChanged， layoutWidth: " + layoutWidth + ", layoutHeight: " + layoutHeight + ", SpeedRate: " + this.speedRate);
                this.windowManager.updateViewLayout(rootView, this.layoutParams);
                layoutShortEdge = Math.min(layoutWidth, layoutHeight);
                layoutLongEdge = Math.max(layoutWidth, layoutHeight);
                if (!DeviceUtils.isTablet() &&  !ActivityLauncher.isFoldable())
                {
                    // Ball sizes change only with density. A short edge of 1440 gives
                    // int(44.06)=44, int(37.30)=37 and int(14.69)=14.
                    if (nowDensityDpi != this.lastDensityDpi)
                    {
                        float heightRate = 0.0306F;
                        ballSize = (int)(layoutShortEdge * heightRate);
                        heightRate = 0.0259F;
                        ballSizeMedium = (int)(layoutShortEdge * heightRate);
                        heightRate = 0.0102F;
                        ballSizeSmall = (int)(layoutShortEdge * heightRate);
                    }
                }
                this.lastOrientation = newRotation;
                this.lastDensityDpi = nowDensityDpi;
                this.lastUiMode = newUiMode;
                // Repeats the placement from setupBallViews with the new edges and sizes, writes
                // the new anchors and radii back, and restores the initial visibility split.
                for (int i = 0; i < balls.length; i++) {
                    int row;
                    float f3;
                    if (i < balls.length / 2)
                    {
                        row = i / 4;
                        f3 = layoutShortEdge * (0.046F + row * 0.1178F);
                    }
                    else
                    {
                        row = 7 - i / 4;
                        f3 = layoutWidth * 0.5F - layoutShortEdge * (0.046F + row * 0.1178F);
                    }
                    float f4 = layoutLongEdge * ((row % 2 == 0 ? 0.0873F : 0.225F) + i % 4 * 0.2755F);
                    float radius = calcBallRadius(f3, f4, i);
                    // Returning here leaves the later balls at their old positions, and moving is
                    // not reset.
                    if (balls[i] == null) {
                        Log.e(TAG, "onConfigurationChanged, balls[i] is null");
                        return;
                    }
                    // Right-side balls are shifted left by their radius, as in setupBallViews.
                    balls[i].setX(i < balls.length / 2 ? f3 : f3 - radius);
                    balls[i].setY(f4 - radius / 2.0F);
                    balls[i].setLayoutParams(new ConstraintLayout.LayoutParams(ballSize, ballSize));
                    balls[i].setScaleX(radius / ballSize);
                    balls[i].setScaleY(radius / ballSize);
                    ballX[i] = f3;
                    ballY[i] = f4;
                    ballRadius[i] = radius;
                    if ((i > 3) && (i < 27))
                    {
                        balls[i].setAlpha(0.0F);
                        PridazoAnimationHelper.setActiveFlag(i, true);
                    }
                    else
                    {
                        balls[i].setAlpha(1.0F);
                        PridazoAnimationHelper.setActiveFlag(i, false);
                    }
                }
                // The unlocked write puts the overlay back into the non-moving state after
                // re-layout.
                moving = false;
            }
            return;
        }
        Log.e(TAG, "service not ready, wait do onConfigurationChanged");
    }


    /**
     * A second call while running returns at once. Order matters: the window manager, orientation
     * and density, sensors and worker handler are all set before initWindow uses them.
     */
    public void start()
    {
      if (this.running) {
        return;
      }
      this.running = true;


      // Publishes the running state through a secure setting; stop writes 0 to the same key.
      Secure.putInt(this.context.getContentResolver(), "gb_anti_pridazo", 1);
      Log.d("AntiPridazoManager", "set GB_ANTI_PRIDAZO 1");




      //传入Window Manager
        this.windowManager = ((WindowManager)this.context.getSystemService(Context.WINDOW_SERVICE));

        // Baseline values that onConfigurationChanged compares against and that setupBallViews
        // uses to pick sizes.
        this.lastOrientation = context.getResources().getConfiguration().orientation;
        this.lastDensityDpi = context.getResources().getDisplayMetrics().densityDpi;
        //传入传感器服务和传感器参数
        this.sensorManager = ((SensorManager)context.getSystemService(Context.SENSOR_SERVICE));
        // Android sensor types: 10 linear acceleration, 4 gyroscope, 9 gravity, 2 magnetic field
        // and 11 rotation vector.
        this.linearAccelSensor = this.sensorManager.getDefaultSensor(10);
        this.gyroscopeSensor = this.sensorManager.getDefaultSensor(4);
        this.gravitySensor = this.sensorManager.getDefaultSensor(9);
        this.magneticSensor = this.sensorManager.getDefaultSensor(2);
        this.rotationVectorSensor = this.sensorManager.getDefaultSensor(11);
        // A sampling period of 20000 microseconds asks for about 50 events per second per sensor.
        this.sensorManager.registerListener(this, this.linearAccelSensor, 20000);
        this.sensorManager.registerListener(this, this.gyroscopeSensor, 20000);
        this.sensorManager.registerListener(this, this.gravitySensor, 20000);
        this.sensorManager.registerListener(this, this.magneticSensor, 20000);
        // Only the rotation vector is null-checked. updateRotationAngles reports zero angles while
        // no rotation-vector event has arrived.
        if (this.rotationVectorSensor != null) {
            this.sensorManager.registerListener(this, this.rotationVectorSensor, 20000);
        }

        //传入工作线程
      this.workThread = new HandlerThread("CaptureThread");
      this.workThread.start();
      this.motionCalculator = new MotionCalculator();
      // Each message starts one capture/gc pair on the worker looper; initWindow sends exactly
      // one.
      this.workHandler = new Handler(this.workThread.getLooper())
      {
        @Override
        public void handleMessage(Message msg)
        {
          Log.d("AntiPridazoManager", "mWorkHandler.handleMessage to captureRunnable");
          postDelayed(captureTask, 300L);
          postDelayed(gcTask, 1000L);
        }
      };

      // scheduleResetTask follows so the overlay falls back to the hidden state 3 s after start
      // unless large motion arrives.
      initWindow();
      scheduleResetTask();
    }







    /**
     * Gated on sensorManager having been set by start. It unregisters every sensor, removes the
     * window if attached, cancels all four tasks and quits the worker looper.
     */
    public void stop()
    {
        if (!isSensorManagerReady())
        {
            Log.i("AntiPridazoManager", "stopAntiPridaZo: isAntiPridaZoRunning is false");
            return;
        }
        this.running = false;
        Secure.putInt(this.context.getContentResolver(), "gb_anti_pridazo", 0);
        Log.d("AntiPridazoManager", "onDestroy, reset GB_ANTI_PRIDAZO 0");
        this.sensorManager.unregisterListener(this);

        if (rootView != null && rootView.isAttachedToWindow())
        {
            this.windowManager.removeView(rootView);
        }

        this.uiHandler.removeCallbacks(this.resetTask);
        this.uiHandler.removeCallbacks(this.noDataTask);
        this.workHandler.removeCallbacks(this.captureTask);
        this.workHandler.removeCallbacks(this.gcTask);
        if (this.workThread.getLooper() != null) {
            this.workThread.getLooper().quit();
        }

    }

    public void onAccuracyChanged(Sensor sensor, int accuracy)
    {
    }

  @Override
  public void onSensorChanged(SensorEvent event)
  {
    // Both halves finish building on the UI thread; sensorReady stays true after the first event
    // that sees them.
    if ((ballsReady) && (layoutBallsReady)) {
      this.sensorReady = true;
    }
    if (!this.sensorReady) {
      return;
    }
    int i;
    // Applies the redraw requested after a capture: state 0 gets the light drawable, and any other
    // state gets the dark drawable.
    if (this.backgroundDirty)
    {
      i = 0;
      while (i < balls.length)
      {
        if (ballState[i] == 0) {
          balls[i].setBackgroundResource(R.drawable.pridazo_ball_light);
        } else {
          balls[i].setBackgroundResource(R.drawable.pridazo_ball_dark);
        }
        i += 1;
      }
      this.backgroundDirty = false;
    }
    long now = event.timestamp;
    switch (event.sensor.getType())
    {
      // The magnetometer and rotation vector replace the array with a copy of the event values;
      // the gyroscope writes three values into the existing array.
      case 2:
        this.magnetic = ((float[])event.values.clone());
        this.magneticReady = true;
        break;
      case 4:
        this.gyro[0] = event.values[0];
        this.gyro[1] = event.values[1];
        this.gyro[2] = event.values[2];
        this.gyroReady = true;
        break;
      case 9:
        this.gravity[0] = (event.values[0] / 9.80665D);
        this.gravity[1] = (event.values[1] / 9.80665D);
        this.gravity[2] = (event.values[2] / 9.80665D);
        this.gravityReady = true;
        break;
      case 10:
        // The first linear event only sets the time base; after that, events 20,000,000 ns apart
        // give deltaTime = 0.02 s.
        if (this.lastLinearTimestamp == 0L)
        {
          this.lastLinearTimestamp = now;
          this.deltaTime = 0.0D;
        }
        else
        {
          double d = (now - this.lastLinearTimestamp) / 1000000000.0D;
          if ((d > 0.0D) && (d < 1.0D)) {
            this.deltaTime = d;
          }
          this.lastLinearTimestamp = now;
        }
        float[] axis = event.values;
        double localAccelX = axis[0] / 9.80665D;
        double localAccelY = axis[1] / 9.80665D;
        double localAccelZ = axis[2] / 9.80665D;
        // Linear acceleration counts toward the group only if gravity has also arrived in the
        // current group.
        if (this.gravityReady)
        {
          this.linearAccel[0] = localAccelX;
          this.linearAccel[1] = localAccelY;
          this.linearAccel[2] = localAccelZ;
          this.linearAccelReady = true;
        }
        else
        {
          this.linearAccelReady = false;
        }
        break;
      case 11:
        this.rotationVector = ((float[])event.values.clone());
        this.rotationReady = true;
    }
    // The rotation vector is not needed to complete a group; updates are driven by the other four
    // sensors.
    boolean isOneGroupComplete = (this.gravityReady) && (this.linearAccelReady) && (this.gyroReady) && (this.magneticReady);
    // Forces an update once more than 50 ms of event time has passed since the last one, even with
    // an incomplete group. Because lastUpdateTime starts at 0, the first accepted event almost
    // always triggers it.
    boolean isTimeout = now - this.lastUpdateTime > 50000000L;
    if ((isOneGroupComplete) || (isTimeout))
    {
      snapshotSensors();
      computeTilt();
      resetSensorFlags();
      this.lastUpdateTime = now;
    }
  }

  /**
   * Rejects NaN input. Motion above 2.5 on either axis starts or extends the visible period;
   * smaller moves are still animated but do not change the state.
   */
  public void moveBalls(float xMove, float yMove)
  {
      if ((Float.isNaN(xMove)) || (Float.isNaN(yMove)))
      {
          Log.e("AntiPridazoManager", "sensor error, find NaN, and dx: " + xMove + " , dy: " + yMove);
          return;
      }
      if ((Math.abs(xMove) < 0.0F) && (Math.abs(yMove) < 0.0F)) {
          return;
      }
      if ((this.moving) && ((Math.abs(xMove) > 2.5F) || (Math.abs(yMove) > 2.5F))) {
          scheduleResetTask();
      }
      // Switching on takes the lock for moving, sets idle so captures begin, shows the overlay and
      // arms the 3-second reset.
      if ((!this.moving) && ((Math.abs(xMove) > 2.5F) || (Math.abs(yMove) > 2.5F)))
      {
          synchronized (this.lock)
          {
              this.moving = true;
          }
          this.idle = true;
          PridazoAnimationHelper.applyHideState(false);
          scheduleResetTask();
      }
      // The very first call always animates, with the offset 66, without touching ballAnimator.
      if (this.firstUpdate)
      {
          PridazoAnimationHelper.moveByAcceleration(xMove, yMove, 66);
          this.firstUpdate = false;
      }
      else if ((ballAnimator != null) && (animating))
      {
          // Ending and clearing the animator and flag means a further move needs both ballAnimator
          // and animating to be set again.
          ballAnimator.end();
          ballAnimator = null;
          animating = false;
          PridazoAnimationHelper.moveByAcceleration(xMove, yMove, 66);
      }
  }

    /**
     * Masks uiMode with 0x30 (UI_MODE_NIGHT_MASK) and compares the result with 32
     * (UI_MODE_NIGHT_YES).
     */
    public boolean isNightMode()
    {
        return (context.getResources().getConfiguration().uiMode & 0x30) == 32;
    }

}
