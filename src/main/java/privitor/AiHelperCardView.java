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
import com.miui.soltezo.utils.ThemeUtils;
import app.common.ViewUtils;
import com.miui.soltezo.windowmanager.GBTopbarLayout;
import gamemode.GameModeCard;
import gamemode.GameModeConfig;
import gamemode.GameModeConstants;
import collection.CollectionUtils2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Game-size picker with two buttons, fill and pro, and a row of gravity cards. Every change first
 * asks for confirmation through a restart dialog. It then saves the config and restarts the game
 * for sceneKey.
 */
public class AiHelperCardView extends LinearLayout implements View.OnClickListener {
   private GameModeConfig config = null;
   private List<GameModeCard> cards = new ArrayList();
   private LinearLayout cardContainer;
   private Context context = null;
   private ImageView fillButton;
   private ImageView iconView;
   private ImageView proButton;
   private final String sceneKey;
   private final int sceneType;
   private GBTopbarLayout topbar;
   private View rootView;

   public static void dispatchProSelected(AiHelperCardView view, int which) {
      view.onProSelected(which);
   }

   public static void dispatchFillSelected(AiHelperCardView view, int which) {
      view.onFillSelected(which);
   }

   /**
    * Package accessors so the listener classes can reach the private state.
    */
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

   public AiHelperCardView(Context context, String sceneKey, int sceneType) {
      super(context);
      this.context = context;
      this.sceneKey = sceneKey;
      this.sceneType = sceneType;
      // Order matters: initViews builds one card view per entry in cards. loadConfig then uses the
      // buttons and cardContainer created by initViews.
      this.initCards();
      this.initViews();
      this.loadConfig();
   }

