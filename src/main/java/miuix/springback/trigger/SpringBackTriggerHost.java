/*
 * Couples triggers to a SpringBackLayout through a state machine. attachTo adds the trigger
 * container and any indicators as children and registers three hooks: a layout listener that sizes
 * and places them for the current pull, a scroll listener that updates scrollOffset and velocity
 * and hands each event to the current state, and a spring listener that lets the current state
 * handle a release. Triggers added through c() get this class's callbacks, which, like the states,
 * change currentState only through setState. Events reach the optional progress sources through
 * the dispatch and notify helpers, keyed on whether a trigger is b_2 or c_2.
 */
package miuix.springback.trigger;

import android.content.Context;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.customview.widget.ViewDragHelper;

import miuix.animation.utils.VelocityMonitor;
import miuix.springback.view.SpringBackLayout;
import miuix.view.HapticCompat;
import resources.Layouts;
import resources.ViewIds;

/**
 * Base for a trigger host that attaches to a SpringBackLayout and drives its triggers through six
 * states: idle, drag, trigger, reset, complete and finish. scrollOffset is the negated spring
 * scroll, so a positive value is a pull in one direction and a negative value is a pull in the
 * other. Triggers from d() are handled while the offset is positive, and the trigger from f()
 * while it is negative.
 */
public abstract class SpringBackTriggerHost extends TriggerHost {
    /**
     * Null until attachTo. The listeners and trigger callbacks use it unchecked, so they rely on
     * attach having happened before any gesture.
     */
    public SpringBackLayout springBackLayout;
    protected Context context;
    /**
     * Offset of the preceding scroll event, also passed as the offset of a trigger change.
     * Compared with scrollOffset, it lets one event tell whether the enter line was crossed.
     */
    protected int previousScrollOffset;
    /**
     * Elapsed-realtime milliseconds of the last trigger entry, or -1 when none is timed. The drag
     * state sets it, and it is reset after the long-press haptic fires.
     */
    private long pressStartTime = -1;
    protected int scrollOffset;
    protected LayoutInflater inflater;
    private float velocity = 0;
    /**
     * Index into d() of the band the positive offset last reached in the drag state; -1 means
     * none, and it is reset only on idle.
     */
    private int enterIndex = -1;
    /**
     * Optional external callbacks, bottom for b_2 and top for c_2 triggers; every call site checks
     * for null.
     */
    private j_2 bottomCallback;
    private k_2 topCallback;
    /**
     * The trigger that events are dispatched for. It is always null right after
     * setState(idleState), and the drag state or a programmatic start sets it.
     */
    private TriggerHost.a_3 currentTrigger;
    private boolean contentVisible = true;
    private boolean bottomAttached = false;
    private boolean topAttached = false;
    private boolean locked = false;
    /**
     * Inflated once in initViews and added to the layout by attachTo; it holds contentContainer
     * and any default or supplied bottom indicator views.
     */
    private RelativeLayout triggerContainer;
    private View topIndicator, bottomIndicator;
    private View footerView;
    private FrameLayout contentContainer;
    /**
     * Optional and set from outside. Every notify helper checks for null, and without a source the
     * progress getters read 0.
     */
    private TriggerHost.c_2.a_3 topProgressSource;
    private TriggerHost.b_2.b_3 bottomProgressSource;
    private boolean scrolling = false;
    /**
     * Last ViewDragHelper state from the scroll listener. The states and callbacks read it to
     * choose between scrolling back now and waiting for the touch to end.
     */
    private int touchState;
    /**
     * Starts true and is overwritten on each scroll-state change; setState reads it to decide
     * whether entering idle sends finished notifications.
     */
    private boolean settleFlag = true;
    /**
     * True while a top indicator should stay visible. The scroll-state listener shows or hides the
     * indicator from it, and the top callbacks clear it when a trigger ends.
     */
    private boolean indicatorShown = false;

    /**
     * Runs at the end of each layout pass of the attached layout, after the container and
     * indicators have been placed.
     */
    public abstract void onLayoutChanged(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom);

    /**
     * Runs last for every scroll event, after the state handling, with the x and y deltas and the
     * updated scrollOffset.
     */
    public abstract void onSpringScroll(SpringBackLayout sb, int dx, int dy, int offset);

    /**
     * Latch for the negative-offset entry in the drag state; true from the first crossing of f()'s
     * enter point until idle.
     */
    private boolean enterExceeded = false;

    private View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // getSpringScrollY is negated so that space is the visible pull distance. The
            // container is measured with that height, unconstrained.
            int space = -((SpringBackLayout) v).getSpringScrollY();
            int specX = MeasureSpec.makeMeasureSpec(v.getWidth(), MeasureSpec.EXACTLY);
            int specY1 = MeasureSpec.makeMeasureSpec(space, MeasureSpec.UNSPECIFIED);
            triggerContainer.measure(specX, specY1);

            // The container spans exactly the pull distance. E.g. a spring scroll of -150 gives
            // space 150, placed from -150 to 0 with spring back or from 0 to 150 without.
            int triggerContainerHeight = space;
            View bottom_indicator = getBottomIndicator();
            View top_indicator = getTopIndicator();
            int paddingBottom = 0;
            int paddingTop = 0;

            SpringBackLayout layout = (SpringBackLayout) v;

            // Same width and unconstrained height as the container.
            if (bottom_indicator != null)
                bottom_indicator.measure(specX, specY1);

            // With spring back enabled, the container sits just outside the top edge, from -space
            // to 0, and is revealed by the scroll. Otherwise it occupies the top space rows in
            // place.
            if (layout.springBackEnable())
                triggerContainer.layout(0, -triggerContainerHeight, v.getWidth(), 0);
            else
                triggerContainer.layout(0, 0, v.getWidth(), triggerContainerHeight);

            View target = springBackLayout.getTarget();

            // Padding stays 0 when the layout has no target; the indicators below are offset by
            // it.
            if (springBackLayout.getTarget() != null) {
                paddingTop = target.getPaddingTop();
                paddingBottom = target.getPaddingBottom();
            }

            if (top_indicator != null) {
                // The top indicator is measured with the negated space, because it shows when the
                // spring scroll runs the other way.
                int specY2 = MeasureSpec.makeMeasureSpec(-space, MeasureSpec.UNSPECIFIED);
                top_indicator.measure(specX, specY2);
                // The top indicator is anchored to the bottom edge, above the target's bottom
                // padding, and extends by the pull distance.
                top_indicator.layout(0, springBackLayout.getHeight() - paddingBottom, v.getWidth(), springBackLayout.getHeight() - paddingBottom - space);
            }

