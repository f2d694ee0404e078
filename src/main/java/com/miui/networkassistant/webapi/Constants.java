/*
 * Holds the fixed values the web API code uses to talk to its servers. These are the return codes
 * that server replies are compared against, the JSON field names for reading replies and building
 * requests, and the endpoint URLs. It also holds traffic status numbers plus the identifiers and
 * salts passed along with calls. Every field is static final and set from constant expressions, so
 * callers compile the values in directly.
 */
package com.miui.networkassistant.webapi;

class Constants {
  /**
   * RETURN_CODE_OK and RETURN_CODE_FEATURE_ONLINE are both "0", so a check against the code alone
   * cannot tell them apart; the meaning depends on which request was made.
   */
  static final String RETURN_CODE_OK = "0";
  static final String RETURN_CODE_FEATURE_ONLINE = "0";
  static final String RETURN_CODE_SERVICE_NOTAVAILABLE = "1";
  static final String RETURN_CODE_NOTSUPPORT = "2";
  static final String RETURN_CODE_OPERATE_FAIL = "3";

  /**
   * Keys under which fields are read from server replies; seqid, province and city use the same
   * strings as their request-side counterparts further down.
   */
  static final String JSON_KEY_RET_CODE = "code";
  static final String JSON_KEY_RET_DESC = "desc";
  static final String JSON_KEY_RET_SEQID = "seqid";
  static final String JSON_KEY_RET_STATUS = "status";
  static final String JSON_KEY_RET_OLDAGE = "oldage";

  static final String JSON_KEY_PROVINCE_CODE = "province";
  static final String JSON_KEY_CITY_CODE = "city";

  static final String JSON_KEY_RET_TOTALFLOW = "totalflow";
  static final String JSON_KEY_RET_LEFTFLOW = "leftflow";
  static final String JSON_KEY_RET_ORDERTIPS = "orderTip";
  static final String JSON_KEY_RET_ONLINEACTIVITYID = "onLineActivityId";
  static final String JSON_KEY_RET_ORDERTYPE = "orderType";
  static final String JSON_KEY_RET_IDLETOTAL = "idletotal";
  static final String JSON_KEY_RET_IDLELEFT = "idleleft";
  static final String JSON_KEY_RET_MAXVERSION = "maxVersion";
  static final String JSON_KEY_RET_ITEMS = "items";
  static final String JSON_KEY_RET_IDLEON = "idleon";
  static final String JSON_KEY_RET_INFO = "info";
  static final String JSON_KEY_RET_IDENTIFY = "identify";
  static final String JSON_KEY_RET_SP = "sp";
  static final String JSON_KEY_RET_BRAND = "brand";
  static final String JSON_KEY_RET_TRAFFIC_PASS = "miflow";

  /**
   * Keys used when the app builds a request body, as opposed to the reply keys above.
   */
  static final String JSON_KEY_APP_PRODUCT = "product";
  static final String JSON_KEY_APP_REGION = "region";
  static final String JSON_KEY_APP_CARRIER = "carrier";
  static final String JSON_KEY_APP_OPERTYPE = "spType";
  static final String JSON_KEY_APP_VERSION = "verison";
  static final String JSON_KEY_APP_IS_DIFF = "isDiff";
  static final String JSON_KEY_APP_UPWARD = "upward";
  static final String JSON_KEY_APP_DOWNWARD = "downward";
  static final String JSON_KEY_APP_MESSAGE = "message";
  static final String JSON_KEY_APP_SEQID = "seqid";
  static final String JSON_KEY_APP_TC_RESULT = "result";
  static final String JSON_KEY_APP_IMSI = "imsi";
  static final String JSON_KEY_APP_IMEI = "imei";
  static final String JSON_KEY_APP_ICCID = "iccid";
  static final String JSON_KEY_APP_ZIPCODE = "zipCode";
  static final String JSON_KEY_APP_DIRECTIVE = "directive";
  static final String JSON_KEY_APP_DATA_VERSION = "dataVersion";
  static final String JSON_KEY_APP_VERSIONCODE = "versionCode";
  static final String JSON_KEY_APP_VERSIONTYPE = "versionType";
  static final String JSON_KEY_APP_DEIVCE = "device";
  static final String JSON_KEY_APP_MIUIVERSION = "miuiVersion";
  static final String JSON_KEY_APP_PHONENUM = "phonenum";
  static final String JSON_KEY_APP_PROVINCE = "province";
  static final String JSON_KEY_APP_CITY = "city";
  static final String JSON_KEY_APP_SMS_REPORT_TYPE = "type";

