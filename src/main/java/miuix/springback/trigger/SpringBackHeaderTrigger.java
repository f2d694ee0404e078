/*
 * Drives the header and footer views of a spring-back layout: bottom triggers animate the icon,
 * header text and progress views, and top triggers set the footer text, divider and progress.
 * Adding a trigger binds its views, installs a progress source and turns its text resource IDs
 * into strings, so addTrigger must run before any callback or scroll touches those views.
 * Callbacks switch visibility and pick one of the trigger's texts by index. onSpringScroll and
 * onLayoutChanged scale, fade and shift the views from the trigger container's height, and they
 * share the cached header and text bounds.
 */
package miuix.springback.trigger;

import FeatureFlags.NavBarHeightUtil;

import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import miuix.animation.Folme;
import miuix.animation.FolmeStyle;
import miuix.animation.base.AnimConfig;
import miuix.animation.controller.AnimState;
import miuix.animation.property.ViewProperty;
import miuix.animation.utils.EaseManager;
import miuix.springback.trigger.Triggers.BottomTrigger;
import miuix.springback.trigger.Triggers.TopTrigger;
import miuix.springback.trigger.Triggers.TopTrigger.TopProgressSource;
import miuix.springback.trigger.Triggers.Trigger;
import miuix.springback.view.SpringBackLayout;

import app.resourceids.DimenIds;
import app.resourceids.ViewIds;

public class SpringBackHeaderTrigger extends SpringBackTriggerManager {
    /**
     * Static, so every instance shares it and each constructor overwrites it; onLayoutChanged
     * compares the icon's top against it.
     */
    private static int triggerDimen;
    private Context mContext;

    private View mIconView;
    private TextView mHeaderText;
    private ProgressBar mHeaderProgress;
    private ViewGroup mFooterContainer;
    private ProgressBar mFooterProgress;
    private TextView mFooterText;
    private View mFooterDivider;

    /**
     * Pixel pairs filled in the constructor: top and bottom hold 0 first and the resolved
     * dimension second, and square holds the same size twice.
     */
    public Pair mTopPadding;
    public Pair mSquarePadding;
    public Pair mBottomPadding;
    /**
     * Icon bottom and header text bounds cached during layout and scroll; a value of zero or less
     * means not captured yet, which onLayoutChanged uses to decide whether to read them.
     */
    private int mHeaderBottom = 0;
    private int mTextTop = 0;
    private int mTextBottom = 0;

    public SpringBackHeaderTrigger(Context context) {
        super(context);
        mContext = context;
        // The listener fields are already set here, because field initializers run after super
        // returns and before the rest of the constructor body; the bottom callback drives the
        // header views and the top callback drives the footer views.
        setBottomCallback(mHeaderListener);
        setTopCallback(mFooterListener);

        triggerDimen = context.getResources().getDimensionPixelSize(DimenIds.iconTopLimit);
        // Navigation mode 2 selects the gesture top-padding dimension; any other mode uses the
        // plain top padding.
        int i = NavBarHeightUtil.getNavigationMode(context) == 2 ? DimenIds.gestureTopPadding : DimenIds.topPadding;
        int topDimenId = mContext.getResources().getDimensionPixelSize(i);
        mTopPadding = new Pair(0,topDimenId);
        int bottomDimenId = mContext.getResources().getDimensionPixelSize(DimenIds.bottomPadding);
        mBottomPadding = new Pair(0,bottomDimenId);
        int square = mContext.getResources().getDimensionPixelSize(DimenIds.squarePadding);
        mSquarePadding = new Pair(square,square);
    }

    /**
     * Looks the views up inside the trigger container, so that container must exist; until a
     * BottomTrigger is added these fields stay null while the header callbacks dereference them.
     */
    private void initHeaderViews() {
        mIconView = getTriggerContainer().findViewById(ViewIds.icon);
        mHeaderText = (TextView) getTriggerContainer().findViewById(ViewIds.headerText);
        mHeaderProgress = (ProgressBar) getTriggerContainer().findViewById(ViewIds.headerProgress);
    }

    /**
     * Same lookup for the footer view, run when a TopTrigger is added.
     */
    private void initFooterViews() {
        mFooterContainer = (ViewGroup) getFooterView().findViewById(ViewIds.footerContainer);
        mFooterDivider = (View) getFooterView().findViewById(ViewIds.footerDivider);
        mFooterText = (TextView) getFooterView().findViewById(ViewIds.footerText);
        mFooterProgress = (ProgressBar) getFooterView().findViewById(
                ViewIds.footerProgress);
    }

