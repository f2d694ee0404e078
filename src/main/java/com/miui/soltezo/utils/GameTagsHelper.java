/*
 * Resolves server-assigned tags for game packages and caches them in a content-provider table
 * keyed by package_name, with comma-joined tags and an absolute expire_at. A lookup reads the
 * cached row and serves it while it is fresh. When the row has expired, one package is re-fetched;
 * when there is no row, every package from GameSettingsHelper is fetched and stored in one
 * request. Network and save steps return either a value or a Result.Failure object rather than
 * throwing, so each caller branches with instanceof. isVelraZo is the public query built on this
 * path, and saveGameTagsFromResponse stores a response obtained elsewhere.
 */
package com.miui.soltezo.utils;

import kotlin.Result;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import melveNo.AiGuardSettings;
import config.GameBoosterState;
import kotlin.Pair;
import kotlin.ResultKt;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import app.device.HttpUtils;
import provider.GameTagsProvider;
import app.device2.RequestTag;

public final class GameTagsHelper {
    private static final String TAG = "GameTagsHelper";
    /**
     * The single instance; upsertGameTags locks on it.
     */
    public static final GameTagsHelper INSTANCE = new GameTagsHelper();

    /**
     * Pairs a tag list with its expiry as epoch milliseconds, computed in parseTagNodes.
     */
    private static final class CachedTags {
        private final long expireAt;
        private final List<String> tags;

        public CachedTags(List<String> tags, long expireAt) {
            this.tags = tags;
            this.expireAt = expireAt;
        }

        public final long getExpireAt() {
            return this.expireAt;
        }

        public final List<String> getTags() {
            return this.tags;
        }
    }

    private GameTagsHelper() {
    }

    /**
     * Returns the package's CachedTags or the Result.Failure unchanged. If the server returns no
     * nodes, the zipped list is empty and first throws NoSuchElementException; getGameTags catches
     * that and returns an empty list.
     */
    private final Object fetchTagsForPackage(Context context, String packageName) {
        Object requestResult = fetchAndSaveGameTags(context, CollectionsKt.listOf(packageName));
        if (!(requestResult instanceof Result.Failure)) {
            requestResult = (CachedTags) ((Pair) CollectionsKt.first((List) requestResult)).getSecond();
        }
        return requestResult;
    }

    /**
     * On success every pair is written to the provider before the list is returned. A failure in
     * either fetching or saving is logged and handed back as a Result.Failure.
     */
    private final Object fetchAndSaveGameTags(Context context, List<String> packageNames) {
        Object fetched = fetchGameTags(packageNames);
        Object saved;
        if (!(fetched instanceof Result.Failure)) {
            try {
                List pairs = (List) fetched;
                INSTANCE.saveTags(context, pairs);
                saved = pairs;
            } catch (Throwable th) {
                saved = ResultKt.createFailure(th);
            }
        } else {
            saved = fetched;
        }
        Throwable error = (saved instanceof Result.Failure ? ((Result.Failure) saved).exception : null);
        if (error != null) {
            Log.e(TAG, "fetchAndSaveGameTags: ", error);
        }
        return saved;
    }

    // Asks the server for the tags of the given packages and pairs each package with its entry.
    private final Object fetchGameTags(List<String> packageNames) {
        Object result;
        try {
            List pairs;
            // An empty request list returns an empty result without any network call.
            if (packageNames.isEmpty()) {
                pairs = CollectionsKt.emptyList();
            } else {
                // Package names are sent as one comma-joined parameter, e.g. ["a","b"] becomes
                // pkgs="a,b".
                Pair param = TuplesKt.to("pkgs", CollectionsKt.joinToString$default(packageNames, ",", null, null, 0, null, null, 62, null));
                String response = HttpUtils.post(MapsKt.mapOf(param), "https://adv.sec.service.example/game/pkg",
                        new RequestTag("soltezo_gametagshelper"));
                // zip pairs names with nodes by position and stops at the shorter list. The
                // server's tagNodes must therefore follow request order, and any name without a
                // node is dropped.
                pairs = CollectionsKt.zip(packageNames, parseTagNodes(new JSONObject(response)));
            }
            result = pairs;
        } catch (Throwable th) {
            // Every throwable, including JSON parse errors, becomes a Result.Failure instead of
            // propagating.
            result = ResultKt.createFailure(th);
        }
        return result;
    }

