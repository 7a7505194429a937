/*
 * Translates request names into integer ids. The public string constants serve as keys; a static
 * initializer fills two HashMaps, one per table version, and stores them in a SparseArray under
 * the XydMidVersion keys 0 and 1. mid() reads only the table stored under V_150730_E, which has an
 * entry for every public name constant. It returns 0 for a null name or for a name missing from
 * that table. The tables are filled once when the class loads, and nothing in this class changes
 * them afterwards, so lookups need no ordering beyond class initialisation.
 */
package com.bravalio.platform.android;

import android.util.SparseArray;

import com.bravalio.platform.android.utility.XinydDebug;

import java.util.HashMap;

/**
 * Holds only static members. Lookups match on string equality, so a caller's string must equal a
 * constant's value exactly, e.g. "create_order", not the constant's name CREATE_ORDER.
 */
public final class XinydMid {

    /**
     * Constants in this first group appear only in part in B_150730, but all of them have entries
     * in _150730_E.
     */
    public static final String TP_USER_BIND = "tp_user_bind";
    public static final String COMPLETE_ONESTORE_ORDER = "complete_onestore_order";
    public static final String COMPLETE_AMAZON_ORDER = "complete_amazon_order";
    public static final String SEND_QUESTION_TO_OFFICIAL_WEBSITE = "send_question_to_official_website";
    public static final String ASK_WHAT_KIND_OF_INFORMATION = "ask_what_kind_of_informatiom";
    public static final String GET_HELPER_INFORMATION = "get_helper_information";
    public static final String GET_GAME_PACKAGE_INFO = "get_game_package_info";
    public static final String SEND_INFORMATION_TO_WEBSITE = "send_information_to_website";
    public static final String REPORT_CONNECT_ERROR = "report_connect_error";
    public static final String CREATE_ORDER_FOR_WEB = "create_order_for_web";
    public static final String GET_HELPER_QandA = "get_helper_qanda";
    public static final String GET_GAME_SERVER_IP_AND_PORT = "get_game_server_ip_and_port";
    public static final String SEND_PING_RESULT = "send_ping_result";
    public static final String IS_ALLOWED_UPDATE = "is_allowed_upload";
    public static final String UNBIND_TP_USER = "unbind_tp_user";
    public static final String AUTO_LOGIN = "auto_login";
    public static final String RECORD_SHARE_DATA = "record_share_data";

    public static final String CREATE_ORDER = "create_order";
    public static final String ANONY_UPDATE = "anony_update";
    public static final String REGISTER_PLATFORM = "register_platform";
    public static final String TP_USER_LOGIN = "tp_user_login";
    public static final String PLATFORM_USER_LOGIN = "platform_user_login";
    public static final String ANONY_LOGIN = "anony_login";
    public static final String UPDATE_PLAYED_SERVER = "update_played_server";
    public static final String GET_SERVER_LIST = "get_server_list";
    public static final String GET_ITEM_LIST = "get_item_list";
    public static final String TP_ANONY_UPDATE = "tp_anony_update";
    public static final String REMEMBER_DEVICE_ID = "remember_device_id";
    public static final String CHECK_ORDER_STATUS = "check_order_status";
    public static final String COMPLETE_IOS_ORDER = "complete_ios_order";
    public static final String COMPLETE_GOOGLE_ORDER = "complete_google_order";
    public static final String GET_PAYMENT_GOOGLE_ORDER = "get_payment_google_order";
    public static final String GET_PAYMENT_INFO = "get_payment_info";
    public static final String GET_CREATE_PLAYER = "get_create_player";
    public static final String GET_CREATE_TEN = "get_create_ten";
    public static final String OPERATE_AFTER_UPGRADE = "operate_after_upgrade";
    public static final String RECORD_REG_ID = "record_reg_id";
    public static final String RECORD_PUSH_INFO = "record_push_info";
    public static final String UPDATE_AVATAR = "update_avatar";
    public static final String COMPLETE_OFFER_SERVICE = "complete_offer_service";
    public static final String GET_GIFT_BAGLIST = "get_gift_baglist";
    public static final String NEW_FB_FEED = "new_fb_feed";
	public static final String COMPLETE_FEED = "complete_feed";
    public static final String GET_TP_USER_INFO = "get_tp_user_info";
    public static final String DEAL_APP_REQUESTS = "deal_app_requests";
    public static final String GET_PACKAGE_INFO = "get_package_info";
    public static final String INSERT_IOS_TOKEN = "insert_ios_token";
    public static final String IS_FACEBOOK_FRIENDS = "is_facebook_friends";
    public static final String GET_USER_TP_INFO = "get_user_tp_info";
    public static final String GET_UID_BY_TP_USER_ID = "get_uid_by_tp_user_id";
    public static final String GET_FB_TOKEN = "get_fb_token";
    public static final String GET_PAYMENT_METHOD_LIST = "get_payment_method_list";
    public static final String GET_PAY_AMOUNT_LIST = "get_pay_amount_list";
    public static final String UPDATE_THIRD_TOKEN = "update_third_token";
    public static final String GET_PRODUCT_PRICE_INFO = "get_product_price_info";
    public static final String TENCENT_PAY = "tencent_pay";
    public static final String QUERY_PLAYER_INFOS = "query_player_infos";
    public static final String GET_RESOURCE = "get_resource";

