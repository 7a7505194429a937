/*
 * Holds the user-facing text for the AU code as public static String fields in one class with no
 * methods. The field names and English wording match the EN class field for field, so code can
 * read the same member name from whichever language class it picked. None of the fields is final,
 * so any code can reassign one at run time and every later reader sees the new text.
 */
package com.bellevex.language;

public class AU {
	public static String product = "Product";
	public static String amount = "Amount";
	public static String checkinternet = "Check your internet connection";
	public static String howto = "How to make GVConnect ID";
	public static String sequence = "Input pin sequence to";
	public static String and = "and";
	public static String moredetails = "";
	public static String help = "help";
	public static String checkout = "Checkout";
	public static String gvconnect = "Make GVConnect ID";
	public static String gvmobile = "GVMobile";
	public static String pay = "Pay";
	public static String backtomerchant = "Close";
	public static String gvconnectlogin = "GVConnect";
	public static String gvconnectid = "GVConnect ID";
	public static String success = "Success";
	public static String balance = "Balance";
	/**
	 * Ends mid-sentence with no trailing space, so any balance figure appended to it needs its own
	 * separator.
	 */
	public static String insufficientbalance = "Your balance is currently at";
	public static String insufficientbalancesuggestions = "Please do topup through the website exampleshop.example or GVMobile";
	public static String savetoast = "Transactions are stored in the download folder";
	public static String sdcardna = "The memory card is not available";
	/**
	 * This is the only field in this class that ends in a space, so a value concatenated straight
	 * after it is already separated.
	 */
	public static String tapsave = "Tap in QRBarcode to save transaction ";
	public static String loading = "Contacting server, please do not exit this page or logout, thank you for your patience.";
	/**
	 * Joined from two literals. The second literal begins with a space so that the two sentences
	 * are separated by exactly one space.
	 */
	public static String aboutgvconnectid = "GV Connect ID and GV Connect PIN is used by the user to authenticate payment ExampleShop for merchant application or game."
		+ " GVConnect and GVConnect PIN you can define via the menu 'GVConnect ID' in ExampleShop website. To make GVConnect ID click the link below";
	public static String seemore = "GVConnect ID";
	public static String infoalertinvalid = "By pressing the button again will start from the beginning of your purchase";
	public static String infoalertinvalidb = "Try a few moments again or contact our Customer service";
	public static String infoalertnointernet = "Make sure you are connected to the Internet, to settings, network, turn on the internet connection data";
	
	/* ---------- equal 1 ---------- */
	
	public static String equal1Result2english = "Empty product name";
	/**
	 * In this group only suffixes 2, 3, 4 and 7 exist, so no field here carries 1, 5 or 6.
	 */
	public static String equal1Result3english = "Invalid amounth";
	public static String equal1Result4english = "Custom code has been used or invalid";
	public static String equal1Result7english = "Connection problems";
	
	/* ---------- equal 2 ---------- */
	public static String equal2Result2english = "Invalid GVconnect or PIN";
	/**
	 * This group runs from 2 to 7 without gaps. Its suffix 7 field holds the same text as the
	 * suffix 7 field of the first group.
	 */
	public static String equal2Result3english = "ID for this merchant has been inactivated";
	public static String equal2Result4english = "Insufficient balance";
	public static String equal2Result5english = "ORderID has been used or invalid";
	public static String equal2Result6english = "Mobile transaction id has been used";
	public static String equal2Result7english = "Connection problems";
}
