/*
 * Learns a first-order transition table between package names and ranks likely next apps from it.
 * evaluate walks a sequence of PredictApp entries pair by pair. For each pair it first asks
 * getNextApps for a ranking from the previous package, then adds the observed transition to the
 * shared transitionCounts map. It reports top-1, top-4 and top-8 hit rates as JSON. The counts
 * persist across evaluate calls until close clears them.
 */
package app.recmodel;

import android.util.Log;

import com.miui.mlkit.mobilerec.bean.PredictApp;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

// 马尔可夫模型
public class TransitionModel implements Closeable {
    public static final String TAG = "e";
    /**
     * Maps a source package to a HashMap of next package to Integer count of observed transitions.
     */
    public HashMap transitionCounts = new HashMap();

    /**
     * Returns the known next packages of sourceApp, most frequent first; unknown or empty sources
     * give a fresh empty list. Equal counts keep the HashMap's iteration order because
     * Collections.sort is stable.
     */
    public final List getNextApps(String sourceApp) {
        HashMap targetCounts = (HashMap) this.transitionCounts.get(sourceApp);
        if (targetCounts == null || targetCounts.size() == 0) {
            return new ArrayList();
        }
        // 按转移次数降序排列
        Set entries = targetCounts.entrySet();
        List entryList = new ArrayList(entries);
        Collections.sort(entryList, new ScoreComparator());

        List result = new ArrayList();
        for (Map.Entry entry : (List<Map.Entry>) entryList) {
            result.add((String) entry.getKey());
        }
        return result;
    }

    /**
     * Returns null for null input or fewer than three entries. Each list element must be a
     * PredictApp, or the casts below throw ClassCastException.
     */
    public JSONObject evaluate(List pKGList) {
        if (pKGList == null || pKGList.size() <= 2) {
            return null;
        }
        long startTime = System.currentTimeMillis();
        Log.d("e", "PbbModel pKGList size = " + pKGList.size());
        int correct1 = 0;
        int correct4 = 0;
        int correct8 = 0;
        for (int i = 1; i < pKGList.size(); i++) {
            String actual = ((PredictApp) pKGList.get(i)).mPkg;
            // The prediction is taken before this pair is counted, so each pair is scored only
            // against transitions from earlier pairs and earlier calls.
            List predicted = getNextApps(((PredictApp) pKGList.get(i - 1)).mPkg);
            String fromPkg = ((PredictApp) pKGList.get(i - 1)).mPkg;
            // 更新转移计数
            if (this.transitionCounts.containsKey(fromPkg)) {
                if (((HashMap) this.transitionCounts.get(fromPkg)).containsKey(actual)) {
                    int countSum = ((Integer) ((HashMap) this.transitionCounts.get(fromPkg)).get(actual)).intValue() + 1;
                    ((HashMap) this.transitionCounts.get(fromPkg)).put(actual, Integer.valueOf(countSum));
                } else {
                    ((HashMap) this.transitionCounts.get(fromPkg)).put(actual, 1);
                }
            } else {
                // A source seen for the first time gets its own inner map holding this one
                // transition.
                this.transitionCounts.put(fromPkg, new HashMap());
                ((HashMap) this.transitionCounts.get(fromPkg)).put(actual, 1);
            }

            // rank is the zero-based position of the actual package within the first eight
            // predictions, or -1 if absent. The counters nest, so e.g. rank 2 adds to correct4 and
            // correct8 but not to correct1.
            int rank = -1;
            for (int j = 0; j < predicted.size() && j < 8; j++) {
                if (((String) predicted.get(j)).equals(actual)) {
                    rank = j;
                    break;
                }
            }
            if (rank == 0) {
                correct1++;
            }
            if (rank >= 0 && rank <= 3) {
                correct4++;
            }
            if (rank >= 0) {
                correct8++;
            }
        }
        long duration = System.currentTimeMillis() - startTime;
        // Divisor is size - 1; e.g. 10 entries give 9 scored pairs over a divisor of 9.
        float acc1 = (float) correct1 / (pKGList.size() - 1);
        float acc4 = (float) correct4 / (pKGList.size() - 1);
        float acc8 = (float) correct8 / (pKGList.size() - 1);
        Log.d("e", "PbbModel::init::accuracy1 = " + acc1 + ", accuracy4 = " + acc4 + ", accuracy8 = " + acc8);
        // The log shows whole seconds, truncated by integer division, while the JSON below keeps
        // milliseconds.
        Log.d("e", "PbbModel::init::duration = " + (duration / 1000));
        // 构建结果
        JSONObject result = new JSONObject();
        try {
            // JSONObject.put rejects NaN, so a NaN accuracy is written as 0.0.
            result.put("new_score_1", Double.isNaN((double) acc1) ? 0.0d : acc1);
            result.put("new_score_4", Double.isNaN((double) acc4) ? 0.0d : acc4);
            result.put("new_score_8", Double.isNaN((double) acc8) ? 0.0d : acc8);
            result.put("train_bayes_new_use_time", duration);
        } catch (JSONException e) {
            Log.d("e", "pbb initModel put json e:" + e.toString());
        }
        return result;
    }

    /**
     * Orders by Integer count, largest first, by comparing b to a; e.g. counts 5 and 2 put 5
     * first.
     */
    public static int compareCounts(Map.Entry a, Map.Entry b) {
        return ((Integer) b.getValue()).compareTo((Integer) a.getValue());
    }

    /**
     * Drops all learned counts; the instance stays usable and starts learning again from an empty
     * table.
     */
    @Override
    public void close() {
        this.transitionCounts.clear();
    }
}