            // The bottom indicator follows the container, shifted down by the target's top
            // padding. E.g. space 150 and top padding 20 place it from -130 to 20 with spring
            // back, or from 20 to 170 without.
            if (bottom_indicator != null) {
                if (layout.springBackEnable())
                    bottom_indicator.layout(0, -triggerContainerHeight + paddingTop, v.getWidth(), paddingTop);
                else
                    bottom_indicator.layout(0, paddingTop, v.getWidth(), triggerContainerHeight + paddingTop);
            }

            // The subclass hook runs last, so it sees the final positions of every child placed
            // above.
            onLayoutChanged(v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
        }
    };

    /**
     * Hands the release decision to whichever state is current. attachTo registers this with
     * setOnSpringListener, and each state answers through its c().
     */
    private SpringBackLayout.a_2 springListener = new SpringBackLayout.a_2() {
        @Override
        public boolean a() {
            return currentState.c();
        }
    };

    /**
     * Created in initViews, fed scrollOffset on every scroll event, and cleared when the state
     * returns to idle, so the velocity never spans two gestures.
     */
    private VelocityMonitor velocityMonitor;

    private Kb.SpringBackScrollListener scrollChangeListener = new Kb.SpringBackScrollListener() {
        @Override
        public void a(int oldState, int newState, boolean settleflag) {
            // touchState and settleFlag are stored before the state reacts, because the state
            // handlers and setState read them.
            touchState = newState;
            settleFlag = settleflag;
            // The current state reacts first, so any state change it makes is already in
            // currentState for the visibility checks below.
            currentState.a(oldState, newState);
            // While not idle, the container follows contentVisible. The top indicator is shown
            // again if a top trigger is still marked as showing.
            if (currentState != idleState) {
                if (isContentVisible())
                    triggerContainer.setVisibility(View.VISIBLE);
                else
                    triggerContainer.setVisibility(View.INVISIBLE);

                View top_indicator = getTopIndicator();
                if (indicatorShown && top_indicator != null && top_indicator.getVisibility() != View.VISIBLE)
                    top_indicator.setVisibility(View.VISIBLE);
            } else {
                // Back in idle, the top indicator is hidden once indicatorShown is false, so it
                // does not linger after the gesture; an indicator still marked as shown stays.
                View top_indicator = getTopIndicator();
                if (!indicatorShown && top_indicator != null && top_indicator.getVisibility() == View.VISIBLE)
                    top_indicator.setVisibility(View.GONE);
            }
        }

        @Override
        public void onScrollChange(View target, int x, int y, int oldX,
                                   int oldY) {
            SpringBackLayout slayout = (SpringBackLayout) target;
            int dy = y - oldY;
            int springScrollY = slayout.getSpringScrollY();
            // The previous offset is saved before the update, so the enter-line checks can compare
            // both the old and the new position within one event.
            previousScrollOffset = scrollOffset;
            // E.g. a spring scroll of -120 gives scrollOffset 120, which the drag state handles in
            // its non-negative branch over d(); +120 gives -120 and the f() branch.
            scrollOffset = -springScrollY;
            velocityMonitor.update(scrollOffset);
            velocity = velocityMonitor.getVelocity(0);

            if (slayout.springBackEnable()) {
                // With spring back enabled, the container's top follows the scroll so it stays
                // attached to the moving content. Otherwise it stays pinned at 0.
                triggerContainer.setTop(springScrollY);
            } else {
                triggerContainer.setTop(0);
            }
            int paddingBottom = 0;

            if (springBackLayout.getTarget() != null)
                paddingBottom = springBackLayout.getTarget().getPaddingBottom();

            // The top indicator is only laid out again while the scroll is non-negative, so the
            // other side's pull does not move it.
            if (topIndicator != null && springScrollY >= 0)
                topIndicator.layout(0, springBackLayout.getHeight() - paddingBottom, target.getWidth(), springBackLayout.getHeight() - paddingBottom + springScrollY);

            // 拖拽回到进入线以内时，从回弹状态恢复为拖拽状态
            if (scrollOffset < 0 && currentTrigger == f() && f() != null) {
                // A b_2 or c_2 trigger with no progress source reads 0, so the line is 0 and the
                // check below cannot pass. The quarter-way line applies only after a negative
                // reading or for a trigger of neither type.
                float enterLine = computeEnterOffset(currentTrigger);
                // Either the previous or the new offset inside the line is enough, so an event
                // that starts or ends inside it restores dragging. E.g. with a line of 125, a move
                // from 140 to 120 qualifies.
                if (touchState == ViewDragHelper.STATE_DRAGGING && (Math.abs(previousScrollOffset) < enterLine || Math.abs(scrollOffset) < enterLine)) {
                    if (currentState == resetState) {
                        setState(dragState);
                    }
                }
            }

            // 同上；完成状态下拖拽越过进入点时，同样恢复为拖拽状态
            if (currentTrigger != null && currentTrigger instanceof TriggerHost.b_2) {
                float enterLine = computeEnterOffset(currentTrigger);
                if (touchState == ViewDragHelper.STATE_DRAGGING && (Math.abs(previousScrollOffset) < enterLine || Math.abs(scrollOffset) < enterLine)) {
                    if (currentState == resetState) {
                        setState(dragState);
                    }
                }
                // While a bottom trigger is in the complete state, dragging past its enter point
                // again returns control to the drag state.
                if (touchState == ViewDragHelper.STATE_DRAGGING && (currentState == completeState && Math.abs(previousScrollOffset) > currentTrigger.mEnterPoint)) {
                    setState(dragState);
                }
            }

            // State-specific handling runs after the shared checks above, so a state switched
            // above already receives this event.
            currentState.b(dy, springScrollY);
            onSpringScroll(slayout, x - oldX, dy, scrollOffset);
        }
    };

    private TriggerHost.c_2.b_2 topTriggerListener = new TriggerHost.c_2.b_2() {
        @Override
        public void a(TriggerHost.c_2 trigger) {
            // Complete, cancel and finish share one rule. They act only when this trigger is the
            // current one in the trigger state. They reset with a scroll back to 0 if offset
            // remains, scrolling only when no finger is down, and otherwise go straight to idle.
            indicatorShown = false;
            if (currentState == triggerState && currentTrigger == trigger) {
                if (topCallback != null)
                    topCallback.onComplete(trigger);
                if (springBackLayout.getSpringScrollY() != 0) {
                    setState(resetState);
                    if (touchState == ViewDragHelper.STATE_IDLE) {
                        springBackLayout.smoothScrollTo(0, 0);
                    }
                } else {
                    setState(idleState);
                }
            }
        }

        @Override
        public void e(TriggerHost.c_2 trigger, int index, String text) {
            // Stores the text in the trigger's own array. An index outside it throws
            // ArrayIndexOutOfBoundsException before any state changes.
            trigger.mTriggerTexts[index] = text;
        }

        @Override
        public void c(TriggerHost.c_2 trigger, int index) {
            // Cancel follows the same rule as complete and passes its index on to onCancel.
            indicatorShown = false;
            if (currentState == triggerState && currentTrigger == trigger) {
                if (topCallback != null)
                    topCallback.onCancel(trigger, index);
                if (springBackLayout.getSpringScrollY() != 0) {
                    setState(resetState);
                    if (touchState == ViewDragHelper.STATE_IDLE) {
                        springBackLayout.smoothScrollTo(0, 0);
                    }
                } else {
                    setState(idleState);
                }
            }
        }

        @Override
        public void d(TriggerHost.c_2 trigger) {
            // Set before the f() check, so even a call for a different trigger leaves the
            // indicator marked as shown.
            indicatorShown = true;
            // 变更到完成状态
            if (miuix.springback.trigger.SpringBackTriggerHost.this.f() == null || miuix.springback.trigger.SpringBackTriggerHost.this.f() != trigger)
                return;
            // The drag state is set first and complete last. The scroll to the trigger point then
            // ends in the complete state, which turns the settle into a release.
            setState(dragState);
            currentTrigger = miuix.springback.trigger.SpringBackTriggerHost.this.f();
            View top_indicator = getTopIndicator();
            if (top_indicator != null)
                top_indicator.setVisibility(View.VISIBLE);
            if (topCallback != null)
                topCallback.onStart(trigger);
            // Scrolls to the positive trigger point, opposite in sign to the b_2 start, which
            // scrolls to the negated point.
            springBackLayout.smoothScrollTo(0, currentTrigger.mTriggerPoint);

            if (top_indicator != null) {
                // With spring back, the indicator sits just below the layout's bottom edge at its
                // measured height; without it, the indicator sits inside the bottom edge.
                if (springBackLayout.springBackEnable())
                    top_indicator.layout(0, springBackLayout.getHeight(), springBackLayout.getWidth(), springBackLayout.getHeight() + top_indicator.getMeasuredHeight());
                else
                    top_indicator.layout(0, springBackLayout.getHeight() - top_indicator.getMeasuredHeight(), springBackLayout.getWidth(), springBackLayout.getHeight());
            }

            setState(completeState);
        }

        @Override
        public void b(TriggerHost.c_2 trigger) {
            // Top finish calls onFinish only when offset remains; at offset 0 it goes straight to
            // idle without onFinish.
            if (currentState == triggerState && currentTrigger == trigger) {
                if (springBackLayout.getSpringScrollY() != 0) {
                    setState(resetState);
                    if (topCallback != null)
                        topCallback.onFinish(trigger);
                    if (touchState == ViewDragHelper.STATE_IDLE) {
                        springBackLayout.smoothScrollTo(0, 0);
                    }
                } else {
                    setState(idleState);
                }
                View top_indicator = getTopIndicator();
                // The indicator is hidden only once scrolling has stopped, so it does not vanish
                // while the content is still moving.
                if (touchState == ViewDragHelper.STATE_IDLE && top_indicator != null && top_indicator.getVisibility() == View.VISIBLE)
                    top_indicator.setVisibility(View.GONE);
            }
            // Cleared whether or not this trigger was the current one.
            indicatorShown = false;
        }

        @Override
        public void f(TriggerHost.c_2 trigger) {
            // This callback changes no state. It only hides the indicator once the touch is idle,
            // and only for the current trigger in the trigger state.
            if (currentState == triggerState && currentTrigger == trigger) {
                View top_indicator = getTopIndicator();
                if (touchState == ViewDragHelper.STATE_IDLE && top_indicator != null && top_indicator.getVisibility() == View.VISIBLE)
                    top_indicator.setVisibility(View.GONE);
            }
            indicatorShown = false;
        }
    };


    private TriggerHost.b_2.a_3 bottomCompleteListener = new TriggerHost.b_2.a_3() {
        @Override
        public void a(TriggerHost.b_2 cameraBottomTrigger, int state) {
            // Complete, cancel and f clear scrolling at once, finish clears it after its haptic
            // check, and only start sets it.
            scrolling = false;
            if (currentState == triggerState && currentTrigger == cameraBottomTrigger) {
                if (bottomCallback != null)
                    bottomCallback.onComplete(cameraBottomTrigger, state);
                if (springBackLayout.getSpringScrollY() != 0) {
                    setState(resetState);
                    if (touchState == ViewDragHelper.STATE_IDLE) {
                        springBackLayout.smoothScrollTo(0, 0);
                    }
                } else {
                    setState(idleState);
                }
            }
        }

        @Override
        public void e(TriggerHost.b_2 trigger, int state, String content) {
            // Same text rule as the top side, with the slot picked by state.
            trigger.mTriggerTexts[state] = content;
        }

        @Override
        public void c(TriggerHost.b_2 cameraBottomTrigger) {
            scrolling = false;
            if (currentState == triggerState && currentTrigger == cameraBottomTrigger) {
                if (bottomCallback != null)
                    bottomCallback.onCancel(cameraBottomTrigger);
                if (springBackLayout.getSpringScrollY() != 0) {
                    setState(resetState);
                    if (touchState == ViewDragHelper.STATE_IDLE) {
                        springBackLayout.smoothScrollTo(0, 0);
                    }
                } else {
                    setState(idleState);
                }
            }
        }

        @Override
        public void b(TriggerHost.b_2 cameraBottomTrigger) {
            // scrolling marks a programmatic start that is in progress. The finish callback skips
            // its long-press haptic while it is set.
            scrolling = true;
            // A programmatic start needs a non-empty d(). The given trigger must be its first
            // entry, no trigger may be active, and the state must be idle. Otherwise the call does
            // nothing.
            if (miuix.springback.trigger.SpringBackTriggerHost.this.d().size() <= 0)
                return;
            TriggerHost.a_3 item = miuix.springback.trigger.SpringBackTriggerHost.this.d().get(0);
            if (item != cameraBottomTrigger || currentTrigger != null)
                return;
            if (currentState != idleState)
                return;
            // Same order as the top start: drag, then the trigger, change notice and onStart, then
            // the scroll and container layout, then complete. On idle, complete moves to the
            // trigger state and notifies a trigger.
            setState(dragState);
            currentTrigger = item;
            // last is null, so this start always reports a change for the b_2 side.
            dispatchTriggerChange(currentTrigger, null, previousScrollOffset);
            if (bottomCallback != null)
                bottomCallback.onStart(cameraBottomTrigger);
            // The same negated target that the drag release and the trigger state snap to.
            springBackLayout.smoothScrollTo(0, -currentTrigger.mTriggerPoint);

            // The container is laid out at once at the trigger height, so it is visible before the
            // scroll animation reaches it.
            if (springBackLayout.springBackEnable())
                triggerContainer.layout(0, -currentTrigger.mTriggerPoint, triggerContainer.getWidth(), 0);
            else
                triggerContainer.layout(0, 0, triggerContainer.getWidth(), currentTrigger.mTriggerPoint);
            setState(completeState);
        }

        @Override
        public void d(TriggerHost.b_2 cameraBottomTrigger) {
            // Only the current trigger in the trigger state resets and gets onFinish; the haptic
            // check below runs for any call.
            if (currentState == triggerState && currentTrigger == cameraBottomTrigger) {
                if (springBackLayout.getSpringScrollY() != 0) {
                    setState(resetState);
                    // Unlike the other callbacks, finish also scrolls back while the layout is
                    // settling.
                    if (touchState == ViewDragHelper.STATE_IDLE || touchState == ViewDragHelper.STATE_SETTLING) {
                        springBackLayout.smoothScrollTo(0, 0);
                    }
                } else {
                    setState(idleState);
                }
                if (bottomCallback != null)
                    bottomCallback.onFinish(cameraBottomTrigger);
            }
            if (!scrolling) {
                // Finish gives a haptic pulse only after more than 5000 ms since the last entry.
                // The timer is then reset to -1, so the pulse fires once.
                if (getPressDuration() > 5000) {
                    HapticCompat.f((View) springBackLayout, miuix.view.HapticFeedbackIds.w, miuix.view.HapticFeedbackIds.k);
                    resetPressTime();
                }
            }
            scrolling = false;
        }

        @Override
        public void f(TriggerHost.b_2 cameraBottomTrigger) {
            // Matches finish, except that it scrolls back only when the touch is idle and has no
            // haptic check.
            scrolling = false;
            if (currentState == triggerState && currentTrigger == cameraBottomTrigger) {
                if (springBackLayout.getSpringScrollY() != 0) {
                    setState(resetState);
                    if (touchState == ViewDragHelper.STATE_IDLE) {
                        springBackLayout.smoothScrollTo(0, 0);
                    }
                } else {
                    setState(idleState);
                }
                if (bottomCallback != null)
                    bottomCallback.onFinish(cameraBottomTrigger);
            }
        }
    };

    /**
     * Idle state. Its only job is to leave idle on the first drag or settle; b() and c() are not
     * overridden, and setState(idleState) has already cleared the trigger data.
     */
    private class i_2 extends TriggerState {

        @Override
        public void a(int oldState, int newState) {
            // Only the first move out of idle, by a drag or a settle, starts the drag state.
            if (oldState == ViewDragHelper.STATE_IDLE &&
                    (newState == ViewDragHelper.STATE_DRAGGING || newState == ViewDragHelper.STATE_SETTLING)) {
                setState(dragState);
            }
        }
    }

    /**
     * Drag state. It tracks which trigger the offset has reached and sends change, enter, activate
     * and progress events while the finger moves. On release, c() decides whether to snap to a
     * trigger point, spring back or finish.
     */
    private class l_2 extends TriggerState {

        /**
         * True when the offset was at or past the current trigger's trigger point on the last
         * non-negative event.
         */
        private boolean armed = false;
        /**
         * Set when the negative path crosses f()'s enter point; compared before and after each
         * event, so activate fires once.
         */
        private boolean entered = false;
        /**
         * Chooses in c() between notifyTriggered and notifyExit for a trigger of neither b_2 nor
         * c_2 type; cleared on every entry.
         */
        private boolean triggerPending = false;

        @Override
        void a(int oldState, int newState) {
            // Returning to idle from a drag always scrolls back to 0 and clears the per-gesture
            // flags.
            if (newState == ViewDragHelper.STATE_IDLE) {
                // setState(idleState) sends the finished notifications while the trigger is still
                // set and then clears it; the scroll back to 0 starts after that.
                setState(idleState);
                springBackLayout.smoothScrollTo(0, 0);
                entered = false;
                triggerPending = false;
            }
        }

        @Override
        void b(int dy, int springScrollY) {
            // Progress is only tracked while a finger drags or the layout settles. Scroll events
            // in idle are ignored.
            if (touchState != ViewDragHelper.STATE_DRAGGING && touchState != ViewDragHelper.STATE_SETTLING)
                return;

            // The trigger before this event, so dispatchTriggerChange and dispatchProgress can
            // tell a new trigger from the same one.
            TriggerHost.a_3 last = currentTrigger;
            // Negative offset path. The entered state is latched through enterExceeded, which is
            // cleared only on return to idle, so the enter and activate notifications fire at
            // most once per gesture here.
            if (scrollOffset < 0) {
                // Until the latch is set, entered is reset on each event, so wasEntered stays
                // false until the first crossing.
                if (!enterExceeded)
                    entered = false;
                boolean wasEntered = entered;
                TriggerHost.a_3 trigger = f();
                if (trigger != null) {
                    indicatorShown = true;
                    View top_indicator = getTopIndicator();
                    if (top_indicator != null && top_indicator.getVisibility() != View.VISIBLE)
                        top_indicator.setVisibility(View.VISIBLE);
                    currentTrigger = trigger;
                    dispatchTriggerChange(currentTrigger, last, previousScrollOffset);

                    // E.g. with an enter point of 80, an offset of -90 has magnitude 90, exceeds
                    // 80 and latches the entry on this event; -70 does not.
                    int enterPoint = f().mEnterPoint;
                    // pressStartTime is recorded on entry. getPressDuration measures from this
                    // point for the long-press haptic in the bottom finish callback.
                    if (Math.abs(scrollOffset) > enterPoint && !enterExceeded) {
                        enterExceeded = true;
                        entered = true;
                        pressStartTime = SystemClock.elapsedRealtime();
                        trigger.notifyEntered();
                        dispatchEnter(currentTrigger, scrollOffset);
                    }

                    boolean isEntered = entered;
                    if (wasEntered != isEntered) {
                        if (isEntered) {
                            trigger.notifyActivated();
                            dispatchActivate(currentTrigger, scrollOffset);
                            // If the layout is already settling when activation happens, it jumps
                            // straight to the trigger point and the complete state instead of
                            // waiting for a release.
                            if (touchState == ViewDragHelper.STATE_SETTLING) {
                                springBackLayout.smoothScrollTo(0, trigger.mTriggerPoint);
                                setState(completeState);
                            }
                        }
                    }
                }
                // Sent on every negative event, even when f() is null and currentTrigger keeps its
                // earlier value.
                dispatchProgress(currentTrigger, last, scrollOffset);
            } else {
                entered = false;
                int oldIndex = enterIndex;
                boolean wasArmed = armed;
                TriggerHost.a_3 lastTrigger = currentTrigger;
                // This scan stops at the first trigger whose enter point is not exceeded, so the
                // list is read as ordered by rising enter point. For example, with enter points
                // 50, 120 and 200 and an offset of 130, enterIndex becomes 1. enterIndex is only
                // reset to -1 in setState(idleState), so it keeps its last value when the offset
                // falls back below every enter point.
                for (int i = 0; i < d().size(); i++) {
                    if (scrollOffset > d().get(i).mEnterPoint) {
                        enterIndex = i;
                    } else {
                        break;
                    }
                }

                // 取出激活的触发器
                if (enterIndex >= 0) {
                    // The band's trigger becomes current, and a switch from the previous one is
                    // reported with the previous offset. E.g. with enter 50 and trigger point 100,
                    // an offset of 130 sets armed and 90 clears it.
                    currentTrigger = d().get(enterIndex);
                    dispatchTriggerChange(currentTrigger, last, previousScrollOffset);
                    // Armed means the offset has reached the trigger point. When the offset stays
                    // in the same band, a change in this flag is what fires enter again or
                    // activate, including the haptic pulse.
                    armed = scrollOffset >= currentTrigger.mTriggerPoint;
                } else {
                    // No band has been reached in this gesture, so nothing is current and nothing
                    // is armed.
                    currentTrigger = null;
                    armed = false;
                }

                // A change of band exits the previous trigger before the new one is entered and
                // possibly activated, so listeners never see two triggers entered at once.
                if (oldIndex != enterIndex) {
                    if (lastTrigger != null) {
                        lastTrigger.onExit();
                        if (getFooterView() != null)
                            getFooterView().setVisibility(View.GONE);
                    }
                    if (currentTrigger != null) {
                        if (currentTrigger instanceof TriggerHost.b_2) {
                            if (getFooterView() != null)
                                getFooterView().setVisibility(View.GONE);
                        }
                        // The press timer restarts for each newly entered band.
                        pressStartTime = SystemClock.elapsedRealtime();
                        currentTrigger.notifyEntered();
                        dispatchEnter(currentTrigger, scrollOffset);
                        triggerPending = false;
                        // A band entered already past its trigger point activates at once. E.g.
                        // with one trigger of enter 50 and trigger point 100, a jump from 0 to 130
                        // enters and activates in a single event.
                        if (armed) {
                            currentTrigger.notifyActivated();
                            dispatchActivate(currentTrigger, scrollOffset);
                        }
                    } else if (getFooterView() != null) {
                        getFooterView().setVisibility(View.GONE);
                    }
                } else if (lastTrigger != null && wasArmed != armed) {
                    // Falling back below the trigger point counts as a fresh entry. The press
                    // timer restarts and triggerPending is cleared.
                    if (wasArmed) {
                        pressStartTime = SystemClock.elapsedRealtime();
                        lastTrigger.notifyEntered();
                        dispatchEnter(currentTrigger, scrollOffset);
                        triggerPending = false;
                    } else {
                        // Rising past the trigger point within the same band gives the haptic
                        // pulse, then activate.
                        HapticCompat.f((View) springBackLayout, miuix.view.HapticFeedbackIds.w, miuix.view.HapticFeedbackIds.k);
                        lastTrigger.notifyActivated();
                        dispatchActivate(currentTrigger, scrollOffset);
                    }
                }
                // Progress here goes to the band's trigger, or to no side when none is current.
                dispatchProgress(currentTrigger, last, scrollOffset);
            }
        }

        @Override
        boolean c() {
            // Called through springListener when the spring is released. Returning true reports
            // that this class started its own scroll.
            TriggerHost.a_3 lastTrigger = (armed && currentTrigger != null) ? currentTrigger : null;
            if (currentTrigger == null && lastTrigger != null) {
                currentTrigger = lastTrigger;
            }

            // Without a current trigger nothing is started here, so false is returned.
            if (currentTrigger == null)
                return false;


            // Release past the enter point of a b_2 trigger: when armed, it snaps to the negated
            // trigger point and completes. Otherwise it springs back to 0 and notifies an exit if
            // the extent is below the trigger point.
            if (currentTrigger instanceof TriggerHost.b_2) {
                if (scrollOffset > currentTrigger.mEnterPoint) {
                    if (armed) {
                        springBackLayout.smoothScrollTo(0, -currentTrigger.mTriggerPoint);
                        setState(completeState);
                    } else {
                        float extent = Math.abs(springBackLayout.getScaleY());
                        int triggerPoint = Math.abs(currentTrigger.mTriggerPoint);
                        if (extent < triggerPoint) {
                            currentTrigger.notifyExit();
                            dispatchExit(currentTrigger, scrollOffset);
                        }
                        springBackLayout.smoothScrollTo(0, 0);
                    }

                    return true;
                }
            }

            // A top trigger (TriggerHost.c_2) always snaps to its trigger point on release and waits in the complete
            // state.
            if (currentTrigger instanceof TriggerHost.c_2) {
                springBackLayout.smoothScrollTo(0, currentTrigger.mTriggerPoint);
                setState(completeState);
                return true;
            }

            // Any other trigger finishes at once. It reports a trigger only if triggerPending is
            // set and otherwise reports an exit, then hides the footer.
            setState(finishState);
            // A b_2 trigger released at or below its enter point also reaches this point. The
            // finish state moves to idle once the layout settles, and the notification below goes
            // out before that.
            if (triggerPending) {
                currentTrigger.notifyTriggered();
                dispatchTrigger(currentTrigger, scrollOffset);
            } else {
                currentTrigger.notifyExit();
                dispatchExit(currentTrigger, scrollOffset);
            }

            if (getFooterView() != null)
                getFooterView().setVisibility(View.GONE);
            // False although a notification was sent, because this path starts no scroll.
            return false;
        }
    }

    /**
     * Trigger state, entered from complete once scrolling stops. It waits for the trigger's
     * callbacks to reset or finish it. a() and b() defer to TriggerState, and c() adds one case
     * for a release past a b_2 trigger point.
     */
    private class g_2 extends TriggerState {

        @Override
        void a(int oldState, int newState) {
            super.a(oldState, newState);
        }

        @Override
        void b(int dy, int springScrollY) {
            super.b(dy, springScrollY);
        }

        @Override
        boolean c() {

            // 越过触发点时回弹到触发点
            if (currentTrigger != null && currentTrigger instanceof TriggerHost.b_2 && scrollOffset > currentTrigger.mTriggerPoint) {
                // E.g. an offset of 220 past a trigger point of 160 scrolls back to -160, the same
                // target that the start and the drag release use.
                springBackLayout.smoothScrollTo(0, -currentTrigger.mTriggerPoint);
                return true;
            }

            return super.c();
        }
    }

    /**
     * Complete state, set once a scroll toward a trigger point has started.
     */
    private class m_2 extends TriggerState {

        @Override
        void a(int oldState, int newState) {
            // The complete state only advances once scrolling stops. It moves to the trigger state
            // and sends the release notification for the active side.
            if (newState == ViewDragHelper.STATE_IDLE) {
                setState(triggerState);

                // A b_2 trigger is notified through currentTrigger. For a c_2 trigger the notice
                // goes to f(), while the dispatch still keys on currentTrigger.
                if (currentTrigger != null && currentTrigger instanceof TriggerHost.b_2) {
                    currentTrigger.notifyTriggered();
                    dispatchTrigger(currentTrigger, scrollOffset);
                } else if (f() != null && currentTrigger instanceof TriggerHost.c_2) {
                    f().notifyTriggered();
                    dispatchTrigger(currentTrigger, scrollOffset);
                }
            }
        }
    }

    /**
     * Reset state, set while the content scrolls back to 0 after a trigger ends.
     */
    private class f_2 extends TriggerState {

        @Override
        void a(int oldState, int newState) {
            // The reset state becomes idle as soon as the layout settles.
            super.a(oldState, newState);
            if (newState == ViewDragHelper.STATE_IDLE) {
                setState(idleState);
            }
        }
    }

    /**
     * Finish state, set only by the drag state's release when it neither snaps to a trigger point
     * nor springs back a b_2 trigger.
     */
    private class h_2 extends TriggerState {

        @Override
        void a(int oldState, int newState) {
            // The finish state waits for the layout to settle and then returns to idle.
            if (newState == ViewDragHelper.STATE_IDLE) {
                setState(idleState);
            }
        }

        @Override
        void b(int dy, int springScrollY) {
            if (currentTrigger != null) {
                TriggerHost.a_3 trigger = currentTrigger;
            }
        }
    }

    /**
     * Starts as idleState in the constructor and changes only through setState.
     */
    private TriggerState currentState;

    /**
     * One instance per state, compared by identity throughout; protected so that subclasses can
     * pass them to setState.
     */
    protected final i_2 idleState = new i_2();
    protected final l_2 dragState = new l_2();
    protected final g_2 triggerState = new g_2();
    protected final f_2 resetState = new f_2();
    protected final m_2 completeState = new m_2();
    protected final h_2 finishState = new h_2();

    /**
     * The container is inflated here, so triggers and indicators can be added through c() before
     * attachTo.
     */
    public SpringBackTriggerHost(Context context) {
        super(context);
        currentState = idleState;
        initViews(context);
    }

    // 重置计时
    private void resetPressTime() {
        pressStartTime = -1;
    }

    // 获取进入的临界点
    private float computeEnterOffset(TriggerHost.a_3 trigger) {
        // -1 means no progress value was read. A progress source that exists and reports a
        // non-negative value makes this method return 0, which disables the enter-line check in
        // the scroll listener.
        float progress = -1;
        if (trigger != null && trigger instanceof TriggerHost.b_2) {
            progress = getBottomProgress();
        } else if (trigger != null && trigger instanceof TriggerHost.c_2) {
            progress = getTopProgress();
        }
        if (progress < 0) {
            // The fallback enter line sits a quarter of the way from the enter point to the
            // trigger point. For example, with an enter point of 100 and a trigger point of 200,
            // the line is 100 + 100 * 0.25 = 125.
            if (scrollOffset < 0 && trigger == f() && f() != null) {
                return f().mEnterPoint + (f().mTriggerPoint - f().mEnterPoint) * 0.25f;
            } else if (currentTrigger != null && trigger instanceof TriggerHost.b_2) {
                return currentTrigger.mEnterPoint + (currentTrigger.mTriggerPoint - currentTrigger.mEnterPoint) * 0.25f;
            }
        }
        // A trigger that is null, or that matches neither branch, gets 0. No absolute offset is
        // below 0, so the drag-restore checks never fire for it.
        return 0;
    }

    // 获取进入后经过的时长
    private long getPressDuration() {
        // -1 means no entry has been timed. It reads as a duration of 0, so the 5000 ms check
        // cannot pass.
        return pressStartTime == -1 ? 0 : SystemClock.elapsedRealtime() - pressStartTime;
    }

    // 上面触发器比例回调
    private float getTopProgress() {
        // Without a source this returns 0, a non-negative reading, so computeEnterOffset also
        // returns 0.
        if (topProgressSource != null) {
            return topProgressSource.d();
        }
        return 0;
    }

    // 下面触发器比例回调
    private float getBottomProgress() {
        if (bottomProgressSource != null) {
            return bottomProgressSource.d();
        }
        return 0;
    }

    /**
     * inflate with a null root drops the container's layout params until attachTo adds it.
     * content_container must be in that layout, since attachTo reads contentContainer whenever a
     * footer is set.
     */
    private void initViews(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        velocityMonitor = new VelocityMonitor();
        triggerContainer = (RelativeLayout) inflater.inflate(Layouts.trigger_container, null);
        contentContainer = triggerContainer.findViewById(ViewIds.content_container);
    }

    /**
     * Replaces any earlier callback; null stops the bottom callbacks.
     */
    public void setBottomCallback(j_2 bottomTriggerCallback) {
        bottomCallback = bottomTriggerCallback;
    }

    // 底部触发器回调
    public void setBottomProgressSource(TriggerHost.b_2.b_3 bottomProgressSource) {
        // Replaces any earlier source. With null, the bottom notify helpers do nothing and
        // getBottomProgress reads 0.
        this.bottomProgressSource = bottomProgressSource;
    }

    // 上部触发器回调
    public void setTopProgressSource(TriggerHost.c_2.a_3 topProgressSource) {
        // Replaces any earlier source. With null, the top notify helpers do nothing and
        // getTopProgress reads 0.
        this.topProgressSource = topProgressSource;
    }

    // 上部触发器回调
    public void setTopCallback(k_2 callback) {
        topCallback = callback;
    }

    /**
     * Each notifyTop and notifyBottom helper forwards the offset to one method of its side's
     * progress source and does nothing when that source is null; the dispatch helpers below pick
     * the side.
     */
    private void notifyTopEnter(int offset) {
        if (topProgressSource != null)
            topProgressSource.c(offset);
    }

    private void notifyTopTrigger(int offset) {
        if (topProgressSource != null)
            topProgressSource.f(offset);
    }

    private void notifyTopExit(int offset) {
        if (topProgressSource != null)
            topProgressSource.b(offset);
    }

    private void notifyTopProgress(int offset) {
        if (topProgressSource != null)
            topProgressSource.g(offset);
    }

    private void notifyTopRelease(int offset) {
        if (topProgressSource != null)
            topProgressSource.a(offset);
    }

    private void notifyTopFinish(int offset) {
        if (topProgressSource != null)
            topProgressSource.j(offset);
    }

    private void notifyTopChange(int offset) {
        if (topProgressSource != null)
            topProgressSource.h(offset);
    }

    private void notifyTopIdle(int offset) {
        if (topProgressSource != null)
            topProgressSource.i(offset);
    }

    private void notifyTopActivate(int offset) {
        if (topProgressSource != null)
            topProgressSource.e(offset);
    }

    private void notifyBottomEnter(int offset) {
        if (bottomProgressSource != null)
            bottomProgressSource.c(offset);
    }

    private void notifyBottomTrigger(int offset) {
        if (bottomProgressSource != null)
            bottomProgressSource.f(offset);
    }

    private void notifyBottomExit(int offset) {
        if (bottomProgressSource != null)
            bottomProgressSource.b(offset);
    }

    private void notifyBottomProgress(int offset) {
        if (bottomProgressSource != null)
            bottomProgressSource.g(offset);
    }

    private void notifyBottomRelease(int offset) {
        if (bottomProgressSource != null)
            bottomProgressSource.a(offset);
    }

    private void notifyBottomFinish(int offset) {
        if (bottomProgressSource != null)
            bottomProgressSource.j(offset);
    }

    private void notifyBottomChange(int offset) {
        if (bottomProgressSource != null)
            bottomProgressSource.h(offset);
    }

    private void notifyBottomIdle(int offset) {
        if (bottomProgressSource != null)
            bottomProgressSource.i(offset);
    }

    private void notifyBottomActivate(int offset) {
        if (bottomProgressSource != null)
            bottomProgressSource.e(offset);
    }

    /**
     * Only b_2 and c_2 triggers reach a source; null or any other trigger is ignored, as in every
     * dispatch helper.
     */
    private void dispatchActivate(TriggerHost.a_3 trigger, int offset) {
        if (trigger != null && trigger instanceof TriggerHost.b_2) {
            notifyBottomActivate(offset);
        } else if (trigger != null && trigger instanceof TriggerHost.c_2) {
            notifyTopActivate(offset);
        }
    }

    /**
     * Each side receives exactly one of idle, progress or trigger for an offset. The bands are
     * below the enter point, from the enter point up to the trigger point, and at or past the
     * trigger point.
     */
    private void dispatchProgress(TriggerHost.a_3 trigger, TriggerHost.a_3 last, int offset) {
        if (trigger != null && trigger instanceof TriggerHost.b_2) {

            // E.g. with enter 50 and trigger point 100, offsets 30, 70 and 120 give idle, progress
            // and trigger. Magnitudes are compared, so -70 also gives progress.
            if (Math.abs(offset) < trigger.mEnterPoint)
                notifyBottomIdle(offset);
            if (Math.abs(offset) >= trigger.mEnterPoint && Math.abs(offset) < trigger.mTriggerPoint)
                notifyBottomProgress(offset);
            if (Math.abs(offset) >= trigger.mTriggerPoint)
                notifyBottomTrigger(offset);

        } else if (trigger != null && trigger instanceof TriggerHost.c_2) {

            if (Math.abs(offset) < trigger.mEnterPoint)
                notifyTopIdle(offset);
            if (Math.abs(offset) >= trigger.mEnterPoint && Math.abs(offset) < trigger.mTriggerPoint)
                notifyTopProgress(offset);
            if (Math.abs(offset) >= trigger.mTriggerPoint)
                notifyTopTrigger(offset);
        }
    }

    private void dispatchEnter(TriggerHost.a_3 trigger, int offset) {
        if (trigger != null && trigger instanceof TriggerHost.b_2) {
            notifyBottomEnter(offset);
        } else if (trigger != null && trigger instanceof TriggerHost.c_2) {
            notifyTopEnter(offset);
        }
    }

    private void dispatchExit(TriggerHost.a_3 trigger, int offset) {
        if (trigger != null && trigger instanceof TriggerHost.b_2) {
            notifyBottomExit(offset);
        } else if (trigger != null && trigger instanceof TriggerHost.c_2) {
            notifyTopExit(offset);
        }
    }

    /**
     * A change is reported only when the trigger differs from the previous one, so repeated scroll
     * events on the same trigger stay silent.
     */
    private void dispatchTriggerChange(TriggerHost.a_3 trigger, TriggerHost.a_3 last, int offset) {
        // When last equals the trigger nothing is sent, and a null last always counts as a change.
        if (trigger != null && trigger instanceof TriggerHost.b_2 && last != trigger) {
            notifyBottomChange(offset);
        } else if (trigger != null && trigger instanceof TriggerHost.c_2 && last != trigger) {
            notifyTopChange(offset);
        }
    }

    /**
     * A trigger firing maps to the release helper of its side.
     */
    private void dispatchTrigger(TriggerHost.a_3 trigger, int offset) {
        if (trigger != null && trigger instanceof TriggerHost.b_2) {
            notifyBottomRelease(offset);
        } else if (trigger != null && trigger instanceof TriggerHost.c_2) {
            notifyTopRelease(offset);
        }
    }

    /**
     * Entering idle always clears currentTrigger, enterIndex and the velocity history, so the next
     * gesture starts fresh. The finished notification is sent only when the last scroll-state
     * change carried settleFlag.
     */
    protected void setState(TriggerState state) {
        currentState = state;
        if (state == idleState) {
            // settleFlag keeps its value from the last scroll-state change, so a
            // setState(idleState) from a callback reuses it.
            if (settleFlag) {
                TriggerHost.a_3 trigger = currentTrigger;
                if (trigger != null) {
                    // The trigger is told first, then its side's source gets the finish call with
                    // the current offset.
                    trigger.notifyFinished();
                    if (trigger instanceof TriggerHost.b_2) {
                        notifyBottomFinish(scrollOffset);
                    } else if (trigger instanceof TriggerHost.c_2) {
                        notifyTopFinish(scrollOffset);
                    }
                }
            }
            currentTrigger = null;
            enterIndex = -1;
            enterExceeded = false;
            velocityMonitor.clear();
        }
    }

    /**
     * Spring back is turned on first if it is off. The layout and scroll listeners assume the
     * container is already a child when they first run.
     */
    public void attachTo(SpringBackLayout target) {
        if (!target.springBackEnable())
            target.setSpringBackEnableOnTriggerAttached(true);
        springBackLayout = target;
        // Added without layout params, so the layout's default params apply; the layout listener
        // then measures and places it by hand.
        springBackLayout.addView(triggerContainer);

        // A top indicator created before attach is added here. The child scan avoids adding it
        // twice when attach is repeated.
        if (topIndicator != null) {
            boolean contain = false;
            for (int i = 0; i < springBackLayout.getChildCount(); i++) {
                if (springBackLayout.getChildAt(i) == topIndicator) {
                    contain = true;
                }
            }
            if (!contain) {
                springBackLayout.addView(topIndicator);
            }
        }
        if (footerView != null) {
            boolean contain = false;
            // The footer goes inside contentContainer, not into the layout itself.
            for (int i = 0; i < contentContainer.getChildCount(); i++) {
                if (contentContainer.getChildAt(i) == footerView) {
                    contain = true;
                }
            }
            if (!contain) {
                contentContainer.addView(footerView);
            }
        }
        // Listeners are registered last, after all views are in place.
        target.addOnLayoutChangeListener(this.layoutChangeListener);
        target.setOnSpringListener(springListener);
        target.addOnScrollChangeListener(scrollChangeListener);
    }

    /**
     * Null after every return to idle, until a drag or a programmatic start sets it.
     */
    public TriggerHost.a_3 getCurrentTrigger() {
        return currentTrigger;
    }

    public TriggerState getState() {
        return currentState;
    }

    public View getTopIndicator() {
        return topIndicator;
    }

    public View getBottomIndicator() {
        return bottomIndicator;
    }

    public ViewGroup getContentContainer() {
        return contentContainer;
    }

    public ViewGroup getTriggerContainer() {
        return triggerContainer;
    }

    public View getFooterView() {
        return footerView;
    }

    /**
     * bottomAttached and topAttached turn true in c() when a trigger of that side is added, and
     * nothing here resets them.
     */
    public boolean isBottomAttached() {
        return bottomAttached;
    }

    public boolean isTopAttached() {
        return topAttached;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isContentVisible() {
        return contentVisible;
    }

    @Override
    public void c(TriggerHost.a_3 trigger) {
        // The first trigger on each side creates that side's indicator. Later triggers on the same
        // side reuse it and only get the listener.
        super.c(trigger);
        // Every c_2 trigger gets topTriggerListener in mUpDataListener, even when the indicator
        // already exists.
        if (trigger instanceof TriggerHost.c_2) {
            topAttached = true;
            ((TriggerHost.c_2) trigger).mUpDataListener = topTriggerListener;
            if (topIndicator != null)
                return;
            // Created with springBackLayout as the given parent, which is null before attach.
            topIndicator = ((TriggerHost.c_2) trigger).onCreateIndicator(inflater, springBackLayout);
            // When a trigger supplies no view, the default layout is used.
            if (topIndicator == null)
                topIndicator = inflater.inflate(Layouts.top_indicator, null);
            // Before attach the indicator is only kept. attachTo adds it to the layout later.
            if (springBackLayout != null && topIndicator != null)
                springBackLayout.addView(topIndicator);
        } else if (trigger instanceof TriggerHost.b_2) {
            bottomAttached = true;
            ((TriggerHost.b_2) trigger).mCompleteListener = bottomCompleteListener;
            if (bottomIndicator != null)
                return;
            bottomIndicator = ((TriggerHost.b_2) trigger).onCreateIndicator(inflater, triggerContainer);
            // When no bottom indicator is supplied, three default pieces go straight into the
            // container. bottomIndicator stays null, so each later b_2 trigger adds its own set.
            if (bottomIndicator == null) {
                View layout1 = inflater.inflate(Layouts.bottom_indicator_start, null);
                View layout2 = inflater.inflate(Layouts.bottom_indicator_middle, null);
                View layout3 = inflater.inflate(Layouts.bottom_indicator_end, null);
                triggerContainer.addView(layout1);
                triggerContainer.addView(layout2);
                triggerContainer.addView(layout3);
            }
            if (triggerContainer != null && bottomIndicator != null)
                triggerContainer.addView(bottomIndicator);
        }
    }

    /**
     * Callbacks for the bottom trigger's start, complete, cancel and finish, each run only for the
     * active trigger.
     */
    public interface j_2 {
        /**
         * state is the value the bottom complete callback received.
         */
        void onComplete(TriggerHost.b_2 bottomTrigger, int state);

        void onStart(TriggerHost.b_2 bottomTrigger);

        void onCancel(TriggerHost.b_2 bottomTrigger);

        void onFinish(TriggerHost.b_2 bottomTrigger);
    }

    /**
     * Callbacks for the top trigger's lifecycle. A cancel passes the index it was cancelled at.
     */
    public interface k_2 {
        /**
         * Called from the top complete callback, only for the current trigger in the trigger
         * state.
         */
        void onComplete(TriggerHost.c_2 topTrigger);

        void onFinish(TriggerHost.c_2 topTrigger);

        void onCancel(TriggerHost.c_2 topTrigger, int state);

        void onStart(TriggerHost.c_2 topTrigger);
    }
}
