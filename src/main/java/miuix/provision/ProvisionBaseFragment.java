/*
 * Provides the common base for setup pages. When provisioning is enabled, onInflateView builds the
 * page layout, wires the back, primary and secondary buttons to the three click listeners, adapts
 * container padding and margins for tablets and landscape pads, and prepares an optional video and
 * Lottie header. onCreate fixes animEnabled once, onStart creates a ProvisionAnimHelper and hands
 * it to the custom container layout, and onStop releases it, so the listeners find a helper only
 * between those calls. The helper reports back through onAnimStart and onAnimEnd, and together
 * with main-looper timers these drive setButtonsEnabled. Subclasses customise behaviour by
 * overriding hooks such as onPrimaryAction, onSecondaryHook, onSkipRequested and onBeforeBack.
 */
package miuix.provision;

import android.app.Activity;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.ViewTreeObserver.OnWindowFocusChangeListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.airbnb.lottie.LottieAnimationView;

import FeatureFlags.ScreenUtil;
import insets.InsetUtil;
import oobe.ProvisionDeviceUtils;
import oobe.DimenRes;
import oobe.ImmersiveHelper;
import oobe.ProvisionLayoutRes;
import oobe.ProvisionStringRes;
import oobe.ViewIds;

import miui.os.Build;

import miuix.appcompat.app.Fragment;
import miuix.appcompat.app.GroupButtonsConfig;
import miuix.provision.ProvisionAnimHelper;

/**
 * 基础 Provision Fragment 类，提供 Provision 页面的通用功能和动画支持。
 * 包含视频播放、动画、按钮状态管理、窗口边距适配等功能。
 */
public class ProvisionBaseFragment extends Fragment implements ProvisionAnimHelper.AnimCallback, OnWindowFocusChangeListener {

    /** 头部视图 */
    protected View header;
    /** 视频未播放时显示的占位图片 */
    protected ImageView placeholderImage;
    /** 文本容器布局 */
    protected LinearLayout textContainer;
    /** 标题文本视图 */
    protected TextView titleView;
    /** 底部布局 */
    protected LinearLayout bottomLayout;
    /** 描述性文字视图 */
    protected TextView descView;
    /** 按钮栏布局 */
    protected LinearLayout buttonBar;
    /** 内容容器 */
    protected View container;
    /** 返回按钮 */
    protected ImageView backButton;
    /** 帮助按钮 */
    protected ImageView helpButton;
    /** 主按钮 */
    protected Button primaryButton;
    /** 次按钮 */
    protected Button secondaryButton;

    /** 页面根视图 */
    protected View rootView;
    /** Lottie 动画视图 */
    protected LottieAnimationView lottieView;
    /**
     * This is built in onInflateView by createButtonsConfig, and the primary and secondary Button
     * instances are read back from it.
     */
    private GroupButtonsConfig buttonsConfig;

    /** 是否启用动画 */
    protected boolean animEnabled;
    /** 是否允许返回 */
    boolean backEnabled = true;
    /** 是否拦截主按钮点击事件 */
    boolean interceptClick;
    /** 延迟执行 Handler */
    Handler handler;
    /** 动画相关辅助类 */
    protected ProvisionAnimHelper animHelper;

    /** 主按钮点击事件 */
    protected View.OnClickListener primaryClickListener;
    /** 返回按钮点击事件 */
    protected View.OnClickListener backClickListener;
    /** 次按钮点击事件 */
    private View.OnClickListener secondaryClickListener;

    /**
     * This is a raw resource id for the page video. While it stays 0, prepareVideo does nothing
     * and the placeholder image remains.
     */
    protected int videoRes = 0;
    /**
     * This view is made visible only when isVideoEnabled() is true on a non-international build.
     * VideoSurfaceListener hides it again when playback completes.
     */
    TextureView videoView;
    /**
     * A new player is created on every provision inflation after releasing the previous one, and
     * it is released and cleared in onDestroy.
     */
    MediaPlayer mediaPlayer;
    private final TextureView.SurfaceTextureListener surfaceListener;