    /**
     * Resolves each ID into the string slot at the same index, so texts must be at least as long
     * as textIDs; a null ID array leaves texts as they were.
     */
    private void loadTriggerTexts(Context context, int[] textIDs, String[] texts) {
        if (textIDs != null) {
            for (int i = 0; i < textIDs.length; i++) {
                texts[i] = context.getResources().getString(textIDs[i]);
            }
        }
    }

    /**
     * Fades the view out by animating its auto-alpha to 0 through Folme; a null view is ignored.
     */
    private void hideView(View view) {
        if (view != null) {
            AnimState animState = new AnimState("hide").add(ViewProperty.AUTO_ALPHA,
                    0.0D);
            FolmeStyle folmeStyle = Folme.useAt(view).state().setFlags(1L);
            AnimConfig animConfig = new AnimConfig().setEase(
                    EaseManager.getStyle(4, new float[] {240.0f}));
            folmeStyle.to(animState, new AnimConfig[] {animConfig});
        }
    }

    /**
     * Progress source installed for bottom triggers; it reacts to spring-back states, while
     * mHeaderListener reacts to the trigger object itself.
     */
    private BottomTrigger.BottomProgressSource mHeaderStateListener = new BottomTrigger.BottomProgressSource() {

        @Override
        public void onBottomEnter(int springBackState) {
            // Entering shows every header view with text 2 and resets the progress view to full
            // alpha and scale, undoing the fade and shrink that onSpringScroll applies while
            // pulling.
            mHeaderProgress.setVisibility(View.VISIBLE);
            mIconView.setVisibility(View.VISIBLE);
            mHeaderText.setVisibility(View.VISIBLE);
            BottomTrigger bottomTrigger = getBottomTrigger();
            if (bottomTrigger != null) {
                mHeaderText.setText(bottomTrigger.mTriggerTexts[2]);
            }
            if (mHeaderProgress.getVisibility() == View.VISIBLE) {
                mHeaderProgress.setAlpha(1);
                mHeaderProgress.setScaleX(1);
                mHeaderProgress.setScaleY(1);
            }
        }

        @Override
        public void onBottomIdle(int springBackState) {
        }

        @Override
        public void onBottomTrigger(int springBackState) {
            mIconView.setVisibility(View.VISIBLE);
            mHeaderText.setVisibility(View.VISIBLE);
            // While locked, the content container is hidden once the trigger fires.
            if (isLocked()) {
                getContentContainer().setVisibility(View.GONE);
            }
        }

        @Override
        public float getProgressOffset() {
            return -1f;
        }

        @Override
        public void onBottomExit(int springBackState) {
            // On exit the progress view is removed and text 0 returns, the same text
            // onSpringScroll shows below the trigger point while dragging.
            mHeaderProgress.setVisibility(View.GONE);
            mIconView.setVisibility(View.VISIBLE);
            mHeaderText.setVisibility(View.VISIBLE);
            BottomTrigger bottomTrigger = getBottomTrigger();
            if (bottomTrigger != null) {
                mHeaderText.setText(bottomTrigger.mTriggerTexts[0]);
            }
        }

        @Override
        public void onBottomFinish(int springBackState) {
        }

        @Override
        public void onBottomRelease(int springBackState) {
        }

        @Override
        public void onBottomCancel(int springBackState) {
        }

        @Override
        public void onBottomProgress(int progress) {
        }

        @Override
        public void onBottomReset(int springBackState) {}
    };

    /**
     * Callback for bottom-trigger events; unlike the progress source it shows text 3 on exit and
     * can fade the whole trigger container out.
     */
    private BottomTriggerCallback mHeaderListener = new BottomTriggerCallback() {
        @Override
        public void onBottomTrigger(BottomTrigger bottomTrigger) {
        }

        @Override
        public void onBottomIdle(BottomTrigger bottomTrigger, int index) {
        }

        @Override
        public void onBottomEnter(BottomTrigger bottomTrigger) {
            mHeaderProgress.setVisibility(View.VISIBLE);
            mIconView.setVisibility(View.VISIBLE);
            mHeaderText.setVisibility(View.VISIBLE);
            if (bottomTrigger != null) {
                mHeaderText.setText(bottomTrigger.mTriggerTexts[2]);
            }
        }

        @Override
        public void onBottomExit(BottomTrigger bottomTrigger) {
            mHeaderProgress.setVisibility(View.GONE);
            if (bottomTrigger != null) {
                mHeaderText.setText(bottomTrigger.mTriggerTexts[3]);
            }
            // When spring-back is off, the container is faded out instead of being carried back by
            // the spring.
            if (!springBackLayout.springBackEnable()) {
                hideView(getTriggerContainer());
            }
        }
    };

