/*
 * Keeps two lists of areas as LiveData for the subscription screen: the areas already subscribed
 * and the results of a keyword search. Both are filled by querying content providers on
 * EWThreadPool and published with postValue. subscribe, subscribeCurrentLocation, unsubscribe and
 * clearSearch replace lists with setValue and so must run on the main thread. The subscribed list
 * keeps the current-location area first, and search results exclude anything already subscribed.
 * Each subscription change also calls Utils to upload or delete the area's topic.
 */
package com.miui.warningcenter.disasterwarning;

import android.app.Application;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.LiveData;

import com.miui.earthquakewarning.service.EWThreadPool;
import com.miui.warningcenter.disasterwarning.model.AreaModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import com.miui.securitycenter.R;

public class SubscriptionViewModel extends AndroidViewModel {
    private static final String TAG = "SubscriptionViewModel";

    private final MutableLiveData<List<AreaModel>> subscribedAreas;
    private final MutableLiveData<List<AreaModel>> searchResultAreas;

    /**
     * Both lists start empty so getValue is never null for callers; the first real subscribed list
     * arrives later from the background reload.
     */
    public SubscriptionViewModel(@NonNull Application application) {
        super(application);
        subscribedAreas = new MutableLiveData<>(Collections.emptyList());
        searchResultAreas = new MutableLiveData<>(Collections.emptyList());
        reloadSubscribedAreas();
    }

    /**
     * Runs on a worker thread. It searches the area provider, drops every hit already in the
     * subscribed list by equals, and posts the rest. A search made before subscriptions load is
     * filtered against the empty initial list.
     */
    void doReloadSearchResult(String token) {
        List<AreaModel> searched = search(token);
        List<AreaModel> available = new ArrayList<>();
        List<AreaModel> subscribed = subscribedAreas.getValue();
        for (AreaModel searchedModel : searched) {
            if (subscribed.contains(searchedModel)) {
                continue;
            }
            available.add(searchedModel);
        }
        searchResultAreas.postValue(available);
    }

    /**
     * Index 0 is always the location entry, built from the stored previous area name and topic
     * code. A string resource supplies the name when none is stored.
     */
    void doReloadSubscribedAreas() {
        AreaModel first = new AreaModel();
        String previousArea = Utils.getPreviousArea();
        if (TextUtils.isEmpty(previousArea)) {
            previousArea = getApplication().getString(R.string.subscription_view_model_previous_area);
        }
        first.setRegion(previousArea);
        first.setCode(Utils.getPreviousUploadTopic());
        List<AreaModel> areaModels = loadSubscribedAreas();
        // Removing before inserting keeps the location entry from appearing twice: provider rows
        // [A, L, B], where L equals the location entry, become [L, A, B]. Only the first equal
        // element is removed.
        areaModels.remove(first);
        areaModels.add(0, first);
        this.subscribedAreas.postValue(areaModels);
    }

    @NonNull
    @WorkerThread
    private List<AreaModel> loadSubscribedAreas() {
        List<AreaModel> subscribed = new ArrayList<>();
        ContentResolver resolver = getApplication().getContentResolver();
        try (Cursor cursor = resolver.query(
                Uri.parse("content://com.miui.warningcenter.DisasterSubscribeProvider/subscribe"),
                new String[]{AreaModel.Columns.ID, AreaModel.Columns.code,
                        AreaModel.Columns.province, AreaModel.Columns.city,
                        AreaModel.Columns.region}, null, null, null)) {
            // A null cursor yields an empty list, so only the location entry will be shown.
            if (cursor == null) {
                return subscribed;
            }
            // A read error stops the loop but keeps the rows already added, so a partial list is
            // returned instead of an exception.
            try {
                while (cursor.moveToNext()) {
                    AreaModel area = new AreaModel();
                    area.setCode(cursor.getInt(
                            cursor.getColumnIndexOrThrow(AreaModel.Columns.code)));
                    area.setProvince(cursor.getString(
                            cursor.getColumnIndexOrThrow(AreaModel.Columns.province)));
                    area.setCity(cursor.getString(
                            cursor.getColumnIndexOrThrow(AreaModel.Columns.city)));
                    area.setRegion(cursor.getString(
                            cursor.getColumnIndexOrThrow(AreaModel.Columns.region)));
                    subscribed.add(area);
                }
            } catch (Exception e) {
                Log.e(TAG, "QuerySubscribeTask: query data error", e);
            }
        }
        return subscribed;
    }

