/*
 * Stateless helpers for the rest of the engine: a connectivity check that also records its answer
 * in gvDatastore.NETWORK, column extraction from 2-D arrays and from a Cursor, per-country
 * currency formatting, device identifiers, the first non-loopback IP address, timestamp and
 * month-name text, and a last-known location lookup. The instance methods use no fields, so any
 * gvTools instance gives the same results, and getDeviceId is static. isOnline,
 * getLocationFromNetwork and getDeviceId take an Activity or Context to reach Android system
 * services.
 */
package com.bellevex.engine;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Enumeration;

public class gvTools {
	
	 /**
	  * Writes its answer into gvDatastore.NETWORK as well as returning it, so callers can read the
	  * last result later without a Context.
	  */
	 public boolean isOnline(Activity c) {
	        ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
	        NetworkInfo netInfo = cm.getActiveNetworkInfo();
	        // A null NetworkInfo means there is no active network; a network that is still
	        // connecting counts as online.
	        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
	        	gvDatastore.NETWORK ="YES";
	            return true;
	        }
	        gvDatastore.NETWORK ="NO";
	        return false;
	    }
	    
	    
	    /**
	     * Returns column n, taking one element from every row, so each row must have more than n
	     * entries or this throws ArrayIndexOutOfBoundsException.
	     */
	    public String[] getNextDimensional(String[][] Y_ORIGIN, int n){
	    	String[] Y_TARGET = new String[Y_ORIGIN.length];
	    	for(int i=0;i<Y_TARGET.length;i++){
	    		Y_TARGET[i]=Y_ORIGIN[i][n];
	    	}
	    	return Y_TARGET;
	    }
	    
	    
	    /**
	     * Like the overload above, but copies only the first size rows. A size larger than the row
	     * count throws ArrayIndexOutOfBoundsException; a size of 0 gives an empty array.
	     */
	    public String[] getNextDimensional(String[][] Y_ORIGIN, int n, int size){
	    	String[] Y_TARGET = new String[size];
	    	for(int i=0;i<size;i++){
	    		Y_TARGET[i]=Y_ORIGIN[i][n];
	    	}
	    	return Y_TARGET;
	    }
	 
	    /**
	     * Reads the column named ID from every row of the cursor. It leaves the cursor past its
	     * last row and does not close it; the caller still owns it.
	     */
	    public String[] getStringArrayFromCursor(Cursor key, String ID){
			Cursor c = key;
			ArrayList<String> strings = new ArrayList<String>();
			// An empty cursor makes isAfterLast true at once, so the loop is skipped and an empty
			// array is returned.
			c.moveToFirst();
			while (c.isAfterLast() == false) {
			    String mTitleRaw = c.getString(c.getColumnIndex(ID));
			    strings.add(mTitleRaw);
			    c.moveToNext();
			}
			String[] mString = strings.toArray(new String[strings.size()]);
			return mString;
	    }
	    
	/**
	 * Input shorter than 3 characters comes back unchanged and without the prefix. Non-numeric
	 * input throws NumberFormatException from parseDouble.
	 */
	public String CurrencyID(String inpreplace){
		if (inpreplace.length() >= 3){	
			double parsed = Double.parseDouble(inpreplace);
			// DecimalFormat takes its symbols from the default locale and rounds half-even with no
			// fraction digits, so "1234.5" becomes "IDR 1,234" before the replacement.
			NumberFormat formatter = new DecimalFormat("IDR #,###");
			// Turns the comma grouping separator into a dot: "12500" gives "IDR 12,500", then "IDR
			// 12.500".
			inpreplace =formatter.format(parsed).replaceAll(",", ".");
		}		
		return inpreplace;
	}
	public String CurrencyTH(String inpreplace){
		if (inpreplace.length() >= 3){	
			double parsed = Double.parseDouble(inpreplace);
			// The "000" part forces at least three integer digits; "1500" gives "THB 1,500", then
			// "THB 1.500".
			NumberFormat formatter = new DecimalFormat("THB #,000");
			inpreplace =formatter.format(parsed).replaceAll(",", ".");
		}		
		return inpreplace;
	}
	public String CurrencyVN(String inpreplace){
		// The threshold here is 2 characters, not 3, so a two-digit input such as "50" is
		// formatted to "VND 50".
		if (inpreplace.length() >= 2){	
			double parsed = Double.parseDouble(inpreplace);
			// DecimalFormat uses the last grouping interval, which is 3, so 123456 becomes "VND
			// 123.456".
			NumberFormat formatter = new DecimalFormat("VND #,###");
			inpreplace =formatter.format(parsed).replaceAll(",", ".");
		}		
		return inpreplace;
	}
	public String CurrencyPH(String inpreplace){
		if (inpreplace.length() >= 3){	
			double parsed = Double.parseDouble(inpreplace);
			NumberFormat formatter = new DecimalFormat("PHP #,000");
			inpreplace =formatter.format(parsed).replaceAll(",", ".");
		}		
		return inpreplace;
	}
	public String CurrencyMM(String inpreplace){
		if (inpreplace.length() >= 3){	
			double parsed = Double.parseDouble(inpreplace);
			NumberFormat formatter = new DecimalFormat("MMK #,000");
			inpreplace =formatter.format(parsed).replaceAll(",", ".");
		}		
		return inpreplace;
	}
	public String CurrencySG(String inpreplace){
		if (inpreplace.length() >= 3){	
			double parsed = Double.parseDouble(inpreplace);
			NumberFormat formatter = new DecimalFormat("SGD #,000");
			inpreplace =formatter.format(parsed).replaceAll(",", ".");
		}		
		return inpreplace;
	}
	public String CurrencyAU(String inpreplace){
		if (inpreplace.length() >= 3){	
			double parsed = Double.parseDouble(inpreplace);
			// Grouping is every 3 digits here: 123456 becomes "AUD 123.456".
			NumberFormat formatter = new DecimalFormat("AUD #,###");
			inpreplace =formatter.format(parsed).replaceAll(",", ".");
		}		
		return inpreplace;
	}
	/**
	 * Same three-digit threshold and "#,000" pattern as the Thai, Philippine, Myanmar and
	 * Singapore formatters; only the prefix text differs.
	 */
	public String CurrencyMY(String inpreplace){
		if (inpreplace.length() >= 3){	
			double parsed = Double.parseDouble(inpreplace);
			NumberFormat formatter = new DecimalFormat("??? #,000");
			inpreplace =formatter.format(parsed).replaceAll(",", ".");
		}		
		return inpreplace;
	}
	/**
	Unique ID
	**/
	public  String getUniqueID(){
		String ret = "";
		String uniqueID = ":";
		// Because the left operand is already a String, each length%10 is appended as one digit
		// rather than summed: board and brand lengths 12 and 5 give "25", not 7. The result
		// depends only on build properties, so devices with identical builds get identical IDs.
		String m_szDevIDShort = "android" + uniqueID +
		                      Build.BOARD.length()%10 + Build.BRAND.length()%10 + uniqueID + 
		                      Build.CPU_ABI.length()%10 + Build.DEVICE.length()%10  + uniqueID + 
		                      Build.DISPLAY.length()%10 + Build.HOST.length()%10  + uniqueID + 
		                      Build.ID.length()%10 + Build.MANUFACTURER.length()%10 + uniqueID + 
		                      Build.MODEL.length()%10 + Build.PRODUCT.length()%10  + uniqueID + 
		                      Build.TAGS.length()%10 + Build.TYPE.length()%10  + uniqueID + 
		                      Build.USER.length()%10 + uniqueID + // 13 digits
		                      Build.MANUFACTURER + uniqueID +                         
		                      Build.PRODUCT + uniqueID + Build.VERSION.SDK_INT;
		
		ret = m_szDevIDShort;
		return ret;
	}
	
	
	
	
	
	
	/**
	IP
	**/
	
	 public   String getLocalIpAddress()
	    {
	        try
	        {
	            // Walks every interface and every address in enumeration order, and returns the
	            // first address that is not loopback, which may be IPv4 or IPv6.
	            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();)
	            {
	                NetworkInterface intf = en.nextElement();

	                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();)
	                {
	                    InetAddress inetAddress = enumIpAddr.nextElement();
	                    if (!inetAddress.isLoopbackAddress())
	                        return inetAddress.getHostAddress().toString();
	                }
	            }
	        }
	        catch (SocketException e)
	        {
	            Log.e("ERROR", e.toString());
	        }
	        // Reached when no interface has a non-loopback address or when the enumeration throws,
	        // which is logged above; callers must handle null.
	        return null;
	    }
	 
	 /**
	 Date, time
	 **/
	     public   String getTimeFormat(String inputText){
	    	 // Split points 4, 6, 8, 10 and 12 cut a run of digits into 4, 2, 2, 2 and 2
	    	 // characters followed by the remainder.
	    	 int a = 4;
	    	 int b = a+2;
	    	 int c = b+2;
	    	 int d = c+2;
	    	 int e = d+2;
	    	 // Needs at least 12 characters or substring throws; for example "12345678901234"
	    	 // becomes "1234/56/78 90:12:34".
	    	 String formatedText = inputText.substring(0,a)+"/"+inputText.substring(a,b)+"/"+inputText.substring(b,c)+" "+inputText.substring(c,d)+":"+inputText.substring(d,e)+":"+inputText.substring(e);
	    	 return formatedText;
	     }
	     
	     /**
	      * Maps 1 to 12 onto Indonesian month names; any other value, including 0 or negatives,
	      * returns an empty String.
	      */
	     public  String getMonthFromInt(int in){
	    String o = "";
	    switch (in) {
		case 1:
			o = "Januari";
			break;
		case 2:
			o = "Februari";
			break;
		case 3:
			o = "Maret";
			break;
		case 4:
			o = "April";
			break;
		case 5:
			o = "Mei";
			break;
		case 6:
			o = "Juni";
			break;
		case 7:
			o = "Juli";
			break;
		case 8:
			o = "Agustus";
			break;
		case 9:
			o = "September";
			break;
		case 10:
			o = "Oktober";
			break;
		case 11:
			o = "November";
			break;
		case 12:
			o = "Desember";
			break;
		default:
			break;
		} 
	    return o;
	} 
	     /**
	      * Returns {latitude, longitude}, starting from the fixed default pair that is returned
	      * whenever no last-known fix exists.
	      */
	     public   double[] getLocationFromNetwork(Context context) {
	 		// Acquire a reference to the system Location Manager
	 		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

	 		/** Obtain the latitude and longitude of the last known location, with a fixed default */
	 		
	 		double[] results = new double[]{-6.246193, 106.777642};


	 		Criteria criteria = new Criteria();

	 		// An empty Criteria with enabledOnly false lets the best match be a provider that is
	 		// currently disabled.
	 		String provider = locationManager.getBestProvider(criteria, false);
	 		Location location = locationManager.getLastKnownLocation(provider);

	 		
	 		// Only a non-null fix replaces the defaults, so the returned array never holds partial
	 		// values.
	 		if(location != null){
	 			  System.out.println("Provider " + provider + "selected.");

	 			double lat = (double) (location.getLatitude());
	 			double lng = (double) (location.getLongitude());

	 			results[0]= lat;
	 			results[1]= lng;
	 		}

	 		return results;
	 	}


	 /**
	  * Prefers the telephony device ID and uses the Wi-Fi MAC address only when no
	  * TelephonyManager is returned. If neither service is available, the result stays the empty
	  * String.
	  */
	 public static String getDeviceId(Activity context) {

	 	String deviceID="";
	 	TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

	 	// tm.getDeviceId itself can return null, so a null result is possible even when telephony
	 	// is present.
	 	if(tm != null)
	 		deviceID = tm.getDeviceId();
	 	else {
	 		WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
	 		if(wm != null) {
	 			WifiInfo wifiInfo = wm.getConnectionInfo();
	 			deviceID = wifiInfo.getMacAddress();
	 		}
	 	}
	 	return deviceID;
	 }
}
