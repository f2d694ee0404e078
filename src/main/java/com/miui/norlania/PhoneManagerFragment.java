/*
 * Shows a lazily loaded list of cards in a RecyclerView inside a spring-back layout, with an edit
 * mode that moves grid function items into a bottom grid of at most six selected actions. Cards
 * are built on a worker thread by loadCardData; that thread and onActivityCreated meet through
 * dataReady and activityCreated under handlerLock, so the card list is applied only after both
 * have happened. A PhoneManagerHandler shares this fragment's state and receives numbered messages
 * and delayed runnables from it, and onDestroy clears them all. enterEditMode snapshots the full
 * card list into editBackupModels, and exitEditMode restores it. A "find" flow locates the card
 * holding a target action, scrolls to it if needed and animates an overlay over the matching grid
 * item. The first and last visible positions are kept so that scroll statistics record each card
 * only when it newly comes into view.
 */
package com.miui.norlania;


import app.norlania.PhoneManagerHandler;

import app.grid.ui.GridFunctionAdapter;


import security.cards.BannerCardModel;
import security.cards.GridTitleCardModel;

import app.grid.ui.CardDragCallback;

import cardfactory.CommonlyUsedCardFactory;

import commonlyused.CommonlyUsedStore;

import home.cards.CardListUtils;
import home.cards.HomeCardBuilder;

import com.miui.common.card.CardItemAnimator;

import com.miui.common.utils.ToastUtils;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.GridLayout;
import android.widget.LinearLayout;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.appmanager.AppManageUtils;
import com.miui.common.card.CardViewRvAdapter;
import com.miui.common.card.GridFunctionData;
import com.miui.common.card.models.BaseCardModel;
import com.miui.common.card.models.BottomPlaceCardModel;
import com.miui.common.card.models.LineCardModel;
import com.miui.common.card.models.TitleCardModel;
import com.miui.common.customview.ActionBarContainer;
import com.miui.common.customview.FirstTouchRecyclerView;
import com.miui.common.customview.MainSpringBackLayout;
import com.miui.common.utils.DeviceWindowUtils;
import com.miui.norlania.view.PopularActionFindView;
import com.miui.securityscan.MainActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.settings.ScoreThresholdProvider;

import miuix.animation.Folme;
import miuix.animation.base.AnimConfig;
import miuix.animation.controller.AnimState;
import miuix.animation.property.ViewProperty;
import miuix.animation.utils.EaseManager;

import stats.CardStatistics;
import com.miui.securitycenter.R;

public class PhoneManagerFragment extends BaseLazyFragment {
   private FirstTouchRecyclerView recyclerView;
   private MainSpringBackLayout springBackLayout;
   private LinearLayoutManager layoutManager;
   private CardViewRvAdapter cardAdapter;
   /**
    * Height of the card list, captured on the first global layout and filled again by
    * ScrollListener while it is still zero.
    */
   private int viewHeight;
   /**
    * Cards built by loadCardData on the worker thread and applied by onCardsReady; while it is
    * non-null, onCardDataLoaded does not fall back to the default cards when a refresh filters
    * down to nothing.
    */
   private List cachedCards;
   private View popularView;
   /**
    * Y of the last ACTION_MOVE; zero marks the start of a new drag and is restored on ACTION_UP.
    */
   private float lastTouchY;
   private RecyclerView gridRecyclerView;
   private GridFunctionAdapter bottomAdapter;
   private ActionBarContainer actionBar;
   private ViewStub popularStub;
   private View inflatedView;
   private boolean editMode = false;
   private View contentView;
   /**
    * Set by the touch listener while a drag holds the spring past the negative pull threshold
    * outside edit mode; closeOnPull needs it before it leaves the page.
    */
   private boolean springPulled = false;
   /**
    * Actions of the items in the bottom grid, in grid order once a drag has run
    * collectSelectedActions; CommonlyUsedStore persists this list.
    */
   private final List<String> selectedActions = new ArrayList<>(8);
   private ViewStub findViewStub;
   private PopularActionFindView popularActionFindView;
   /**
    * Set when a target action arrives before cards are shown; onCardsReady then runs
    * findTargetCard.
    */
   private boolean pendingFindView = false;
   /**
    * Index of the card holding the target action, and below it the item index inside that card's
    * grid; -1 in either means no target, and both are set to -1 whenever the fragment is hidden.
    */
   private int targetModelPosition;
   private int targetItemPosition;
   private String targetAction;
   /**
    * Placeholder card appended after the real cards in non-international builds and taken out of
    * the list while editing.
    */
   private BottomPlaceCardModel bottomPlaceCard = new BottomPlaceCardModel();
   private boolean enterBySlide = false;
   private boolean paused;
   private boolean isFoldDevice;
   private int screenLayout;
   private boolean newFeatureAnimDone;
   /**
    * Full card list copied on enterEditMode, including the placeholder, so exitEditMode and
    * removeGridFunction can rebuild the list from it.
    */
   private final List<BaseCardModel> editBackupModels = new ArrayList<>();
   private ContentChangeObserver contentObserver;
   /**
    * True when enterEditMode ran with no cards yet; onCardsReady then retries edit mode, and
    * setCardModels skips notifying the adapter while it is set.
    */
   private boolean emptyData = false;
   /**
    * Index of the first card holding a new or recommended feature; only autoFindNewFeature assigns
    * it, and its -1 checks keep the first index found.
    */
   private int newFeaturePosition = -1;
   /**
    * Set when the find overlay should run once the list is idle; the idle scroll listener then
    * calls showFindView.
    */
   private boolean pendingFindScroll = false;
   private boolean selectionChanged = false;
   private final PhoneManagerHandler handler = new PhoneManagerHandler(this);
   /**
    * Guards card list replacement between onCardDataLoaded and onCardsReady.
    */
   private final Object dataLock = new Object();
   /**
    * Guards the dataReady/activityCreated handshake between the loading thread and
    * onActivityCreated.
    */
   private final Object handlerLock = new Object();
   private boolean dataReady;
   private boolean activityCreated;
   private boolean animEnabled = true;
   private boolean autoLoadEnabled = true;
   /**
    * Visible range at the last statistics update; the idle scroll listener compares the new range
    * with it so cards already counted are not counted again.
    */
   private int firstVisiblePosition;
   private int lastVisiblePosition;
   private int lastFirstVisible = 0;
   /**
    * ScrollListener toggles banner auto-scroll only when this is zero or more.
    */
   private int lastScrollPosition = -1;
   /**
    * Start point of the current drag, taken from the recycler's first touch Y or from the previous
    * move's Y.
    */
   private float firstDragY;

   // Fold devices use two columns unless the screen is large or extra large.
   private int getSpanCount() {
      // On other devices the answer is always 3. Example on the fold device: screenLayout 2 falls
      // to the default and gives 2 columns, while 3 or 4 keep 3.
      int spanCount = 3;
      if (this.isFoldDevice && "cetus".equals(Build.DEVICE)) {
         switch (this.screenLayout) {
            case 3 -> spanCount = 3;
            case 4 -> spanCount = 3;
            default -> spanCount = 2;
         }
      }
      return spanCount;
   }