    private void reloadSubscribedAreas() {
        EWThreadPool.execute(() -> doReloadSubscribedAreas());
    }

    @NonNull
    @WorkerThread
    private List<AreaModel> search(String keyword) {
        List<AreaModel> areas = new ArrayList<>();
        // The keyword is passed as a bound argument wrapped in %, so "An" matches any city,
        // province or region containing it. A % or _ inside the keyword still acts as a LIKE
        // wildcard.
        try (Cursor cursor = getApplication().getContentResolver().query(
                Uri.parse("content://com.miui.warningcenter.DisasterAreaProvider/area"),
                new String[]{AreaModel.Columns.ID, AreaModel.Columns.code,
                        AreaModel.Columns.province, AreaModel.Columns.city,
                        AreaModel.Columns.region},
                "city LIKE ? OR province LIKE ? OR region LIKE ?",
                new String[]{"%" + keyword + "%", "%" + keyword + "%", "%" + keyword + "%"},
                null)) {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    AreaModel area = new AreaModel();
                    area.setCode(cursor.getInt(
                            cursor.getColumnIndexOrThrow(AreaModel.Columns.code)));
                    area.setProvince(cursor.getString(
                            cursor.getColumnIndexOrThrow(AreaModel.Columns.province)));
                    area.setCity(cursor.getString(
                            cursor.getColumnIndexOrThrow(AreaModel.Columns.city)));
                    area.setRegion(cursor.getString(
                            cursor.getColumnIndexOrThrow(AreaModel.Columns.region)));
                    // Skips rows equal to one already collected, so the list holds no duplicates.
                    if (!areas.contains(area)) {
                        areas.add(area);
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "queryNearest error", e);
        }
        return areas;
    }

    public void clearSearch() {
        this.searchResultAreas.setValue(Collections.emptyList());
    }

    LiveData<List<AreaModel>> getSearchResultAreas() {
        return this.searchResultAreas;
    }

    LiveData<List<AreaModel>> getSubscribedAreas() {
        return this.subscribedAreas;
    }

    public void reloadSearchResult(String keyword) {
        EWThreadPool.execute(() -> doReloadSearchResult(keyword));
    }

    /**
     * Copies are made because the stored lists may be the unmodifiable empty list from the
     * constructor, and observers should receive a new list. The topic is uploaded before either
     * list changes, and the area is removed from the search results so it is not offered again.
     */
    public void subscribe(AreaModel area) {
        List<AreaModel> source = subscribedAreas.getValue();
        List<AreaModel> update = new ArrayList<>(source);
        update.add(area);
        Utils.uploadTopicService(getApplication(), area);
        source = this.searchResultAreas.getValue();
        List<AreaModel> update2 = new ArrayList<>(source);
        update2.remove(area);
        this.searchResultAreas.setValue(update2);
        this.subscribedAreas.setValue(update);
    }

    public void subscribeCurrentLocation(AreaModel area) {
        List<AreaModel> source = subscribedAreas.getValue();
        List<AreaModel> update = new ArrayList<>(source);

        // Expects a non-empty list, as produced by doReloadSubscribedAreas. With [L, A, B] and
        // area B, B moves to the front to give [B, L, A], and L stays subscribed. An area not in
        // the list, say C, replaces L to give [C, A, B], and L's topic is deleted. Either way the
        // new front area's topic is uploaded; if the area already equals the first entry, nothing
        // happens.
        if (!Objects.equals(update.get(0), area)) {
            int index = -1;
            for (int i = 0; i < update.size(); i++) {
                if (Objects.equals(update.get(i), area)) {
                    index = i;
                    break;
                }
            }
            if (index != -1) {
                AreaModel model = update.remove(index);
                update.add(0, model);
            } else {
                AreaModel model = update.set(0, area);
                Utils.deleteTopicService(getApplication(), model.getCode());
            }
            this.subscribedAreas.setValue(update);
            Utils.uploadTopicService(getApplication(), area);
        }
    }

    /**
     * Removes the first equal entry and deletes the topic by the area's code, even if the area was
     * not in the list.
     */
    public void unsubscribe(AreaModel area) {
        List<AreaModel> source = subscribedAreas.getValue();
        List<AreaModel> update = new ArrayList<>(source);
        update.remove(area);
        Utils.deleteTopicService(getApplication(), area.getCode());
        this.subscribedAreas.setValue(update);
    }
}
