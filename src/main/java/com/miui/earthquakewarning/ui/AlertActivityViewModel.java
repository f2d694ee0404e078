/*
 * Holds the state of an earthquake alert screen as LiveData: the current quake item and a
 * countdown of seconds seeded from that item. startCountdown schedules a CountdownTask built with
 * this view model on the caller's executor, and the static tick lowers the countdown by one.
 * updateDatasource swaps in a new item and resets the countdown to match it. getContact chooses
 * one contact string for the screen.
 */
package com.miui.earthquakewarning.ui;

import androidx.lifecycle.viewmodel.CreationExtras;
import androidx.lifecycle.MutableLiveData;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.miui.earthquakewarning.model.UserQuakeItem;
import com.miui.earthquakewarning.utils.Utils;
import com.miui.securitycenter.Application;

import java.util.Objects;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

import emergency.EmergencyContactStore;

public class AlertActivityViewModel extends ViewModel {

    private final MutableLiveData<Integer> countdown;
    private final MutableLiveData<UserQuakeItem> datasource;

    /**
     * The view model takes a UserQuakeItem in its constructor, so ViewModelProvider must be given
     * this factory to create it.
     */
    static class Factory implements ViewModelProvider.Factory {
        private final UserQuakeItem datasource;

        public Factory(UserQuakeItem items) {
            this.datasource = items;
        }

        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            return (T) new AlertActivityViewModel(datasource);
        }

        @NotNull
        @Override
        public ViewModel create(@NotNull Class cls, @NotNull CreationExtras extras) {
            // Uses the interface's default implementation, which falls back to the one-argument
            // create above, so both paths build the same view model.
            return ViewModelProvider.Factory.super.create(cls, extras);
        }
    }

    public static void tick(AlertActivityViewModel viewModel) {
        viewModel.decrementCountdown();
    }

    /**
     * Throws NullPointerException if the countdown holds no value. postValue lets this run off the
     * main thread, for example from the scheduler; a value of 10 becomes 9.
     */
    private void decrementCountdown() {
        Integer value = countdown.getValue();
        Objects.requireNonNull(value);
        countdown.postValue(value - 1);
    }

    public AlertActivityViewModel(UserQuakeItem userQuakeItem) {
        datasource = new MutableLiveData<>(userQuakeItem);
        int countdownNum = userQuakeItem.getCountdown();
        countdown = new MutableLiveData<>(countdownNum);
    }

    /**
     * Utils.getContact wins when it is non-empty. Otherwise the stored emergency contacts are
     * split on ';' and the first entry is used, so "a;b" gives "a". An empty first entry gives "".
     */
    public String getContact() {
        String contact = Utils.getContact();
        if (!TextUtils.isEmpty(contact)) {
            return contact;
        }
        String contacts = EmergencyContactStore.getContacts(Application.getInstance());
        String[] emergencyContacts = contacts.split(";");
        String firstContact = "";
        if (!TextUtils.isEmpty(emergencyContacts[0])) {
            firstContact = emergencyContacts[0];
        }
        return firstContact;
    }

    public LiveData<Integer> getCountdown() {
        return countdown;
    }

    public LiveData<UserQuakeItem> getDatasource() {
        return datasource;
    }

    /**
     * The initial delay of 0 runs the task at once and then every second. The caller keeps the
     * returned future in order to cancel the ticks.
     */
    public ScheduledFuture<?> startCountdown(ScheduledExecutorService scheduler) {
        return scheduler.scheduleAtFixedRate(new CountdownTask(this), 0, 1, TimeUnit.SECONDS);
    }

    /**
     * setValue must run on the main thread. The countdown is reset before the item is published,
     * so observers of the item already see the new countdown.
     */
    public void updateDatasource(UserQuakeItem item) {
        countdown.setValue(item.getCountdown());
        datasource.setValue(item);
    }

}
