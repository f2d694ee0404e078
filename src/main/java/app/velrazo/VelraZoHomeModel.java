/*
 * Parses a home-page layout: top-level icons and a deeplink, plus an array of blocks that each
 * carry titles, an icon, a jump url and up to three typed extras for a lineup tool, a calendar
 * tool and a social card. Parsing flows from the home model's parseJson down through
 * VelraZoBlock.parseJson into each extra's own parser. VelraZoToolType maps an integer code to one
 * of four tool kinds, with COMMON_TOOL as the fallback. The small extra classes are value types
 * with field-wise equals and hashCode.
 */
package app.velrazo;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import kotlin.ranges.RangesKt;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class VelraZoHomeModel {
    private List<VelraZoBlock> blocks = new ArrayList();
    private String deeplink;
    private String feedIcon;
    private String jumpUrlIcon;

    /**
     * Tool kinds chosen by integer code through Companion.fromValue.
     */
    public enum VelraZoToolType {
        LINEUP_TOOL,
        SOCIAL_CARD,
        CALENDAR_TOOL,
        COMMON_TOOL;
        
        public static final Companion Companion = new Companion(null);

        public static final class Companion {
            private Companion() {
            }

            public Companion(DefaultConstructorMarker constructorMarker) {
                this();
            }

            /**
             * 1 gives LINEUP_TOOL, 2 SOCIAL_CARD and 3 CALENDAR_TOOL, which is ordinal()+1 for
             * those three; every other value, such as 0 or -1, falls back to COMMON_TOOL.
             */
            public final VelraZoToolType fromValue(int value) {
                return value != 1 ? value != 2 ? value != 3 ? VelraZoToolType.COMMON_TOOL : VelraZoToolType.CALENDAR_TOOL : VelraZoToolType.SOCIAL_CARD : VelraZoToolType.LINEUP_TOOL;
            }
        }
    }

    /**
     * One tile of the home layout; nothing here picks which extra applies, and all three can be
     * set at once.
     */
    public static final class VelraZoBlock {
        private int blockType;
        private CalendarToolExtra calendarToolExtra;
        private String icon;
        private int id;
        private String jumpUrl;
        private LineupToolExtra lineupToolExtra;
        private String mainTitle;
        /**
         * Stays null unless the block JSON has a socialCardExtra object, unlike the other two
         * extras, which parseJson always creates.
         */
        private SocialCardExtra socialCard;
        private String subTitle;

        public static final class LineupToolExtra {
            private List<String> roleIcons = new ArrayList();
            private String teamName;

            /**
             * Returns the live list, so callers that modify it change this extra.
             */
            public final List<String> getRoleIcons() {
                return this.roleIcons;
            }

            public final String getTeamName() {
                return this.teamName;
            }

            /**
             * Icons are appended in array order; entries already in the list are kept.
             */
            public final void parseJson(JSONObject jsonObject) {
                if (jsonObject != null) {
                    // teamName becomes an empty string when the key is absent; it stays null only
                    // if parseJson gets null.
                    this.teamName = jsonObject.optString("teamName");
                    JSONArray optJSONArray = jsonObject.optJSONArray("roleIcons");
                    if (optJSONArray != null) {
                        for (int i : RangesKt.until(0, optJSONArray.length())) {
                            this.roleIcons.add(optJSONArray.optString(i));
                        }
                    }
                }
            }
        }

        public static final class CalendarToolExtra {
            private List<CalendarToolItem> calendarToolItems = new ArrayList();

            /**
             * A date-time string paired with a title; equals and hashCode treat null fields as
             * equal to null and hash them to 0.
             */
            public static final class CalendarToolItem {
                private final String dataTime;
                private final String title;

                public CalendarToolItem(String dataTime, String title) {
                    this.dataTime = dataTime;
                    this.title = title;
                }

                public final String getDataTime() {
                    return this.dataTime;
                }

                public final String getTitle() {
                    return this.title;
                }

                public boolean equals(Object other) {
                    if (this == other) {
                        return true;
                    }
                    if (!(other instanceof CalendarToolItem)) {
                        return false;
                    }
                    CalendarToolItem calendarToolItem = (CalendarToolItem) other;
                    if (!Intrinsics.areEqual(this.dataTime, calendarToolItem.dataTime)) {
                        return false;
                    }
                    if (Intrinsics.areEqual(this.title, calendarToolItem.title)) {
                        return true;
                    }
                    return false;
                }

                public int hashCode() {
                    String dataTime = this.dataTime;
                    int titleHash = 0;
                    // A null-safe 31-fold: a null dataTime contributes 0 before the multiply, and
                    // a null title adds 0, so two nulls hash to 0.
                    int hashCode = (dataTime == null ? 0 : dataTime.hashCode()) * 31;
                    String title = this.title;
                    if (title != null) {
                        titleHash = title.hashCode();
                    }
                    return hashCode + titleHash;
                }

                public String toString() {
                    return "CalendarToolItems(dataTime=" + this.dataTime + ", title=" + this.title + ")";
                }
            }

            public final List<CalendarToolItem> getCalendarToolItems() {
                return this.calendarToolItems;
            }

            /**
             * Each array entry must be an object: optJSONObject returns null otherwise, and the
             * optString call that follows throws NullPointerException. The date value is read from
             * the key dateTime.
             */
            public final void parseJson(JSONObject jsonObject) {
                if (jsonObject != null) {
                    JSONArray optJSONArray = jsonObject.optJSONArray("calendarToolItems");
                    if (optJSONArray != null) {
                        for (int i : RangesKt.until(0, optJSONArray.length())) {
                            JSONObject optJSONObject = optJSONArray.optJSONObject(i);
                            this.calendarToolItems.add(new CalendarToolItem(optJSONObject.optString("dateTime"), optJSONObject.optString("title")));
                        }
                    }
                }
            }
        }

        /**
         * Holds a user name, a like count and an introduction; likeCount is a boxed Long, so
         * equals and hashCode handle null, though VelraZoBlock.parseJson always supplies a value.
         */
        public static final class SocialCardExtra {
            private String introduction;
            private Long likeCount;
            private String username;

            public SocialCardExtra(String username, Long likeCount, String introduction) {
                this.username = username;
                this.likeCount = likeCount;
                this.introduction = introduction;
            }

            public final String getIntroduction() {
                return this.introduction;
            }

            public final Long getLikeCount() {
                return this.likeCount;
            }

            public final String getUsername() {
                return this.username;
            }

            public boolean equals(Object other) {
                if (this == other) {
                    return true;
                }
                if (!(other instanceof SocialCardExtra)) {
                    return false;
                }
                SocialCardExtra socialCardExtra = (SocialCardExtra) other;
                if (!Intrinsics.areEqual(this.username, socialCardExtra.username)) {
                    return false;
                }
                if (!Intrinsics.areEqual(this.likeCount, socialCardExtra.likeCount)) {
                    return false;
                }
                if (Intrinsics.areEqual(this.introduction, socialCardExtra.introduction)) {
                    return true;
                }
                return false;
            }

            public int hashCode() {
                String username = this.username;
                int introductionHash = 0;
                int hashCode = (username == null ? 0 : username.hashCode()) * 31;
                Long likeCount = this.likeCount;
                // The same 31-fold over username, likeCount and introduction, each null counting
                // as 0.
                int hashCode2 = (hashCode + (likeCount == null ? 0 : likeCount.hashCode())) * 31;
                String introduction = this.introduction;
                if (introduction != null) {
                    introductionHash = introduction.hashCode();
                }
                return hashCode2 + introductionHash;
            }

            public String toString() {
                return "SocialCardExtra(username=" + this.username + ", likeCount=" + this.likeCount + ", introduction=" + this.introduction + ")";
            }
        }

        public final int getBlockType() {
            return this.blockType;
        }

        public final CalendarToolExtra getCalendarToolExtra() {
            return this.calendarToolExtra;
        }

        public final String getIcon() {
            return this.icon;
        }

        public final int getId() {
            return this.id;
        }

        public final String getJumpUrl() {
            return this.jumpUrl;
        }

        public final LineupToolExtra getLineupToolExtra() {
            return this.lineupToolExtra;
        }

        public final String getMainTitle() {
            return this.mainTitle;
        }

        public final SocialCardExtra getSocialCard() {
            return this.socialCard;
        }

        public final String getSubTitle() {
            return this.subTitle;
        }

        /**
         * A null object leaves the block untouched. Otherwise the lineup and calendar extras are
         * always replaced with fresh instances, which stay empty when their keys are absent
         * because their parsers ignore null; socialCard is set only when socialCardExtra exists.
         */
        public final void parseJson(JSONObject jsonObject) {
            if (jsonObject != null) {
                // id and blockType fall back to 0 when missing or not numeric.
                this.id = jsonObject.optInt("id");
                this.blockType = jsonObject.optInt("blockType");
                this.mainTitle = jsonObject.optString("mainTitle");
                this.subTitle = jsonObject.optString("subTitle");
                this.icon = jsonObject.optString("icon");
                this.jumpUrl = jsonObject.optString("jumpUrl");
                LineupToolExtra lineupToolExtra2 = new LineupToolExtra();
                lineupToolExtra2.parseJson(jsonObject.optJSONObject("lineupToolExtra"));
                this.lineupToolExtra = lineupToolExtra2;
                CalendarToolExtra calendarToolExtra2 = new CalendarToolExtra();
                calendarToolExtra2.parseJson(jsonObject.optJSONObject("calendarToolExtra"));
                this.calendarToolExtra = calendarToolExtra2;
                JSONObject optJSONObject = jsonObject.optJSONObject("socialCardExtra");
                if (optJSONObject != null) {
                    // optLong gives 0 for a missing likeCount, so the boxed value is never null
                    // here.
                    this.socialCard = new SocialCardExtra(optJSONObject.optString("username"), Long.valueOf(optJSONObject.optLong("likeCount")), optJSONObject.optString("introduction"));
                }
            }
        }
    }

    public final List<VelraZoBlock> getBlocks() {
        return this.blocks;
    }

    public final String getDeeplink() {
        return this.deeplink;
    }

    public final String getFeedIcon() {
        return this.feedIcon;
    }

    public final void parseJson(JSONObject jsonObject) {
        if (jsonObject != null) {
            this.jumpUrlIcon = jsonObject.optString("jumpUrlIcon");
            this.feedIcon = jsonObject.optString("feedIcon");
            this.deeplink = jsonObject.optString("deeplink");
            JSONArray optJSONArray = jsonObject.optJSONArray("blocks");
            if (optJSONArray != null) {
                for (int i : RangesKt.until(0, optJSONArray.length())) {
                    JSONObject optJSONObject = optJSONArray.optJSONObject(i);
                    new VelraZoBlock().parseJson(optJSONObject);
                    List<VelraZoBlock> list = this.blocks;
                    VelraZoBlock velraZoBlock = new VelraZoBlock();
                    // Blocks are appended without clearing the list, one per array entry; a
                    // non-object entry reaches VelraZoBlock.parseJson as null and yields a block
                    // with default fields.
                    velraZoBlock.parseJson(optJSONObject);
                    list.add(velraZoBlock);
                }
            }
        }
    }
}