    /**
     * Linear scan that returns the value of the first pair whose key equals the given one; it
     * throws when none matches.
     */
    private final Object findByKey(Iterable pairs, Object key) {
        for (Pair pair : (Iterable<Pair>) pairs) {
            if (Intrinsics.areEqual(pair.getFirst(), key)) {
                return pair.getSecond();
            }
        }
        throw new NoSuchElementException("Collection contains no element matching the predicate.");
    }

    // Expired rows are refreshed from the server when allowed; without a row, tags of all known games are fetched.
    private final List<String> getGameTags(Context context, String packageName) {
        try {
            Cursor query = queryTagRow(context, packageName);
            List<String> tagList;
            try {
                Cursor result = query;
                // Only the first matching row is read.
                if (result != null && result.moveToFirst()) {
                    long expireAt = result.getLong(result.getColumnIndexOrThrow("expire_at"));
                    // When AiGuardSettings says unsupported, a stale row is still served and
                    // no request is made.
                    if (System.currentTimeMillis() <= expireAt || !AiGuardSettings.isSupported()) {
                        String tags = result.getString(result.getColumnIndexOrThrow("tags"));
                        Intrinsics.checkNotNull(tags);
                        // Splits the stored comma-joined string back into a list; an empty stored
                        // string yields one empty element.
                        tagList = StringsKt.split$default(tags, new char[]{','}, false, 0, 6, null);
                    } else {
                        // On failure the expired row's tags are still returned.
                        Object fetched = fetchTagsForPackage(context, packageName);
                        if (!(fetched instanceof Result.Failure)) {
                            tagList = ((CachedTags) fetched).getTags();
                        } else {
                            String tags = result.getString(result.getColumnIndexOrThrow("tags"));
                            Intrinsics.checkNotNull(tags);
                            tagList = StringsKt.split$default(tags, new char[]{','}, false, 0, 6, null);
                        }
                    }
                } else {
                    GameTagsHelper gameTagsHelper = INSTANCE;
                    // With no cached row, every known game is fetched and saved. If this package
                    // is not among them, findByKey throws, and the outer catch turns that into an
                    // empty list.
                    Object fetched = gameTagsHelper.fetchAndSaveGameTags(context, gameTagsHelper.queryAllPackageNames(context));
                    if (!(fetched instanceof Result.Failure)) {
                        tagList = ((CachedTags) gameTagsHelper.findByKey((List) fetched, packageName)).getTags();
                    } else {
                        tagList = CollectionsKt.emptyList();
                    }
                }
            } catch (Throwable th) {
                // Closes the cursor, then rethrows so the outer catch can log the error.
                CloseableKt.closeFinally(query, th);
                throw th;
            }
            CloseableKt.closeFinally(query, null);
            return tagList;
        } catch (Exception e) {
            Log.e(TAG, "getGameTags: ", e);
            return CollectionsKt.emptyList();
        }
    }

    /**
     * Query-then-write runs under the instance lock, so two upserts through this object cannot
     * both find no row and insert duplicates. Rows are matched by package_name.
     */
    private final void upsertGameTags(Context context, String packageName, String tags, long expireAt) {
        synchronized (this) {
            Cursor query = queryTagRow(context, packageName);
            try {
                Cursor result = query;
                if (result != null && result.moveToFirst()) {
                    ContentValues values = new ContentValues();
                    values.put("tags", tags);
                    values.put("expire_at", Long.valueOf(expireAt));
                    context.getContentResolver().update(GameTagsProvider.uri, values, "package_name =? ", new String[]{packageName});
                } else {
                    ContentValues values = new ContentValues();
                    values.put("package_name", packageName);
                    values.put("tags", tags);
                    values.put("expire_at", Long.valueOf(expireAt));
                    context.getContentResolver().insert(GameTagsProvider.uri, values);
                }
            } catch (Throwable th) {
                CloseableKt.closeFinally(query, th);
                throw th;
            }
            CloseableKt.closeFinally(query, null);
        }
    }

