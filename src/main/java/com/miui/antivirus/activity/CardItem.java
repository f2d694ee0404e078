/*
 * A list card that shows an icon, a title, a summary and one button, and runs a two-argument
 * action when the button is pressed. createViewHolder inflates the dialog binding and registers a
 * CardBindListener. When a row is bound, that listener calls bindHolder, which fills the views
 * from the bound card and puts a CardActionClickListener on the button. A button click comes back
 * through onCardClick and calls the owner's action with the bound card and the view.
 */
package com.miui.antivirus.activity;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.binding.DialogBinding;

public class CardItem implements AppItemFactory {
    private final Drawable icon;
    private final String title;
    private final String summary;
    private final String button;
    private final Function2 action;

    public CardItem(Drawable icon, String title, String summary, String button, Function2 action) {
        this.icon = icon;
        this.title = title;
        this.summary = summary;
        this.button = button;
        this.action = action;
    }

    /**
     * owner is the card whose createViewHolder made the holder, and p2 is the card being shown
     * now.
     */
    public static final Unit bindHolder(CardItem owner, DialogBinding p1, CardItem p2) {
        return bindViewHolder(owner, p1, p2);
    }

    public static final void onCardClick(CardItem owner, CardItem p1, View p2) {
        invokeAction(owner, p1, p2);
    }

    private static final Unit bindViewHolder(CardItem owner, DialogBinding binding, CardItem card) {
        // Views are filled through the card's getters, so an override such as ActionCard's decides
        // what appears.
        binding.iconImage.setImageDrawable(card.getIcon());
        binding.messageText.setText(card.getSummary());
        binding.titleText.setText(card.getTitle());
        binding.positiveButton.setText(card.getButton());
        // Each bind installs a new listener, which replaces any listener an earlier bind set on
        // the same button.
        binding.positiveButton.setOnClickListener(new CardActionClickListener(owner, card));
        return Unit.INSTANCE;
    }

    private static final void invokeAction(CardItem owner, CardItem card, View view) {
        // The action is read from owner at click time, while the bound card is what the action
        // gets as its first argument.
        Function2 action = owner.getAction();
        action.invoke(card, view);
    }

    @Override // com.miui.antivirus.activity.AppItemFactory
    public AppItemViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        DialogBinding inflate = DialogBinding.inflate(inflater, parent, false);
        return ActivityBindings.createViewHolder(inflate, new CardBindListener(this));
    }

    public Function2 getAction() {
        return action;
    }

    public String getButton() {
        return button;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getSummary() {
        return summary;
    }

    public String getTitle() {
        return title;
    }
}