    /**
     * The listeners keep this fragment and read its flags at click time, so later changes to
     * backEnabled, animEnabled or animHelper take effect without rewiring. The handler is bound to
     * the main looper, so the delayed re-enabling runs on the UI thread.
     */
    public ProvisionBaseFragment() {
        primaryClickListener = new ForwardClickListener(this);
        backClickListener = new BackClickListener(this);
        secondaryClickListener = new SecondaryClickListener(this);
        handler = new Handler(Looper.getMainLooper());
        surfaceListener = new VideoSurfaceListener(this);
    }

    /**
     * 根据当前 Activity 判断是否启用沉浸式屏幕
     * 
     * @return 是否启用沉浸式屏幕
     */
    private boolean shouldImmerse() {
        return ImmersiveHelper.isImmersiveDevice(getActivity());
    }

    /**
     * This is posted after a delay by adaptTextAndButtons to end the one-second lock on all
     * buttons.
     */
    private void applyEnableButtons() {
        setButtonsEnabled(true);
    }

    /**
     * This is posted after a delay by adaptTextAndButtons to end the one-second lock on the back
     * button only.
     */
    private void applyEnableBack() {
        setBackEnabled(true);
    }

    /**
     * This runs as the player's prepared callback. It starts the field player rather than the
     * parameter, and hides the placeholder so the video takes its place.
     */
    private void startVideoPlayback(MediaPlayer mp) {
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (placeholderImage != null) {
            placeholderImage.setVisibility(View.GONE);
        }
    }

