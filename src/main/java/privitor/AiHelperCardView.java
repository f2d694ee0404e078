/*
 * Builds a view for choosing how one game scene is sized: a fill button (fullscreen ratio), a pro
 * button (default ratio, centered) and, on tablets, three position cards for bottom, center and
 * top. The constructor runs initCards, initViews, then loadConfig, which reads the stored
 * GameModeConfig for the scene key and copies it into the button and card selection. Each button
 * or card click goes through a restart dialog as an OnActionListener. Only a which value of -1
 * applies the choice: it updates the shared config and card flags, saves them with
 * PriviTorManager.restoreGameSize, refreshes the views and restarts the game.
 */
package privitor;

import android.os.UserHandle;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.dock.DockWindowManager;
import com.miui.soltezo.aihelper.GameToolBox2BuryPoint;
import com.miui.soltezo.utils.ScreenUtils;
import app.common.ViewUtils;
import com.miui.soltezo.windowmanager.GBTopbarLayout;
import gamemode.GameModeCard;
import gamemode.GameModeConfig;
import gamemode.GameModeConstants;
import collection.CollectionUtils2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import com.miui.securitycenter.R;

public class AiHelperCardView extends LinearLayout implements View.OnClickListener {
   /**
    * Stays null until loadConfig runs. onFillSelected, onProSelected and CardClickListener change
    * it, then save it.
    */
   private GameModeConfig config = null;
   /**
    * Holds the cards in the order bottom, center, top. The child views of cardContainer use the
    * same indexes, and refreshSelection and selectCenterCard depend on that.
    */
   private List<GameModeCard> cards = new ArrayList();
   private LinearLayout cardContainer;
   private Context context = null;
   private ImageView fillButton;
   private ImageView iconView;
   private ImageView proButton;
   /**
    * Key used both to look up the stored config and to name the game that restartGame restarts.
    */
   private final String sceneKey;
   private final int sceneType;
   private GBTopbarLayout topbar;
   private View rootView;

   /**
    * These package-level static accessors let FillSelectionAction, ProSelectionAction and
    * CardClickListener reach this view's private fields and methods.
    */
   public static void dispatchProSelected(AiHelperCardView view, int which) {
      view.onProSelected(which);
   }

   public static void dispatchFillSelected(AiHelperCardView view, int which) {
      view.onFillSelected(which);
   }

   static ImageView getFillButton(AiHelperCardView view) {
      return view.fillButton;
   }

   static Context getHostContext(AiHelperCardView view) {
      return view.context;
   }

   static String getSceneKey(AiHelperCardView view) {
      return view.sceneKey;
   }

   static GameModeConfig getConfig(AiHelperCardView view) {
      return view.config;
   }

   static List getCards(AiHelperCardView view) {
      return view.cards;
   }

   static void dispatchAction(AiHelperCardView view, OnActionListener listener) {
      view.notifyListener(listener);
   }

   static void refreshViews(AiHelperCardView view) {
      view.refreshSelection();
   }

   /**
    * The order matters: initViews builds one child view per entry in cards, so initCards must run
    * first. loadConfig sets selection on fillButton, proButton and cardContainer, so it needs
    * initViews to have run.
    */
   public AiHelperCardView(Context context, String sceneKey, int sceneType) {
      super(context);
      this.context = context;
      this.sceneKey = sceneKey;
      this.sceneType = sceneType;
      this.initCards();
      this.initViews();
      this.loadConfig();
   }

   /**
    * Only the final card gets isLast. With three cards, indexes 0 and 1 get an end margin and
    * index 2 gets none, so there is no gap after the row.
    */
   private void addCards() {
      if (!CollectionUtils2.isEmpty(this.cards)) {
         for(int i = 0; i < this.cards.size(); ++i) {
            GameModeCard card = (GameModeCard)this.cards.get(i);
            boolean isLast;
            if (i == this.cards.size() - 1) {
               isLast = true;
            } else {
               isLast = false;
            }

            this.addCardView(card, isLast);
         }
      }

   }

   /**
    * Inflates one card view without a parent and adds it to cardContainer with the margin params.
    * It wires the view to a CardClickListener for this card and applies the card's selected flag
    * after the view is added.
    */
   private void addCardView(GameModeCard card, boolean isLast) {
      int width = this.getResources().getDimensionPixelOffset(R.dimen.ai_helper_card_view_height);
      int height = this.getResources().getDimensionPixelOffset(R.dimen.ai_helper_card_view_height);
      ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams(width, height);
      int endMargin;
      if (isLast) {
         endMargin = 0;
      } else {
         endMargin = this.getResources().getDimensionPixelOffset(R.dimen.app_lock_miui_numeric_input_view_margin);
      }

      params.setMargins(0, 0, endMargin, 0);
      View cardView = inflate(this.context, R.layout.ai_helper_card_view_card_view, (ViewGroup)null);
      ImageView icon = (ImageView)cardView.findViewById(R.id.ai_helper_card_view_icon);
      TextView title = (TextView)cardView.findViewById(R.id.ai_helper_card_view_title);
      icon.setImageResource(card.iconRes);
      title.setText(card.titleRes);
      cardView.setOnClickListener(new CardClickListener(this, card));
      this.cardContainer.addView(cardView, params);
      cardView.setSelected(card.selected);
   }

