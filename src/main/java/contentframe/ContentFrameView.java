package contentframe;

import com.miui.securityscan.ui.main.MainVideoView;

/**
 * The scan header of the main screen, as its host drives it. Each layout variant (phone, lite,
 * fold, pad, scan pad) answers the calls it has; any other call does nothing and reads 0.
 */
public interface ContentFrameView {
    default void animateContentOut() {}
    default void animateContentUp() {}
    default void animateDisappear() {}
    default void animateRenderByScore(int threshold, int score) {}
    default void animateScoreIn() {}
    default void animateScoreOut() {}
    default void animateShowResult() {}
    default void animateShowVideo() {}
    default void animateStatusBottomText(int threshold, int score) {}
    default void animateStatusIn() {}
    default void animateStatusText(int safeThreshold, int score) {}
    default void applyScoreUpdate(int safeThreshold, int score) {}
    default void cancelActionButtonAnimation() {}
    default void cancelAnimations() {}
    default void drawFrame() {}
    default void drawVideoFrame() {}
    default void enableActionButton() {}
    default void fadeInTexts() {}
    default void fadeOutTexts() {}
    default int getScoreText() {
        return 0;
    }
    default void hideBottomStatus() {}
    default void hideResult() {}
    default void inflateActionButton() {}
    default void inflateResultView() {}
    default void inflateStatusStub() {}
    default void initializeResultStub() {}
    default int loadScore(int safeThreshold) {
        return 0;
    }
    default void onOptimizeFinish() {}
    default void onOptimizeStart() {}
    default void onPrepareScan() {}
    default void onProgressChanged(int progress, int total) {}
    default void onReset() {}
    default void onResultShow() {}
    default void onResultShown() {}
    default void onScanCancel() {}
    default void onScanFinish() {}
    default void onScanPause() {}
    default void onScanProgress(int progress) {}
    default void onScanProgressEnd() {}
    default void onScanResume() {}
    default void onScanStart() {}
    default void onScanStop() {}
    default void onScrollPosition(int position, int arg1, int arg2, int arg3) {}
    default void onShowResultStart() {}
    default void onStartRender() {}
    default void onStatusChanged(int result) {}
    default void onStopRender() {}
    default void onVideoPaused() {}
    default void onVideoResumed() {}
    default void pausePlay() {}
    default void pauseVideo() {}
    default void playEnterAnimation() {}
    default void playExitAnimation() {}
    default int refreshScore(int progress) {
        return 0;
    }
    default void resetState() {}
    default void resumeRender() {}
    default void setActionButtonClickable(boolean clickable) {}
    default void setActionButtonProgress(int safeThreshold, int score) {}
    default void setActionButtonText(String text) {}
    default void setContentFrameAlpha(float alpha) {}
    default void setContentMainClickable(boolean clickable) {}
    default void setContentPadding(int left, int top, int right, int bottom) {}
    default void setHorizontalPadding(int n, int top, int end, int bottom) {}
    default void setLayoutMode(int mode) {}
    default void setPlaySpeed(float speed) {}
    default void setPredictScanFinishListener(MainVideoView.PredictScanFinishListener listener) {}
    default void setResultScoreText(int text) {}
    default void setResultStatusTextPadding(int padding) {}
    default void setScanProgress(int progress) {}
    default void setScoreAndRefresh(int threshold, int score) {}
    default void setScoreText(int score) {}
    default void setScreenSize(int size) {}
    default void setStatusBottomText(String text) {}
    default void setStatusBottomVisible(int visibility) {}
    default void setStatusTopText(String text) {}
    default void showActionButton() {}
    default void showBottomStatus() {}
    default void showResult() {}
    default void showResultStatus() {}
    default void showScanningState() {}
    default void slideContentToResult() {}
    default void startPlay() {}
    default void startRingAnimation() {}
    default void startSlideAnimation() {}
    default void startVideo() {}
    default void stopPlay() {}
    default void switchRenderState(int score, int progress) {}
    default void updateActionButton(int progress, int score) {}
    default void updateActionButtonStyle(int threshold, int score) {}
    default void updateRenderProgress(int progress, int score) {}
    default void updateRenderStateAnimated(int threshold, int score) {}
    default void updateResultScore(int from, int to) {}
    default void updateRingType(int safeThreshold, int score) {}
    default void updateScanItem(int index, int count) {}
    default void updateScore(int progress, int score) {}
    default void updateStatusBottomColor(int progress, int score) {}
}
