/*
 * Mutable bean for one page. contents starts as an empty list, so getContents returns non-null
 * before any set, but setContents can replace it with any list, null included. hasMore starts
 * false and moreUrl null.
 */
package model;

import java.util.ArrayList;
import java.util.List;

/** One page of recommended articles of the game center home, and where more of them are. */
public class RecommendModel {
    /**
     * Replaced by setContents rather than copied, so the caller's list and this model share
     * changes.
     */
    private List<ContentsBean> contents = new ArrayList<>();
    private boolean hasMore;
    private String moreUrl;

    public List<ContentsBean> getContents() {
        return contents;
    }

    public void setContents(List<ContentsBean> contents) {
        this.contents = contents;
    }

    /**
     * Named getHasMore rather than isHasMore; the flag is false until setHasMore is called.
     */
    public boolean getHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public String getMoreUrl() {
        return moreUrl;
    }

    public void setMoreUrl(String moreUrl) {
        this.moreUrl = moreUrl;
    }

    /** One article: its id for reports and the link it opens. */
    public static class ContentsBean {
        /**
         * Both fields stay null until their setters run, so readers of an article must allow for a
         * missing report id or link.
         */
        private String reportId;
        private String jumpUrl;

        public String getReportId() {
            return reportId;
        }

        public void setReportId(String reportId) {
            this.reportId = reportId;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }

        public void setJumpUrl(String jumpUrl) {
            this.jumpUrl = jumpUrl;
        }
    }
}
