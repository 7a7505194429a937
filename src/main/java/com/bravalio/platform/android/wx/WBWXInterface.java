package com.bravalio.platform.android.wx;

import com.bravalio.platform.android.XinydResponse;

/**
 * Callback types for WXLogin and WBLogin. Each receives a single XinydResponse that carries the
 * result code.
 */
public class WBWXInterface {

    /**
     * 微信登录回调函数
     */
    public interface WXLoginListener {

        /**
         * 当「认证」完成时调用的回调函数
         * @param loginResponse 包含认证处理结果信息的 {@link XinydResponse} 对象。
         */
        void onComplete(XinydResponse loginResponse);
    }

    /**
     * 微博登录回调函数
     */
    public interface WBLoginListener {

        /**
         * 当「认证」完成时调用的回调函数
         * @param loginResponse 包含认证处理结果信息的 {@link XinydResponse} 对象。
         */
        void onComplete(XinydResponse loginResponse);
    }
}