    /**
     * Returns false without touching the database while GameBoosterState.enabled is off. Otherwise
     * it checks for the exact tag "casual".
     */
    public static final boolean isVelraZo(Context context, String packageName) {
        if (GameBoosterState.enabled) {
            return INSTANCE.getGameTags(context, packageName).contains("casual");
        }
        return false;
    }

    // "expire" is given in seconds from now.
    private final List<CachedTags> parseTagNodes(JSONObject response) throws JSONException {
        // One timestamp is taken for all nodes, so every expiry in a response shares the same
        // base.
        long now = System.currentTimeMillis();
        // A missing tagNodes, tags or expire field throws JSONException, which callers convert
        // into a failure.
        JSONArray tagNodes = response.getJSONArray("tagNodes");
        int length = tagNodes.length();
        ArrayList nodes = new ArrayList(length);
        for (int i = 0; i < length; i++) {
            JSONObject tagNode = tagNodes.optJSONObject(i);
            JSONArray tags = tagNode.getJSONArray("tags");
            long seconds = tagNode.getLong("expire");
            int tagCount = tags.length();
            List tagObj = new ArrayList(tagCount);
            for (int j = 0; j < tagCount; j++) {
                tagObj.add(tags.getString(j));
            }
            // For example, expire 3600 gives now + 3,600,000 ms.
            nodes.add(new CachedTags(tagObj, now + (seconds * 1000)));
        }
        return nodes;
    }

    /**
     * Reads the package_name column of every row from GameSettingsHelper.queryCursor(context, 0).
     * Any failure, or a null cursor, yields an empty list.
     */
    private final List<String> queryAllPackageNames(Context context) {
        Object value;
        try {
            Cursor cursor = GameSettingsHelper.queryCursor(context, 0);
            List names;
            try {
                if (cursor != null) {
                    List builder = CollectionsKt.createListBuilder(cursor.getCount());
                    while (cursor.moveToNext()) {
                        builder.add(cursor.getString(cursor.getColumnIndexOrThrow("package_name")));
                    }
                    names = CollectionsKt.build(builder);
                } else {
                    names = CollectionsKt.emptyList();
                }
            } catch (Throwable th) {
                CloseableKt.closeFinally(cursor, th);
                throw th;
            }
            CloseableKt.closeFinally(cursor, null);
            value = names;
        } catch (Throwable th) {
            value = ResultKt.createFailure(th);
        }
        List empty = CollectionsKt.emptyList();
        if (value instanceof Result.Failure) {
            value = empty;
        }
        return (List) value;
    }

    /**
     * ContentResolver.query may return null, so callers check for null before moving the cursor.
     */
    private final Cursor queryTagRow(Context context, String packageName) {
        return context.getContentResolver().query(GameTagsProvider.uri, null, "package_name =? ", new String[]{packageName}, null);
    }

    private final void saveTags(Context context, Iterable pairs) {
        for (Pair pair : (Iterable<Pair>) pairs) {
            String packageName = (String) pair.component1();
            CachedTags cachedTags = (CachedTags) pair.component2();
            // Tags are stored comma-joined, the format getGameTags splits on.
            INSTANCE.upsertGameTags(context, packageName,
                    CollectionsKt.joinToString$default(cachedTags.getTags(), ",", null, null, 0, null, null, 62, null),
                    cachedTags.getExpireAt());
        }
    }

    /**
     * Stores a tagNodes response that a caller already holds. packageNames must be in the same
     * order as the nodes, because they are zipped by position. Errors are logged, never thrown.
     */
    public static final void saveGameTagsFromResponse(Context context, JSONObject response, Iterable packageNames) {
        GameTagsHelper gameTagsHelper = INSTANCE;
        Object value;
        try {
            gameTagsHelper.saveTags(context, CollectionsKt.zip(packageNames, gameTagsHelper.parseTagNodes(response)));
            value = Unit.INSTANCE;
        } catch (Throwable th) {
            value = ResultKt.createFailure(th);
        }
        Throwable error = (value instanceof Result.Failure ? ((Result.Failure) value).exception : null);
        if (error != null) {
            Log.e(TAG, "saveGameTagsFromResponse: ", error);
        }
    }
}
