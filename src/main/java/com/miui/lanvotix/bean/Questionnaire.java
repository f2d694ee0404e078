/*
 * Holds one questionnaire's targeting lists, display settings and show history, and updates that
 * history when the questionnaire is shown or its floating window is hidden. The key it shares with
 * the stored preferences is the settings id, which productSettingsId builds from the id and the
 * current valid delay time and parseSettingsId splits back. compatibleHandle seeds a missing
 * delay-time history. updateShowState then takes one of two paths: for a device matching the
 * platform id it stamps the WhiteDeviceInfo timestamps, and otherwise it records shown delay times
 * in ShowConditions, setting is_valid to 0 once the questionnaire is used up.
 */
package com.miui.lanvotix.bean;

import lanvotix.GsNetUtil;
import lanvotix.GsPreferences;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.miui.lanvotix.utils.GSOnlyFormat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Questionnaire {
    /**
     * Separator between the id and the delay time in a settings id. It is also passed to split as
     * a regex, where an underscore has no special meaning.
     */
    private static final String SYMBOL = "_";
    @Nullable
    private String isWhiteDevice;
    private WhiteDeviceInfo whiteDeviceInfo;
    //问卷id，与延迟弹窗时间以"_"拼接后唯一标识一个问卷
    private String id;
    //问卷调查URL
    private String url;
    private List<String> language;
    @GSOnlyFormat
    private List<String> devices;
    @GSOnlyFormat
    private List<Integer> device_type;
    @GSOnlyFormat
    private List<String> region;
    private String display_mode;
    private ShowConditions show_conditions;
    private String jobId;
    private int valid_period;
    /**
     * updateShowState writes 0 here when both white-device timestamps exist, or when there are no
     * delay times and the floating window is hidden; only the constructor and setIsValid write
     * other values.
     */
    private int is_valid;
    @GSOnlyFormat
    private List<Integer> storage_size;
    @GSOnlyFormat
    private List<Integer> memory_size;
    @GSOnlyFormat
    private List<Integer> osVersion;

    public Questionnaire(String isWhiteDevice, String questionnaireId, String url, List<String> language, String display_mode, ShowConditions show_conditions, int validPeriod, String jobId, int isValid) {
        this.isWhiteDevice = isWhiteDevice;
        this.id = questionnaireId;
        this.url = url;
        this.language = language;
        this.display_mode = display_mode;
        this.show_conditions = show_conditions;
        this.valid_period = validPeriod;
        this.is_valid = isValid;
    }

    /**
     * "q1_30" gives ["q1", "30"], but an id that itself contains an underscore, such as "a_b_30",
     * gives three parts, so the result does not always have exactly two entries.
     */
    public static String[] parseSettingsId(String settingsId) {
        return settingsId.split(Questionnaire.SYMBOL);
    }

    /**
     * "q1" and 30 give "q1_30"; a null id becomes the text "null" through StringBuilder.append.
     */
    public static String productSettingsId(String id, int validDelayTime) {
        StringBuilder queId = new StringBuilder();
        queId.append(id).append(SYMBOL).append(validDelayTime);
        return queId.toString();
    }

    /**
     * 兼容处理：没有延迟弹窗记录时，为首个延迟时间补一条已失效的记录
     */
    public void compatibleHandle() {
        // Only a missing list is seeded and an existing empty list is left alone. Delay times [10,
        // 30] give the single record (10, now, false), so updateShowState later treats delay 10 as
        // already shown and takes its else branch for it.
        if (show_conditions.getShowed_delay_time() == null) {
            List<ShowedDelayTime> list = new ArrayList<>();
            if (!show_conditions.getDelayTime().isEmpty()) {
                int delayTime = show_conditions.getDelayTime().get(0);
                long currentTime = System.currentTimeMillis();
                list.add(new ShowedDelayTime(delayTime, String.valueOf(currentTime), false));
            }
            show_conditions.setShowed_delay_time(list);
        }
    }

    /**
     * Identity is the id alone, matching hashCode, so two objects with the same id but different
     * delay times or URLs count as one entry in sets and maps.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Questionnaire)) return false;
        Questionnaire that = (Questionnaire) o;
        return this.getId().equals(that.getId());
    }

    public List<Integer> getDeviceType() {
        return this.device_type;
    }

    public List<String> getDevices() {
        return this.devices;
    }

    public String getDisplayMode() {
        return this.display_mode;
    }

    public List<Integer> getHyperVersion() {
        return this.osVersion;
    }

    public String getId() {
        return this.id;
    }

    public int getIsValid() {
        return this.is_valid;
    }

    @Nullable
    public String getIsWhiteDevice() {
        return this.isWhiteDevice;
    }

    public String getJobId() {
        return this.jobId;
    }

    public List<String> getLanguage() {
        return this.language;
    }

    public List<Integer> getMemorySize() {
        return this.memory_size;
    }

    public List<String> getRegion() {
        return this.region;
    }

    /**
     * validDelayTime is read at call time, so the result follows ShowConditions.setValidDelayTime;
     * with its default of -1 the result is, for example, "q1_-1".
     */
    public String getSettingsId() {
        return Questionnaire.productSettingsId(this.id, this.getShowConditions().getValidDelayTime());
    }

    public ShowConditions getShowConditions() {
        return this.show_conditions;
    }

    public List<Integer> getStorageSize() {
        return this.storage_size;
    }

    public String getUrl() {
        return this.url;
    }

    public int getValidPeriod() {
        return this.valid_period;
    }

    public WhiteDeviceInfo getWhiteDeviceInfo() {
        return this.whiteDeviceInfo;
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.getId());
    }

    /**
     * Compares against GsNetUtil.getPlatformId(). A null or empty isWhiteDevice is never a
     * white device.
     */
    public boolean isWhiteDevice() {
        return !TextUtils.isEmpty(this.isWhiteDevice) && this.isWhiteDevice.equals(GsNetUtil.getPlatformId());
    }

    public void setDeviceType(List<Integer> deviceType) {
        this.device_type = deviceType;
    }

    public void setDevices(List<String> devices) {
        this.devices = devices;
    }

    public void setDisplayMode(String displayMode) {
        this.display_mode = displayMode;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsValid(int isValid) {
        this.is_valid = isValid;
    }

    public void setIsWhiteDevice(String isWhiteDevice) {
        this.isWhiteDevice = isWhiteDevice;
    }

    public void setLanguage(List<String> language) {
        this.language = language;
    }

    public void setRegion(List<String> region) {
        this.region = region;
    }

    public void setShowConditions(ShowConditions showConditions) {
        this.show_conditions = showConditions;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setValidPeriod(int validPeriod) {
        this.valid_period = validPeriod;
    }

    public void setWhiteDeviceInfo(WhiteDeviceInfo whiteDeviceInfo) {
        this.whiteDeviceInfo = whiteDeviceInfo;
    }

    @Override
    public String toString() {
        return "Questionnaire{" + "isWhiteDevice='" + this.isWhiteDevice + '\'' +
                ", whiteDeviceInfo=" + this.whiteDeviceInfo + ", id='" + this.id + '\'' + ", url='" + this.url + '\'' + ", language=" + this.language + ", devices=" + this.devices + ", region=" + this.region + ", display_mode='" + this.display_mode + '\'' + ", show_conditions=" + this.show_conditions + ", jobId=" + this.jobId + ", valid_period=" + this.valid_period + ", is_valid=" + this.is_valid + ", device_type=" + this.device_type + ", storage_size=" + this.storage_size + ", memory_size=" + this.memory_size + ", osVersion=" + this.osVersion + '}';
    }

    /**
     * The stored stamp is System.currentTimeMillis() as a decimal string. For a white device,
     * animatorShow true fills the notification timestamp, and animatorShow false together with
     * hideFloatingWindow fills the settings timestamp.
     */
    public void updateShowState(boolean hideFloatingWindow, boolean animatorShow) {
        long currentTime = System.currentTimeMillis();
        String displayTimeStamp = String.valueOf(currentTime);
        if (this.isWhiteDevice()) {
            // Each timestamp is written only while it is empty, so the first show's time is kept
            // and repeat calls never overwrite it.
            if (animatorShow && TextUtils.isEmpty(this.whiteDeviceInfo.getDisplayTimeStampNotification())) {
                this.whiteDeviceInfo.setDisplayTimeStampNotification(displayTimeStamp);
            } else if (!animatorShow && TextUtils.isEmpty(this.whiteDeviceInfo.getDisplayTimeStampSettings()) && hideFloatingWindow) {
                this.whiteDeviceInfo.setDisplayTimeStampSettings(displayTimeStamp);
            }
            // This check runs after the writes, so the call that fills the second timestamp also
            // invalidates the questionnaire in the same pass.
            if (!TextUtils.isEmpty(this.whiteDeviceInfo.getDisplayTimeStampNotification()) && !TextUtils.isEmpty(this.whiteDeviceInfo.getDisplayTimeStampSettings())) {
                this.is_valid = 0;
            }
        } else {
            // 延迟弹窗为空时，关闭悬浮窗后直接将问卷置为无效
            if (this.show_conditions.getDelayTime().isEmpty() && !animatorShow && hideFloatingWindow) {
                this.is_valid = 0;
                return;
            }
            // The map's values are the same objects held in showed_delay_time, so setValid below
            // changes the stored history directly.
            Map<Integer, ShowedDelayTime> showDelayTimeMap = this.show_conditions.getShowDelayTimeMap();
            int currentDelayTime = this.show_conditions.getValidDelayTime();
            // First show at this delay time: the question id and the timestamp are saved as last shown.
            // A record is then added that stays valid only when it was not an animator show.
            if (!showDelayTimeMap.containsKey(currentDelayTime)) {
                GsPreferences.getInstance().setLastShowQuestionId(this.getSettingsId());
                GsPreferences.getInstance().setLastShowTimeStamp(displayTimeStamp);
                // add() needs showed_delay_time to be non-null, which compatibleHandle ensures if
                // it ran first. A record stored with valid false still becomes a key in the map,
                // so a later call at the same delay takes the else branch.
                this.show_conditions.getShowed_delay_time().add(new ShowedDelayTime(currentDelayTime, displayTimeStamp, !animatorShow));
            } else if (hideFloatingWindow) {
                // hideFloatingWindow is ignored on the first call for a delay time; only a later
                // call with it set marks the existing record invalid.
                ShowedDelayTime showedDelayTime = showDelayTimeMap.get(currentDelayTime);
                showedDelayTime.setValid(false);
            }
        }
    }
}
