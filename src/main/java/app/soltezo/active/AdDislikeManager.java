/*
 * Singleton repository of ad models that records the user's dislikes and hides disliked ads from
 * cached results. Dislikes are kept as a string list in app settings under one key. addDislike
 * appends to the list and removes the model for the current orientation. getExtraModels reads the
 * list back as ids, pruning malformed or expired entries and saving the rest. getCachedModels
 * filters the parent's cached models against those ids.
 */
package app.soltezo.active;

import android.text.TextUtils;

import app.settings.AppSettingsPrefs;

import pelvibex.VideoBoxSettings;

import com.miui.gamebooster.model.ActiveModel;

import java.util.ArrayList;
import java.util.List;

public class AdDislikeManager extends AbsRepository {
    private static AdDislikeManager instance;

    private AdDislikeManager() {
        // Channel and endpoint used by the parent repository.
        setChannel("01-18-04");
        setUrl("https://ads.example/info/videoAdv");
    }

    public static AdDislikeManager getInstance() {
        synchronized (AdDislikeManager.class) {
            if (instance == null) {
                instance = new AdDislikeManager();
            }
            return instance;
        }
    }

    public void addDislike(ActiveModel viewModel) {
        // Needs a non-empty model id, but stores getDislikeId. An entry already in the list is not
        // added again.
        if (viewModel == null || TextUtils.isEmpty(viewModel.getId())) return;
        String dislikeId = viewModel.getDislikeId();
        ArrayList<String> dislikeList = AppSettingsPrefs.getList("active_ad_id_dislike",
                new ArrayList<String>());
        if (!dislikeList.contains(dislikeId)) {
            dislikeList.add(dislikeId);
            AppSettingsPrefs.putList("active_ad_id_dislike", dislikeList);
        }
        removeModel(viewModel, VideoBoxSettings.getCurrentId());
    }

    @Override
    public List getCachedModels(String orientationId) {
        List<ActiveModel> activeModels = super.getCachedModels(orientationId);
        // A missing cache stays null instead of becoming an empty list.
        if (activeModels == null) {
            return null;
        }
        List extraModels = getExtraModels();
        if (extraModels != null && !extraModels.isEmpty()) {
            List remove = new ArrayList();
            for (ActiveModel next : activeModels) {
                // Removed models are gathered first and removed afterwards, so the list is not
                // changed while being iterated.
                if (extraModels.contains(next.getId())) {
                    remove.add(next);
                }
            }
            activeModels.removeAll(remove);
        }
        return activeModels;
    }

    @Override
    protected List getExtraModels() {
        ArrayList remove = new ArrayList();
        List activeModels = new ArrayList();
        ArrayList<String> dislikedList = AppSettingsPrefs.getList("active_ad_id_dislike", new ArrayList<>());
        for (String str : dislikedList) {
            if (!TextUtils.isEmpty(str)) {
                try {
                    // Entries are read as "id,expiry": the id is the first part, and the second
                    // goes to parseExpireTime and is compared with the current time in
                    // milliseconds. An entry with no comma throws on split[1], is caught, and is
                    // removed. An expiry that is already in the past queues the entry for removal.
                    String[] split = str.split(",");
                    if (split.length < 2) {
                        remove.add(str);
                    }
                    long dislikeTag = parseExpireTime(split[1]);
                    if (dislikeTag < System.currentTimeMillis()) {
                        remove.add(str);
                    }
                    activeModels.add(split[0]);
                } catch (Exception e) {
                    remove.add(str);
                }
            }
        }
        if (!remove.isEmpty()) {
            dislikedList.removeAll(remove);
        }
        // The pruned list is written back on every call, even when nothing was removed.
        AppSettingsPrefs.putList("active_ad_id_dislike", dislikedList);
        return activeModels;
    }

    @Override
    protected void clearMemoryCache() {
        super.clearMemoryCache();
    }
}
