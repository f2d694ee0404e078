package app.recommend2;

import com.miui.mlkit.mobilerec.bean.PredictApp;
import com.miui.mlkit.mobilerec.bean.ResultWithMetrics;
import com.miui.mlkit.mobilerec.bean.TrainPlanBean;

import java.util.List;

/**
 * 应用推荐抽象接口
 */
public interface AppRecommender {

    /**
     * 模型版本
     */
    int getModelVersion();

    /**
     * 加载模型
     * @param ability 模型对外提供的名称
     */
    void loadModel(List<PredictApp> ability);

    /**
     * 推荐结果
     * @return 结果
     */
    ResultWithMetrics recommend(List<PredictApp> apps);

    /**
     * 训练
     * @param strings 训练样本
     */
    void trainModel(List<PredictApp> strings);

    /**
     * 训练，结果通过回调返回
     * @param data 训练参数
     */
    void trainAsync(List<PredictApp> data, JsonResultCallback callback);

    /**
     * 按训练计划训练，结果通过回调返回
     * @param data 训练参数
     * @param plan 训练信息
     * */
    void trainWithPlan(List<PredictApp> data, TrainPlanBean plan, JsonResultCallback callback);


    /**
     * 获取样本数量
     * @return 样本数量
     */
    int getSampleCount();

}
