/*
 * Recommends apps by combining several predictors over shared usage state. recommend records the
 * newest history entry and builds a candidate list from recent packages, feature items and
 * fallback apps. It ranks that list with the MNN model and merges the ranking with Bayes and
 * n-gram predictions into one result. trainModel and trainAsync feed the usage store and the
 * lighter models, trainWithPlan trains the MNN model, and loadModel fills the fallback list.
 */
package predict.recommend;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.miui.mlkit.mobilerec.bean.PredictApp;
import com.miui.mlkit.mobilerec.bean.ResultWithMetrics;
import com.miui.mlkit.mobilerec.bean.TrainPlanBean;

import app.data.UserHistory;
import app.fallback.FallbackSource;
import app.predict2.AppPredictor;
import app.predict3.AppUsageStats;
import app.recmodel.BayesPredictor;
import app.recmodel.MnnRecModel;
import app.recmodel.ModelUtils;
import app.recmodel.NgramPredictor;
import app.recmodel.TransitionModel;
import app.recommend2.AppRecommender;
import app.recommend2.JsonResultCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public class PredictRecommender implements AppRecommender {
  /**
   * {@inheritDoc}
   */
  @Override
  public ResultWithMetrics recommend(List<PredictApp> history) {
    // Only the last history entry is added to the store; an empty history leaves the store
    // unchanged.
    if (!history.isEmpty()) {
      PredictApp lastApp = history.get(history.size() - 1);
      usageStore.recordRecentApp(lastApp);
      usageStore.countLaunch(lastApp);
    }

    UserHistory features = featureBuilder.predict(usageStore);
    featureSet = features;

    List<String> recent = features.items;
    LinkedList<String> recentList = usageStore.recentPkgs;

    List<String> combined;
    // With no recent packages, the fallback list itself is used as the candidates, not a copy.
    if (recentList.isEmpty()) {
      combined = fallbackSource.items;
    } else {
      // Recent packages come first, then feature items not already present, keeping their relative
      // order.
      combined = new ArrayList<>(recentList);
      for (String pkg : recent) {
        if (!combined.contains(pkg)) {
          combined.add(pkg);
        }
      }
      // top up with fallback apps when too few candidates are known
      if (combined.size() < 13) {
        // The size check runs once, so every fallback app outside the recent and feature items is
        // added, possibly passing 13; for example, 8 candidates and 20 fallbacks with 4 overlaps
        // give 32.
        for (String pkg : fallbackSource.items) {
          if (!recent.contains(pkg) && !usageStore.recentPkgs.contains(pkg)) {
            combined.add(pkg);
          }
        }
      }
    }
    candidates = combined;

    List<List<String>> mnnResult = new ArrayList<>();
    // On failure, two empty lists stand in, so get(0) and get(1) below still work and MNN adds
    // nothing.
    try {
      mnnResult = mnnModel.predictRanking(history, combined, features, usageStore);
    } catch (Exception e) {
      mnnResult.add(new ArrayList<String>());
      mnnResult.add(new ArrayList<String>());
      Log.e("RecMNNModel", String.valueOf(e));
    }

    // Unlike the MNN and n-gram calls, an exception from the Bayes model is not caught and leaves
    // recommend.
    List<String> bayes = bayesModel.predictNext(history);
    List<String> transitionFeedback = new ArrayList<>();
    try {
      transitionFeedback = appmModel.predict(history);
    } catch (Exception e) {
      Log.e("APPMModel", String.valueOf(e));
    }

    // The argument order passes both MNN lists, then the Bayes results, then the n-gram results to
    // mergeRankings.
    List<String> merged = ModelUtils.mergeRankings(
        mnnResult.get(0), mnnResult.get(1), bayes, transitionFeedback);

    ResultWithMetrics output = new ResultWithMetrics();
    // The metrics expose only the second MNN list, not the first.
    output.setMnnapps(mnnResult.get(1));
    output.setBayesapps(bayes);
    output.setPbbapps(transitionFeedback);
    output.setApps(merged);
    return output;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int getModelVersion() {
    return mnnModel.trainCount;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void trainModel(List<PredictApp> entries) {
    // Feeds appmModel here, whereas trainAsync feeds extraModel; neither method touches the MNN
    // model.
    usageStore.addApps(entries);
    bayesModel.train(entries);
    appmModel.evaluate(entries);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void loadModel(List<PredictApp> list) {
    fallbackSource.load(list);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void trainWithPlan(List<PredictApp> records,
                            TrainPlanBean plan,
                            JsonResultCallback callback) {
    // Runs synchronously; the callback, if given, gets the MNN result first and null in the other
    // two slots.
    JSONObject result = mnnModel.trainModel(records, plan);
    if (callback != null) {
      callback.onResult(result, null, null);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void trainAsync(List<PredictApp> data, JsonResultCallback callback) {
    for (PredictApp app : data) {
      usageStore.recordRecentApp(app);
      usageStore.countLaunch(app);
    }
    JSONObject graphResult = bayesModel.train(data);
    JSONObject seqResult = extraModel.evaluate(data);
    if (callback != null) {
      callback.onResult(null, graphResult, seqResult);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int getSampleCount() {
    return mnnModel.historyLength;
  }

  public final MnnRecModel mnnModel;
  public final BayesPredictor bayesModel;
  public final TransitionModel extraModel;
  public final NgramPredictor appmModel;
  /**
   * Shared by recommend, trainModel and trainAsync, so all of their calls change the same recent
   * and launch data.
   */
  public final AppUsageStats usageStore = new AppUsageStats();
  public UserHistory featureSet;
  public List candidates;
  public String modelName;
  public final FallbackSource fallbackSource = new FallbackSource();
  public final AppPredictor featureBuilder = new AppPredictor();

  public PredictRecommender(Context context,
                            Resources resources,
                            String modelName,
                            HashMap dict,
                            HashMap dict2) {
    this.mnnModel = new MnnRecModel(context, resources, modelName, dict, dict2);
    this.bayesModel = new BayesPredictor();
    this.extraModel = new TransitionModel();
    this.appmModel = new NgramPredictor();
    this.modelName = modelName;
  }
}
