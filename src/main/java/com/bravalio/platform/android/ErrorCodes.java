/*
 * Holds the platform's integer result codes, all negative; the comments above some of them
 * describe general execution failure, network failure, unknown error and having no logged-in user.
 */
package com.bravalio.platform.android;

public class ErrorCodes {
    public static final int USER_CANCELED = -5001;
    /**
     * 函数执行失败，此错误码为通用错误码，一般表明业务层的接口执行失败，失败原因可以通过返回的字符串获得。
     */
    public static final int EXECUTE_FAILED = -101;
    /**
     * 网络连接失败
     */
    public static final int NETWORK_ERROR = -401;
    /**
     * @Description 未知错误
     */
    public static final int UNKNOWN_ERROR = -233;

    // User 相关错误码
    public static final int NO_LOGIN_USER = -3001;

}