    /**
     * Footer callback: on trigger the text depends on the index, so index 2 shows text 2 and index
     * 3 or more shows text 3; progress and divider are hidden in either case.
     */
    private TopTriggerCallback mFooterListener = new TopTriggerCallback() {
        @Override
        public void onTopTrigger(TopTrigger topTrigger, int index) {
            if (topTrigger != null && index < 3) {
                mFooterText.setText(topTrigger.mTriggerTexts[2]);
            } else if (topTrigger != null) {
                mFooterText.setText(topTrigger.mTriggerTexts[3]);

            }
            mFooterProgress.setVisibility(View.GONE);
            mFooterDivider.setVisibility(View.GONE);
        }

        @Override
        public void onTopIdle(TopTrigger topTrigger) {
        }

        @Override
        public void onTopEnter(TopTrigger topTrigger) {
            // Entering shows progress and text 0; exiting hides progress and divider and shows
            // text 1.
            mFooterProgress.setVisibility(View.VISIBLE);
            mFooterText.setVisibility(View.VISIBLE);
            if (topTrigger != null) {
                mFooterText.setText(topTrigger.mTriggerTexts[0]);

            }
        }

        @Override
        public void onTopExit(TopTrigger topTrigger) {
            mFooterProgress.setVisibility(View.GONE);
            mFooterDivider.setVisibility(View.GONE);
            if (topTrigger != null) {
                mFooterText.setText(topTrigger.mTriggerTexts[1]);

            }
        }
    };

    private TriggerListener mEmptyListener = new TriggerListener() {
    };

    /**
     * Progress source for top triggers: every state change makes the footer visible. A no-data
     * trigger then shows only text, using text 2 while its no-data count is under 3 and text 3
     * from then on; any other trigger shows progress, divider and text 0.
     */
    private TopProgressSource mFooterStateListener = new TopProgressSource() {

        @Override
        public void onTopChange(int topState) {
            mFooterContainer.setVisibility(View.VISIBLE);
            TopTrigger topTrigger = null;
            topTrigger = getTopTrigger();
            if (topTrigger != null
                    && topTrigger.isNoData()) {
                mFooterDivider.setVisibility(View.GONE);
                mFooterProgress.setVisibility(View.GONE);
                if (topTrigger.getCountNoData() < 3) {
                    mFooterText.setText(topTrigger.mTriggerTexts[2]);
                } else {
                    mFooterText.setText(topTrigger.mTriggerTexts[3]);
                }
            } else if (topTrigger != null) {
                mFooterDivider.setVisibility(View.VISIBLE);
                mFooterProgress.setVisibility(View.VISIBLE);
                mFooterText.setVisibility(View.VISIBLE);
                mFooterText.setText(topTrigger.mTriggerTexts[0]);
            }
        }

        @Override
        public void onTopIdle(int topState) {
        }

        @Override
        public void onTopEnter(int topState) {
        }

        @Override
        public void onTopFinish(int topState) {
        }

        @Override
        public void onTopRelease(int topState) {
        }

        @Override
        public void onTopCancel(int topState) {
        }

        @Override
        public void onTopReset(int topState) {
        }

        @Override
        public void onTopTrigger(int topState) {
        }

        @Override
        public void onTopProgress(int progress) {
        }

        @Override
        public float getProgressOffset() {
            return -1f;
        }

    };

