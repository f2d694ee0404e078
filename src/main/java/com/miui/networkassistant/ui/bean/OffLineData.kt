package com.miui.networkassistant.ui.bean

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 *  离线数据 json解析类
 */
data class OffLineData(
    val rtnCode: Int,
    val rtnMsg: String,
    val data: TotalData) {

    /** 所有离线数据总体概况，按运营商分别记录。
     * @param CMCCData 中国移动
     * @param CUCCData 中国联通
     * @param CTCCData 中国电信
     * @param CBNData 中国广电
     * */
    data class TotalData(
        @SerializedName("CMCC") val CMCCData: BaseData,
        @SerializedName("CUCC") val CUCCData: BaseData,
        @SerializedName("CTCC") val CTCCData: BaseData,
        @SerializedName("CBN") val CBNData: BaseData
    )

    /**
     * @param mainModuleName 版本号管理-主模块名称
     * @param isOffline 是否离线
     * @param version 版本号
     * @param mnoCode 运营商 code
     * @param mnoName 运营商名称
     * @param buttonModule 按钮模块
     * @param networkAssistantHomeModule 网络助手首页模块
     * @param cardSlotModule 小卡槽模块
     * @param settingModule 设置界面模块
     *
     * 其他预留模块
     * @param voiceModule 语音助手模块
     * @param reminderModule 开启联网提醒
     * */
    data class BaseData(
        /* 版本号管理 */
        @SerializedName("main_module_name") val mainModuleName: String,
        @SerializedName("is_offline") val isOffline: Boolean,
        val version: String,
        @SerializedName("mno_code") val mnoCode: String,
        @SerializedName("mno_name") val mnoName: String,

        @SerializedName("button_module") val buttonModule: ClickActionData,

        @SerializedName("network_assistant_home_module") val networkAssistantHomeModule: NetworkAssistantHomeModule, //网络助手首页模块
        @SerializedName("card_slot_module") val cardSlotModule: CardSlotModule, // 小卡槽模块
        @SerializedName("setting_module") val settingModule: SettingModule, // 设置界面模块

        @SerializedName("voice_module") val voiceModule: VoiceModule, // 语音助手模块
        @SerializedName("reminder_module") val reminderModule: ReminderModule, // 开启联网提醒模块
    )

    data class NetworkAssistantHomeModule(
        @SerializedName("tip_item_config") val tipItemConfig: List<TipItemConfig>,
        @SerializedName("shortcut_key_config")val shortCutKeyConfig: List<ShortcutKeyConfig>,
        @SerializedName("page_config")val pageConfig: List<PageConfig>
    )

    /**
     * The jump_config_info elements are declared as the sealed JumpConfigInfo, which Gson cannot
     * instantiate by reflection. The Gson instance parsing this class needs a type adapter or
     * deserializer that chooses JumpConfigInfoType1, Type2 or Type3 for each element. Without one,
     * parsing a non-empty list fails. Adding a new JumpConfigInfo subclass also means teaching
     * that adapter to produce it. Gson fills the fields reflectively and ignores Kotlin
     * nullability, so a missing jump_code or list key leaves null in these non-null properties.
     * The failure then surfaces later, where the property is read.
     */
    data class CardSlotModule(
        @SerializedName("tip_item_config") val tipItemConfig: List<TipItemConfig>,
        @SerializedName("jump_code") val jumpCode: String,
        @SerializedName("jump_config_info") val jumpConfigInfo: List<JumpConfigInfo> // 跳转配置
    )

    /**
     * This module holds only tip items and reuses TipItemConfig, the same type as the home and
     * card slot modules. A field added to TipItemConfig therefore appears in all three places.
     */
    data class SettingModule(
        @SerializedName("tip_item_config") val tipItemConfig: List<TipItemConfig>)

    /**
     * A Kotlin data class needs at least one constructor parameter, so this module keeps a
     * nullable placeholder. Because every parameter has a default, Kotlin also generates a
     * no-argument constructor. Gson can use it, so an empty JSON object parses to an instance
     * whose placeholder is null.
     */
    data class VoiceModule(val placeholder: String? = null)

    /**
     * Same shape as VoiceModule: a defaulted nullable placeholder keeps this a valid data class
     * and lets an empty reminder_module object parse with placeholder left null.
     */
    data class ReminderModule(val placeholder: String? = null)

    /**
     * 小卡槽跳转配置的基类
     * */
    sealed class JumpConfigInfo

    /**
     * 跳转类型1
     * @param jumpCode 跳转code
     * @param jumpDesc 跳转内容描述
     * @param topTitle、topContent、subTitle、subContent 次页面顶部与中部文案
     * @param subButton 次页面button
     * @param moreFeatures 更多特色
     * */
    data class JumpConfigInfoType1(
        @SerializedName("jump_code") val jumpCode: String,
        @SerializedName("jump_desc") val jumpDesc: String,
        @SerializedName("top_title") val topTitle: String,
        @SerializedName("top_content") val topContent: String,
        @SerializedName("sub_title") val subTitle: String,
        @SerializedName("sub_content") val subContent: String,
        @SerializedName("sub_button") val subButton: String,
        @SerializedName("more_features") val moreFeatures: List<MoreFeature>
    ): JumpConfigInfo()

    /**
     * 跳转类型2
     * @param appLink 链接
     * @param appStoreUrl 应用商店内跳转链接
     * @param appName  第三方应用名称
     * @param appVersion  第三方应用版本号
     * */
    data class JumpConfigInfoType2(
        @SerializedName("jump_code") val jumpCode: String,
        @SerializedName("jump_desc") val jumpDesc: String,
        @SerializedName("app_link") val appLink: String,
        @SerializedName("app_store_url") val appStoreUrl: String,
        @SerializedName("app_name") val appName: String,
        @SerializedName("app_version") val appVersion: String
    ): JumpConfigInfo()

    /**
     * 更多特色项
     */
    @Parcelize
    data class MoreFeature(
        val productId: String, //产品id
        val iconURL: String, //图标
        val index: Int, //前端排序
        val productTitle: String,//产品名称
        val redirectType: String,//跳转方式
        val redirectURL: String,//跳转URL
        val redirectTitle: String, //跳转标题
    ): Parcelable


    /**
     * 跳转类型3
     * @param topTitle、topContent 顶部文案
     * @param tipItemConfig 段落
     * */
    data class JumpConfigInfoType3(
        @SerializedName("jump_code") val jumpCode: String,
        @SerializedName("jump_desc") val jumpDesc: String,
        @SerializedName("top_title") val topTitle: String,
        @SerializedName("top_content") val topContent: String,
        @SerializedName("tip_item_config") val tipItemConfig: List<TipItemConfig>,
        @SerializedName("more_features") val moreFeatures: List<MoreFeature>
    ): JumpConfigInfo()


    /**
     * 页面结构
     * @param pageCode 页面code
     * @param pageName 页面名
     * @param pageTitle 页面标题
     * @param pageContent 页面内容
     * @param tipContent 中部内容
     * @param tipItemConfig 提示项
     **/
    data class PageConfig(
        @SerializedName("page_code") val pageCode: String,
        @SerializedName("page_name") val pageName: String,
        @SerializedName("page_title") val pageTitle: String,
        @SerializedName("page_content") val pageContent: String,
        @SerializedName("tip_content") val tipContent: String,
        @SerializedName("tip_item_config") val tipItemConfig: List<PageTipItemConfig>,
    )

    /**
     * 带有是否展示开关的页面提示项config
     * @param tipItemNotice 配置文案
     */
    data class PageTipItemConfig(
        @SerializedName("tip_item_code") val tipItemCode: String,
        @SerializedName("is_show") val isShow: Boolean,
        @SerializedName("tip_item_notice") val tipItemNotice: String,
        @SerializedName("tip_item_title") val tipItemTitle: String,
        @SerializedName("tip_item_desc") val tipItemDesc: String,
    )


    /**
     *  提示项配置
     *  @param tipItemCode 提示项code
     *  @param isShow 是否显示
     *  @param tipItemTitle 标题
     *  @param tipItemText 文案
     *  @param tipButton 按钮
     **/
    data class TipItemConfig(
        @SerializedName("tip_item_code") val tipItemCode: String,
        @SerializedName("is_show") val isShow: Boolean,
        @SerializedName("tip_item_title") val tipItemTitle: String,
        @SerializedName("tip_item_text") val tipItemText: String,
        @SerializedName("tip_button") val tipButton: String,
    )

    /**
     *  快捷键配置
     *  @param shortcutKey 按键
     *  @param shortcutKeyName 按键名
     *  @param shortcutKeyContent 配置文案
     *  @param isShow 是否显示
     *  @param shortcutKeyButton 按钮
     **/
    data class ShortcutKeyConfig(
        @SerializedName("shortcut_key") val shortcutKey: String,
        @SerializedName("shortcut_key_name") val shortcutKeyName: String,
        @SerializedName("shortcut_key_content") val shortcutKeyContent: String,
        @SerializedName("is_show") val isShow: Boolean,
        @SerializedName("shortcut_key_button") val shortcutKeyButton: String,
    )


}