   /**
    * Inflates the popular stub once, and only in non-international builds after onInflateView has
    * stored the root view.
    */
   private void inflatePopularView() {
      if (!miui.os.Build.IS_INTERNATIONAL_BUILD && this.popularView == null && this.inflatedView != null) {
         this.popularStub = this.inflatedView.findViewById(R.id.phone_manager_popular_stub);
         this.popularStub.setOnInflateListener(new ViewStub.OnInflateListener() {
            public void onInflate(ViewStub stub, View inflated) {
               PhoneManagerFragment.this.popularView = inflated;
               // On its first layout the inflated view is moved down by its own height so it
               // starts out of sight; the spring-back scroll listener later pulls it up as the
               // list overscrolls.
               PhoneManagerFragment.this.popularView
                  .getViewTreeObserver()
                  .addOnGlobalLayoutListener(
                     new ViewTreeObserver.OnGlobalLayoutListener() {
                        public void onGlobalLayout() {
                           PhoneManagerFragment.this.popularView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                           PhoneManagerFragment.this.popularView.setTranslationY((float)PhoneManagerFragment.this.popularView.getHeight());
                        }
                     }
                  );
            }
         });
         this.popularStub.inflate();
      }
   }

   private boolean isActivityAlive(Activity activity) {
      return activity != null && !activity.isDestroyed();
   }

   /**
    * Decides whether a grid item counts as a recommendation; only the three actions below can
    * pass, every other action and any call in edit mode returns false.
    */
   private boolean isFeatureAvailable(GridFunctionData data) {
      if (this.editMode) {
         return false;
      } else {
         FragmentActivity activity = this.getActivity();
         AppUpdateEntry updateEntry = new AppUpdateEntry(activity);
         String action = data.getAction();
         if ("#Intent;action=com.xiaomi.market.UPDATE_APP_LIST;end".equals(action)) {
            int updateApps = ScoreThresholdProvider.getUpdatableCount();
            boolean updateEnabled = updateEntry.isAvailable();
            // The update entry qualifies only with at least one updatable app and the entry
            // available.
            if (updateApps <= 0 || !updateEnabled) {
               return false;
            }
         } else if ("#Intent;action=miui.intent.action.GARBAGE_DEEPCLEAN_WECHAT;end".equals(action)) {
            long wechatSize = GarbageCleanPrefs.getWechatSize(this.getActivity());
            boolean wechatEnabled = GarbageCleanPrefs.isWechatCleanEnabled();
            // The cleanup entry needs the feature enabled and a stored size strictly above
            // 500000000; a size of exactly 500000000 is rejected.
            if (!wechatEnabled || wechatSize <= 500000000L) {
               return false;
            }
         } else if ("#Intent;action=miui.intent.action.GARBAGE_DEEPCLEAN_QQ;end".equals(action)) {
            long qqSize = GarbageCleanPrefs.getQqSize(this.getActivity());
            boolean qqEnabled = GarbageCleanPrefs.isQqCleanEnabled();
            if (!qqEnabled || qqSize <= 500000000L) {
               return false;
            }
         } else {
            return false;
         }

         return true;
      }
   }

   /**
    * Leaves for page 0 when the spring is pulled past the threshold outside edit mode. Example
    * with threshold 200: springY -250 and springPulled set gives true, while springY -150 gives
    * false.
    */
   private boolean closeOnPull(int pullThreshold) {
      FragmentActivity activity = this.getActivity();
      if (activity != null && !this.editMode) {
         if (this.springBackLayout.getSpringY() < -pullThreshold && this.springPulled) {
            ((MainActivity)activity).switchToPage(0);
            return true;
         }
      }

      return false;
   }

   /**
    * Rebuilds selectedActions from the bottom adapter so its order follows the grid after a drag,
    * and marks the selection as changed so it is saved.
    */
   private void collectSelectedActions() {
      List<GridFunctionData> current = this.bottomAdapter.getItems();
      this.selectedActions.clear();

      for (GridFunctionData data : current) {
         this.selectedActions.add(data.getAction());
      }

      this.selectionChanged = true;
   }

   /**
    * Restores the list saved by enterEditMode and resets the action bar, bottom grid and top
    * margin; the scroll to the top runs even when edit mode was not on.
    */
   private void exitEditMode() {
      if (this.editMode) {
         this.editMode = false;

         // The backup holds the same model objects that edit mode changed, so expansion and every
         // item's edit visibility are reset before the models are shown again.
         for (BaseCardModel restore : this.editBackupModels) {
            if (restore instanceof GridTitleCardModel grid) {
               grid.setExpanded(false);

               for (GridFunctionData item : grid.gridFunctionDataList) {
                  item.setEditVisible(true);
               }
            }
         }

         this.cardAdapter.clear();
         this.cardAdapter.addAll(this.editBackupModels);
         this.cardAdapter.notifyDataSetChanged(false);
         // The backup is emptied so a later removeGridFunction outside edit mode cannot rebuild
         // from a stale list.
         this.editBackupModels.clear();
         this.actionBar.setTitle(this.getString(R.string.phone_manager_action_bar_title_2));
         this.actionBar.setBackIconRes(R.drawable.phone_manager_action_bar_back_icon_res);
         this.actionBar.setEndIcon(0);
         this.gridRecyclerView.setVisibility(View.GONE);
         this.setCardTopMargin(0);
      }

      this.scrollToTop();
   }

   /**
    * Records the current visible range and counts it in statistics; skipped before lazy load and
    * while emptyData is set.
    */
   private void updateVisibleCards() {
      if (this.isLazyLoaded() && !this.emptyData) {
         this.firstVisiblePosition = this.layoutManager.findFirstVisibleItemPosition();
         this.lastVisiblePosition = this.layoutManager.findLastVisibleItemPosition();
         this.updateCardRange(this.firstVisiblePosition, this.lastVisiblePosition);
      }
   }

   /**
    * Runs on the thread from startDataLoad, so it only builds the list and leaves UI work to the
    * handler. The commonly used cards are copied when any exist; otherwise the default cards are
    * built.
    */
   private void loadCardData() {
      FragmentActivity activity = this.getActivity();
      if (this.isActivityAlive(activity)) {
         GarbageCleanPrefs.setFirstLoad(true);
         GarbageCleanPrefs.setLoadRequested(true);
         List commonly = CommonlyUsedCardFactory.loadCachedCards(activity);
         if (commonly != null && !commonly.isEmpty()) {
            this.cachedCards = new ArrayList();
            this.cachedCards.addAll(commonly);
         } else {
            this.cachedCards = HomeCardBuilder.buildDefaultCards(activity);
         }

         // onActivityCreated does the reverse check under the same lock, so whichever of the two
         // runs second starts the card display, and it starts exactly once.
         synchronized (this.handlerLock) {
            this.dataReady = true;
            if (this.activityCreated) {
               this.handler.sendEmptyMessage(108);
            }
         }
      }
   }