    /**
     * Runs on each spring scroll. Keeps the trigger container visible only while content is
     * visible, pushes the footer container down when pulling up a top trigger, and for a bottom
     * trigger derives icon, progress and text alpha, scale and offset from the container height.
     */
    @Override
    public void onSpringScroll(SpringBackLayout view, int springViewType, int pointY, int dy) {
        View triggerContainer = getTriggerContainer();
        if (isContentVisible()) {
            if (triggerContainer.getVisibility() != View.VISIBLE) {
                triggerContainer.setVisibility(View.VISIBLE);
            }
            triggerContainer.setAlpha(1);
        } else {
            // INVISIBLE rather than GONE keeps the container's layout space.
            triggerContainer.setVisibility(View.INVISIBLE);
        }

        if (dy < 0 && isTopAttached() && getCurrentTrigger() != null
                && getCurrentTrigger() instanceof TopTrigger) {

            // Pushes the footer content down by the part of the footer taller than the trigger
            // point: footer height 150 and trigger point 100 give 50, and a footer shorter than
            // the point gives 0.
            int dis = Math.max(getFooterView().getHeight() - getTopTrigger().mTriggerPoint, 0);
            mFooterContainer.setTranslationY(dis);
        }

        if (isBottomAttached() && getCurrentTrigger() != null
                && getCurrentTrigger() instanceof BottomTrigger) {
            BottomTrigger bottomTrigger = (BottomTrigger) getCurrentTrigger();
            if (mIconView.getVisibility() == View.VISIBLE) {
                // The icon width stands in for its height when caching the icon bottom.
                mHeaderBottom = mIconView.getTop() + mIconView.getWidth();
                mTextTop = mHeaderText.getTop();
                mTextBottom = mHeaderText.getBottom();
                // scroll is the trigger point; with scroll 200 and container height 150, scale is
                // 0.75, icon alpha is (150-100)/100 = 0.5, and text alpha is (150-140)/60, about
                // 0.17.
                float scroll = bottomTrigger.mTriggerPoint;
                // icon
                float scale = Math.max(0f, Math.min(
                        getTriggerContainer().getHeight() / scroll, 1));
                // Icon alpha stays 0 until the container reaches half the trigger point, then
                // rises linearly to 1 at the point.
                float alpha = getTriggerContainer().getHeight() < (scroll / 2) ? 0f
                        : Math.min((getTriggerContainer().getHeight() - (scroll / 2))
                                / (scroll / 2), 1f);
                alpha = Math.max(0f, alpha);
                // text
                float textAlpha = getTriggerContainer().getHeight() < (scroll / 2) ? 0f
                        : Math.min((getTriggerContainer().
                        getHeight() - scroll * 0.7f)
                        / (scroll * 0.3f), 1);
                // Text alpha only starts above 70% of the trigger point; for height 120 of 200 the
                // raw value (120-140)/60 is negative and is clamped to 0 here.
                textAlpha = Math.max(0f, textAlpha);
                // Negative icon width: below the trigger point the text is shifted up by width
                // times (1 - scale), so width 60 at scale 0.75 gives -15.
                float tmp = -mIconView.getWidth();
                mIconView.setAlpha(alpha);
                mIconView.setScaleX(scale);
                mIconView.setScaleY(scale);
                mHeaderText.setAlpha(textAlpha);
                mHeaderText.setTop(mTextTop);
                mHeaderText.setBottom(mTextBottom);
                // Progress follows the icon's fade and scale only while it is shown.
                if (mHeaderProgress.getVisibility() == View.VISIBLE) {
                    mHeaderProgress.setAlpha(alpha);
                    mHeaderProgress.setScaleX(scale);
                    mHeaderProgress.setScaleY(scale);
                }
                // Below the trigger point the drag text is 0 and the icon bottom is restored to
                // the cached value; at or past the point the drag text becomes 1.
                if (getTriggerContainer().getHeight() < bottomTrigger.mTriggerPoint) {
                    if (textAlpha > 0) {
                        mHeaderText.setTranslationY(tmp * (1 - scale));
                    }
                    if (getState() == dragState) {
                        mHeaderText.setText(bottomTrigger.mTriggerTexts[0]);
                    }
                    mIconView.setBottom(mHeaderBottom);
                } else if (getTriggerContainer().getHeight() >= bottomTrigger.mTriggerPoint) {
                    // offset is the overshoot past the trigger point: height 230 and point 200
                    // give 30, so the icon bottom stretches by 30 and the text moves down 30.
                    // While progress is showing or the state is release, the text goes back to
                    // zero translation instead.
                    int iHeight = mHeaderBottom;
                    int offset = getTriggerContainer().getHeight()
                            - bottomTrigger.mTriggerPoint;
                    if (mHeaderProgress.getVisibility() == View.VISIBLE
                            || getState() == releaseState) {
                        mHeaderText.setTranslationY(0);
                    } else {
                        mIconView.setBottom(iHeight + offset);
                        mHeaderText.setTranslationY(getTriggerContainer().getHeight()
                                - bottomTrigger.mTriggerPoint);
                    }
                    if (getState() == dragState) {
                        mHeaderText.setText(bottomTrigger.mTriggerTexts[1]);
                    }
                }
            }
        }
        if (isLocked() && getCurrentTrigger() != null) {
            getCurrentTrigger();
        }
        if (isLocked() && getCurrentTrigger() != null) {
            getCurrentTrigger();
        }
        // offsetTopAndBottom is relative, so while locked the content container moves by -pointY
        // on every scroll call rather than to a fixed position.
        if (isLocked() && getCurrentTrigger() != null
                && getContentContainer().getVisibility() == View.VISIBLE) {
            getContentContainer().offsetTopAndBottom(-pointY);
        }
    }

