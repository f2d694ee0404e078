/*
 * Converts between JSON text and objects with one shared Gson instance. fromJson expects a JSON
 * object at the root, and fromJsonList expects a JSON array and converts each element to the given
 * class; input of the other shape throws instead of returning null.
 */
package lanvotix;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.miui.lanvotix.bean.Questionnaire;

import java.util.ArrayList;

public abstract class GsonUtil {
    private static Gson gson = new Gson();

    public static String toJson(Questionnaire object) {
        return gson.toJson(object);
    }

    public static Object fromJson(String json, Class clazz) {
        if (gson != null) {
            JsonObject jsonObject = new JsonParser().parse(json).getAsJsonObject();
            return gson.fromJson(jsonObject, clazz);
        }
        return null;
    }

    public static ArrayList fromJsonList(String json, Class clazz) {
        // The list is unchecked and holds instances of clazz in array order.
        ArrayList arrayList = new ArrayList();
        if (gson != null) {
            JsonArray jsonArray = new JsonParser().parse(json).getAsJsonArray();
            for (JsonElement jsonElement : jsonArray) {
                arrayList.add(gson.fromJson(jsonElement, clazz));
            }
        }
        return arrayList;
    }
}