   /**
    * Each call starts a new thread, and nothing here stops it if the fragment goes away first.
    */
   private void startDataLoad() {
      Thread loadThread = new Thread(this::loadCardData);
      loadThread.start();
   }

   /**
    * Writes the selection only when an add, remove or drag changed it since the fragment was last
    * shown.
    */
   private void persistSelectionNow() {
      if (this.selectionChanged) {
         CommonlyUsedStore.saveCommonlyUsedActions(this.selectedActions);
      }
   }

   /**
    * spaceId is a dimension resource id, and 0 means no top margin; the layout params are cast to
    * LinearLayout's type, so the spring-back layout must sit in a LinearLayout.
    */
   private void setCardTopMargin(int spaceId) {
      LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)this.springBackLayout.getLayoutParams();
      if (spaceId == 0) {
         params.setMargins(0, 0, 0, 0);
      } else {
         int topMargin = this.getResources().getDimensionPixelSize(spaceId);
         params.setMargins(0, topMargin, 0, 0);
      }

      this.springBackLayout.setLayoutParams(params);
   }

   private void scrollToTop() {
      if (this.recyclerView != null) {
         this.recyclerView.scrollToPosition(0);
      }

      if (this.springBackLayout != null) {
         this.springBackLayout.scrollTo(0, 0);
      }
   }

   /**
    * Starts the overlay over the target grid item using its screen position and size. If the card
    * is off screen nothing is animated, but message 503 is still sent after 200 ms and both
    * pending flags are cleared.
    */
   private void showFindView() {
      if (this.targetModelPosition != -1 && this.targetItemPosition != -1) {
         View targetView = this.recyclerView.getLayoutManager().findViewByPosition(this.targetModelPosition);
         if (targetView != null && this.popularActionFindView != null) {
            // targetItemPosition is used as a child index of the card's GridLayout, so it must
            // match the order of gridFunctionDataList.
            GridLayout gridLayout = targetView.findViewById(com.miui.securitycenter.R.id.grid_layout);
            View targetGridItem = gridLayout.getChildAt(this.targetItemPosition);
            int width = targetGridItem.getWidth();
            int height = targetGridItem.getHeight();
            int[] location = new int[2];
            targetGridItem.getLocationOnScreen(location);
            this.popularActionFindView.startAnimation(location[0], location[1], width, height);
            targetGridItem.sendAccessibilityEvent(128);
         }

         Message msg2 = this.handler.obtainMessage(503);
         this.handler.sendMessageDelayed(msg2, 200L);
         this.pendingFindView = false;
         this.pendingFindScroll = false;
      }
   }

   /**
    * Counts the grid items of cards start..end, both inclusive. If either end is outside the list
    * the whole range is skipped; for example start 2, end 5 with four models counts nothing.
    */
   private void updateCardRange(int start, int end) {
      List<BaseCardModel> models = this.cardAdapter.getModelList();
      if (start < models.size() && end < models.size() && start >= 0 && end >= 0) {
         for (int i = start; i <= end; i++) {
            BaseCardModel model = models.get(i);
            if (model instanceof GridTitleCardModel grid) {
               CardStatistics.trackGridFunctionsShown(grid.gridFunctionDataList);
            }
         }
      }
   }

   /**
    * Applies a refreshed card list, but not in edit mode, while hidden, or before the adapter
    * exists. The list is copied before filtering so the caller's list is not changed.
    */
   public void onCardDataLoaded(List cards) {
      if (!this.editMode && this.isVisible()) {
         FragmentActivity activity = this.getActivity();
         if (this.cardAdapter != null && this.isActivityAlive(activity)) {
            synchronized (this.dataLock) {
               List dataList = new ArrayList();
               dataList.addAll(cards);
               dataList = CardListUtils.filterCards(dataList);
               // Falls back to the default cards only when filtering left nothing and no cards
               // were ever loaded; otherwise even an empty result replaces the list.
               if (dataList.isEmpty() && this.cachedCards == null) {
                  this.setCardModels(HomeCardBuilder.buildDefaultCards(activity));
               } else {
                  this.setCardModels(dataList);
               }

               if (this.autoLoadEnabled) {
                  this.autoFindNewFeature(this.cardAdapter.getModelList());
               }
            }
         }
      }
   }

   /**
    * Replaces the adapter contents outside edit mode. Banners in the outgoing list stop
    * auto-scrolling first so their timers do not keep running for cards that are no longer shown.
    */
   public void setCardModels(List models) {
      if (!this.editMode) {
         List<BaseCardModel> current = this.cardAdapter.getModelList();

         for (BaseCardModel m : current) {
            if (m instanceof BannerCardModel) {
               m.stopAutoScroll();
            }
         }

         if (!miui.os.Build.IS_INTERNATIONAL_BUILD) {
            // The placeholder is appended to the passed list itself, so the caller's list gains it
            // too.
            models.add(this.bottomPlaceCard);
         }

         this.cardAdapter.clear();
         this.cardAdapter.addAll(models);
         if (!this.emptyData) {
            this.cardAdapter.notifyDataSetChanged(false);
            this.firstVisiblePosition = this.layoutManager.findFirstVisibleItemPosition();
            this.lastVisiblePosition = this.layoutManager.findLastVisibleItemPosition();
            this.updateCardRange(this.firstVisiblePosition, this.lastVisiblePosition);
         }
      }
   }

   /**
    * Called from onActivityCreated or through the handler once loading has finished; does nothing
    * until cachedCards, the recycler and the adapter all exist.
    */
   public void onCardsReady() {
      synchronized (this.dataLock) {
         if (this.cachedCards != null && this.recyclerView != null && this.cardAdapter != null) {
            this.setCardModels(this.cachedCards);
            // An edit request that came in before data arrived is run now.
            if (this.emptyData) {
               this.enterEditMode();
            }

            if (this.pendingFindView) {
               this.pendingFindScroll = true;
               // The target search is posted 100 ms later instead of running while the adapter has
               // just been refilled.
               this.handler.postDelayed(this::findTargetCard, 100L);
            }
         }
      }
   }

   /**
    * Called by ContentChangeObserver when the observed content changes; it rebinds every card
    * without replacing the list.
    */
   public void refreshCards() {
      this.cardAdapter.notifyDataSetChanged(false);
   }

   /**
    * Adds an item to the bottom grid in edit mode. Six items is the limit, and an action already
    * selected is ignored.
    */
   public void addGridFunction(GridFunctionData data) {
      if (this.bottomAdapter.getItems().size() >= 6) {
         ToastUtils.showToast(this.getContext().getApplicationContext(), R.string.phone_manager_add_grid_function_message);
      } else if (!this.selectedActions.contains(data.getAction())) {
         this.selectionChanged = true;
         this.selectedActions.add(data.getAction());
         this.bottomAdapter.addItem(data);
         List<BaseCardModel> models = this.cardAdapter.getModelList();
         int targetIndex = -1;

         // Walks the cards from last to first; the break leaves only the inner loop, so the first
         // matching item in every card is hidden, and targetIndex ends at the lowest such card,
         // which is the only one redrawn.
         for (int i = models.size() - 1; i >= 0; i--) {
            BaseCardModel model = models.get(i);
            if (model instanceof GridTitleCardModel grid) {
               for (GridFunctionData item : grid.gridFunctionDataList) {
                  if (item.getAction().equals(data.getAction())) {
                     item.setEditVisible(false);
                     targetIndex = i;
                     break;
                  }
               }
            }
         }

         if (targetIndex != -1) {
            GridTitleCardModel model = (GridTitleCardModel)models.get(targetIndex);
            boolean hasVisible = false;

            for (GridFunctionData item : model.gridFunctionDataList) {
               if (item.isEditVisible()) {
                  hasVisible = true;
                  break;
               }
            }

            // A card whose items are now all hidden is removed from the list; removeGridFunction
            // rebuilds it from the backup when one of its items comes back.
            if (!hasVisible) {
               this.cardAdapter.getModelList().remove(targetIndex);
               this.cardAdapter.notifyItemRemoved(targetIndex);
            } else {
               this.cardAdapter.notifyItemChanged(targetIndex);
            }
         }
      }
   }

   public void finishSlideEnter() {
      if (this.enterBySlide) {
         CardStatistics.trackSlideEnter();
      }
   }

   /**
    * Fades the find overlay out over 300 ms; it is hidden and reset whether the fade ends or is
    * cancelled.
    */
   public void animateFindViewOut() {
      if (this.targetModelPosition != -1 && this.targetItemPosition != -1 && this.popularActionFindView != null) {
         this.popularActionFindView.cancelAnimation();
         ObjectAnimator fadeOut = ObjectAnimator.ofFloat(this.popularActionFindView, "alpha", new float[]{1.0F, 0.0F});
         fadeOut.setDuration(300L);
         fadeOut.addListener(new Animator.AnimatorListener() {
            public void onAnimationStart(Animator animation) {
            }

            public void onAnimationEnd(Animator animation) {
               PhoneManagerFragment.this.popularActionFindView.setVisibility(View.GONE);
               PhoneManagerFragment.this.popularActionFindView.resetBounds();
            }

            public void onAnimationCancel(Animator animation) {
               PhoneManagerFragment.this.popularActionFindView.setVisibility(View.GONE);
               PhoneManagerFragment.this.popularActionFindView.resetBounds();
            }

            public void onAnimationRepeat(Animator animation) {
            }
         });
         fadeOut.start();
      }
   }

   /**
    * Flags every new-feature item to play its animation at its next bind; onVisibilityChanged runs
    * this only once, because the flag is never cleared here.
    */
   public void markNewFeatureAnim() {
      this.newFeatureAnimDone = true;

      for (BaseCardModel model : this.cardAdapter.getModelList()) {
         if (model instanceof GridTitleCardModel grid) {
            for (GridFunctionData item : grid.gridFunctionDataList) {
               if (item.isNewFeatureAlert()) {
                  item.setDoNewAnim(true);
               }
            }
         }
      }
   }

   public boolean hasSelectionChanged() {
      return this.selectionChanged;
   }

   /**
    * Starts the background load, then watches the shortcut content URI with callbacks on the main
    * thread. Banner auto-scroll is enabled only when page 1 is current, because force is false.
    */
   @Override
   protected void onLazyLoad() {
      super.onLazyLoad();
      this.startDataLoad();
      Looper mainLooper = Looper.getMainLooper();
      Handler mainHandler = new Handler(mainLooper);
      this.contentObserver = new ContentChangeObserver(this, mainHandler);
      Context context = this.getContext();
      if (context != null) {
         context.getContentResolver().registerContentObserver(ShortcutUris.CONTENT_URI, false, this.contentObserver);
      }

      this.paused = false;
      this.updateAutoScroll(true, false);
   }

   /**
    * Changes banner auto-scroll only when page 1 is current or force is set, and only when the
    * adapter's flag differs from the request, so repeated calls do nothing. The view pager is
    * reset before scrolling is switched off.
    */
   public void updateAutoScroll(boolean enable, boolean force) {
      FragmentActivity activity = this.getActivity();
      if (this.isActivityAlive(activity)) {
         int pagePos = ((MainActivity)activity).getCurrentPage();
         if (pagePos == 1 || force) {
            if (this.cardAdapter != null && this.cardAdapter.isCanAutoScroll() != enable) {
               if (!enable) {
                  this.cardAdapter.resetViewPager();
               }

               this.cardAdapter.setCanAutoScroll(enable);

               for (BaseCardModel model : this.cardAdapter.getModelList()) {
                  if (model instanceof BannerCardModel) {
                     model.setCanAutoScroll(enable);
                     if (enable) {
                        model.startAutoScroll();
                     } else {
                        model.stopAutoScroll();
                     }
                  }
               }
            }
         }
      }
   }

   /**
    * With cards shown after lazy load, the search waits for the next time the fragment is shown,
    * which sends message 504 after 700 ms; otherwise it waits for onCardsReady.
    */
   public void setTargetAction(String action) {
      this.targetAction = action;
      if (this.cardAdapter.getModelList() != null && !this.cardAdapter.getModelList().isEmpty() && this.isLazyLoaded()) {
         this.pendingFindScroll = true;
      } else {
         this.pendingFindView = true;
      }
   }

   public void setAutoLoadEnabled(boolean enabled) {
      this.autoLoadEnabled = enabled;
   }

   /**
    * Pairs with the check in loadCardData, so cards are applied whichever of the two finishes
    * last.
    */
   public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      synchronized (this.handlerLock) {
         this.activityCreated = true;
         if (this.dataReady) {
            this.onCardsReady();
         }
      }
   }

   /**
    * Only fold devices react. The size bits of screenLayout (mask 15) are compared, and on a
    * change the bottom grid's columns and the card adapter's screen size are updated together.
    */
   public void onConfigurationChanged(Configuration newConfig) {
      super.onConfigurationChanged(newConfig);
      if (this.isFoldDevice) {
         int newLayout = newConfig.screenLayout & 15;
         if (this.screenLayout != newLayout) {
            this.screenLayout = newLayout;
            ((GridLayoutManager)this.gridRecyclerView.getLayoutManager()).setSpanCount(this.getSpanCount());
            this.cardAdapter.setScreenSize(newLayout);
            this.cardAdapter.notifyDataSetChanged();
         }
      }
   }

   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setExtraHorizontalPaddingEnable(true);
   }

   /**
    * Pending messages and runnables, such as the delayed exitEditMode and updateVisibleCards, are
    * dropped so none runs after destroy, and the content observer is unregistered.
    */
   public void onDestroy() {
      super.onDestroy();
      if (this.cardAdapter != null) {
         this.cardAdapter.onDestroy();
      }

      this.handler.removeCallbacksAndMessages(null);
      Context context = this.getContext();
      if (context != null && this.contentObserver != null) {
         context.getContentResolver().unregisterContentObserver(this.contentObserver);
      }
   }

   public void onExtraPaddingChanged(int paddingStart) {
      super.onExtraPaddingChanged(paddingStart);
      // Adds three times SpacingTokens.d, scaled by display density, to the start padding and uses
      // it on both sides, truncated to whole pixels; for example 40 plus a product of 36.6 gives
      // 76.
      int additional = (int)(paddingStart + miuix.theme.token.SpacingTokens.d * 3 * this.getResources().getDisplayMetrics().density);
      this.contentView.setPaddingRelative(additional, 0, additional, 0);
   }

   /**
    * Builds the whole view tree and wires the listeners; the list's layout manager is set before
    * ScrollListener is created because that listener reads it in its field initializer.
    */
   public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.phone_manager_inflate_view, null);
      this.inflatedView = view;
      this.isFoldDevice = DeviceWindowUtils.isFoldDevice();
      // Only the screen size class (mask 15) is kept; getSpanCount and the card adapter both read
      // it.
      this.screenLayout = this.getResources().getConfiguration().screenLayout & 15;
      this.recyclerView = (FirstTouchRecyclerView)view.findViewById(R.id.dock_short_cut_menu_recycler_view);
      Context context = container.getContext();
      this.layoutManager = new LinearLayoutManager(context);
      this.recyclerView.setLayoutManager(this.layoutManager);
      this.springBackLayout = (MainSpringBackLayout)view.findViewById(R.id.phone_manager_spring_back_layout);
      this.contentView = view.findViewById(R.id.phone_manager_content_view);
      final int pullThreshold = this.getResources().getDimensionPixelSize(R.dimen.phone_manager_pull_threshold);
      this.springBackLayout.setOnSpringListener(() -> this.closeOnPull(pullThreshold));
      this.springBackLayout = (MainSpringBackLayout)view.findViewById(R.id.phone_manager_spring_back_layout);
      this.springBackLayout.setOnScrollChangeListener(new View.OnScrollChangeListener() {
         public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
            int lastVisibleItem;
            LinearLayoutManager lm = (LinearLayoutManager)PhoneManagerFragment.this.recyclerView.getLayoutManager();
            if (lm != null) {
               lastVisibleItem = lm.findLastVisibleItemPosition();
            } else {
               lastVisibleItem = 0;
            }

            // Slides the popular view in while the list is pulled past its last item.
            if (scrollY > 0 && lastVisibleItem == PhoneManagerFragment.this.cardAdapter.getItemCount() - 1) {
               if (PhoneManagerFragment.this.popularView == null) {
                  return;
               }

               // While the overscroll is smaller than the view's height, the view moves up one
               // pixel per pixel. Past that point the overshoot is halved: with height 300,
               // scrollY 100 gives 200 and scrollY 400 gives -50.
               int targetTranslation = PhoneManagerFragment.this.popularView.getHeight() - scrollY;
               if (targetTranslation <= 0) {
                  targetTranslation /= 2;
               }

               PhoneManagerFragment.this.popularView.setTranslationY((float)targetTranslation);
            }
         }
      });
      this.springBackLayout.setRecyclerView(this.recyclerView);
      FragmentActivity activity = this.getActivity();
      // The adapter gets the shared handler, so card views can post messages back to this
      // fragment.
      this.cardAdapter = new CardViewRvAdapter(activity, this.handler, 3);
      this.cardAdapter.setFoldDevice(this.isFoldDevice);
      this.cardAdapter.setScreenSize(this.screenLayout);
      this.cardAdapter.setDefaultStatShow(false);
      this.recyclerView.setAdapter(this.cardAdapter);
      CardItemAnimator animator = new CardItemAnimator();
      this.recyclerView.setItemAnimator(animator);
      this.recyclerView.addOnScrollListener(new ScrollListener());
      // Updates the spring-back layout's drag state on every touch and always returns false, so
      // the RecyclerView still handles the event itself.
      this.recyclerView.setOnTouchListener(new View.OnTouchListener() {
         public boolean onTouch(View v, MotionEvent event) {
            FragmentActivity actInner = PhoneManagerFragment.this.getActivity();
            if (!PhoneManagerFragment.this.isActivityAlive(actInner)) {
               return false;
            } else {
               PhoneManagerFragment.this.springBackLayout.updateTouchState();
               PhoneManagerFragment.this.springBackLayout.updateDragState();
               boolean canPullDown = PhoneManagerFragment.this.springBackLayout.canPullDown();
               switch (event.getAction()) {
                  case MotionEvent.ACTION_DOWN:
                  default:
                     break;
                  case MotionEvent.ACTION_UP:
                     PhoneManagerFragment.this.firstDragY = 0.0F;
                     PhoneManagerFragment.this.lastTouchY = 0.0F;
                     PhoneManagerFragment.this.springBackLayout.setCanSetFirstDrag(false);
                     PhoneManagerFragment.this.springBackLayout.setFirstDragDown(true);
                     break;
                  case MotionEvent.ACTION_MOVE:
                     if (canPullDown) {
                        PhoneManagerFragment.this.springBackLayout.setCanSetFirstDrag(true);
                        // Both branches track the drag the same way; canPullDown only decides
                        // whether the layout may record the first drag.
                        if (PhoneManagerFragment.this.lastTouchY == 0.0F) {
                           PhoneManagerFragment.this.firstDragY = PhoneManagerFragment.this.recyclerView.getFirstY();
                        } else {
                           PhoneManagerFragment.this.firstDragY = PhoneManagerFragment.this.lastTouchY;
                        }

                        PhoneManagerFragment.this.lastTouchY = event.getY();
                     } else {
                        if (PhoneManagerFragment.this.lastTouchY == 0.0F) {
                           PhoneManagerFragment.this.firstDragY = PhoneManagerFragment.this.recyclerView.getFirstY();
                        } else {
                           PhoneManagerFragment.this.firstDragY = PhoneManagerFragment.this.lastTouchY;
                        }

                        PhoneManagerFragment.this.lastTouchY = event.getY();
                     }

                     // springPulled is set only outside edit mode and with a live activity; those
                     // cases return early and leave the flag as it was.
                     if (PhoneManagerFragment.this.springBackLayout.getSpringY() < -pullThreshold) {
                        if (actInner == null) {
                           return false;
                        }

                        if (PhoneManagerFragment.this.editMode) {
                           return false;
                        }

                        PhoneManagerFragment.this.springPulled = true;
                     } else {
                        PhoneManagerFragment.this.springPulled = false;
                     }
               }

               return false;
            }
         }
      });
      this.recyclerView
         .getViewTreeObserver()
         .addOnGlobalLayoutListener(
            new ViewTreeObserver.OnGlobalLayoutListener() {
               // Runs once; the listener removes itself after reading the height.
               public void onGlobalLayout() {
                  PhoneManagerFragment.this.viewHeight = PhoneManagerFragment.this.recyclerView.getHeight();
                  PhoneManagerFragment.this.recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
               }
            }
         );
      this.actionBar = (ActionBarContainer)view.findViewById(R.id.phone_manager_action_bar);
      this.actionBar.setTitle(this.getString(R.string.phone_manager_action_bar_title_2));
      this.actionBar.setBackIconRes(R.drawable.phone_manager_action_bar_back_icon_res);
      this.actionBar.setBackIconContentDescription(this.getString(R.string.phone_manager_action_bar_back_icon_content_description));
      this.actionBar.setIsShowSecondTitle(false);
      this.actionBar.setEndIcon(0);
      this.actionBar.setActionBarEventListener(new ActionBarContainer.ActionBarEventListener() {
         @Override
         public void onBackClick() {
            FragmentActivity actInner = PhoneManagerFragment.this.getActivity();
            if (actInner != null) {
               ((MainActivity)actInner).switchToPage(0);
            }
         }

         @Override
         public void onEndIconClick() {
            FragmentActivity actInner = PhoneManagerFragment.this.getActivity();
            if (actInner != null) {
               PhoneManagerFragment.this.persistSelectionNow();
               ((MainActivity)actInner).switchToPage(0);
            }
         }
      });
      this.gridRecyclerView = (RecyclerView)view.findViewById(R.id.phone_manager_grid_recycler_view);
      this.bottomAdapter = new GridFunctionAdapter(this.getContext(), this.handler);
      this.gridRecyclerView.setAdapter(this.bottomAdapter);
      GridLayoutManager manager = new GridLayoutManager(this.getContext(), this.getSpanCount());
      manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
         @Override
         public int getSpanSize(int position) {
            // Position 0 fills a whole row and every other item takes one cell. Example with 3
            // columns: item 0 has row one to itself and items 1 to 3 share row two.
            return position == 0 ? PhoneManagerFragment.this.getSpanCount() : 1;
         }
      });
      this.gridRecyclerView.setLayoutManager(manager);
      CardDragCallback dragCallback = new CardDragCallback(this.getContext(), this.bottomAdapter);
      // After each drag in the bottom grid the selection is read again in its new order.
      dragCallback.setItemCallback(() -> this.collectSelectedActions());
      ItemTouchHelper touchHelper = new ItemTouchHelper(dragCallback);
      touchHelper.attachToRecyclerView(this.gridRecyclerView);
      this.findViewStub = view.findViewById(R.id.phone_manager_find_view_stub);
      this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
         public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // State 0 is idle. A find search that had to scroll first shows its overlay once the
            // scroll stops.
            if (newState == 0) {
               if (PhoneManagerFragment.this.pendingFindScroll) {
                  PhoneManagerFragment.this.showFindView();
               }

               int firstItem = PhoneManagerFragment.this.layoutManager.findFirstVisibleItemPosition();
               int lastItem = PhoneManagerFragment.this.layoutManager.findLastVisibleItemPosition();
               // Only newly visible cards are counted. Example: from 0..4 to 3..7 counts 5..7;
               // from 5..9 to 2..6 counts 2..4; a range that does not overlap, such as 10..14
               // after 0..4, is counted whole.
               if (firstItem <= PhoneManagerFragment.this.lastVisiblePosition && lastItem > PhoneManagerFragment.this.lastVisiblePosition) {
                  PhoneManagerFragment.this.updateCardRange(PhoneManagerFragment.this.lastVisiblePosition + 1, lastItem);
               } else if (firstItem <= PhoneManagerFragment.this.lastVisiblePosition && lastItem >= PhoneManagerFragment.this.firstVisiblePosition) {
                  if (firstItem < PhoneManagerFragment.this.firstVisiblePosition && lastItem >= PhoneManagerFragment.this.firstVisiblePosition) {
                     PhoneManagerFragment.this.updateCardRange(firstItem, PhoneManagerFragment.this.firstVisiblePosition - 1);
                  }
               } else {
                  PhoneManagerFragment.this.updateCardRange(firstItem, lastItem);
               }

               PhoneManagerFragment.this.firstVisiblePosition = firstItem;
               PhoneManagerFragment.this.lastVisiblePosition = lastItem;
            }
         }

         public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
         }
      });
      ViewCompat.setOnApplyWindowInsetsListener(this.inflatedView, new OnApplyWindowInsetsListener() {
         @Override
         public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insetsCompat) {
            Insets systemBarsInsets = insetsCompat.getInsets(WindowInsetsCompat.Type.systemBars());
            if (PhoneManagerFragment.this.recyclerView != null) {
               // Bottom padding is the navigation bar height plus the base padding, and
               // clipToPadding is off so cards scroll through that padding instead of being cut at
               // it.
               PhoneManagerFragment.this.recyclerView.setClipToPadding(false);
               int bottomNavHeight = systemBarsInsets.bottom;
               int baseMargin = PhoneManagerFragment.this.getResources().getDimensionPixelSize(R.dimen.base_dimen_padding);
               int finalBottomPadding = bottomNavHeight + baseMargin;
               PhoneManagerFragment.this.recyclerView
                  .setPadding(
                     PhoneManagerFragment.this.recyclerView.getPaddingLeft(),
                     PhoneManagerFragment.this.recyclerView.getPaddingTop(),
                     PhoneManagerFragment.this.recyclerView.getPaddingRight(),
                     finalBottomPadding
                  );
            }

            return insetsCompat;
         }
      });
      return view;
   }

   /**
    * Stops banner auto-scroll, but only when page 1 is current, because force is false; onResume
    * does not start it again.
    */
   public void onPause() {
      super.onPause();
      this.paused = true;
      this.updateAutoScroll(false, false);
   }

   public void onResume() {
      super.onResume();
      this.paused = false;
   }

   public void setAnimEnabled(boolean enabled) {
      this.animEnabled = enabled;
   }

   @Override
   public void onVisibilityChanged(boolean visible) {
      super.onVisibilityChanged(visible);
      // On hide, the delayed find and animation messages are cancelled, the find state is reset
      // and the content slides out; edit mode ends 300 ms later.
      if (!visible) {
         this.setAnimEnabled(true);
         this.handler.removeMessages(504);
         this.handler.removeMessages(502);
         this.handler.removeMessages(503);
         if (this.getView() != null) {
            this.getView().setBackgroundColor(this.getResources().getColor(R.color.phone_manager_background_color, null));
         }

         if (this.popularActionFindView != null) {
            this.popularActionFindView.cancelAnimation();
            this.popularActionFindView.setVisibility(View.GONE);
         }

         this.pendingFindScroll = false;
         this.pendingFindView = false;
         this.emptyData = false;
         if (this.recyclerView != null) {
            AnimState outState = new AnimState("out").add(ViewProperty.TRANSLATION_Y, AnimDistanceProvider.getDistance());
            AnimState initState = new AnimState("ori").add(ViewProperty.TRANSLATION_Y, 0.0);
            AnimConfig config = new AnimConfig();
            config.setEase(EaseManager.getStyle(-2, new float[]{1.0F, 0.4F}));
            Folme.useAt(new View[]{this.contentView}).state().setTo(initState).to(outState, new AnimConfig[]{config});
         }

         this.handler.postDelayed(this::exitEditMode, 300L);
         this.targetModelPosition = -1;
         this.targetItemPosition = -1;
         this.enterBySlide = false;
      } else {
         this.inflatePopularView();
         // Runs the new-feature animation marking only the first time the fragment is shown.
         if (!this.newFeatureAnimDone) {
            this.markNewFeatureAnim();
         }

         Bundle args = this.getArguments();
         if (args != null) {
            this.enterBySlide = args.getBoolean("enter_by_slide", false);
         }

         // Each time the fragment is shown starts a fresh selection, so persistSelectionNow writes
         // only changes made during this visit.
         this.selectionChanged = false;
         AnimState defaultState = new AnimState("in").add(ViewProperty.TRANSLATION_Y, 0.0);
         AnimState initState = new AnimState("ori").add(ViewProperty.TRANSLATION_Y, AnimDistanceProvider.getDistance());
         AnimConfig config = new AnimConfig();
         config.setEase(EaseManager.getStyle(-2, new float[]{0.9F, 0.35F}));
         // Without a pending find the content slides in with a custom ease; with one, the overlay
         // is inflated on first use, made visible at alpha 0, and the content uses the default
         // config.
         if (!this.pendingFindScroll && !this.pendingFindView) {
            Folme.useAt(new View[]{this.contentView}).state().setTo(initState).to(defaultState, new AnimConfig[]{config});
         } else {
            if (this.popularActionFindView == null) {
               this.popularActionFindView = (PopularActionFindView)this.findViewStub.inflate().findViewById(R.id.phone_manager_popular_action_find_view);
            }

            this.popularActionFindView.cancelAnimation();
            this.popularActionFindView.setAlpha(0.0F);
            this.popularActionFindView.setVisibility(View.VISIBLE);
            Folme.useAt(new View[]{this.contentView}).state().setTo(initState).to(defaultState, new AnimConfig[0]);
         }

         // The visible range is counted 300 ms after showing; a pending scroll search is started
         // through message 504 after 700 ms.
         this.handler.postDelayed(this::updateVisibleCards, 300L);
         if (this.pendingFindScroll) {
            this.handler.sendEmptyMessageDelayed(504, 700L);
         }
      }
   }

   /**
    * Finds the target action among the grid cards; the break ends only the inner loop, so the last
    * card holding the action wins. If the target is missed, the positions keep the -1 set on the
    * last hide.
    */
   public void findTargetCard() {
      List<BaseCardModel> models = this.cardAdapter.getModelList();

      for (int i = 0; i < models.size(); i++) {
         BaseCardModel model = models.get(i);
         if (model instanceof GridTitleCardModel grid) {
            List<GridFunctionData> items = grid.gridFunctionDataList;

            for (int j = 0; j < items.size(); j++) {
               GridFunctionData item = items.get(j);
               if (item.getAction().equals(this.targetAction)) {
                  this.targetModelPosition = i;
                  this.targetItemPosition = j;
                  break;
               }
            }
         }
      }

      // A card that is already fully visible gets the overlay at once; otherwise a smooth scroll
      // starts and the idle scroll listener shows the overlay, since pendingFindScroll is still
      // set.
      if (this.targetModelPosition != -1 && this.targetItemPosition != -1) {
         int first = this.layoutManager.findFirstCompletelyVisibleItemPosition();
         int last = this.layoutManager.findLastCompletelyVisibleItemPosition();
         if (this.targetModelPosition >= first && this.targetModelPosition <= last) {
            this.showFindView();
         } else {
            this.recyclerView.smoothScrollToPosition(this.targetModelPosition);
         }
      } else {
         this.pendingFindScroll = false;
         this.pendingFindView = false;
         if (this.popularActionFindView != null) {
            this.popularActionFindView.setVisibility(View.GONE);
         }
      }
   }

   /**
    * Takes an item out of the bottom grid and makes it visible again in the card that holds it;
    * the last matching card, found from the bottom, ends as the one redrawn.
    */
   public void removeGridFunction(GridFunctionData data) {
      this.selectionChanged = true;
      this.selectedActions.remove(data.getAction());
      this.bottomAdapter.removeItem(data);
      List<BaseCardModel> models = this.cardAdapter.getModelList();
      int targetIndex = -1;

      for (int i = models.size() - 1; i >= 0; i--) {
         BaseCardModel model = models.get(i);
         if (model instanceof GridTitleCardModel grid) {
            for (GridFunctionData item : grid.gridFunctionDataList) {
               if (item.getAction().equals(data.getAction())) {
                  item.setEditVisible(true);
                  targetIndex = i;
                  break;
               }
            }
         }
      }

      if (targetIndex != -1) {
         this.cardAdapter.notifyItemChanged(targetIndex);
      } else {
         for (BaseCardModel restore : this.editBackupModels) {
            if (restore instanceof GridTitleCardModel grid) {
               for (GridFunctionData item : grid.gridFunctionDataList) {
                  item.setEditVisible(true);
               }
            }
         }

         this.cardAdapter.clear();
         this.cardAdapter.addAll(this.editBackupModels);
         this.cardAdapter.getModelList().remove(this.bottomPlaceCard);
         CommonlyUsedCardFactory.applySelection(this.cardAdapter.getModelList(), this.selectedActions);
         this.cardAdapter.notifyDataSetChanged(false);
      }
   }

   /**
    * Removes a card and any extra models with one ranged notification. The count is the extras
    * plus one, plus one more when the card is a LineCardModel; two extras with a LineCardModel
    * give 4.
    */
   public void removeCardModel(BaseCardModel toRemove, List extraRemove) {
      List<BaseCardModel> models = this.cardAdapter.getModelList();
      int startIndex = CardListUtils.indexOfCard(models, toRemove);
      if (startIndex != -1) {
         int removeCount = 0;
         if (extraRemove != null) {
            removeCount = extraRemove.size();
         }

         ++removeCount;
         if (models.get(startIndex) instanceof LineCardModel) {
            ++removeCount;
         }

         CardListUtils.removeCard(models, toRemove);
         if (extraRemove != null) {
            models.removeAll(extraRemove);
         }

         this.cardAdapter.notifyDataSetRemoved(false, startIndex, removeCount);
      }
   }

   /**
    * Marks which grid item should animate and redraws only that card with the payload
    * "findViewStartAnim" instead of a full rebind.
    */
   public void startFindAnim() {
      if (this.targetModelPosition != -1 && this.targetItemPosition != -1) {
         ((GridTitleCardModel)this.cardAdapter.getModelList().get(this.targetModelPosition)).setAnimatingIndex(this.targetItemPosition);
         this.cardAdapter.notifyItemChanged(this.targetModelPosition, "findViewStartAnim");
      }
   }

   public void enterEditMode() {
      // Needs shown cards and a finished lazy load; otherwise emptyData is set so onCardsReady can
      // retry once the data arrives.
      if (this.cardAdapter.getModelList() != null && !this.cardAdapter.getModelList().isEmpty() && this.isLazyLoaded()) {
         this.editMode = true;
         this.actionBar.setTitle(this.getString(R.string.phone_manager_action_bar_title));
         this.actionBar.setEndIcon(R.drawable.phone_manager_action_bar_end_icon);
         this.actionBar.setEndIconContentDescription(this.getString(R.string.phone_manager_action_bar_end_icon_content_description));
         this.setCardTopMargin(R.dimen.permission_apps_editor_height);
         // The backup is taken before the list is changed, so it still holds the placeholder and
         // every commonly used item.
         this.editBackupModels.clear();
         this.editBackupModels.addAll(this.cardAdapter.getModelList());
         this.cardAdapter.getModelList().remove(this.bottomPlaceCard);
         // The returned items become the bottom grid contents and the starting selection; the list
         // was changed in place, so the adapter is notified right after.
         List<GridFunctionData> toRemove = CommonlyUsedCardFactory.extractCommonlyUsed(this.cardAdapter.getModelList());
         this.cardAdapter.notifyDataSetChanged(false);
         // On a retry from onCardsReady, setCardModels skipped counting statistics because
         // emptyData was set, so the visible range is counted here.
         if (this.emptyData) {
            this.firstVisiblePosition = this.layoutManager.findFirstVisibleItemPosition();
            this.lastVisiblePosition = this.layoutManager.findLastVisibleItemPosition();
            this.updateCardRange(this.firstVisiblePosition, this.lastVisiblePosition);
         }

         this.bottomAdapter.replaceItems(toRemove);
         this.gridRecyclerView.setVisibility(View.VISIBLE);
         this.selectedActions.clear();

         for (GridFunctionData data : toRemove) {
            this.selectedActions.add(data.getAction());
         }

         CardStatistics.trackEnterEdit(toRemove);
      } else {
         Log.i("PhoneManagerFragment", "enter commonly no data");
         this.emptyData = true;
      }
   }

   /**
    * Asks the activity to show this page only when the fragment is not visible.
    */
   public void returnToMain() {
      if (!this.isVisible()) {
         MainActivity activity = (MainActivity)this.getActivity();
         if (activity != null) {
            activity.showPhoneManager();
         }
      }
   }

   /**
    * Looks for the first card with an unseen new-feature item, at most once per day as measured by
    * the stored new-feature date. Without such a card, and when the last recommendation is at
    * least one day (86400000 ms) old, it takes the first card with an item that isFeatureAvailable
    * accepts.
    */
   private void autoFindNewFeature(List cards) {
      if (!this.editMode) {
         FragmentActivity activity = this.getActivity();
         // A null activity passes this check; a MainActivity that is not in the foreground skips
         // the search.
         if (activity == null || ((MainActivity)activity).isForeground) {
            if (GarbageCleanPrefs.getNewFeatureDate().compareTo(AppManageUtils.getDateBefore(86400000L)) <= 0) {
               for (int i = 0; i < cards.size(); i++) {
                  BaseCardModel baseModel = (BaseCardModel)cards.get(i);
                  if (baseModel instanceof TitleCardModel model && model.gridFunctionDataList != null) {
                     for (GridFunctionData function : model.gridFunctionDataList) {
                        String action = function.getAction();
                        if (function.isNewFeatureAlert() && !GarbageCleanPrefs.isNewFeatureSeen(action) && this.newFeaturePosition == -1) {
                           this.newFeaturePosition = i;
                           break;
                        }
                     }
                  }
               }
            }

            boolean isUpdate = GarbageCleanPrefs.getLastRecommendDate().compareTo(AppManageUtils.getDateBefore(86400000L)) <= 0;
            if (this.newFeaturePosition == -1 && isUpdate) {
               for (int i = 0; i < cards.size(); i++) {
                  BaseCardModel baseModel = (BaseCardModel)cards.get(i);
                  if (baseModel instanceof TitleCardModel model && model.gridFunctionDataList != null) {
                     for (GridFunctionData function : model.gridFunctionDataList) {
                        if (this.isFeatureAvailable(function) && this.newFeaturePosition == -1) {
                           this.newFeaturePosition = i;
                           break;
                        }
                     }
                  }
               }
            }
         }
      }
   }

   /**
    * Static entry points that forward to private methods of the given fragment, so other classes
    * can call them.
    */
   public static void loadCards(PhoneManagerFragment fragment) {
      fragment.loadCardData();
   }

   public static void onExitEditMode(PhoneManagerFragment fragment) {
      fragment.exitEditMode();
   }

   public static boolean tryClosePopular(PhoneManagerFragment fragment, int pullThreshold) {
      return fragment.closeOnPull(pullThreshold);
   }

   public static void onUpdateVisible(PhoneManagerFragment fragment) {
      fragment.updateVisibleCards();
   }

   public static void refreshSelectedActions(PhoneManagerFragment fragment) {
      fragment.collectSelectedActions();
   }

   /**
    * Holds the fragment only weakly, so the registration does not keep a destroyed fragment
    * reachable; callbacks arrive on the main-thread handler given by onLazyLoad.
    */
   private static class ContentChangeObserver extends ContentObserver {
      private WeakReference fragmentRef;

      public ContentChangeObserver(PhoneManagerFragment f, Handler handler) {
         super(handler);
         this.fragmentRef = new WeakReference(f);
      }

      public void onChange(boolean selfChange, Uri uri) {
         PhoneManagerFragment fragment = (PhoneManagerFragment)this.fragmentRef.get();
         if (fragment != null) {
            fragment.refreshCards();
         }
      }
   }

   class ScrollListener extends RecyclerView.OnScrollListener {
      /**
       * Read once at construction, so the list's layout manager must already be set when this
       * listener is created.
       */
      private final LinearLayoutManager layoutManager = (LinearLayoutManager)PhoneManagerFragment.this.recyclerView.getLayoutManager();

      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
         super.onScrolled(recyclerView, dx, dy);
         if (this.layoutManager != null) {
            int firstVisibleItemPosition = this.layoutManager.findFirstVisibleItemPosition();
            // Banners keep auto-scrolling only while the first visible card is at or above
            // lastScrollPosition, and never while paused.
            if (PhoneManagerFragment.this.lastScrollPosition >= 0 && !PhoneManagerFragment.this.paused) {
               PhoneManagerFragment.this.updateAutoScroll(firstVisibleItemPosition <= PhoneManagerFragment.this.lastScrollPosition, false);
            }

            FragmentActivity activity = PhoneManagerFragment.this.getActivity();
            // Default statistics display is turned on once the list scrolls while page 0 is not
            // current.
            if (PhoneManagerFragment.this.isActivityAlive(activity) && ((MainActivity)activity).getCurrentPage() != 0) {
               PhoneManagerFragment.this.cardAdapter.setDefaultStatShow(true);
            }

            // Records the first downward scroll after each show; onVisibilityChanged sets
            // animEnabled back to true on hide.
            if (firstVisibleItemPosition > PhoneManagerFragment.this.lastFirstVisible && PhoneManagerFragment.this.animEnabled) {
               CardStatistics.trackScrolled();
               PhoneManagerFragment.this.animEnabled = false;
            }

            PhoneManagerFragment.this.lastFirstVisible = firstVisibleItemPosition;
            if (PhoneManagerFragment.this.viewHeight == 0) {
               PhoneManagerFragment.this.viewHeight = PhoneManagerFragment.this.recyclerView.getHeight();
            }
         }
      }
   }
}