  /**
   * 1024 * 1024 is computed in int (1,048,576, well inside int range) and then widened to long, so
   * 5 * MEGA gives 5,242,880 bytes without overflow.
   */
  static final long MEGA = 1024 * 1024;

  static final String JSON_KEY_MONTH_DATA_USED = "monthused";

  static final String JSON_KEY_BILL_REMAINED = "balance";

  static final String JSON_KEY_CALLTIME_LEFT = "leftCall";
  static final String JSON_KEY_CALLTIME_TOTAL = "totalCall";

  static final String JSON_KEY_SMS_NUMBER = "data";

  /**
   * Each endpoint below is one of these two roots joined to a path, so editing a root moves every
   * URL built on it.
   */
  private static final String URL_SERVER_ROOT = "https://service-one.example";
  private static final String URL_SERVER_ROOT2 = "https://service-two.example";
  static final String URL_FLOW_QUERY_DATAUSAGE = URL_SERVER_ROOT + "/netassist/flow/queryflow";
  static final String URL_TRAFFIC_CORRECTION_SMS = URL_SERVER_ROOT2 + "/v1/traffic/report";

  static final String URL_UPDATE_PURCHASE_SMS_NUMBER = URL_SERVER_ROOT2 + "/common/whiteList/trafficChargeNum";

  static final String URL_ORDER_CHECK_PURCHASE_ONLINE = URL_SERVER_ROOT + "/netassist/floworderunity/supportfloworder";

  /**
   * Version string sent along with SMS traffic reports.
   */
  static final String SMS_REPORT_VERSION = "1.1";

  /**
   * Module name meant to pair with the JSON_KEY_MODULE key for module-based list lookups.
   */
  static final String MODULE_MIUI_VPN_INFOS = "miui_vpn_infos";
  static final String JSON_KEY_MODULE = "module";
  /**
   * apiUrl is written out in full rather than built from URL_SERVER_ROOT2, so it does not follow
   * changes to that root; it is public, but the class itself is package-private.
   */
  public static final String apiUrl = "https://service-two.example/common/whiteList/listByModule";

  /**
   * Traffic support status codes, numbered 0 to 2.
   */
  static final int TRAFFIC_STATUS_SUPPORT = 0;
  static final int TRAFFIC_STATUS_NOT_SUPPORT = 1;
  static final int TRAFFIC_STATUS_MAINTENANCE = 2;


  /**
   * Identifiers passed with the left-flow and traffic API calls.
   */
  static final String UUID_API_LEFTFLOW = "YOUR_UUID_API_LEFTFLOW";
  static final String UUID_API_TRAFFIC = "YOUR_UUID_API_TRAFFIC";

  /**
   * 远程控制UUID
   */
  public static final String UUID_CLOUD_CONTROL = "YOUR_UUID_CLOUD_CONTROL";

  /**
   * 查询流量使用的，加密秘钥
   */
  static final String SALT_QUERY_DATA_USAGE = "YOUR_SALT_QUERY_DATA_USAGE";
  /**
   * 更新流量购买短信号码使用的加密密钥
   */
  static final String SALT_PURCHASE_SMS_NUMBER = "YOUR_SALT_PURCHASE_SMS_NUMBER";
  /**
   * 查询流量购买使用的加密密钥
   */
  static final String SALT_DATA_USAGE_PURCHASE = "YOUR_SALT_DATA_USAGE_PURCHASE";

  /**
   * The private constructor keeps this holder from being instantiated, so its values are reached
   * only as static fields.
   */
  private Constants() {}
}