   /**
    * Adds three cards, each using a tablet or phone drawable and string. The center card starts
    * selected, but loadConfig later recomputes every card's flag from the stored config.
    */
   private void initCards() {
      boolean isTablet = ScreenUtils.isTablet(this.context);
      int bottomIcon;
      if (isTablet) {
         bottomIcon = R.drawable.ai_helper_card_view_bottom_icon;
      } else {
         bottomIcon = R.drawable.ai_helper_card_view_bottom_icon_2;
      }

      int bottomTitle;
      if (isTablet) {
         bottomTitle = R.string.ai_helper_card_view_bottom_title;
      } else {
         bottomTitle = R.string.ai_helper_card_view_bottom_title_2;
      }

      this.cards.add(new GameModeCard(bottomIcon, bottomTitle, GameModeConstants.gravityBottom, false, "pro_bottom"));
      int centerIcon;
      if (isTablet) {
         centerIcon = R.drawable.ai_helper_card_view_center_icon;
      } else {
         centerIcon = R.drawable.ai_helper_card_view_center_icon_2;
      }

      // The center card must stay at index 1 because selectCenterCard selects by position.
      this.cards.add(new GameModeCard(centerIcon, R.string.ai_helper_card_view_pro_center_2, GameModeConstants.gravityCenter, true, "pro_center"));
      int topIcon;
      if (isTablet) {
         topIcon = R.drawable.ai_helper_card_view_top_icon_2;
      } else {
         topIcon = R.drawable.ai_helper_card_view_top_icon;
      }

      int topTitle;
      if (isTablet) {
         topTitle = R.string.ai_helper_card_view_top_title_2;
      } else {
         topTitle = R.string.ai_helper_card_view_top_title;
      }

      this.cards.add(new GameModeCard(topIcon, topTitle, GameModeConstants.gravityTop, false, "pro_top"));
   }

   /**
    * Inflates the root layout into this view and finds the top bar, icon and buttons. It picks the
    * title and icon by tablet check and makes this view the click handler for both buttons.
    * addCards runs last because it needs cardContainer.
    */
   private void initViews() {
      this.rootView = LayoutInflater.from(this.context).inflate(R.layout.ai_helper_card_view_root_view, this);
      this.topbar = (GBTopbarLayout)this.findViewById(R.id.recycler_topbar_topbar);
      this.iconView = (ImageView)this.findViewById(R.id.ai_helper_card_view_icon);
      this.fillButton = (ImageView)this.findViewById(R.id.ai_helper_card_view_fill_button);
      this.proButton = (ImageView)this.findViewById(R.id.ai_helper_card_view_pro_button);
      TextView titleView = (TextView)this.findViewById(R.id.ai_helper_card_view_title_view);
      Context viewContext = this.getContext();
      int titleRes;
      if (ScreenUtils.isTablet(this.context)) {
         titleRes = R.string.ai_helper_card_view_title_res;
      } else {
         titleRes = R.string.ai_helper_card_view_title_res_2;
      }

      titleView.setText(viewContext.getString(titleRes));
      ImageView icon = this.iconView;
      int iconRes;
      if (ScreenUtils.isTablet(this.context)) {
         iconRes = R.drawable.ai_helper_card_view_icon_res_2;
      } else {
         iconRes = R.drawable.ai_helper_card_view_icon_res;
      }

      icon.setImageResource(iconRes);
      this.fillButton.setOnClickListener(this);
      this.proButton.setOnClickListener(this);
      ViewUtils.setViewEnabled(this.rootView, false);
      this.cardContainer = (LinearLayout)this.rootView.findViewById(R.id.ai_helper_card_view_card_container);
      this.addCards();
   }

   /**
    * Fill mode: on -1 it selects the fill button, sets a fullscreen ratio with center gravity and
    * leaves no card selected. Any other which value does nothing.
    */
   private void onFillSelected(int which) {
      // -1 is the dialog's positive button
      if (-1 == which) {
         DockWindowManager.sendRemoveGameTurboView(this.context);
         this.fillButton.setSelected(true);
         this.proButton.setSelected(false);
         this.config.aspectRatio = Float.toString(GameModeConstants.ratioFullscreen);
         this.config.gravity = GameModeConstants.gravityCenter;
         this.clearSelection();
         // The config fields are set before this call so the saved config carries the new ratio
         // and gravity. refreshSelection then pushes the cleared card flags into the card views.
         PriviTorManager.restoreGameSize(this.getContext(), this.config);
         this.refreshSelection();
         PriviTorManager.restartGame(this.context, this.sceneKey);
         GameToolBox2BuryPoint.trackClick(EntryMapHelper.of("click_restart", "fill"));
      }

   }