    /**
     * Both channel names have ids only in _150730_E, not in B_150730.
     */
    public static final String CNCHANNEL_LOGIN = "cnchannel_login";
    public static final String CNCHANNEL_PAY = "cnchannel_pay";

    /**
     * Log tag passed to XinydDebug when a lookup fails in mid().
     */
    private static final String TAG = "XinydMid";

    /**
     * sdk的版本号
     */
    private class XydMidVersion {

        /***
         * 150730
         */
        public static final int V_B_150730 = 0;

        /**
         * 150730可用
         */
        public static final int V_150730_E = 1;
    }

    /**
     * Keyed by XydMidVersion values; SparseArray maps small int keys without boxing them. Each
     * value maps a name string to its id for that table version.
     */
    private static SparseArray<HashMap<String, Integer>> sdk_mids = new SparseArray<HashMap<String, Integer>>();

    static {

        //B_150730
        HashMap<String, Integer> B_150730 = new HashMap<String, Integer>();

        // Ids in this table run from 0xff18 to 0xffe9. These first three share their values with
        // _150730_E, and the rest start at 0xffc1.
        B_150730.put(GET_GAME_PACKAGE_INFO, 0xff19);
        B_150730.put(SEND_INFORMATION_TO_WEBSITE, 0xff18);
        B_150730.put(ASK_WHAT_KIND_OF_INFORMATION, 0xff1d);

        // 0xffd0 is not assigned here: COMPLETE_GOOGLE_ORDER takes 0xffcf and
        // GET_PAYMENT_GOOGLE_ORDER takes 0xffd1.
        B_150730.put(CREATE_ORDER, 0xffc1);
        B_150730.put(ANONY_UPDATE, 0xffc2);
        B_150730.put(REGISTER_PLATFORM, 0xffc3);
        B_150730.put(TP_USER_LOGIN, 0xffc4);
        B_150730.put(PLATFORM_USER_LOGIN, 0xffc5);
        B_150730.put(ANONY_LOGIN, 0xffc6);
        B_150730.put(UPDATE_PLAYED_SERVER, 0xffc7);
        B_150730.put(GET_SERVER_LIST, 0xffc8);
        B_150730.put(GET_ITEM_LIST, 0xffc9);
        B_150730.put(TP_ANONY_UPDATE, 0xffca);
        B_150730.put(CREATE_ORDER_FOR_WEB, 0xffcb);
        B_150730.put(REMEMBER_DEVICE_ID, 0xffcc);
        B_150730.put(CHECK_ORDER_STATUS, 0xffcd);
        B_150730.put(COMPLETE_IOS_ORDER, 0xffce);
        B_150730.put(COMPLETE_GOOGLE_ORDER, 0xffcf);
        B_150730.put(GET_PAYMENT_GOOGLE_ORDER, 0xffd1);
        B_150730.put(GET_PAYMENT_INFO, 0xffd2);
        B_150730.put(GET_CREATE_PLAYER, 0xffd3);
        B_150730.put(GET_CREATE_TEN, 0xffd4);
        B_150730.put(OPERATE_AFTER_UPGRADE, 0xffd5);
        B_150730.put(RECORD_REG_ID, 0xffd6);
        B_150730.put(RECORD_PUSH_INFO, 0xffd7);
        B_150730.put(UPDATE_AVATAR, 0xffd8);
        B_150730.put(COMPLETE_OFFER_SERVICE, 0xffd9);
        B_150730.put(GET_GIFT_BAGLIST, 0xffda);
        B_150730.put(NEW_FB_FEED, 0xffdb);
		B_150730.put(COMPLETE_FEED, 0xffdc);
        B_150730.put(GET_TP_USER_INFO, 0xffdd);
        B_150730.put(DEAL_APP_REQUESTS, 0xffde);
        B_150730.put(TP_USER_BIND, 0xffdf);
        B_150730.put(GET_PACKAGE_INFO, 0xffe0);
        B_150730.put(INSERT_IOS_TOKEN, 0xffe1);
        B_150730.put(IS_FACEBOOK_FRIENDS, 0xffe2);
        B_150730.put(GET_USER_TP_INFO, 0xffe3);
        B_150730.put(GET_UID_BY_TP_USER_ID, 0xffe4);
        B_150730.put(GET_FB_TOKEN, 0xffe5);
        B_150730.put(GET_PAYMENT_METHOD_LIST, 0xffe6);
        B_150730.put(GET_PAY_AMOUNT_LIST, 0xffe7);
        B_150730.put(UPDATE_THIRD_TOKEN, 0xffe8);
        B_150730.put(GET_PRODUCT_PRICE_INFO, 0xffe9);
        // Stored under key 0; mid() does not read this key.
        sdk_mids.put(XydMidVersion.V_B_150730, B_150730);


        //150730_E
        HashMap<String, Integer> _150730_E = new HashMap<String, Integer>();

        // The trailing number on each line is the low byte of the id in decimal, e.g. 0xff0e has
        // low byte 0x0e = 14. 0xff1b (27) and 0xff26 (38) get no entry.
        _150730_E.put(REMEMBER_DEVICE_ID, 0xff00); //0
        _150730_E.put(PLATFORM_USER_LOGIN, 0xff01); //1
        _150730_E.put(REGISTER_PLATFORM, 0xff02); //2
        _150730_E.put(TP_USER_LOGIN, 0xff03); //3
        _150730_E.put(ANONY_LOGIN, 0xff04); //4
        _150730_E.put(ANONY_UPDATE, 0xff05); //5
        _150730_E.put(TP_ANONY_UPDATE, 0xff06); //6
        _150730_E.put(GET_SERVER_LIST, 0xff07); //7
        _150730_E.put(GET_CREATE_PLAYER, 0xff08); //8
        _150730_E.put(UPDATE_PLAYED_SERVER, 0xff09); //9
        _150730_E.put(RECORD_REG_ID, 0xff0a); //10
        _150730_E.put(GET_PAYMENT_INFO, 0xff0b); //11
        _150730_E.put(GET_PAYMENT_METHOD_LIST, 0xff0c); //12
        _150730_E.put(GET_PRODUCT_PRICE_INFO, 0xff0d); //13
        _150730_E.put(CREATE_ORDER, 0xff0e); //14
        _150730_E.put(COMPLETE_GOOGLE_ORDER, 0xff0f); //15
        _150730_E.put(COMPLETE_IOS_ORDER, 0xff10); //16
        _150730_E.put(COMPLETE_OFFER_SERVICE, 0xff11); //17
        _150730_E.put(CHECK_ORDER_STATUS, 0xff12); //18
        _150730_E.put(TP_USER_BIND, 0xff13); //19
        _150730_E.put(GET_USER_TP_INFO, 0xff14); //20
        _150730_E.put(GET_FB_TOKEN, 0xff15); //21
        _150730_E.put(UPDATE_THIRD_TOKEN, 0xff16); //22
        _150730_E.put(GET_UID_BY_TP_USER_ID, 0xff17); //23
        _150730_E.put(SEND_INFORMATION_TO_WEBSITE, 0xff18); //24
        // REPORT_CONNECT_ERROR gets the same id as SEND_INFORMATION_TO_WEBSITE, so mid() returns
        // 0xff18 for both and the id alone cannot tell these two requests apart.
        _150730_E.put(REPORT_CONNECT_ERROR, 0xff18);
        _150730_E.put(GET_GAME_PACKAGE_INFO, 0xff19); //25
        _150730_E.put(GET_RESOURCE, 0xff1a); //26
        _150730_E.put(CNCHANNEL_PAY, 0xff1c); //28
        _150730_E.put(ASK_WHAT_KIND_OF_INFORMATION, 0xff1d); //29
        _150730_E.put(GET_HELPER_INFORMATION, 0xff1e); //30
        _150730_E.put(SEND_QUESTION_TO_OFFICIAL_WEBSITE, 0xff1f); //31
        _150730_E.put(GET_HELPER_QandA, 0xff20); //32
        _150730_E.put(GET_GAME_SERVER_IP_AND_PORT, 0xff21); //33
        _150730_E.put(SEND_PING_RESULT, 0xff22); //34
        _150730_E.put(COMPLETE_AMAZON_ORDER, 0xff23); //35
        _150730_E.put(COMPLETE_ONESTORE_ORDER, 0xff24); //36
        _150730_E.put(CNCHANNEL_LOGIN, 0xff25); //37
        _150730_E.put(IS_ALLOWED_UPDATE, 0xff27); //39
        _150730_E.put(UNBIND_TP_USER, 0xff28); //40
        _150730_E.put(TENCENT_PAY, 0xff29); //41
        _150730_E.put(QUERY_PLAYER_INFOS, 0xff2a); //42
        _150730_E.put(AUTO_LOGIN, 0xff2b); //43
        _150730_E.put(RECORD_SHARE_DATA, 0xff2c); //44

        // From here on, names reuse values rather than taking new ones: they keep their
        // B_150730 values.
        _150730_E.put(CREATE_ORDER_FOR_WEB, 0xffcb);
        _150730_E.put(GET_ITEM_LIST, 0xffc9);
        _150730_E.put(GET_PAYMENT_GOOGLE_ORDER, 0xffd1);
        _150730_E.put(GET_CREATE_TEN, 0xffd4);
        _150730_E.put(OPERATE_AFTER_UPGRADE, 0xffd5);
        _150730_E.put(RECORD_PUSH_INFO, 0xffd7);
        _150730_E.put(UPDATE_AVATAR, 0xffd8);
        _150730_E.put(GET_GIFT_BAGLIST, 0xffda);
        _150730_E.put(NEW_FB_FEED, 0xffdb);
        _150730_E.put(COMPLETE_FEED, 0xffdc);
        _150730_E.put(GET_TP_USER_INFO, 0xffdd);
        _150730_E.put(DEAL_APP_REQUESTS, 0xffde);
        _150730_E.put(GET_PACKAGE_INFO, 0xffe0);
        _150730_E.put(INSERT_IOS_TOKEN, 0xffe1);
        _150730_E.put(IS_FACEBOOK_FRIENDS, 0xffe2);
        _150730_E.put(GET_PAY_AMOUNT_LIST, 0xffe7);

        // Stored under key 1, the only table mid() consults.
        sdk_mids.put(XydMidVersion.V_150730_E, _150730_E);
    }

    /**
     * Returns the id for mid_name from the V_150730_E table, or 0 when the name is null or has no
     * entry. For a missing name, get() returns null and intValue() then throws
     * NullPointerException; the catch turns this into a stack trace, a debug log and the 0 result.
     * For example, mid("create_order") gives 0xff0e (65294), while an unknown name gives 0. No
     * table entry holds 0, so callers can treat 0 as not found.
     */
    public static int mid(String mid_name) {
        int mid = 0;
        // HashMap accepts a null key, so without this check a null name would reach get(null),
        // come back null and go through the exception path with a stack trace.
        if (null == mid_name) {
            return mid;
        }
        try {
            // sdk_mids.get() would also yield null if key 1 had no table, so the missing-table
            // case and the missing-name case end in the same catch.
            mid = sdk_mids.get(XydMidVersion.V_150730_E).get(mid_name).intValue();
        } catch (Exception e) {
            // Each failed lookup prints a stack trace and also writes the debug log, with level
            // argument -1.
            e.printStackTrace();
            XinydDebug
                    .log(
                            TAG,
                            "no mid get",
                            -1);
        }

        return mid;
    }

}
