/*
 * Parses a paged content feed: the top level holds a has-more flag, a more-url and a contents
 * array, and each array entry becomes a VelraZoFeedItem filled by its own parseJson.
 */
package app.velrazo;

import kotlin.ranges.RangesKt;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class VelraZoFeed {
    private List<VelraZoFeedItem> contents = new ArrayList();
    private boolean hasMore;
    private String moreUrl;

    public static final class VelraZoFeedItem {
        private String author;
        private int contentType;
        private String jumpUrl;
        private String picture;
        private String reportId;
        private String title;

        public final String getAuthor() {
            return this.author;
        }

        public final String getJumpUrl() {
            return this.jumpUrl;
        }

        public final String getPicture() {
            return this.picture;
        }

        public final String getReportId() {
            return this.reportId;
        }

        public final String getTitle() {
            return this.title;
        }

        /**
         * A null object leaves every field null; present keys never yield a null string, since
         * optString falls back to an empty string.
         */
        public final void parseJson(JSONObject jsonObject) {
            if (jsonObject != null) {
                this.contentType = jsonObject.optInt("contentType");
                this.reportId = jsonObject.optString("reportId");
                this.title = jsonObject.optString("title");
                this.picture = jsonObject.optString("picture");
                this.author = jsonObject.optString("author");
                this.jumpUrl = jsonObject.optString("jumpUrl");
            }
        }
    }

    public final List<VelraZoFeedItem> getContents() {
        return this.contents;
    }

    public final boolean getHasMore() {
        return this.hasMore;
    }

    public final String getMoreUrl() {
        return this.moreUrl;
    }

    /**
     * Items are appended to contents without clearing it, so parsing twice into one instance keeps
     * the first batch. A missing contents array leaves the list as it was.
     */
    public final void parseJson(JSONObject jsonObject) {
        if (jsonObject != null) {
            this.hasMore = jsonObject.optBoolean("hasMore");
            this.moreUrl = jsonObject.optString("moreUrl");
            JSONArray optJSONArray = jsonObject.optJSONArray("contents");
            if (optJSONArray != null) {
                for (int i : RangesKt.until(0, optJSONArray.length())) {
                    // optJSONObject gives null for a non-object entry; that item is still added
                    // with all fields null, so each call adds exactly as many items as the array
                    // has entries.
                    JSONObject optJSONObject = optJSONArray.optJSONObject(i);
                    List<VelraZoFeedItem> list = this.contents;
                    VelraZoFeedItem velraZoFeedItem = new VelraZoFeedItem();
                    velraZoFeedItem.parseJson(optJSONObject);
                    list.add(velraZoFeedItem);
                }
            }
        }
    }
}
