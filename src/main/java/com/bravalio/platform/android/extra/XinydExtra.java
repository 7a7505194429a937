/*
 * Copies the SDK's settings into static fields, starts ExternalService, and sends signed JSON
 * requests to a platform server. initExtra has to run before makeRequest, because makeRequest
 * fills missing client_secret, client_id, device_id and game_id parameters from those fields,
 * which are otherwise empty strings. A request sorts its parameters, MD5-hashes the decoded query
 * string as the signature, and drops client_secret. It then posts the remaining parameters plus
 * the signature and mode id to url + "server/mobile_api_new/" and returns the response body.
 */
package com.bravalio.platform.android.extra;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.util.SparseArray;

import com.bravalio.platform.android.service.ExternalService;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class XinydExtra
{
	/**
	 * Empty until initExtra copies the values from ExtraParamsProvider.
	 */
	public static String packageName = "";
	public static String resPackageName = "";
	public static String clientID = "";
	public static String clientSecret = "";
	public static String gameID = "";
	public static String deviceID = "";
	public static String platformURL = "";
	
	public static String senderID = "";
	
	public static Activity activity = null;
	
	/**
	 * Only static members are used, so no instances are created.
	 */
	private XinydExtra()
	{
	}

	public class Platform
	{
		public static final int CAROLGAMES = 29;
		public static final int VNWEBGAME = 2;
		public static final int THWEBGAME = 3;
		public static final int GAME168 = 1;
		public static final int IDGAMELAND = 38;
		public static final int MANGALOANDAU =53;
		public static final int POCKETSUMMONERS =55;
		public static final int QIQIWU = 56;
		public static final int KRWEBGAME = 58;
		public static final int COCO2GAMES = 60;
	}
	
	/**
	 * Maps a platform ID to its base URL. SparseArray.get yields null for an ID with no entry.
	 */
	public static final SparseArray<String> platformURLs = new SparseArray<String>();
	static
	{
		platformURLs.put(Platform.CAROLGAMES, "http://portal-a.example/");
		platformURLs.put(Platform.VNWEBGAME, "http://portal-b.example/");
		platformURLs.put(Platform.THWEBGAME, "http://portal-c.example/");
		platformURLs.put(Platform.GAME168, "http://portal-d.example/");
		platformURLs.put(Platform.IDGAMELAND, "http://portal-e.example/");
		platformURLs.put(Platform.MANGALOANDAU, "http://portal-f.example/");
		platformURLs.put(Platform.POCKETSUMMONERS, "http://portal-g.example/");
		platformURLs.put(Platform.QIQIWU, "http://portal-h.example/");
		platformURLs.put(Platform.KRWEBGAME, "http://portal-i.example/");
		platformURLs.put(Platform.COCO2GAMES, "http://portal-j.example/");
	}
	
	public static void initExtra()
	{
		try
		{
			
			// Any reflection failure below, including a checkInit exception wrapped in
			// InvocationTargetException, ends initExtra with a log line. Fields assigned before
			// the failure keep their new values.
			Class<?> paramsProvider = Class.forName("com.bravalio.platform.android.extra.ExtraParamsProvider");
			
			XinydExtra.packageName = paramsProvider.getMethod("getPackageName").invoke(null).toString();
			XinydExtra.resPackageName = paramsProvider.getMethod("getResPackageName").invoke(null).toString();
			XinydExtra.clientID = paramsProvider.getMethod("getClientID").invoke(null).toString();
			XinydExtra.clientSecret = paramsProvider.getMethod("getClientSecret").invoke(null).toString();
			XinydExtra.gameID = paramsProvider.getMethod("getGameID").invoke(null).toString();
			XinydExtra.deviceID = paramsProvider.getMethod("getDeviceID").invoke(null).toString();
			// The boxed int is round-tripped through text, e.g. 29 becomes "29" and then 29.
			int platformID = Integer.valueOf(paramsProvider.getMethod("getPlatformID").invoke(null).toString());
			// The system property xinyd.platform.url overrides the table. With no property and an
			// unknown platform ID, platformURL becomes null.
			XinydExtra.platformURL = System.getProperty("xinyd.platform.url", XinydExtra.platformURLs.get(platformID));
			XinydExtra.senderID = "SENDER_ID_PLACEHOLDER";
			
			XinydExtra.activity = (Activity)paramsProvider.getMethod("getActivity").invoke(null);
			Log.e("xydSDKextra", "packageName:" + packageName + ",resPackageName:" + resPackageName);
			Log.e("xydSDKextra", "gameID:" + XinydExtra.gameID + ",deviceID:" + XinydExtra.deviceID + ",platformID:" + platformID + ",platformURL:" + XinydExtra.platformURL + ",senderID:" + XinydExtra.senderID);
	
			// ExternalService is started with isNeedRegistration=true only when the provider
			// returned an activity.
			if (XinydExtra.activity != null)
			{
				Intent sIntent = new Intent(XinydExtra.activity, ExternalService.class);
				sIntent.putExtra("isNeedRegistration", true);
				XinydExtra.activity.startService(sIntent);
				Log.e("xydSDKextra", "start service success");
			}
			else
				Log.e("xydSDKextra", "activity is null");
		}
		catch(ClassNotFoundException e)
		{
			Log.e("xydSDKextra", "init extra error class not found!");
		}
		catch(NoSuchMethodException e)
		{
			Log.e("xydSDKextra", "init extra error no such method!");
		}
		catch(IllegalAccessException e)
		{
			Log.e("xydSDKextra", "init extra error illegal access!");
		}
		catch(IllegalArgumentException e)
		{
			Log.e("xydSDKextra", "init extra error illegal argument!");
		}
		catch(InvocationTargetException e)
		{
			Log.e("xydSDKextra", "init extra error invocation target exception!");
		}
	}
	
	/**
	 * Changes the caller's map: missing default keys are added and client_secret is removed after
	 * signing. The response is returned as one string, and an empty string comes back when the URL
	 * is malformed.
	 */
	public static String makeRequest(String url,Map<String, String> params,int modeID) throws IOException {
		String http_string;
		
		if (params.containsKey("client_secret") == false) {
			params.put("client_secret", clientSecret);
		}
		if (params.containsKey("client_id") == false) {
			params.put("client_id", clientID);
		}
		if (params.containsKey("device_id") == false) {
			params.put("device_id", deviceID);
		}
		if (params.containsKey("game_id") == false) {
			params.put("game_id", gameID);
		}

        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

        Set<String> keySet = params.keySet();

        Object[] keys = keySet.toArray();
        // Keys are sorted in natural String order. With {b=2, a=1}, the signed text is
        // "a=1&b=2&client_id=…&client_secret=…&device_id=…&game_id=…" with the raw, decoded
        // values.
        Arrays.sort(keys);

        for (Object k : keys) {
            String key = String.valueOf(k);
            nameValuePairs.add(new BasicNameValuePair(key, params.get(key)));
        }

        String result = "";
        String cookie = "";
        CookieManager manager = new CookieManager();
        // Installs a new process-wide default CookieHandler on every call.
        CookieHandler.setDefault(manager);

        http_string = URLEncodedUtils.format(nameValuePairs, "utf-8");
        String http_sign = md5(URLDecoder.decode(http_string));
        /** 签名后删除client_secret */
        params.remove("client_secret");
        JSONObject payload = new JSONObject();
        JSONObject postData = new JSONObject();
        try {
            for (String key : keySet) {
                String value = params.get(key);
                payload.put(key, value);
            }
            // Added after the parameters, so a caller parameter named "sign" is overwritten by the
            // computed signature.
            payload.put("sign", http_sign);
            postData.put("mid", modeID);
            postData.put("payload", payload);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String postPayload = String.valueOf(postData);
        try {
            // url needs a trailing slash; every platformURLs entry ends with one.
            URL Url = new URL(url + "server/mobile_api_new/");
            HttpURLConnection conn = (HttpURLConnection) Url.openConnection();
            conn.setConnectTimeout(10000);
            // Connect timeout is 10 s; read timeout is 10*10000 ms = 100 s.
            conn.setReadTimeout(10 * 10000);
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setRequestProperty("Connection", "Keep-Alive");

            conn.setRequestProperty("Cookie", cookie);

            conn.connect();
            BufferedOutputStream out = new BufferedOutputStream(conn.getOutputStream());
            out.write(postPayload.getBytes("UTF-8"));
            out.flush();
            out.close();


            // For an error HTTP status, getInputStream throws IOException, which propagates to the
            // caller.
            InputStream in = conn.getInputStream();
            result = read(in);
        } catch (MalformedURLException e) {
        }


        return result;
    }

    /**
     * Returns the lowercase 32-hex-digit MD5 of the UTF-8 bytes, or null if hashing fails.
     */
    private static String md5(String s)
    {
        StringBuffer sb = new StringBuffer(32);
        String digestStr;
        try {
            MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
            byte[] digestBytes = digest.digest(s.getBytes("utf-8"));
            // Example: byte 0x0A becomes 0x10A, which gives "10a", and substring(1, 3) keeps "0a".
            for (int i = 0; i < digestBytes.length; i++)
            {
                // two hex digits per byte, with leading zero
                sb.append(Integer.toHexString((0x000000FF & digestBytes[i]) | 0x100).substring(1, 3));
            }
            digestStr = sb.toString();
            digestStr = digestStr.toLowerCase();
        } catch (Exception e) {
            digestStr = null;
        }
        return digestStr;
    }

    /**
     * Lines are joined without their line breaks, and bytes are decoded with the platform default
     * charset. Null input gives "".
     */
    private static String read(InputStream in) throws IOException
    {
        if (in == null) return "";
        StringBuilder sb = new StringBuilder();
        String line = null;
        BufferedReader r = new BufferedReader(new InputStreamReader(in), 1024);
        while ((line = r.readLine()) != null) {
            sb.append(line);
        }
        in.close();
        return sb.toString();
    }
    
}