   private void addCards() {
      if (!CollectionUtils2.isEmpty(this.cards)) {
         // Cards are added in list order, so child i of cardContainer matches cards.get(i).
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

   private void addCardView(GameModeCard card, boolean isLast) {
      int width = this.getResources().getDimensionPixelOffset(2131167848);
      int height = this.getResources().getDimensionPixelOffset(2131167848);
      ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams(width, height);
      int endMargin;
      // Only the gap between cards gets a margin; the last card ends flush.
      if (isLast) {
         endMargin = 0;
      } else {
         endMargin = this.getResources().getDimensionPixelOffset(2131166849);
      }

      params.setMargins(0, 0, endMargin, 0);
      View cardView = inflate(this.context, 2131624469, (ViewGroup)null);
      ImageView icon = (ImageView)cardView.findViewById(2131428980);
      TextView title = (TextView)cardView.findViewById(2131430754);
      icon.setImageResource(card.iconRes);
      title.setText(card.titleRes);
      // Taps go through CardClickListener, which shows the restart dialog instead of selecting the
      // card directly.
      cardView.setOnClickListener(new CardClickListener(this, card));
      this.cardContainer.addView(cardView, params);
      cardView.setSelected(card.selected);
   }

   /**
    * Fixed order bottom, center, top. selectCenterCard depends on the center card being at index
    * 1. Only the center card starts selected.
    */
   private void initCards() {
      boolean isTablet = ThemeUtils.isTablet(this.context);
      int bottomIcon;
      if (isTablet) {
         bottomIcon = 2131232500;
      } else {
         bottomIcon = 2131232503;
      }

      int bottomTitle;
      if (isTablet) {
         bottomTitle = 2131888880;
      } else {
         bottomTitle = 2131888884;
      }

      this.cards.add(new GameModeCard(bottomIcon, bottomTitle, GameModeConstants.gravityBottom, false, "pro_bottom"));
      int centerIcon;
      if (isTablet) {
         centerIcon = 2131232501;
      } else {
         centerIcon = 2131232502;
      }

      this.cards.add(new GameModeCard(centerIcon, 2131888881, GameModeConstants.gravityCenter, true, "pro_center"));
      int topIcon;
      if (isTablet) {
         topIcon = 2131232505;
      } else {
         topIcon = 2131232504;
      }

      int topTitle;
      if (isTablet) {
         topTitle = 2131888886;
      } else {
         topTitle = 2131888885;
      }

      this.cards.add(new GameModeCard(topIcon, topTitle, GameModeConstants.gravityTop, false, "pro_top"));
   }

   private void initViews() {
      this.rootView = LayoutInflater.from(this.context).inflate(2131624474, this);
      this.topbar = (GBTopbarLayout)this.findViewById(2131430543);
      this.iconView = (ImageView)this.findViewById(2131428980);
      this.fillButton = (ImageView)this.findViewById(2131429818);
      this.proButton = (ImageView)this.findViewById(2131429824);
      TextView titleView = (TextView)this.findViewById(2131429833);
      Context viewContext = this.getContext();
      int titleRes;
      if (ThemeUtils.isTablet(this.context)) {
         titleRes = 2131888882;
      } else {
         titleRes = 2131888883;
      }

      titleView.setText(viewContext.getString(titleRes));
      ImageView icon = this.iconView;
      int iconRes;
      if (ThemeUtils.isTablet(this.context)) {
         iconRes = 2131232391;
      } else {
         iconRes = 2131232319;
      }

      icon.setImageResource(iconRes);
      this.fillButton.setOnClickListener(this);
      this.proButton.setOnClickListener(this);
      // The whole inflated layout is passed to ViewUtils.setViewEnabled with false.
      ViewUtils.setViewEnabled(this.rootView, false);
      this.cardContainer = (LinearLayout)this.rootView.findViewById(2131428027);
      this.addCards();
   }

   private void onFillSelected(int which) {
      // -1 is the dialog's positive button
      if (-1 == which) {
         DockWindowManager.sendRemoveGameTurboView(this.context);
         this.fillButton.setSelected(true);
         this.proButton.setSelected(false);
         // The config is updated before restoreGameSize saves it, and saved before the game
         // restarts.
         this.config.aspectRatio = Float.toString(GameModeConstants.ratioFullscreen);
         this.config.gravity = GameModeConstants.gravityCenter;
         this.clearSelection();
         ZenneToSettings.restoreGameSize(this.getContext(), this.config);
         this.refreshSelection();
         ZenneToSettings.restartGame(this.context, this.sceneKey);
         GameToolBox2BuryPoint.trackClick(EntryMapHelper.of("click_restart", "fill"));
      }

   }

   private void onProSelected(int which) {
      // -1 is the dialog's positive button
      if (-1 == which) {
         DockWindowManager.sendRemoveGameTurboView(this.context);
         this.proButton.setSelected(true);
         this.fillButton.setSelected(false);
         this.config.aspectRatio = Float.toString(GameModeConstants.ratioDefault);
         this.config.gravity = GameModeConstants.gravityCenter;
         this.selectCenterCard();
         ZenneToSettings.restoreGameSize(this.getContext(), this.config);
         this.refreshSelection();
         ZenneToSettings.restartGame(this.context, this.sceneKey);
         GameToolBox2BuryPoint.trackClick(EntryMapFactory.of("click_restart", "pro_center"));
      }

   }

   /**
    * Selects by position: index 1 is the center card added by initCards.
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

   private void notifyListener(OnActionListener listener) {
      // Shows the restart dialog; the listener acts only on the positive button.
      ZenneToSettings.showRestartDialogDefault(this.context, listener);
   }

   /**
    * Cards are VISIBLE on tablets and INVISIBLE elsewhere, so they still take up space. The pro
    * button is GONE on tablets.
    */
   private void refreshSelection() {
      boolean isTablet = ThemeUtils.isTablet(this.context);
      this.cardContainer.setVisibility(isTablet ? 0 : 4);
      this.proButton.setVisibility(isTablet ? 8 : 0);
      if (!CollectionUtils2.isEmpty(this.cards)) {
         for(int i = 0; i < this.cards.size(); ++i) {
            GameModeCard card = (GameModeCard)this.cards.get(i);
            // Guards against fewer child views than cards.
            if (this.cardContainer.getChildCount() > i) {
               this.cardContainer.getChildAt(i).setSelected(card.selected);
            }
         }
      }

   }

   @Override
   public void onClick(View view) {
      int id = view.getId();
      // Both buttons go through the restart dialog. Other view ids are ignored.
      if (id != 2131429818) {
         if (id == 2131429824) {
            this.notifyListener(new ProSelectionAction(this));
         }
      } else {
         this.notifyListener(new FillSelectionAction(this));
      }

   }

   public void loadConfig() {
      this.config = ZenneToSettings.getGameSizeInfo(this.sceneKey, UserHandle.myUserId());
      // Fill is selected exactly when no ratio is set, and pro exactly when one is.
      this.fillButton.setSelected(this.config.isRatioSet() ^ true);
      this.proButton.setSelected(this.config.isRatioSet());
      Iterator iterator = this.cards.iterator();

      while(iterator.hasNext()) {
         GameModeCard card = (GameModeCard)iterator.next();
         boolean selected;
         // With no ratio set, no card is selected even if its gravity matches.
         if (this.config.isRatioSet() && card.gravity == this.config.gravity) {
            selected = true;
         } else {
            selected = false;
         }

         card.selected = selected;
      }

      this.refreshSelection();
   }

   public void setOnBackListener(GBTopbarLayout.OnBackListener listener) {
      GBTopbarLayout bar = this.topbar;
      // Skipped if the layout has no topbar.
      if (bar != null) {
         bar.setOnBackListener(listener);
      }

   }

   public interface OnActionListener {
      void onSelected(int which);
   }
}
