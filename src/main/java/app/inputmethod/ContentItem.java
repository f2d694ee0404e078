/*
 * Holds a piece of text with an int type and a long time, and converts it to and from a JSONObject
 * under the keys "content", "type" and "time", so fromJson reads back exactly what toJson writes.
 */
package app.inputmethod;

import org.json.JSONException;
import org.json.JSONObject;

public class ContentItem {

    private long time;
    private int type;
    private String content;

    public ContentItem() {
    }

    public ContentItem(String content, int type, long time) {
        this.content = content;
        this.type = type;
        this.time = time;
    }

    /**
     * Uses getString, getInt and getLong, so a missing key or a value of the wrong kind throws
     * JSONException instead of leaving a field at its default.
     */
    public static ContentItem fromJson(JSONObject jsonObject) throws JSONException {
        ContentItem item = new ContentItem();
        item.setContent(jsonObject.getString("content"));
        item.setType(jsonObject.getInt("type"));
        item.setTime(jsonObject.getLong("time"));
        return item;
    }

    public String getContent() {
        return content;
    }

    public long getTime() {
        return time;
    }

    public int getType() {
        return type;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setType(int type) {
        this.type = type;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("content", this.content);
        json.put("type", this.type);
        json.put("time", this.time);
        return json;
    }
}
