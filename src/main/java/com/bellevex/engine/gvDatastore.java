/*
 * Holds app-wide state as public static fields, grouped into colour strings, numeric constants
 * stored as text, transaction data, per-screen slots, message slots and session flags. There are
 * no methods, and no field is final, so other classes read and assign these fields directly. Every
 * value lasts for the life of the process and is shared by all callers without synchronization.
 * String fields with no initializer start as null until some caller assigns them. gvTools.isOnline
 * writes NETWORK.
 */
package com.bellevex.engine;

public class gvDatastore{
	
	// COLOR

	public static String df 				= "#111111"; //default textcolor button normal State
	/**
	 * Eight hex digits here, against six in df, so whatever parses these colours must accept both
	 * lengths.
	 */
	public static String dbl 				= "#EEEEEEEF"; //default background login textcolor
	/**
	 * All eight digits are zero in this value, unlike the other colours.
	 */
	public static String bg 				= "#00000000";
	/**
	 * Another eight-digit value; the six-digit and eight-digit forms are mixed freely in this
	 * block.
	 */
	public static String adb 				= "#DDDDDDDE";
	public static String tbone 			= "#459FED"; //bottom menu active textcolor
	/**
	 * Same value as tgoitpress, but the two fields are separate, so changing one does not change
	 * the other.
	 */
	public static String tbtwo 			= "#9999ffff"; //bottom menu active background
	public static String tbtwotextcolor 	= "#EEEEEEEE"; //bottom menu active textcolor
	public static String tgoit 			= "#459FED"; //button go i got it textcolor
	public static String tgoitpress 		= "#9999ffff"; //button go i got it textcolor when Press
	public static String texthelp 		= "#ffffff"; //helppage text pertama
	public static String texthelpb 		= "#459FED"; //helppage, Bold text, gotit buttontext
	public static String gotitButtontext	= "#ffffff"; //textbutton goitbuttontext
	public static String gotittextpress	= "#FFFFFF"; //goitbuttontext textcolor press
	public static String tbpress 			= "#459FED"; //button text textcolor press
	public static String tbrealess 		= "#111111"; //button text textcolor realess
	public static String fgvconnecttext 	= "#459FED"; //fieldlabelgvconnecttext
	public static String fgvconnect 		= "#459FED"; // fieldgvconnect
	public static String fhint 			= "#459FED";
	public static String fhintpin 		= "#459FED";
	public static String fpintextactive	= "#459FED";
	public static String fpintextdisable	= "#999999";
	public static String purchaseButtontext	= "#333333";
	/**
	 * The only colour here whose leading pair differs from the rest of its digits; it keeps the
	 * eight-digit form.
	 */
	public static String purchaseButton	= "#70FAFA35";
	// END
	public static int plus				= 0;
	public static int checkplus			= 0;
	public static int checkhelpplus		= 0;
	
	// GLOBAL
	public static String rupiah			= "Rp";
	/**
	 * Numbers are kept as Strings here, so callers must compare them with equals, not ==.
	 */
	public static String step1			= "1";
	public static String step2			= "2";	
	/**
	 * Several of these hold equal text, for example res1equal2 and res2equal2 are both "2", but
	 * they are distinct fields and can be reassigned independently.
	 */
	public static String res1equal2		= "2";
	public static String res1equal3		= "3";
	public static String res1equal4		= "4";
	public static String res1equal7		= "7";
	public static String res2equal2		= "2";
	public static String res2equal3		= "3";
	public static String res2equal4		= "4";
	public static String res2equal5		= "5";
	public static String res2equal6		= "6";
	public static String res2equal7		= "7";
	/**
	 * number0 to number6 each hold the single digit their name ends with.
	 */
	public static String number0			= "0";
	public static String number1			= "1";
	public static String number2			= "2";
	public static String number3			= "3";
	public static String number4			= "4";
	public static String number5			= "5";
	public static String number6			= "6";
	/**
	 * Plain int, unlike the String constants above it.
	 */
	public static int maxLength 			= 1;
	/**
	 * Written as 0+1, which Java folds to the constant 1 at compile time, so these four all start
	 * at 1.
	 */
	public static int i					= 0+1;
	public static int initiate 			= 0+1;
	public static int checktoast 			= 0+1;
	public static int checkhelp			= 0+1;
	// END
	