   /**
    * Pro mode: on -1 it selects the pro button, sets the default ratio with center gravity and
    * marks only the center card as selected, then saves, refreshes and restarts.
    */
   private void onProSelected(int which) {
      // -1 is the dialog's positive button
      if (-1 == which) {
         DockWindowManager.sendRemoveGameTurboView(this.context);
         this.proButton.setSelected(true);
         this.fillButton.setSelected(false);
         this.config.aspectRatio = Float.toString(GameModeConstants.ratioDefault);
         this.config.gravity = GameModeConstants.gravityCenter;
         this.selectCenterCard();
         PriviTorManager.restoreGameSize(this.getContext(), this.config);
         this.refreshSelection();
         PriviTorManager.restartGame(this.context, this.sceneKey);
         GameToolBox2BuryPoint.trackClick(EntryMapFactory.of("click_restart", "pro_center"));
      }

   }

   /**
    * Selects by position: only index 1, the center card from initCards, is selected, and all
    * others are cleared.
    */
   private void selectCenterCard() {
      for(int i = 0; i < this.cards.size(); ++i) {
         GameModeCard card = (GameModeCard)this.cards.get(i);
         boolean isCenter;
         if (i == 1) {
            isCenter = true;
         } else {
            isCenter = false;
         }

         card.selected = isCenter;
      }

   }

   private void clearSelection() {
      if (!CollectionUtils2.isEmpty(this.cards)) {
         for(int i = 0; i < this.cards.size(); ++i) {
            ((GameModeCard)this.cards.get(i)).selected = false;
         }
      }

   }

   /**
    * Applies nothing itself. It hands the action to PriviTorManager.showRestartDialogDefault, and
    * the choice takes effect only when the action's onSelected gets -1.
    */
   private void notifyListener(OnActionListener listener) {
      PriviTorManager.showRestartDialogDefault(this.context, listener);
   }

   /**
    * On tablets the card row is visible and the pro button is gone. On phones the row is
    * INVISIBLE, so it keeps its space, and the pro button shows. Each child view then copies its
    * card's flag, and indexes with no child view are skipped.
    */
   private void refreshSelection() {
      boolean isTablet = ScreenUtils.isTablet(this.context);
      this.cardContainer.setVisibility(isTablet ? View.VISIBLE : View.INVISIBLE);
      this.proButton.setVisibility(isTablet ? View.GONE : View.VISIBLE);
      if (!CollectionUtils2.isEmpty(this.cards)) {
         for(int i = 0; i < this.cards.size(); ++i) {
            GameModeCard card = (GameModeCard)this.cards.get(i);
            if (this.cardContainer.getChildCount() > i) {
               this.cardContainer.getChildAt(i).setSelected(card.selected);
            }
         }
      }

   }

   /**
    * Clicks on the fill or pro button each wrap this view in their own dialog action. Clicks on
    * any other id are ignored.
    */
   @Override
   public void onClick(View view) {
      int id = view.getId();
      if (id != R.id.ai_helper_card_view_fill_button) {
         if (id == R.id.ai_helper_card_view_pro_button) {
            this.notifyListener(new ProSelectionAction(this));
         }
      } else {
         this.notifyListener(new FillSelectionAction(this));
      }

   }

   /**
    * Reloads the config for the scene key and the current user, then derives all selection from
    * it. For example, if a ratio is set with center gravity, the pro button and only the center
    * card are selected. If no ratio is set, the fill button is selected and no card is.
    */
   public void loadConfig() {
      this.config = PriviTorManager.getGameSizeInfo(this.sceneKey, UserHandle.myUserId());
      // x ^ true equals !x, so the fill and pro buttons always get opposite states.
      this.fillButton.setSelected(this.config.isRatioSet() ^ true);
      this.proButton.setSelected(this.config.isRatioSet());
      Iterator iterator = this.cards.iterator();

      while(iterator.hasNext()) {
         GameModeCard card = (GameModeCard)iterator.next();
         boolean selected;
         if (this.config.isRatioSet() && card.gravity == this.config.gravity) {
            selected = true;
         } else {
            selected = false;
         }

         card.selected = selected;
      }

      this.refreshSelection();
   }

   /**
    * Passes the listener on only when the top bar was found in the inflated layout. Otherwise the
    * call does nothing.
    */
   public void setOnBackListener(GBTopbarLayout.OnBackListener listener) {
      GBTopbarLayout bar = this.topbar;
      if (bar != null) {
         bar.setOnBackListener(listener);
      }

   }

   /**
    * Callback that receives the restart dialog's which value. The implementations here act only on
    * -1.
    */
   public interface OnActionListener {
      void onSelected(int which);
   }
}
