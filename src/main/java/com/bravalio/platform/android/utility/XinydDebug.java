/*
 * Central logging gate: a message prints only when the global mode is not DEBUG_MODE_OFF and its
 * category number is in a fixed set, and the mode then decides whether the tag is printed. The
 * mode is a plain static int that XinydDBHelper also reads to skip table creation.
 */
package com.bravalio.platform.android.utility;

import android.util.Log;

import java.util.HashSet;
import java.util.Set;

/*
 * 所有的日志将统一使用该类进行管理,请尽量避免使用Log.*()的打印
 * debug_mode设置为XinydDebug.DebugMode.DEBUG_MODE_OFF时关闭日志
 */
public class XinydDebug {

	private static Set<Integer> filter;
	private static int debug_mode = 0;
	private static final String TAG = "XinydDebug";
	
	static{
		filter = new HashSet<Integer>();
		// The enabled categories are MAKE_REQUEST (-3), EXCEPTION_FILTER (-2), COMMON_FILTER (1),
		// the constant 2 and REGIST_FILTER (3); calls with DATABASE (6) or LOGIN_FILTER (4), for
		// example, print nothing.
		filter.add(-3);
		filter.add(-2);
		filter.add(1);
		filter.add(2);
		filter.add(3);
	}
	
	public static void setDebugMode(int mode){
		debug_mode = mode;
	}
	
	public static void log(String tag, String text, int filter){
		
		try{
			if(DebugMode.DEBUG_MODE_OFF != debug_mode){
				// NO_FILTER 在集合中时输出所有日志
				if(XinydDebug.filter.contains(DebugFilter.NO_FILTER) || XinydDebug.filter.contains(filter)){
					// In DEBUG_MODE_USER_DB_CLOSE (3) neither branch matches, so the message
					// itself is not printed even though logging is not off.
					if(debug_mode == DebugMode.DEBUG_MODE_ON){
						Log.d(XinydDebug.TAG, (tag == null ? "null" : tag) + ":" + (text == null ? "null" : text));
					}else if(DebugMode.DEBUG_MODE_NO_TAG == debug_mode){
						Log.d(XinydDebug.TAG, (text == null ? "null" : text));
					}
				
					// Reached only for a category that passed the set check above, this adds a
					// second reminder line after the message.
					if(DebugFilter.ERROR_FILTER == filter){
						Log.d(XinydDebug.TAG, (tag == null ? "null" : tag) + ":[该日志指明该处附近有遗留的问题没有得到解决，请在解决该部分的问题后移除[key==ERROR_FILTER]的错误日志]");
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public static int getDebugMode(){
		return debug_mode;
	}
	
	public class DebugMode{
		
		public static final int DEBUG_MODE_ON = 0;//打印日志
		public static final int DEBUG_MODE_OFF = 1;//不打印日志
		public static final int DEBUG_MODE_NO_TAG = 2;//打印日志 仅打印内容不打印TAG
		public static final int DEBUG_MODE_USER_DB_CLOSE = 3;//关闭用户表,建库时不创建表
	}
	
	public class DebugFilter{
		
		public static final int NO_FILTER = 0;//不过滤
		public static final int COMMON_FILTER = 1;//默认filter优先使用该参数
		public static final int FACEBOOK_FILTER = 2;//facebook相关filter使用该参数
		public static final int REGIST_FILTER = 3;//regist流程相关使用该参数
		public static final int LOGIN_FILTER = 4;//login相关流程使用该参数
		public static final int NAVIGATE = 5;//导航跳转相关
		public static final int DATABASE = 6;//涉及数据库操作时使用该参数
		public static final int DETAIL = 7;//针对登录流程或导航流程的具体细节
		public static final int TRACKING = 8;//用于调试期间的位置定位
		public static final int EXCEPTION_FILTER = -2;//异常相关日志使用该参数
		public static final int ERROR_FILTER = -1;//有关逻辑判断错误时方便的定位使用，在调整修改该部分后的代码后，请勿忘记移除key==ERROR_FILTER
		public static final int MAKE_REQUEST = -3;//接口请求相关使用该参数,用于区分request和回调日志
	}
}
