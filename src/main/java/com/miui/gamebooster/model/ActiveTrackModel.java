/*
 * Carries one tracking event for an activity: its ID, event type (one of the three TYPE_
 * constants), scene, position, game and extra data, plus redirect and source details. The
 * six-argument constructor stamps the current date and a fixed default channel. The
 * eleven-argument constructor calls it, then replaces the channel and adds the redirect, source,
 * display and package fields. The getters and setters only read and write fields.
 */
package com.miui.gamebooster.model;

import androidx.annotation.Keep;

import com.miui.gamebooster.globalgame.util.NoProguard;

import java.text.SimpleDateFormat;
import java.util.Date;

@Keep
@NoProguard
public class ActiveTrackModel {
    public final static String TYPE_VIEW = "view";
    public final static String TYPE_CLICK = "click";
    public final static String TYPE_RECEIVE = "receive";

    private String id;              // 活动ID
    private String type;            // 类型(曝光：view，点击：click, 领取：receive)
    private String s;               // 点击场景
    private String i;               // 活动位置
    private String game;            // 游戏
    /**
     * Holds the extra argument the constructors receive.
     */
    private String a;
    private String date;            // 日期
    private String channel;         // 跳转渠道
    private String pageSource;      // 页面来源
    /**
     * redirectType and pageSource are kept as strings; the longer constructor converts its int
     * arguments with String.valueOf, so 3 becomes "3".
     */
    private String redirectType;    // 跳转类型
    private String showWay;         // 展示方式
    private String recommendPkg;    // 推荐包名
    /**
     * No constructor sets times, so it stays 0 until setTimes is called.
     */
    private int times;
    /**
     * Per-instance formatter used only by the constructor; transient keeps it out of serialized
     * output.
     */
    private transient SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Leaves every field null and times 0; unlike the other constructors, it stamps no date or
     * channel.
     */
    public ActiveTrackModel() {}
    public ActiveTrackModel(String id, String type, String scene, String place, String extra, String game) {
        this.id = id;
        this.type = type;
        this.s = scene;
        this.i = place;
        this.a = extra;
        this.game = game;
        // Uses the device clock in the default time zone, formatted as a four-digit year with
        // two-digit month and day.
        this.date = mFormat.format(new Date(System.currentTimeMillis()));
        // Default channel; the longer constructor overwrites it with its own argument.
        this.channel = "01-18-12";
    }

    public ActiveTrackModel(String id, String type, String scene, String place, String extra, String game,
            String channel, int redirectType, int pageSource, String showWay, String recommendPkg) {
        // Chaining first stamps the date and the default channel, then the channel argument
        // replaces it, even when that argument is null.
        this(id, type, scene, place, extra, game);
        this.channel = channel;
        this.redirectType = String.valueOf(redirectType);
        this.pageSource = String.valueOf(pageSource);
        this.showWay = showWay;
        this.recommendPkg = recommendPkg;
    }

    public String getA() {
        return a;
    }

    public String getChannel() {
        return channel;
    }

    public String getDate() {
        return date;
    }

    public String getGame() {
        return game;
    }

    public String getI() {
        return i;
    }

    public String getId() {
        return id;
    }

    public String getPageSource() {
        return pageSource;
    }

    public String getRecommendPkg() {
        return recommendPkg;
    }

    public String getRedirectType() {
        return redirectType;
    }

    public String getS() {
        return s;
    }

    public String getShowWay() {
        return showWay;
    }

    public int getTimes() {
        return times;
    }

    public String getType() {
        return type;
    }

    public void setA(String extra) {
        this.a = extra;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setGame(String game) {
        this.game = game;
    }

    public void setI(String place) {
        this.i = place;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPageSource(String pageSource) {
        this.pageSource = pageSource;
    }

    public void setRecommendPkg(String recommendPkg) {
        this.recommendPkg = recommendPkg;
    }

    public void setRedirectType(String redirectType) {
        this.redirectType = redirectType;
    }

    public void setS(String scene) {
        this.s = scene;
    }

    public void setShowWay(String showWay) {
        this.showWay = showWay;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    public void setType(String type) {
        this.type = type;
    }

}
