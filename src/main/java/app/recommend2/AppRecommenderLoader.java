/*
 * Builds an AppRecommender by reading the character.json asset through the given Resources,
 * turning each key and value into a name-to-id map and an id-to-name map. It then passes both
 * maps, with the application context and model name, to PredictRecommender. Any read or parse
 * failure aborts with a RuntimeException instead of returning a recommender.
 */
package app.recommend2;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

import predict.recommend.PredictRecommender;

public abstract class AppRecommenderLoader {


    public static AppRecommender create(Context context, Resources resources,String modelName) {
        Context applicationContext = context.getApplicationContext();
        HashMap<String, Integer> name2id = new HashMap<>();
        HashMap<Integer, String> id2name = new HashMap<>();
        try {
            StringBuilder sb = new StringBuilder();
            AssetManager asset = resources.getAssets();
            BufferedReader br = null;
            try {
                // The reader is closed in finally even when a read fails, and lines are appended
                // without separators before parsing.
                br = new BufferedReader(new InputStreamReader(asset.open("character.json")));
                for (String temp; (temp = br.readLine()) != null;)
                    sb.append(temp);
            } finally {
                if (br != null)
                    br.close();
            }

            JSONObject json = new JSONObject(sb.toString());
            if (json.equals(JSONObject.NULL))
                return null;


            for(Iterator iter = json.keys(); iter.hasNext();){
                String key = (String)iter.next();    //获得key
                // Each value is read as a string and parsed as an int, so a non-integer value
                // throws and ends loading. For example, {"a":"3"} maps a to 3 and 3 to a, and a
                // repeated id keeps the last key seen in id2name.
                int value = Integer.parseInt(json.getString(key)); //根据key获得value
                name2id.put(key, value);
                id2name.put(value, key);
            }

        }
        catch (Exception e) {
            // Every failure in the block, including a missing asset or malformed JSON, surfaces as
            // this single unchecked exception with the cause attached.
            throw new RuntimeException("Couldn't read underlying model for AppRecommenderImp", e);
        }
        return new PredictRecommender(applicationContext,resources,modelName,name2id,id2name);
    }


}