    /**
     * Registers the trigger with the manager first, then binds the matching views, installs the
     * progress source and fills the trigger's text array from its resource IDs; triggers of other
     * types only get the base registration.
     */
    @Override
    public void addTrigger(Trigger trigger) {
        super.addTrigger(trigger);
        if (trigger instanceof TopTrigger) {
            initFooterViews();
            TopTrigger topTrigger = (TopTrigger) trigger;
            setTopProgressSource(mFooterStateListener);
            loadTriggerTexts(mContext, topTrigger.mTriggerTextIDs, topTrigger.mTriggerTexts);
        } else if (trigger instanceof BottomTrigger) {
            initHeaderViews();
            BottomTrigger bottomTrigger = (BottomTrigger) trigger;
            setBottomProgressSource(mHeaderStateListener);
            loadTriggerTexts(mContext, bottomTrigger.mTriggerTextIDs, bottomTrigger.mTriggerTexts);
        }
    }

    /**
     * Layout pass: shifts header views for bottom triggers, captures the cached bounds, re-applies
     * the overshoot stretch outside scrolling, and positions a locked content container.
     */
    @Override
    public void onLayoutChanged(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (isBottomAttached()) {
            for (int i = 0; i < getTriggers().size(); i++) {
                if (getTriggers().get(i) instanceof BottomTrigger) {
                    BottomTrigger bottomTrigger = (BottomTrigger) getTriggers().get(i);
                    // shift the header views down by the trigger's enter point
                    if (mIconView != null && triggerDimen >= mIconView.getTop()) {
                        // The shift is relative and repeats, once per BottomTrigger, on each
                        // layout pass in which the icon's top is still no greater than
                        // triggerDimen.
                        int enterPoint = bottomTrigger.mEnterPoint;
                        mHeaderProgress.offsetTopAndBottom(enterPoint);
                        mIconView.offsetTopAndBottom(enterPoint);
                        mHeaderText.offsetTopAndBottom(enterPoint);
                    }
                }
            }
            if (mIconView != null && mIconView.getVisibility() == View.VISIBLE
                    && getCurrentTrigger() != null && getCurrentTrigger() instanceof BottomTrigger) {
                // Bounds are read only while still unset, so values cached by onSpringScroll are
                // kept.
                if (mHeaderBottom <= 0) {
                    mHeaderBottom = mIconView.getBottom();
                }
                if (mHeaderText != null && (mTextTop <= 0 || mTextBottom <= 0)) {
                    mTextTop = mHeaderText.getTop();
                    mTextBottom = mHeaderText.getBottom();
                }
                // Mirrors the overshoot stretch in onSpringScroll so a relayout does not undo it;
                // it applies only while progress is hidden and the state is not release.
                if ((mHeaderProgress.getVisibility() == View.GONE
                        || mHeaderProgress.getVisibility() == View.INVISIBLE)
                        && getState() != releaseState && getTriggerContainer().getHeight()
                        > getCurrentTrigger().mTriggerPoint) {
                    mIconView.setBottom(mHeaderBottom
                            + (getTriggerContainer().getHeight()
                            - getCurrentTrigger().mTriggerPoint));
                }
            }
        }
        if (isLocked() && getContentContainer() != null
                && getContentContainer().getVisibility() == View.VISIBLE
                && getContentContainer().getTop() == 0) {
            // Moves the container up so its bottom edge sits at overlayGranted: measured height
            // 500 and overlayGranted 300 shift it by -200, and the top == 0 check stops this from
            // repeating once it has moved.
            getContentContainer().offsetTopAndBottom(
                    overlayGranted - getContentContainer().getMeasuredHeight());
        }
    }
}
