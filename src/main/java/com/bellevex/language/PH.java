/*
 * Holds Filipino user-facing text under the same public static String member names as the EN
 * class, plus trcode, which only this class and ID declare. There are no methods. The numbered
 * fields keep the english suffix in their names even though their values are Filipino. None of the
 * fields is final, so a run-time reassignment reaches every reader.
 */
package com.bellevex.language;

public class PH {
	public static String product = "Produkto";
	public static String amount = "Presyo";
	public static String checkinternet = "Suriin ang iyong koneksyon sa internet";
	public static String howto = "Paano ako gagawa ng GVConnect ID";
	public static String sequence = "Input pagkakasunud-sunod PIN";
	public static String and = "at";
	public static String moredetails = "";
	public static String help = "Tulong";
	public static String checkout = "Mag-sign In";
	public static String gvconnect = "Gawing GVConnect ID";
	public static String gvmobile = "GVMobile";
	public static String pay = "Magbayad";
	public static String backtomerchant = "Isara";
	public static String gvconnectlogin = "GVConnect";
	public static String gvconnectid = "GVConnect ID";
	public static String success = "Tagumpay";
	public static String balance = "Balanse";
	public static String insufficientbalance = "Ang iyong balanse ay kasalukuyang sa";
	/**
	 * Among the longest values in this class, so layouts sized for the English text may need extra
	 * room.
	 */
	public static String insufficientbalancesuggestions = "Mangyaring gawin TopUp sa pamamagitan ng website o sa pamamagitan ng application exampleshop.example GVMobile";
	/**
	 * Only this class and the ID class declare this field, and both hold the same text.
	 */
	public static String trcode = "Trans. kode";
	public static String savetoast = "Mga transaksyon ay naka-imbak sa folder ng download";
	public static String sdcardna = "Ang memory card ay hindi magagamit";
	/**
	 * Unlike the English classes, this value has no trailing space, so appended text needs its own
	 * separator.
	 */
	public static String tapsave = "I-tap sa upang i-save QRBarcode transaksyon";
	public static String loading = "Pakikipag-ugnay sa server, mangyaring lumabas sa pahinang ito o mag-logout, salamat sa iyo para sa iyong pasensya.";
	/**
	 * Joined from three literals. The first two each end in a space, so every join leaves exactly
	 * one space. The doubled apostrophes before the menu name are kept as two literal characters.
	 */
	public static String aboutgvconnectid = "GV Connect ID at PIN ay ginagamit ng mga gumagamit para sa pagpapatunay ng ExampleShop "
			+ "pagbabayad para sa mga application o laro. GVConnect at iyong PIN ay maaaring gawin sa pamamagitan ng menu na '' GVConnect "
			+ "ID 'sa site ExampleShop. Upang gumawa ng GVConnect ID i-click ang link sa ibaba at mag-log in muna.";
	public static String seemore = "GVConnect ID";
	public static String infoalertinvalid = "Sa pamamagitan ng pagpindot sa pindutan muli ay magsisimula mula sa simula ng iyong pagbili";
	public static String infoalertinvalidb = "Ulitin muli ng ilang sandali o makipag-ugnay sa aming Customer serbisyo";
	public static String infoalertnointernet = "Tiyakin na ikaw ay konektado sa Internet, sa mga setting, network, i-on ang data konesi internet";
	 
	/* ---------- equal 1 ---------- */
	 
	public static String equal1Result2english = "Pangalan ng produkto ay walang laman o hindi alinsunod";
	/**
	 * Only suffixes 2, 3, 4 and 7 are declared in this group.
	 */
	public static String equal1Result3english = "Presyo ay hindi tumutugma";
	public static String equal1Result4english = "Booking code ay ginagamit o ay hindi angkop";
	public static String equal1Result7english = "Mga problema sa koneksyon";
	
	/* ---------- equal 2 ---------- */
	public static String equal2Result2english = "GVConnect maling ID o PIN";
	public static String equal2Result3english = "ID para sa merchant na ito ay walang mga aktibong";
	public static String equal2Result4english = "Ang iyong balanse ay hindi sapat";
	/**
	 * This holds the same text as equal1Result4english, so both cases show the same message.
	 */
	public static String equal2Result5english = "Booking code ay ginagamit o ay hindi angkop";
	public static String equal2Result6english = "Code ng Transaksyon ay ginagamit na";
	public static String equal2Result7english = "Mga problema sa koneksyon";
}
