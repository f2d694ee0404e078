/*
 * Count-based next-app predictor. Each example is five string features taken from a PredictApp
 * history: the package two records back, the package one record back, and that previous record's
 * wifi value, time slot and weekday index from its closetime. Each example is paired with the
 * package that followed. updateModel adds an example to per-package and global count tables.
 * rankCandidates scores every package seen so far by summing per-feature count ratios and returns
 * names best first. train replays a history to fill the tables while measuring top-1, top-4 and
 * top-8 hit rates, and it must run before the other methods because it creates the tables they
 * index into.
 */
package app.recmodel;

import android.util.Log;
import android.util.Pair;

import com.miui.mlkit.mobilerec.bean.PredictApp;

import java.io.Closeable;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class BayesPredictor implements Closeable, Serializable {

    public static final String TAG = "d";

    public static final boolean ENABLE_ASSERTS = true;

    /**
     * Number of examples added through updateModel; rankCandidates returns nothing while it is
     * zero.
     */
    public int sampleCount  = 0;
    /**
     * For each target package, maps feature position 0 to 4 to a table from feature value to how
     * often that value preceded the package.
     */
    public HashMap positionCounts = new HashMap();
    /**
     * Maps feature position 0 to 4 to a table from feature value to its count over all packages,
     * so each entry is the sum of that value's counts across positionCounts; the position tables
     * exist only after train creates them.
     */
    public HashMap globalCounts = new HashMap();
    /**
     * One HashSet per feature position, holding every value seen there; train appends the sets
     * that updateModel indexes by position.
     */
    public List positionSets = new ArrayList();

    /**
     * Negates the natural Float order so higher scores sort first; DescendingPairComparator
     * delegates here for rankCandidates.
     */
    public static int compareByScoreDesc(Pair<String, Float> m1, Pair<String, Float> m2) {
        return -m1.second.compareTo(m2.second);
    }

    @Override
    public void close() {
        // Empties all three tables without resetting sampleCount; globalCounts then lacks its
        // position maps, so train must run again before updateModel is called.
        positionCounts.clear();
        positionSets.clear();
        globalCounts.clear();
    }

    // [pkg, wifi, closetime]
    public List predictNext(List pKGList) {
        // Needs at least three records. The older two form a training example labelled with the
        // newest package, then the newest two form the query, so the latest transition is learned
        // before ranking what comes next; fewer records give an empty list.
        if(pKGList != null && pKGList.size() >= 3) {
            List xs = new ArrayList();
            xs.add(((PredictApp)pKGList.get(pKGList.size() - 3)).mPkg);
            xs.add(((PredictApp)pKGList.get(pKGList.size() - 2)).mPkg);
            xs.add(((PredictApp)pKGList.get(pKGList.size() - 2)).wifi);
            xs.add(String.valueOf(ModelUtils.getTimeSlot(((PredictApp)pKGList.get(pKGList.size() - 2)).closetime)));
            xs.add(String.valueOf(ModelUtils.getWeekdayIndex(((PredictApp)pKGList.get(pKGList.size() - 2)).closetime)));
            this.updateModel(xs, ((PredictApp)pKGList.get(pKGList.size() - 1)).mPkg);
            xs.clear();
            xs.add(((PredictApp)pKGList.get(pKGList.size() - 2)).mPkg);
            xs.add(((PredictApp)pKGList.get(pKGList.size() - 1)).mPkg);
            xs.add(((PredictApp)pKGList.get(pKGList.size() - 1)).wifi);
            xs.add(String.valueOf(ModelUtils.getTimeSlot(((PredictApp)pKGList.get(pKGList.size() - 1)).closetime)));
            xs.add(String.valueOf(ModelUtils.getWeekdayIndex(((PredictApp)pKGList.get(pKGList.size() - 1)).closetime)));
            // Feature order here must match updateModel and train, because counts are looked up by
            // position.
            return this.rankCandidates(xs);
        } else {
            return new ArrayList();
        }
    }

    // [pos, pkg, features]
    public final void updateModel(List xs, String value) {
        // Any list other than exactly five features is ignored and no sample is counted.
        if(xs.size() != 5) {
            return;
        }

        // init for specific pkg
        // key:pos, value:features
        if(!positionCounts.containsKey(value)) {
            // The first time a package is a target, its five per-position value tables are created
            // so the increments below can index them.
            positionCounts.put(value, new HashMap());
            for (int i = 0; i < 5; i++) {
                ((HashMap) positionCounts.get(value)).put(i, new HashMap());
            }
        }

        for(int i = 0; i < xs.size(); ++i) {
            // Position i records the value in positionSets, in the package's count table and in
            // the global count table; a value missing from a table starts at 1.
            String j = (String)xs.get(i);
            // init for allowed feature value
            ((HashSet)this.positionSets.get(i)).add(j);

            // calculate #pkg_features_cnt
            if(!((HashMap) ((HashMap)this.positionCounts.get(value)).get(i)).containsKey(j)) {
                ((HashMap) ((HashMap)this.positionCounts.get(value)).get(i)).put(j, 1);
            } else {
                int k = (Integer)((HashMap) ((HashMap)this.positionCounts.get(value)).get(i)).get(j);
                ((HashMap) ((HashMap)this.positionCounts.get(value)).get(i)).put(j, k + 1);
            }

            // calculate #features_cnt
            if(!((HashMap)this.globalCounts.get(i)).containsKey(j)) {
                ((HashMap)this.globalCounts.get(i)).put(j, 1);
            } else {
                int k = (Integer)((HashMap)this.globalCounts.get(i)).get(j);
                ((HashMap)this.globalCounts.get(i)).put(j, k + 1);
            }
        }

        // Totals this package's counts per position; every call adds exactly one count at each of
        // the five positions, so all five totals equal the number of examples for the package and
        // distinctSum holds one value.
        Set distinctSum = new HashSet();
        for(int i = 0; i < 5; ++i) {
            Iterator sum = ((HashMap) ((HashMap)this.positionCounts.get(value)).get(i)).values().iterator();
            int valuei = 0;
            while(sum.hasNext()) {
                valuei += ((Integer)sum.next()).intValue();
            }
            distinctSum.add(valuei);
        }
        if (!ENABLE_ASSERTS && distinctSum.size() != 1) throw new AssertionError();
        sampleCount += 1;
    }



    /**
     * Creates the five position sets and global tables before any example is added, leaving
     * positionCounts as it is; then, for histories longer than three records, it walks the list
     * predicting each record before learning from it.
     */
    public JSONObject train(List pKGList) {
        for(int i = 0; i < 5 ; i++) {
            this.positionSets.add(new HashSet());
        }

        for(int i = 0; i < 5; i++) {
            this.globalCounts.put(i, new HashMap());
        }
        // Histories of three or fewer records return null without training, although the tables
        // above are already created.
        if (pKGList != null && pKGList.size()>3) {
            long start= System.currentTimeMillis();
            Log.e(TAG,"bayes model pKGList size = "+pKGList.size());
            int c = 0,c4=0,c8=0;
            // Each record from index 2 on is a target whose two predecessors supply the features,
            // so a list of 12 records yields 10 examples.
            for (int i = 2; i < pKGList.size(); i++) {
                PredictApp cur = (PredictApp) pKGList.get(i);
                List xs = new ArrayList();
                xs.add(((PredictApp) pKGList.get(i - 2)).mPkg);
                xs.add(((PredictApp) pKGList.get(i - 1)).mPkg);
                xs.add(((PredictApp) pKGList.get(i - 1)).wifi);
                xs.add(String.valueOf(ModelUtils.getTimeSlot(((PredictApp) pKGList.get(i - 1)).closetime)));
                xs.add(String.valueOf(ModelUtils.getWeekdayIndex(((PredictApp) pKGList.get(i - 1)).closetime)));
                // Ranking runs before updateModel so each prediction uses only earlier examples;
                // the first example ranks against an empty model and so never hits.
                List ret = rankCandidates(xs);
                updateModel(xs, cur.mPkg);
                boolean find1=false,find4=false,find8=false;
                // Looks for the true package among the first eight ranked names: index 0 counts as
                // a top-1 hit, indexes 0 to 3 as top-4, and any of the eight as top-8.
                for (int j=0;j<ret.size() && j<8;j++){
                    if(((String)ret.get(j)).equals(cur.mPkg)){
                        if(j==0){
                            find1=true;
                        }
                        if(j>=0&&j<=3){
                            find4=true;
                        }
                        if(j>=0){
                            find8=true;
                        }
                        break;
                    }
                }
                if(find1){
                    c++;
                }
                if(find4){
                    c4++;
                }
                if(find8){
                    c8++;
                }
            }
            long duration = System.currentTimeMillis()- start;

            // Hit rates divide by the number of examples, size minus 2; for example, 3 top-1 hits
            // over 12 records give 3 / 10 = 0.3.
            float accuracy1 = (float) c / (float) (pKGList.size()-2);
            float accuracy4 = (float) c4 / (float) (pKGList.size()-2);
            float accuracy8 = (float) c8 / (float) (pKGList.size()-2);
            Log.d(TAG,"BayesImpl::init::accuracy1 = " + accuracy1 + ", accuracy4 = " + accuracy4 + ", accuracy8 = " + accuracy8);
            // The log shows whole seconds, while the JSON below stores the duration in
            // milliseconds.
            Log.d(TAG,"BayesImpl::init::duration = "+duration/1000L);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("new_score_1",Double.isNaN(accuracy1)?0:accuracy1);
                jsonObject.put("new_score_4",Double.isNaN(accuracy4)?0:accuracy4);
                jsonObject.put("new_score_8",Double.isNaN(accuracy8)?0:accuracy8);
                jsonObject.put("train_bayes_use_time",duration);
            } catch (JSONException e) {
                Log.d(TAG, "bayes initModel put json e:" + e);
            }
            return jsonObject;
        }
        return null;
    }







    // [pos, pkg, features]
    public final List rankCandidates(List xs) {
        // A wrong feature count or a model with no samples yields an empty list instead of a
        // ranking.
        if(xs.size() != 5) {
            return new ArrayList();
        } else if(this.sampleCount < 1) {
            return new ArrayList();
        } else {
            List ranking = new ArrayList();
            Iterator pkgIterator = this.positionCounts.keySet().iterator();

            // iterate pkg
            while(pkgIterator.hasNext()) {
                // Each known package gets a score that sums, over the five positions, the share of
                // the feature value's global count that occurred with this package, so a score
                // lies between 0 and 5.
                String value = (String)pkgIterator.next();
                // positionCounts.get(value).get(i) -> features;
                float p = 0.0F;

                // iterate pos
                for(int i = 0; i < 5; ++i) {
                    int numerator = 0;
                    int denominator = 0;
                    String j = (String)xs.get(i);
                    // time slot position: also count the neighbouring slots, wrapping around 0..143
                    if(i == 3) {
                        // The time slot position also counts both neighbouring slots, wrapping 0
                        // to 143 and 143 to 0, and parseInt needs the decimal form the callers
                        // build with String.valueOf. Example: a package seen twice in slot 10 and
                        // once in slot 11, with global counts 5, 1 and 3 for slots 10, 9 and 11,
                        // scores (2 + 0 + 1) / (5 + 1 + 3) = 1/3 here.
                        int e = Integer.parseInt(j);
                        String prevSlot;
                        if(e - 1 < 0) {
                            prevSlot = "143";
                        } else {
                            prevSlot = String.valueOf(e - 1);
                        }

                        String nextSlot;
                        if(e + 1 > 143) {
                            nextSlot = "0";
                        } else {
                            nextSlot = String.valueOf(e + 1);
                        }

                        // calculate #pkg_features_cnt
                        Integer count = (Integer)((HashMap)((HashMap)this.positionCounts.get(value)).get(i)).get(j);
                        if(count != null) {
                            numerator = count;
                        }

                        Integer prevCount = (Integer)((HashMap)((HashMap)this.positionCounts.get(value)).get(i)).get(prevSlot);
                        if(prevCount != null) {
                            numerator += prevCount.intValue();
                        }

                        Integer nextCount = (Integer)((HashMap)((HashMap)this.positionCounts.get(value)).get(i)).get(nextSlot);
                        if(nextCount != null) {
                            numerator += nextCount.intValue();
                        }

                        // calculate #features_cnt
                        Integer globalCount = (Integer)((HashMap)this.globalCounts.get(i)).get(j);
                        if(globalCount != null) {
                            denominator = globalCount;
                        }

                        Integer prevGlobalCount = (Integer)((HashMap)this.globalCounts.get(i)).get(prevSlot);
                        if(prevGlobalCount != null) {
                            denominator += prevGlobalCount.intValue();
                        }

                        Integer nextGlobalCount = (Integer)((HashMap)this.globalCounts.get(i)).get(nextSlot);
                        if(nextGlobalCount != null) {
                            denominator += nextGlobalCount.intValue();
                        }
                    } else {
                        // Other positions need an exact value match; a value the package never saw
                        // contributes 0.
                        if(((HashMap)((HashMap)this.positionCounts.get(value)).get(i)).containsKey(j)) {
                            numerator = ((Integer)((HashMap)((HashMap)this.positionCounts.get(value)).get(i)).get(j)).intValue();
                        }

                        if(((HashMap)this.globalCounts.get(i)).containsKey(j)) {
                            denominator = ((Integer)((HashMap)this.globalCounts.get(i)).get(j)).intValue();
                        }
                    }

                    double ratio = 0.0D;
                    // A zero global count means no package saw the value, so the ratio stays 0
                    // instead of dividing by zero.
                    if((double)denominator > 1.0E-6D) {
                        ratio = (double)numerator / ((double)denominator + 1.0E-10D);
                    }

                    p = (float)(p + ratio);
                }

                Pair pair = new Pair(value, Float.valueOf(p));
                ranking.add(pair);
            }

            // Highest score first; equal scores keep the HashMap iteration order because
            // Collections.sort is stable.
            Collections.sort(ranking, new DescendingPairComparator());
            List result = new ArrayList();

            for(int k = 0; k < ranking.size(); ++k) {
                result.add((String)((Pair)ranking.get(k)).first);
            }

            return result;
        }
    }
}
