/*
 * Holds static configuration values shared through public and private fields: a base address with
 * three path strings, a boolean flag, a block of negative number constants, and a set of string
 * labels. Fields without an initializer start as null, 0 or false and keep those values until
 * other code assigns them. The static block runs once when the class is first used.
 */
package com.zensara.sdk.c;

import android.content.Context;
import android.view.LayoutInflater;

/**
 * Configuration parameters for the SDK
 */
public final class f {
    /**
     * al is -15, extending the run of negative ints X (-1) through ak (-14) declared below.
     */
    private static int al = -15;

    private static Context M;

    /**
     * Starts true.
     */
    private static boolean P = true;

    private static String N = "http://droid.zensara.com/";

    private static String as = "/airtime/m/start-txn";

    private static String at = "/airtime/m/input-msisdn";

    private static String au = "/airtime/m/terms-conditions";

    private static String av;

    private static String aw;

    private static String ax;

    private static String ay;

    private static String az;

    private static String O;

    /**
     * e to j and k to o are public and uninitialized, so they read 0 and null until assigned.
     */
    public static int e;

    public static int f;

    public static int g;

    public static int h;

    public static int i;

    public static int j;

    public static String k;

    public static String l;

    public static String m;

    public static String n;

    public static String o;

    private static String Q;

    private static LayoutInflater L;

    public static String p;

    public static String q;

    public static String r;

    public static String s;

    private static String R;

    public static boolean t;

    private static String S;

    private static String T;

    private static String U;

    private static String W;

    private static String aA;

    private static String aB;

    private static String aC;

    private static String aD;

    private static String aE;

    private static String aF;

    private static String aG;

    private static String aH;

    private static String aI;

    private static String aJ;

    private static String aK;

    private static String aL;

    private static int V;

    /**
     * a and b hold the action-style strings SMS_SENT and SMS_DELIVERED.
     */
    public static String a = "SMS_SENT";

    public static String b = "SMS_DELIVERED";

    /**
     * X through ak count down by one from -1 to -14; with al they form a contiguous run from -1 to
     * -15.
     */
    private static int X = -1;

    private static int Y = -2;

    private static int Z = -3;

    private static int aa = -4;

    private static int ab = -5;

    private static int ac = -6;

    private static int ad = -7;

    private static int ae = -8;

    private static int af = -9;

    private static int ag = -10;

    private static int ah = -11;

    private static int ai = -12;

    private static int aj = -13;

    private static int ak = -14;

    /**
     * am through ar are shorts from -21 to -26, a separate run from the int constants.
     */
    private static short am = -21;

    private static short an = -22;

    private static short ao = -23;

    private static short ap = -24;

    private static short aq = -25;

    private static short ar = -26;

    static {
        new StringBuilder(String.valueOf(N)).append("airtime/m//begin");
    }

    private static String aM;

    private static String aN;

    /**
     * c and v hold equal strings, so comparing by content cannot tell them apart.
     */
    public static String c = "CodaSDK";

    public static String d = "AndroidFunction";

    public static int u = 30000;

    public static String v = "CodaSDK";

    public static String w = "DatabaseHandler";

    public static String x = "CodaPay";

    public static String y = "EncryptUtils";

    public static String z = "HttpUtil";

    public static String A = "JSONUtil";

    public static String B = "SMSManager";

    public static String C = "SMSReceiver";

    public static String D = "CodaWeb";

    public static String E = "CodaWebInterface";

    public static String F = "ProcessCompleteTxn";

    public static String G = "ProcessFinit";

    public static String H = "ProcessPay";

    public static String I = "DeviceInfoManager";

    public static String J = "NotifyToMerchantUtil";

    public static String K = "SMSUtil";
}