    /**
     * VideoSurfaceListener calls this when the TextureView surface appears. It needs a surface, a
     * player and a nonzero videoRes. reset() returns the player to idle so a data source can be
     * set again. Any exception is only printed, so the player is not started and the placeholder
     * stays visible.
     */
    final void prepareVideo(Surface surface) {
        if (surface != null && mediaPlayer != null && videoRes != 0) {
            try {
                mediaPlayer.reset();
                mediaPlayer.setDataSource(getActivity(), Uri.parse("android.resource://" + getActivity().getPackageName() + "/" + videoRes));
                mediaPlayer.setSurface(surface);
                mediaPlayer.setOnPreparedListener(mp -> startVideoPlayback(mp));
                mediaPlayer.prepare();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 设置容器的左右 margin
     * 
     * @param marginPx margin 像素值
     */
    private void setContainerMargin(int marginPx) {
        // The container's layout params must be MarginLayoutParams, otherwise this cast throws.
        // Calling setLayoutParams again is what makes the new margins take effect.
        MarginLayoutParams layoutParams = (MarginLayoutParams) container.getLayoutParams();
        layoutParams.leftMargin = marginPx;
        layoutParams.rightMargin = marginPx;
        container.setLayoutParams(layoutParams);
    }

    /**
     * The fragment listens for window focus on the primary button's view tree, and the same
     * observer is unregistered in onDestroy. Without a primary button, for example when
     * provisioning is off, nothing is registered.
     */
    private void addWindowFocusListener() {
        if (primaryButton == null) {
            return;
        }
        primaryButton.getViewTreeObserver().addOnWindowFocusChangeListener(this);
    }

    /**
     * 是否支持平板布局
     * 
     * @return 是否支持平板布局
     */
    public boolean supportsTabletLayout() {
        return false;
    }

    /**
     * 是否为平板模式
     * 
     * @return 是否为平板模式
     */
    public boolean isTabletMode() {
        // This is true only when a subclass opts in through supportsTabletLayout() and the build
        // reports a tablet.
        return supportsTabletLayout() && Build.IS_TABLET;
    }

    /**
     * 是否启用视频播放
     * 
     * @return 是否启用视频播放
     */
    public boolean isVideoEnabled() {
        return false;
    }

    /**
     * 判断容器是否保留内边距
     * 
     * @return 是否保留内边距
     */
    protected boolean keepsPadding() {
        return true;
    }

    /**
     * 判断是否支持沉浸式显示，默认不沉浸
     * 
     * @return 是否支持沉浸式显示
     */
    protected boolean isImmersive() {
        return false;
    }

    /**
     * 是否允许应用沉浸式显示，默认为 true
     * 
     * @return 是否允许应用沉浸式显示
     */
    protected boolean canApplyImmersion() {
        return true;
    }

    /**
     * 动画是否已结束，没有动画辅助类时视为已结束
     * 
     * @return 动画是否已结束
     */
    protected boolean isAnimFinished() {
        if (animHelper != null) {
            return animHelper.isAnimFinished();
        }
        return true;
    }

    /**
     * 动画开始时若动画未结束则禁用按钮
     */
    @Override
    public void onAnimStart() {
        // Skip-animation devices handle their own 5000 ms lock in the click listeners, so the
        // animation callbacks leave the buttons alone there.
        if (ProvisionDeviceUtils.isSkipAnimDevice()) {
            return;
        }
        if (!isAnimFinished()) {
            setButtonsEnabled(false);
        }
    }

    /**
     * 动画结束时启用按钮
     */
    @Override
    public void onAnimEnd() {
        if (ProvisionDeviceUtils.isSkipAnimDevice()) {
            return;
        }
        setButtonsEnabled(true);
    }

    /**
     * 主按钮和次按钮是否可长按
     * 
     * @return 是否可长按
     */
    public boolean isLongClickable() {
        return false;
    }

    /**
     * 页面创建后是暂时禁用所有按钮，还是只禁用返回
     * 
     * @return 是否禁用所有按钮
     */
    public boolean shouldAutoAdvance() {
        return true;
    }

    /**
     * 页面创建后是否暂时禁用按钮
     * 
     * @return 是否暂时禁用按钮
     */
    protected boolean isAutoAnimEnabled() {
        return true;
    }

    /**
     * 拦截点击时主按钮的处理，页面逻辑自行实现
     */
    public void onSkipRequested() {
    }

    /**
     * The subclass hook runs first, then the activity performs its normal back handling. If the
     * fragment is detached, only the hook runs.
     */
    @Override
    public void onBackRequested() {
        onBeforeBack();

        Activity activity = getActivity();
        if (activity != null) {
            activity.onBackPressed();
        }
    }

    /**
     * 返回前的处理，页面逻辑自行实现
     */
    protected void onBeforeBack() {
    }

    /**
     * 是否启用动画，横屏时不启用
     * @return 是否启用动画
     */
    public boolean isAnimationAllowed() {
        // onCreate reads this once into animEnabled, so a later change in orientation or feature
        // state does not change that field during this fragment's life.
        if (ProvisionDeviceUtils.isLandscapeMode(getActivity())) {
            return false;
        }
        return ProvisionDeviceUtils.isFeatureEnabled();
    }

    /**
     * 获取按钮配置
     * 
     * @return 按钮配置
     */
    protected GroupButtonsConfig createButtonsConfig() {
        // Two buttons are defined. onInflateView reads them back with getPrimaryButton and
        // getSecondaryButton and uses both without null checks, so an override must keep both.
        return GroupButtonsConfig.createBuilder()
                .setButton(0, this.getText(ProvisionStringRes.primaryButtonText))
                .setButton(1, this.getText(ProvisionStringRes.secondaryButtonText), null, null, true, false)
                .build();
    }

    /**
     * 设置返回键的无障碍描述
     */
    protected void setBackDescription() {
        if (backButton != null) {
            backButton.setContentDescription(getString(ProvisionStringRes.backDescription));
        }
    }

    /**
     * 是否显示主按钮
     * 
     * @return 是否显示主按钮
     */
    public boolean shouldShowPrimaryButton() {
        return true;
    }

    /**
     * 主按钮操作回调
     */
    @Override
    public void onPrimaryAction2() {
        // ForwardClickListener calls this directly when no animation runs, and it forwards to the
        // subclass hook onPrimaryAction.
        onPrimaryAction();
    }

    /**
     * 主按钮点击事件处理，页面逻辑自行实现
     */
    protected void onPrimaryAction() {
    }


    /**
     * 次按钮点击事件处理，页面逻辑自行实现
     */
    protected void onSecondaryHook() {
    }

    /**
     * 次按钮操作回调
     */
    @Override
    public void onSecondaryAction() {
        // SecondaryClickListener calls this directly when no animation runs, and it forwards to
        // the subclass hook onSecondaryHook.
        onSecondaryHook();
    }

    /**
     * 重置容器填充
     */
    protected void resetContainerPadding() {
        if (container == null) {
            return;
        }
        // Padding is cleared only when a subclass returns false from keepsPadding(); the default
        // keeps the layout's padding.
        if (keepsPadding()) {
            return;
        }
        container.setPadding(0, 0, 0, 0);
    }

    /**
     * 为按钮所在布局增加底部填充
     * 
     * @param button 按钮
     */
    protected void applyButtonPadding(Button button) {
        if (button == null) {
            return;
        }
        // The button's parent must be a LinearLayout, otherwise this cast throws.
        LinearLayout layout = (LinearLayout) button.getParent();
        int paddingBottom = getResources().getDimensionPixelSize(DimenRes.buttonPaddingDefault);
        if (Build.IS_TABLET) {
            if (ProvisionDeviceUtils.isLargeScreen(button.getContext())) {
                paddingBottom = getResources().getDimensionPixelSize(DimenRes.buttonPaddingTabletLarge);
            } else {
                paddingBottom = getResources().getDimensionPixelSize(DimenRes.buttonPaddingTabletSmall);
            }
        }
        // The dimension is added to the existing bottom padding rather than replacing it, so an
        // existing 10 px plus a 24 px dimension gives 34 px, and a second call would add 24 px
        // again.
        layout.setPadding(layout.getPaddingLeft(), layout.getPaddingTop(), layout.getPaddingRight(), layout.getPaddingBottom() + paddingBottom);
    }

    /**
     * 是否为按钮设置点击事件
     * 
     * @return 是否设置点击事件
     */
    public boolean areButtonsClickable() {
        return true;
    }

    /**
     * 设置返回按钮是否启用
     * 
     * @param enabled 是否启用返回按钮
     */
    public void setBackEnabled(boolean enabled) {
        // Only the flag changes; the ImageView itself stays enabled, and BackClickListener reads
        // the flag on each tap. With no back button the call has no effect.
        if (backButton != null) {
            this.backEnabled = enabled;
        }
    }

    /**
     * 设置所有按钮是否启用
     * 
     * @param enabled 是否启用所有按钮
     */
    protected void setButtonsEnabled(boolean enabled) {
        // The back button is gated by the flag that BackClickListener checks, while the help,
        // primary and secondary buttons are gated through View.setEnabled.
        if (backButton != null) {
            this.backEnabled = enabled;
        }
        if (helpButton != null) {
            helpButton.setEnabled(enabled);
        }
        if (primaryButton != null) {
            primaryButton.setEnabled(enabled);
        }
        if (secondaryButton != null) {
            secondaryButton.setEnabled(enabled);
        }
    }

    /**
     * 是否为竖屏，用于决定是否显示描述文字
     * 
     * @return 是否为竖屏
     */
    public boolean isPortrait() {
        return !ProvisionDeviceUtils.isLandscapeMode(getActivity());
    }

    /**
     * 获取动画高度
     * 
     * @return 动画高度
     */
    protected int getAnimHeight() {
        // The result is 0 before the Lottie view has been laid out, or when the view is absent.
        return lottieView == null ? 0 : lottieView.getHeight();
    }

    @Override
    public void onContentInsetChanged(Rect insets) {
        super.onContentInsetChanged(insets);
        // In tablet mode, on a device with a bottom inset, an extra dimension is added; for
        // example a 48 px inset plus a 16 px extra sets 64 px on the container.
        int bottomInset = insets.bottom;
        if (isTabletMode() && ProvisionDeviceUtils.hasBottomInset(getActivity())) {
            bottomInset += getResources().getDimensionPixelSize(DimenRes.bottomInsetExtra);
        }
        InsetUtil.setBottomInset(container, bottomInset);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Immersion applies only when the subclass allows it and the device is immersive. onResume
        // repeats the call so the setting is restored whenever the page comes back.
        if (canApplyImmersion() && shouldImmerse() && getActivity() != null) {
            Log.i("OobeUtil2", "ProvisionBaseFragment onCreate immersionEnable: " + isImmersive());
            ImmersiveHelper.setImmersive(getActivity(), isImmersive());
            onImmersionSetup();
        }
        // The value is fixed here and later read by onStart, onStop, onInflateView and the three
        // click listeners.
        animEnabled = isAnimationAllowed();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (canApplyImmersion() && shouldImmerse() && getActivity() != null) {
            Log.i("OobeUtil2", "ProvisionBaseFragment onResume immersionEnable: " + isImmersive());
            ImmersiveHelper.setImmersive(getActivity(), isImmersive());
        }
    }

    /**
     * 沉浸式需要额外处理时的辅助函数
     */
    protected void onImmersionSetup() {
    }

    @Override
    public void onStart() {
        super.onStart();
        FragmentActivity activity = getActivity();
        // A helper is created only when animation is allowed, provisioning is enabled and the
        // fragment is attached. Otherwise animHelper stays null and the click listeners skip the
        // animation.
        if (!animEnabled || !ProvisionDeviceUtils.isProvisionEnabled(getActivity()) || activity == null) {
            return;
        }

        // The helper is initialised and given this fragment as its callback before its height is
        // set and it is handed to the container layout, which is looked up by the same id as the
        // container field.
        animHelper = new ProvisionAnimHelper(activity, handler);
        animHelper.init();
        animHelper.setCallback(this);
        animHelper.setHeight(getAnimHeight());
        if (rootView != null) {
            CustomDispatchFrameLayout customLayout = rootView.findViewById(ViewIds.containerId);
            if (customLayout != null) {
                customLayout.setProvisionAnimHelper(animHelper);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        FragmentActivity activity = getActivity();
        if (animHelper == null || !animEnabled || !ProvisionDeviceUtils.isProvisionEnabled(getActivity()) || activity == null) {
            return;
        }

        // Clearing the field after release makes the listeners and isAnimFinished treat the page
        // as having no animation until the next onStart.
        animHelper.release();
        animHelper = null;
    }

    @Override
    public void onDestroy() {
        // Focus listening and the media player are torn down before the base class destroy runs.
        if (primaryButton != null) {
            primaryButton.getViewTreeObserver().removeOnWindowFocusChangeListener(this);
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    @Override
    public void onExtraPaddingChanged(int paddingPx) {
        super.onExtraPaddingChanged(paddingPx);
        // The extra horizontal padding from the base fragment becomes the container's left and
        // right margin on non-tablet-mode tablets.
        adaptContainerMargin(paddingPx);
    }

    /**
     * 适配平板上容器的左右 margin
     * 
     * @param paddingLeftAndRight 左右 margin，单位像素
     */
    protected void adaptContainerMargin(int paddingLeftAndRight) {
        if (container == null) {
            return;
        }
        // This applies only on tablets that are not in tablet mode. Tablet mode is handled by
        // adaptTabletMargin instead, and phones are left unchanged.
        if (!Build.IS_TABLET || isTabletMode()) {
            return;
        }
        // The inner left and right padding depends on screen size, while the margin set below
        // comes from the caller.
        int paddingPx = ProvisionDeviceUtils.isLargeScreen(getActivity()) ? getResources().getDimensionPixelSize(DimenRes.containerPaddingLarge) : getResources().getDimensionPixelSize(DimenRes.containerPaddingSmall);
        this.container.setPadding(paddingPx, this.container.getPaddingTop(), paddingPx, this.container.getPaddingBottom());
        setContainerMargin(paddingLeftAndRight);
        Log.d("OobeUtil2", "adaptContainerMargin: " + paddingLeftAndRight);
    }

    /**
     * 适配平板模式下容器的左右 margin
     * 
     * @param windowDisplayMetrics 显示 DisplayMetrics
     */
    protected void adaptTabletMargin(DisplayMetrics windowDisplayMetrics) {
        if (container == null) {
            return;
        }
        if (!isTabletMode()) {
            return;
        }

        container.setPadding(0, 0, 0, 0);
        // 将 container 宽度设置为屏幕宽度的 60%
        int containerWidth = (int) (ScreenUtil.getScreenWidth(getActivity()) * 0.6);
        // The two widths come from different sources. For example, a 2000 px screen gives a 1200
        // px container, and a 2000 px window then gives (2000 - 1200) / 2 = 400 px on each side.
        int marginPx = (windowDisplayMetrics.widthPixels - containerWidth) / 2;
        setContainerMargin(marginPx);
    }

    /**
     * 页面创建后暂时禁用按钮，1 秒后恢复
     */
    protected void adaptTextAndButtons() {
        if (!isAutoAnimEnabled()) {
            return;
        }

        // By default every button is locked for one second. A subclass returning false locks only
        // the back flag for that time.
        if (shouldAutoAdvance()) {
            setButtonsEnabled(false);
            handler.postDelayed(() -> applyEnableButtons(), 1000L);
        } else {
            setBackEnabled(false);
            handler.postDelayed(() -> applyEnableBack(), 1000L);
        }
    }

    @Override
    public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setExtraHorizontalPaddingEnable(true);
        setExtraPaddingApplyToContentEnable(false);
        // When provisioning is disabled, the base fragment's view is used and every view field
        // stays null, which is why the helpers above check for null.
        if (ProvisionDeviceUtils.isProvisionEnabled(getActivity())) {
            // The layout is inflated with no parent, so the root's layout attributes from XML are
            // not applied.
            rootView = inflater.inflate(ProvisionLayoutRes.provisionLayout, null);
            buttonBar = rootView.findViewById(ViewIds.buttonBarId);
            this.container = rootView.findViewById(ViewIds.containerId);
            backButton = rootView.findViewById(ViewIds.backButtonId);
            helpButton = rootView.findViewById(ViewIds.helpButtonId);
            buttonsConfig = createButtonsConfig();
            addGroupButtons(buttonsConfig);

            primaryButton = buttonsConfig.getPrimaryButton();
            secondaryButton = buttonsConfig.getSecondaryButton();
            // Only the primary button can be hidden here; the secondary button always stays
            // visible.
            primaryButton.setVisibility(shouldShowPrimaryButton() ? View.VISIBLE : View.GONE);
            primaryButton.setLongClickable(isLongClickable());
            secondaryButton.setLongClickable(isLongClickable());
            // When a subclass returns false, no listeners are attached and taps on all three
            // buttons do nothing.
            if (areButtonsClickable()) {
                backButton.setOnClickListener(backClickListener);
                primaryButton.setOnClickListener(primaryClickListener);
                secondaryButton.setOnClickListener(secondaryClickListener);
            }

            DisplayMetrics windowDisplayMetrics = getResources().getDisplayMetrics();
            float density = windowDisplayMetrics.density;
            Log.i("OobeUtil2", " current density is " + density);

            // The padding and margin steps run in this order, so in tablet mode adaptTabletMargin
            // runs last and overrides the container padding and margins set before it.
            resetContainerPadding();
            applyButtonPadding(primaryButton);
            adaptLayoutToDisplay(windowDisplayMetrics, density);
            adaptTabletMargin(windowDisplayMetrics);

            header = rootView.findViewById(ViewIds.headerId);
            lottieView = rootView.findViewById(ViewIds.lottieId);
            textContainer = rootView.findViewById(ViewIds.textContainerId);

            titleView = rootView.findViewById(ViewIds.titleId);
            bottomLayout = rootView.findViewById(ViewIds.bottomLayoutId);
            descView = rootView.findViewById(ViewIds.descId);

            placeholderImage = rootView.findViewById(ViewIds.placeholderId);
            videoView = rootView.findViewById(ViewIds.videoId);
            // Releasing the old player first keeps a repeated inflation from leaving its native
            // resources held.
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            mediaPlayer = new MediaPlayer();
            // The surface listener prepares the video once the TextureView's surface becomes
            // available.
            if (isVideoEnabled() && !Build.IS_INTERNATIONAL_BUILD) {
                videoView.setVisibility(View.VISIBLE);
                videoView.setSurfaceTextureListener(surfaceListener);
            }

            if (ProvisionDeviceUtils.needsBottomPadding(getActivity())) {
                textContainer.setPaddingRelative(
                    textContainer.getPaddingStart(),
                    textContainer.getPaddingTop(),
                    textContainer.getPaddingEnd(),
                    getResources().getDimensionPixelOffset(DimenRes.bottomPaddingExtra));
            }
            if (ProvisionDeviceUtils.isSmallScreen(getActivity())) {
                header.setVisibility(View.VISIBLE);
            }
            // Without animation, the Lottie view is hidden, the header gets a fixed height, and
            // the bottom text area is shown instead.
            if (!animEnabled) {
                lottieView.setVisibility(View.GONE);

                // 动画不开启时为头部设置固定高度
                if (header != null) {
                    ViewGroup.LayoutParams layoutParams = header.getLayoutParams();
                    layoutParams.height = getResources().getDimensionPixelOffset(DimenRes.animHeight);
                    header.setLayoutParams(layoutParams);
                }

                bottomLayout.setVisibility(View.VISIBLE);
                descView.setVisibility(isPortrait() ? View.VISIBLE : View.GONE);

                // 按横屏或小屏设置底部布局的最小高度
                if (ProvisionDeviceUtils.isLandscapeMode(getActivity())) {
                    bottomLayout.setMinimumHeight(getResources().getDimensionPixelOffset(DimenRes.bottomMinHeight));
                } else if (ProvisionDeviceUtils.isSmallScreen(getActivity())) {
                    bottomLayout.setMinimumHeight(getResources().getDimensionPixelOffset(DimenRes.bottomMinHeightSmall));
                }

                // 平板上不添加顶部填充
                int paddingTop = Build.IS_TABLET ? 0 : getResources().getDimensionPixelOffset(DimenRes.bottomPaddingTablet);
                // The bottom padding is set to 0 here, so in this branch it replaces the extra
                // bottom padding applied earlier.
                textContainer.setPaddingRelative(textContainer.getPaddingStart(), paddingTop, textContainer.getPaddingEnd(), 0);
            }

            // This runs after all buttons have been assigned, so the one-second lock reaches every
            // button that exists.
            adaptTextAndButtons();
            setBackDescription();
            // getActivity() is used without a null check here and is expected to be attached
            // during inflation.
            ProvisionDeviceUtils.setupWindowFlags(getActivity().getWindow());
            addWindowFocusListener();
            return rootView;
        }

        return super.onInflateView(inflater, container, savedInstanceState);
    }

    /**
     * 根据窗口宽度设置容器的左右 margin
     * 
     * @param windowDisplayMetrics 显示 DisplayMetrics
     */
    protected void adaptLayoutToDisplay(DisplayMetrics windowDisplayMetrics, float density) {
        if (container == null) {
            return;
        }

        if (!ProvisionDeviceUtils.isPadLandscape()) {
            return;
        }

        // Half of what remains after the dimension is taken from the window width goes to each
        // side; for example (2560 - 1600) / 2 = 480 px.
        int marginDimension = (windowDisplayMetrics.widthPixels - getResources().getDimensionPixelSize(DimenRes.containerMarginHorizontal)) / 2;
        setContainerMargin(marginDimension);
        // Dividing by density logs both values in dp rather than px.
        Log.i("OobeUtil2", "adaptContainerMargin" + " windowWidth: " + (windowDisplayMetrics.widthPixels / density) + " marginHorizontal: " + (marginDimension / density));
        // Pages that support the tablet layout also drop the container padding on landscape pads.
        if (supportsTabletLayout()) {
            container.setPadding(0, 0, 0, 0);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // When the window regains focus on an immersive page, a gesture line that was hidden is
        // hidden again. Nothing changes when it is shown.
        if (canApplyImmersion() && hasFocus && shouldImmerse()) {
            boolean gestureLineHidden = ImmersiveHelper.isGestureLineHidden(getActivity());
            Log.i("OobeUtil2", "Fragment Hide gesture line: " + gestureLineHidden);
            if (gestureLineHidden) {
                ImmersiveHelper.setGestureLineHidden(getActivity(), true);
            }

        }
    }
}
