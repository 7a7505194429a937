/*
 * Carries the result of a request: an int code, a message and a string of extra data. The code
 * packs two 16-bit halves: getMid() reads the upper half, and getShortErrorCode() reads the lower
 * half, which decides success. Nested classes group error-code constants for Facebook, WeChat and
 * Weibo failures, each built by OR-ing a group base with a small offset.
 */
package com.bravalio.platform.android;

public class XinydResponse {

    private int errorCode;
    private String errorMsg;
    private String extras;

    public static final int SUCCESS = 0x0000;

    //网络异常
    public static final int NETWORK_ERROR = 0x1000;

    //账号不存在
    public static final int USER_NOT_EXISTS = 0x2000;

	public int getMid(){
        // The unsigned shift keeps the result positive when the top bit is set: 0xff0e1000 >>> 16
        // = 0xff0e, where >> would sign-extend to a negative number.
        return errorCode >>> 16;
    }

    public XinydResponse(int error_code, String msg, String data) {
        errorCode = error_code;
        errorMsg = msg;
        extras = data;
    }

    public String getErrorCodeHex(){
        return Integer.toHexString(errorCode);
    }

	public int getShortErrorCode(){
		return errorCode & 0xFFFF;
	}

	public int getErrorCodeOld(){
		return errorCode & 0x000F;
	}

	public boolean isSuccess()
    {
        // Only the low 16 bits count, so 0xff0e0000 is a success even though the whole code is not
        // zero.
        return SUCCESS == getShortErrorCode();
    }

    public String getMsg() {
        return errorMsg;
    }

    public boolean isNetWorkError()
    {
        // Tests a single bit: short codes 0x1000 and 0x3000 both report true, while 0x2000
        // (USER_NOT_EXISTS) reports false.
        return NETWORK_ERROR == (errorCode & 0x1000);
    }

    public String getExtras() {
        return extras;
    }

    public class FacebookErrorCode
    {
        /**
         * Group bases sit in the 0x0F00 bits and offsets in the lower bits, e.g. FB_BIND_ERROR is
         * 0x0100 | 0x0030 = 0x0130. The ERROR_ values from 0xA to 0xF fit in the low four bits
         * that getErrorCodeOld() extracts.
         */
        public static final int FACEBOOK_ERROR = 0x0100;
        public static final int LOGIN_ERROR = 0x0110;
        public static final int LOGOUT_ERROR = 0x0120;

        public static final int ERROR_CANCEL = 0xA;
        public static final int ERROR_SERVER = 0xB;
        public static final int ERROR_PERM_NOT_ACCP = 0xC;
        public static final int ERROR_FAIL = 0xD;
        public static final int ERROR_EXCEPTION = 0xE;
        public static final int ERROR_OTHER = 0xF;


        /**
         *
         * 绑定 联系 错误码
         */
        public static final int FB_BIND_ERROR = FACEBOOK_ERROR | 0x0030;

        public static final int FB_IS_BIND_ERROR = FACEBOOK_ERROR | 0x0040;

        public static final int FB_UNBIND_FRIEND = FACEBOOK_ERROR | 0x0050;

        public static final int FB_INVITE_ERROR = FACEBOOK_ERROR | 0x0060;

        public static final int FB_PUBLISH_ERROR = FACEBOOK_ERROR | 0x0070;

        public static final int FB_PERMISSION_ERROR = FACEBOOK_ERROR | 0x0080;

        public static final int FB_LIKE_ERROR = FACEBOOK_ERROR | 0x0090;

    }

    public class WXErrorCode
    {
        //微信登录错误
        public static final int WX_ERROR = 0x0400;
        public static final int LOGIN_ERROR = WX_ERROR | 0x1;
        public static final int LOGIN_CANCEL = WX_ERROR | 0x2;
        public static final int ERROR_EXCEPTION = WX_ERROR | 0x3;
        public static final int ERROR_SERVER = WX_ERROR | 0x4;
        public static final int LOGIN_DENY = WX_ERROR | 0x5;
        public static final int LOGIN_NOT_INSTALL = WX_ERROR | 0x6;
    }

    public class WBErrorCode
    {
        //微博登录错误
        public static final int WB_ERROR = 0x0300;
        public static final int LOGIN_ERROR = WB_ERROR | 0x1;
        public static final int LOGIN_CANCEL = WB_ERROR | 0x2;
        public static final int ERROR_EXCEPTION = WB_ERROR | 0x3;
        public static final int ERROR_SERVER = WB_ERROR | 0x4;
        public static final int SIGN_ERROR = WB_ERROR | 0x5;
    }

}