	// TRANSACTION DATA
	public static String AMOUNT;
	/**
	 * All of these are Strings even when they hold amounts, so any arithmetic needs parsing first.
	 */
	public static String BALANCE;
	public static String CEK;
	public static String DATETIME;
	public static String FBALANCE;
	/**
	 * gvTools.isOnline sets this to "YES" or "NO" on every call, so it reflects only the most
	 * recent check.
	 */
	public static String NETWORK;
	public static String ORDERID;
	public static String REFNUMBER;
	/**
	 * These arrays are null until some caller assigns them, and no length is fixed here.
	 */
	public static String[] RESPON1;
	public static String[] RESPON2;
	// END
	
	// PLACMENT
	public static String a;
	public static String lg;
	public static String fa;
	public static String fb;
	public static String sv;
	public static String tempResultg;
	public static String tp;
	public static String br;
	public static String mk;
	public static String tgt;
	public static String mi;
	public static String oi;
	public static String pd;
	public static String p;
	public static String pa;
	public static String pb;	
	// END
	
	// MESSAGES
	public static String m0;
	public static String m1;
	public static String m2;
	public static String m3;
	public static String m4;
	public static String m5;
	public static String m6;
	// END
	
	
	public static long lastPress			= 0L;
	public static int lock				= 0;
	public static boolean hasLogin		= false;
	/**
	 * Stored as one literal String beside arrowUp; since it is not final, code elsewhere can
	 * replace it at runtime.
	 */
	public static String arrowDown		="iVBORw0KGgoAAAANSUhEUgAAACAAAAAgCAYAAABzenr0AAAAAXNSR0IArs4c6QAAAARnQU1BAACxjwv8YQUAAAAJcEhZcwAADsMAAA7DAcdvqGQAAAPMSURBVFhH7VVNaFRXFD73583zJdEk0mpBSaqRkdSppSQYRVFocdFFoQupirVig0pB/AFJobgoNiISQ5CQkoWVIoVCi4t2UbSJY41BrdA2TcGqixhESxFbo9EmM++9e/zu0wmJTjKZzMJNbpi5k/fuOec73/nOuUTTa5qBF8RAxWen3reh5QuKT8xif8EAXv28s3QqCVQeOL1NKTFvygCqGjtE5YGOHyTTunwBVDV2epJUG+xuTQlA/FByAejrd7V6lxQF+QIwTN97MeVIqfryBoDgG0KmvtJipyLmSJJCiXwALDqYbCly1VqtJAlJv+cFIH7o52NKyW9mew5pqaBe/NmvSS7YtzqO3FPiOhSyIEeps9Y0ZwaJ5vNz00F4xtN6iecIYiJju2fYZ0qFYf3VhjXHJ8KQONI1Nx3yyRlarCxylD3KA0PB0NVP1hTnZCDR3P1OaOhmuRdbUuwia6Ss8IUPKU3297ixl7Z0V77W1N0asvyn3HNWzkTm1h7ZC6HUiYzhuAwkWi40KaZ9M10JE8sUR5njg13IdGBo0OcknJ5Uku/hLY7Ty0wiwca8jTpXzsCTGF4+YdraCzkwjBMinNe7d9XfWUtQ0/pLWSowpzwt64qfUB7VaVT0CIV9HkDSwBH9tocsAol4+ikzo+3smRQU/Mjntj/3LN+ZlYHatssr0gH/VObKEogc7jnK2PqFs+d2m1EWbBbSGDvLnDGC/kvx7d7dy+aPrttIEWvbfv0UOVyYU6RLXG0VbmutUGclreqz7ZEWMpoYs489j6LT/UCkXAjxWdFEGqht/61BMB9+yZUjKs+eWUYDk9vhXKbBx0CaHynBNZc/rrmWFYB9WNfeswtEHy13TMR3VNcprIyq7f4gJBoORI8mXntxx5t3s7kb0wWrjvUkfKM6ZsXMK54UUc3zYcJmbI2GkPVDX/wPCTdc2r7Uzv1x13NtuPrLP7RP6jtU470ysJFrWabQ64S5REPI2Dd0HXS3CjZfnK9/I6eDcefA6q+u7GCm9tkxQxqDIDMBM4wEzPxvWqbwfz+c9ErBXcKYH8999PqNXKBHv59wFL914q/FaSM6Sx0zvwhNjhHydC4waJagmfad21LdnE/AZ89OeJkkP6y+5imuGAz0t/dDTfbuQ4caBZXaqY4WdAsJbm1z3mYdm6u5a0t8vWFRf8d3MBHR8CiJVIBgkRS4cgLI+O/8IH48prjqrq/7h1lBF3b6ClxJha1JA7BhTm+M953dtGgByvH1IKMk4KKw8JMoQbYAyY0LN+Oa3krotUIBTNtPM/AYg9la83G49vMAAAAASUVORK5CYII=";
	public static String arrowUp		="iVBORw0KGgoAAAANSUhEUgAAACAAAAAgCAYAAABzenr0AAADdklEQVR4nO2UX4hVVRSHv7XOuXfUnDSTHvpD5kNGkVmRVKjpzdHopUAKgggpH6RBwixisKmXCBIhCSMMpigLE3oIeoiQIEwpaSSyEemiDgpBUdQwmXfuPXut1cMdxz8541yH9GV+LxsO+1vrW3tvDkxmMhPMip1HXlm+4+jqi+V1wgYhminvV3Yc3X5ZBMw92iUxI0tPLvv4cP/KHdW5l1QgiJQCpogxu5TmNEyOLP+o+vQlE8A83AyPQHG/plSgEj1LPqju7Nh+SP53AXOvW9OD5KgFzMgS7Xl6vGZyvPLhoXlj8Rc0PDcPvPfTTaH6sIcsCZgPzLm67G25iABOcygX0BTBnw1FhLW7V9+67aIFFvf8qCH6rIWsKyk3T82gJJCJj6vAQKHUnc9K2GO7n7kjtSRw77sHOgPZNL0U06YqqECcMel4VgGveehgQ38tqXXsWbOg74IC9237YXZCdk3JY8GVGcTw9xgNuEAE8IC/CgWP5/atXfDWqAIL39k/z0L2zyzLFWVtfeKxVgH9o+6EyEu9a+/a9B+Be97+/sYU8vOsNmnTlp/o2ImAgQYAG3s7734dID93Uz3F3llttEU4FngM32FzAhllshjZd+4KqCBeODpQ9xPlXFb0di789lS/swRu3/Ld1ml5XBeAOzjocBcFSG7qLpigBAhorpCrqAA2vN/O4AT4p3CtJd/XlutDvZ0LB87sOXLI89/cc21E9svMKQKEgygQDXMZMiGZHxPVr4ToE/hdFDOXq9x9VXtJKuVch7lTJyMaQfxddzFhc9/6+18837WMnEBhdE8vBebNyZI7g3UXga15zuaDGxYdO1+B2zZ/M1SEVDIXOP1nVXNnsG5FpvJo3/OLvjgfe5ZAmD2VlSXcQ04WxlCKveVMVvW9sOS30WAAc8dShonD8CuvFUEtpYPlPHuwb8OiMfkc4JY3vl6ciUyLCAbrCTO2VruWrhsLPBV3J0RwV4jQE4VhRk+1a+ma8fA5QGG2rFwSTtQLiiK2HN5YWT8euCmAe+YkDwaHjEx4otpV+WS8fA4Qzp3JnFphu/q7l4+7OYCHRaNQTg758TzXpdWuSn8rvDansLm1hhUqPNIKDICR15N9LhJzWm0Opx/h9Y519r+8stZqARc+Pdbd0dMqd1ZuePXLAxMqMIEogEi8drkEJjOZfwH3rrY4tEBWMAAAAABJRU5ErkJggg==";

}
