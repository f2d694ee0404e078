/*
 * Holds endpoint URL constants in two nested holder classes, Debug on a preview server root and
 * Online on the online root. Each constant appends a path to its class's root, and the two classes
 * list the same paths in the same order, so an endpoint is chosen by picking one class and one
 * constant. The endpoints cover system status, carrier rules, products, payment, orders and
 * privacy consent.
 */
package com.miui.networkassistant.utils;

/**
 * This is network requestTask utils.
 *
 */
public class NetRequestUtils {
    /**
     * Every field here is a compile-time constant, so its value is inlined into the classes that
     * use it, and a change to a root or path takes effect only after those classes are recompiled.
     */
    public static final class Debug {
        public static final String NETWORK_REQUEST_DEBUG_URL_SERVER_ROOT = "https://preview-api.service.example";
        /**
         * The OFFLINE constant points at the flow system status path, and GET_CARRIER at the
         * carrier rule path.
         */
        public static final String NETWORK_REQUEST_DEBUG_BY_OFFLINE = NETWORK_REQUEST_DEBUG_URL_SERVER_ROOT + "/system/flow_system_status";
        public static final String NETWORK_REQUEST_DEBUG_BY_GET_CARRIER = NETWORK_REQUEST_DEBUG_URL_SERVER_ROOT + "/system/isp_rule";

        /**
         * PAY_STATUS reads from the order details path and RECORD from the order list path, not
         * from product paths.
         */
        public static final String NETWORK_REQUEST_DEBUG_BY_GET_PRODUCT_LIST = NETWORK_REQUEST_DEBUG_URL_SERVER_ROOT + "/product/product_list";
        public static final String NETWORK_REQUEST_DEBUG_BY_GET_PAY_INFO = NETWORK_REQUEST_DEBUG_URL_SERVER_ROOT + "/product/product_pay_info";
        public static final String NETWORK_REQUEST_DEBUG_BY_GET_PAY_STATUS = NETWORK_REQUEST_DEBUG_URL_SERVER_ROOT + "/order/product_order_details";
        public static final String NETWORK_REQUEST_DEBUG_BY_GET_RECOMMEND = NETWORK_REQUEST_DEBUG_URL_SERVER_ROOT + "/product/recommend_product";
        public static final String NETWORK_REQUEST_DEBUG_BY_GET_RECORD = NETWORK_REQUEST_DEBUG_URL_SERVER_ROOT + "/order/product_order_list";

        /**
         * Privacy consent paths: withdraw a consent, query the consent info, and post a new
         * agreement.
         */
        public static final String NETWORK_REQUEST_DEBUG_BY_WITHDRAWAL_AGREE = NETWORK_REQUEST_DEBUG_URL_SERVER_ROOT + "/privacy/withdraw_agree";
        public static final String NETWORK_REQUEST_DEBUG_BY_GET_POLICY_UPDATE = NETWORK_REQUEST_DEBUG_URL_SERVER_ROOT + "/privacy/query_agree_info";
        public static final String NETWORK_REQUEST_DEBUG_BY_POST_AGREE = NETWORK_REQUEST_DEBUG_URL_SERVER_ROOT + "/privacy/agree";

        /**
         * A private constructor keeps this a pure constant holder.
         */
        private Debug() {}
    }

    /**
     * Mirrors Debug path for path with only the root changed, so an endpoint added to one class
     * needs the same path added here.
     */
    public static final class Online {
        public static final String NETWORK_REQUEST_ONLINE_URL_SERVER_ROOT = "https://api.service.example";
        public static final String NETWORK_REQUEST_ONLINE_BY_OFFLINE = NETWORK_REQUEST_ONLINE_URL_SERVER_ROOT + "/system/flow_system_status";
        public static final String NETWORK_REQUEST_ONLINE_BY_GET_CARRIER = NETWORK_REQUEST_ONLINE_URL_SERVER_ROOT + "/system/isp_rule";
        public static final String NETWORK_REQUEST_ONLINE_BY_GET_PRODUCT_LIST = NETWORK_REQUEST_ONLINE_URL_SERVER_ROOT + "/product/product_list";
        public static final String NETWORK_REQUEST_ONLINE_BY_GET_PAY_INFO = NETWORK_REQUEST_ONLINE_URL_SERVER_ROOT + "/product/product_pay_info";
        public static final String NETWORK_REQUEST_ONLINE_BY_GET_PAY_STATUS = NETWORK_REQUEST_ONLINE_URL_SERVER_ROOT + "/order/product_order_details";
        public static final String NETWORK_REQUEST_ONLINE_BY_GET_RECOMMEND = NETWORK_REQUEST_ONLINE_URL_SERVER_ROOT + "/product/recommend_product";
        public static final String NETWORK_REQUEST_ONLINE_BY_GET_RECORD = NETWORK_REQUEST_ONLINE_URL_SERVER_ROOT + "/order/product_order_list";

        public static final String NETWORK_REQUEST_ONLINE_BY_WITHDRAWAL_AGREE = NETWORK_REQUEST_ONLINE_URL_SERVER_ROOT + "/privacy/withdraw_agree";
        public static final String NETWORK_REQUEST_ONLINE_BY_GET_POLICY_UPDATE = NETWORK_REQUEST_ONLINE_URL_SERVER_ROOT + "/privacy/query_agree_info";
        public static final String NETWORK_REQUEST_ONLINE_BY_POST_AGREE = NETWORK_REQUEST_ONLINE_URL_SERVER_ROOT + "/privacy/agree";

        private Online() {}
    }
}
