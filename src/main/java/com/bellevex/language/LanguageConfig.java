/*
 * Holds language display names, two-letter codes and three-letter currency codes as public static
 * String fields that are not final. The codes EN, ID, MM, MY, PH, SG and AU equal the simple names
 * of the text classes in this package. TH and VN have no class of that name here.
 */
package com.bellevex.language;

public class LanguageConfig {
	public static String general = "ENGLISH";
	public static String indonesia = "INDONESIAN";
	public static String thailand = "THAI";
	public static String vietnam = "VIETNAMESE";
	public static String philiphines = "FILIPINO";
	public static String myanmar = "BURMA";
	public static String gen = "EN";
	public static String indonesiaCode = "ID";
	public static String thailandCode = "TH";
	public static String vietnamCode = "VN";
	public static String philippinesCode = "PH";
	public static String myanmarCode = "MM";
	public static String singaporeCode = "SG";
	public static String australiaCode = "AU";
	public static String malaysiaCode = "MY";
    public static String currencyindonesia = "IDR";
    public static String currencythailand = "THB";
    public static String currencyvietnam = "VND";
    public static String currencyphiliphines = "PHP";
    public static String currencymyanmar = "MMK";
    public static String currencysingapore = "SGD";
    public static String currencyaustralia = "AUD";
    /**
     * Holds three dashes rather than a three-letter code like the other currency fields.
     */
    public static String currencymalaysia = "---";
}
