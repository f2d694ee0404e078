/*
 * Frequency-based next-app predictor over package sequences. recordSequence counts how often each
 * package followed a single previous package, and how often it followed each ordered pair of
 * previous packages. predictNext turns both count tables into normalized distributions for the
 * current context, adds them, and returns package names best first. predict learns from the latest
 * three records of a PredictApp history and then predicts from the latest two. evaluate replays a
 * whole history, predicting each record before recording it, and reports top-1, top-4 and top-8
 * hit rates.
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

public class NgramPredictor implements Closeable{

    public static final String TAG = "a";

    public HashMap history = new HashMap();

    // [cur_app,[app,co_time]]
    public HashMap transitions = new HashMap();

    // [prev_app1,[prev_app2,[app,co_time]]]
    public HashMap contextTransitions = new HashMap();

    /**
     * Compares the second entry's value to the first's, which orders entries by descending score;
     * DescendingEntryComparator calls it.
     */
    public static int compareByScoreDesc(Map.Entry<String, Float> arg0, Map.Entry<String, Float> arg1) {
        float a1 = arg1.getValue();
        float b1 = arg0.getValue();
        return Float.compare(a1, b1);
    }

    @Override
    public void close() {
        history.clear();
        transitions.clear();
        contextTransitions.clear();
    }

    /**
     * prev_1 is the older of the two previous packages and prev_2 the most recent; the first-order
     * table is keyed by prev_2 alone and the second-order table by prev_1 then prev_2.
     */
    public final List predictNext(String prev_1, String prev_2) {
        // Only 2 level transferProb
        HashMap pUsers = (HashMap) transitions.get(prev_2);
        HashMap pUsersTrans = new HashMap();
        if(contextTransitions.containsKey(prev_1)) {
            // Becomes null when prev_1 has been a context but was never followed by prev_2; the
            // null checks below cover that case and an unseen prev_2 in transitions.
            pUsersTrans = (HashMap) ((HashMap) contextTransitions.get(prev_1)).get(prev_2);
        }

        // Initialize scores values
        HashMap scores = new HashMap();

        // Iterate over transitions of second-level probability
        if(pUsers != null && pUsers.size() > 0) {
            // Normalizing by the total makes each table contribute a distribution summing to 1.
            // Example: after B the counts are C 3 and D 1, giving C 0.75 and D 0.25; if A then B
            // was once followed by C, C gains another 1.0 and ends at 1.75.
            float time_sum = 0.0f;
            for (Map.Entry<String,Integer> normalize_time: ((Set<Map.Entry<String,Integer>>) pUsers.entrySet())){
                time_sum += normalize_time.getValue();
            }

            for (Map.Entry<String,Integer> pUser: ((Set<Map.Entry<String,Integer>>) pUsers.entrySet())){
                if (scores.containsKey(pUser.getKey())) {
                    float score = (float) scores.get(pUser.getKey());
                    scores.put(pUser.getKey(),score + (float)pUser.getValue()/time_sum);
                }
                else{
                    scores.put(pUser.getKey(),(float)pUser.getValue()/time_sum);

                }
            }
        }

        // Iterate over transitions of mixed first-, second-level probability
        if(pUsersTrans != null && pUsersTrans.size() > 0) {
            // Adds the pair-context distribution on top, so a package can score up to 2 when both
            // tables predict it.
            float time_sum = 0.0f;
            for (Map.Entry<String,Integer> normalize_time: ((Set<Map.Entry<String,Integer>>) pUsersTrans.entrySet())){
                time_sum += normalize_time.getValue();
            }

            for (Map.Entry<String,Integer> pUser: ((Set<Map.Entry<String,Integer>>) pUsersTrans.entrySet())){
                if (scores.containsKey(pUser.getKey())) {
                    float score = (float) scores.get(pUser.getKey());
                    scores.put(pUser.getKey(),score + (float)pUser.getValue()/time_sum);
                }
                else{
                    scores.put(pUser.getKey(),(float)pUser.getValue()/time_sum);

                }
            }
        }

        // Sort results descending
        Set<Map.Entry<String,Float>> scoresList = scores.entrySet();
        // Packages never seen after either context are absent, so an unseen context gives an empty
        // list.
        List<Map.Entry<String,Float>> sorted_scores = new ArrayList(scoresList);
        // Descending numeric sort on values
        Collections.sort(sorted_scores, new DescendingEntryComparator());

        List<String> prediction = new ArrayList();
        for(Map.Entry<String,Float> entry: sorted_scores) {
            prediction.add(entry.getKey());
        }
        return prediction;
    }


    public List predict(List pKGList) {
        if(pKGList != null && pKGList.size() >= 3) {
            // Records the newest transition first so the prediction already uses it.
            recordSequence(((PredictApp)pKGList.get(pKGList.size() - 3)).mPkg, ((PredictApp)pKGList.get(pKGList.size() - 2)).mPkg, ((PredictApp)pKGList.get(pKGList.size() - 1)).mPkg);
            return predictNext(((PredictApp)pKGList.get(pKGList.size() - 2)).mPkg, ((PredictApp)pKGList.get(pKGList.size() - 1)).mPkg);
        } else {
            return new ArrayList();
        }
    }

    /**
     * Increase sequence counters
     * given three-level sequence
     *
     * @param prev_2, prev_1, cur [application IDs]
     */
    public final void recordSequence(String prev_2,String prev_1,String cur){
        //Context order 1
        //Update transitions table
        if (transitions.containsKey(prev_1)) {
            if(((HashMap)transitions.get(prev_1)).containsKey(cur)){
                Integer co_occurences = (Integer) ((HashMap)transitions.get(prev_1)).get(cur);
                ((HashMap)transitions.get(prev_1)).put(cur,co_occurences+1);
            }
            else{
                ((HashMap)transitions.get(prev_1)).put(cur,1);
            }
        } else {
            //Create app entry
            transitions.put(prev_1,new HashMap());
            // Create transfer node
            ((HashMap)transitions.get(prev_1)).put(cur,1);
        }

        //Context order 2
        //Update contextTransitions table
        if (contextTransitions.containsKey(prev_2)) {
            // Same counting one level deeper, keyed by the older package, then the newer, then the
            // next package; each missing level is created before its count starts at 1.
            if(((HashMap)contextTransitions.get(prev_2)).containsKey(prev_1)){
                if(((HashMap)((HashMap)contextTransitions.get(prev_2)).get(prev_1)).containsKey(cur)){
                    Integer co_occurences = (Integer) ((HashMap)((HashMap)contextTransitions.get(prev_2)).get(prev_1)).get(cur);
                    ((HashMap)((HashMap)contextTransitions.get(prev_2)).get(prev_1)).put(cur,co_occurences+1);
                }
                else {
                    // Create transfer node
                    ((HashMap)((HashMap)contextTransitions.get(prev_2)).get(prev_1)).put(cur,1);
                }
            }
            else {
                // Create inter node
                ((HashMap) contextTransitions.get(prev_2)).put(prev_1,new HashMap());
                // Create transfer node
                ((HashMap)((HashMap)contextTransitions.get(prev_2)).get(prev_1)).put(cur,1);
            }
        }
         else {
            //Create app entry
            contextTransitions.put(prev_2,new HashMap());
            // Create inter node
            ((HashMap) contextTransitions.get(prev_2)).put(prev_1, new HashMap());
            // Create transfer node
            ((HashMap)((HashMap)contextTransitions.get(prev_2)).get(prev_1)).put(cur, 1);
        }
    }

    /**
     * Scores the model on a history of more than two records and returns null otherwise; the
     * counts it records stay in the model.
     */
    public JSONObject evaluate(List pKGList) {
        float c=0.0f,c4=0.0f,c8=0.0f;
        int len=0;
        if (pKGList != null && pKGList.size()>2) {
            long start= System.currentTimeMillis();
            Log.d(TAG,"PbbModel pKGList size = "+pKGList.size());
            for (int i=2;i<pKGList.size();i++) {
                PredictApp cur=(PredictApp)pKGList.get(i);
                // Predicts before recording so each record is judged only on transitions earlier
                // in the list.
                List ret= predictNext(((PredictApp)pKGList.get(i-2)).mPkg,((PredictApp)pKGList.get(i-1)).mPkg);
                recordSequence(((PredictApp)pKGList.get(i-2)).mPkg,((PredictApp)pKGList.get(i-1)).mPkg,cur.mPkg);
                int idx=-1;
                // idx stays -1 unless the true package is among the first eight predictions; 0
                // counts for top-1, 0 to 3 for top-4, and any found index for top-8.
                for (int j=0;j<ret.size() && j<8;j++){
                    if(((String)ret.get(j)).equals(cur.mPkg)){
                        idx=j;
                        break;
                    }
                }
                if(idx==0){
                    c+=1;
                }
                if(idx>=0&&idx<=3){
                    c4+=1;
                }
                if(idx>=0){
                    c8+=1;
                }
            }
            long duration = System.currentTimeMillis()- start;
            len=pKGList.size()-2;
            // Each rate divides by the number of predictions, size minus 2; for example, 8 top-4
            // hits over 18 records give 8 / 16 = 0.5.
            float accuracy1 = (float)c/(float)len;
            float accuracy4 = (float)c4/(float)len;
            float accuracy8 = (float)c8/(float)len;
            Log.d(TAG,"PbbModel::init::accuracy1 = "+accuracy1+", accuracy4 = "+accuracy4+", accuracy8 = "+accuracy8);
            // Logged in whole seconds, while the JSON keeps milliseconds.
            Log.d(TAG,"PbbModel::init::duration = "+duration/1000L);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("new_score_1",Double.isNaN(accuracy1)?0:accuracy1);
                jsonObject.put("new_score_4",Double.isNaN(accuracy4)?0:accuracy4);
                jsonObject.put("new_score_8",Double.isNaN(accuracy8)?0:accuracy8);
                jsonObject.put("train_bayes_new_use_time",duration);
            } catch (JSONException e) {
                Log.d(TAG, "pbb initModel put json e:" + e.toString());
            }
            return jsonObject;
        }
        return null;
    }
}
