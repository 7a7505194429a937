package com.bellevex.engine;

/**
 * Groups of static text sizes. Each group repeats the same member suffixes, so a new suffix should
 * be added to every group that is read by the same lookup.
 */
public class gvTextsize {
	//Textsize
	
	//s = small
	public static int satitle				= 15;//title
	/**
	 * This group holds the same values as the "a", "b" and "d" groups, except for the help sizes
	 * in "d".
	 */
	public static int satextdefault 		= 13;//default text size button, textField, input, etc
	public static int satextbutton 		= 12;//deactiv
	public static int satexttrcode 		= 12;//trcode
	public static int sabalance 			= 12;//balance
	public static int satxtgvconnect 		= 12;//connect
	public static int satxtpin 			= 12;//pinbutton
	public static int sabutton 			= 12;//button green & purchase  
	public static int sadefalert			= 12;
	public static int sacusalert			= 12;
	public static int satexthelp1			= 10;
	public static int satexthelp2			= 10;

	//a = atas
	public static int atitle				= 15;//title
	public static int atextdefault 		= 13;//default text size button, textField, input, etc
	public static int atextbutton 		= 12;//deactiv
	public static int atexttrcode 		= 12;//trcode
	public static int abalance 			= 12;//balance
	public static int atxtgvconnect 		= 12;//connect
	public static int atxtpin 			= 12;//pinbutton
	public static int abutton 			= 12;//button green & purchase  
	public static int adefalert			= 12;
	public static int acusalert			= 12;
	public static int atexthelp1			= 10;
	public static int atexthelp2			= 10;
	
	//b = bedium
	public static int btitle				= 15;//title
	public static int btextdefault 		= 13;//default text size button, textField, input, etc
	public static int btextbutton 		= 12;//deactiv
	public static int btexttrcode 		= 12;//trcode
	public static int bbalance 			= 12;//balance
	public static int btxtgvconnect 		= 12;//connect
	public static int btxtpin 			= 12;//pinbutton
	public static int bbutton 			= 12;//button green & purchase  
	public static int bdefalert			= 12;
	public static int bcusalert			= 12;
	public static int btexthelp1			= 10;
	public static int btexthelp2			= 10;
	
	//c = cus
	public static int ctitle				= 15;//title
	public static int ctextdefault 		= 13;//default text size button, textField, input, etc
	public static int ctextbutton 		= 12;//deactiv
	public static int ctexttrcode 		= 12;//trcode
	public static int cbalance 			= 12;//balance
	public static int ctxtgvconnect 		= 12;//connect
	public static int ctxtpin 			= 12;//pinbutton
	public static int cbutton 			= 12;//button green & purchase  
	public static int cdefalert			= 12;
	public static int ccusalert			= 12;
	/**
	 * The help text sizes in this group are 9, one smaller than in the groups above.
	 */
	public static int ctexthelp1			= 9;
	public static int ctexthelp2			= 9;
	
	//640 x 480
	public static int ctitle640				= 15;//title
	public static int ctextdefault640 		= 13;//default text size button, textField, input, etc
	public static int ctextbutton640 		= 12;//deactiv
	public static int ctexttrcode640 		= 12;//trcode
	public static int cbalance640 			= 12;//balance
	public static int ctxtgvconnect640		= 12;//connect
	public static int ctxtpin640	 		= 12;//pinbutton
	public static int cbutton640 			= 12;//button green & purchase  
	public static int cdefalert640			= 12;
	public static int ccusalert640			= 12;
	public static int ctexthelp1640			= 9;
	public static int ctexthelp2640			= 9;
	
	//d = default
	public static int dtitle				= 15;//title
	public static int dtextdefault 		= 13;//default text size button, textField, input, etc
	public static int dtextbutton 		= 12;//deactiv
	public static int dtexttrcode 		= 12;//trcode
	public static int dbalance 			= 12;//balance
	public static int dtxtgvconnect 		= 12;//connect
	public static int dtxtpin 			= 12;//pinbutton
	public static int dbutton 			= 12;//button green & purchase  
	public static int ddefalert			= 12;
	public static int dcusalert			= 12;
	public static int dtexthelp1			= 9;
	public static int dtexthelp2			= 9;
	
	/**
	 * The "l" groups use sizes one or two points larger than the groups above.
	 */
	public static int altitle				= 18;//title
	public static int altextdefault 		= 15;//default text size button, textField, input, etc
	public static int altextbutton 		= 14;//deactiv
	public static int altexttrcode 		= 14;//trcode
	public static int albalance 			= 14;//balance
	public static int altxtgvconnect 		= 14;//connect
	public static int altxtpin 			= 14;//pinbutton
	public static int albutton 			= 14;//button green & purchase  
	public static int aldefalert 			= 14;
	public static int alcusalert 			= 14;
	public static int altexthelp1			= 12;
	public static int altexthelp2			= 12;
	
	//b = bedium
	public static int bltitle				= 17;//title
	public static int bltextdefault 		= 14;//default text size button, textField, input, etc
	public static int bltextbutton 		= 13;//deactiv
	public static int bltexttrcode 		= 13;//trcode
	public static int blbalance 			= 13;//balance
	public static int bltxtgvconnect 		= 13;//connect
	public static int bltxtpin 			= 13;//pinbutton
	public static int blbutton 			= 13;//button green & purchase  
	public static int bldefalert 			= 13;
	public static int blcusalert 			= 13;
	public static int bltexthelp1			= 10;
	public static int bltexthelp2			= 10;
	
	//c = cus
	public static int cltitle				= 18;//title
	public static int cltextdefault 		= 16;//default text size button, textField, input, etc
	public static int cltextbutton 		= 14;//deactiv
	public static int cltexttrcode 		= 14;//trcode
	public static int clbalance 			= 14;//balance
	public static int cltxtgvconnect 		= 14;//connect
	public static int cltxtpin 			= 14;//pinbutton
	public static int clbutton 			= 13;//button green & purchase  
	public static int cldefalert 			= 13;
	public static int clcusalert 			= 13;
	public static int cltexthelp1			= 10;
	public static int cltexthelp2			= 10;
	
	//tabvoucher
	public static int tvltitle			= 18;//title
	public static int tvltextdefault 		= 16;//default text size button, textField, input, etc
	public static int tvltextbutton 		= 14;//deactiv
	public static int tvltexttrcode 		= 14;//trcode
	public static int tvlbalance 			= 14;//balance
	public static int tvltxtgvconnect 	= 14;//connect
	public static int tvltxtpin 			= 14;//pinbutton
	public static int tvlbutton 			= 13;//button green & purchase
	/**
	 * "sequence" appears only in this group and the three below it. Code that reads it for an
	 * earlier group has no such field.
	 */
	public static int tvlsequence			= 13;
	public static int tvldefalert 			= 13;
	public static int tvlcusalert 		= 13;
	public static int tvltexthelp1		= 11;
	public static int tvltexthelp2		= 11;
	
	//ERXy
	public static int axltitle			= 22;//title
	public static int axltextdefault 		= 18;//default text size button, textField, input, etc
	public static int axltextbutton 		= 15;//deactiv
	public static int axltexttrcode 		= 13;//trcode
	public static int axlbalance 			= 13;//balance
	public static int axltxtgvconnect 	= 14;//connect
	public static int axltxtpin 			= 14;//pinbutton
	public static int axlbutton 			= 15;//button green & purchase
	public static int axlsequence			= 12;
	public static int axldefalert 			= 13;
	public static int axlcusalert 		= 13;
	/**
	 * "textgotit" exists only in the axl, bxl and cxl groups.
	 */
	public static int axltextgotit		= 13;
	public static int axltexthelp1		= 13;
	public static int axltexthelp2		= 13;
	
	//ERXbBvV
	public static int bxltitle			= 22;//title
	public static int bxltextdefault 		= 18;//default text size button, textField, input, etc
	public static int bxltextbutton 		= 15;//deactiv
	public static int bxltexttrcode 		= 13;//trcode
	public static int bxlbalance 			= 13;//balance
	public static int bxltxtgvconnect 	= 14;//connect
	public static int bxltxtpin 			= 14;//pinbutton
	public static int bxlbutton 			= 15;//button green & purchase
	public static int bxlsequence			= 12;
	public static int bxldefalert 			= 13;
	public static int bxlcusalert 		= 13;
	public static int bxltextgotit		= 13;
	public static int bxltexthelp1		= 13;
	public static int bxltexthelp2		= 13;
	
	//ERXBV
	public static int cxltitle			= 22;//title
	public static int cxltextdefault 		= 18;//default text size button, textField, input, etc
	public static int cxltextbutton 		= 15;//deactiv
	public static int cxltexttrcode 		= 13;//trcode
	public static int cxlbalance 			= 13;//balance
	public static int cxltxtgvconnect 	= 14;//connect
	public static int cxltxtpin 			= 14;//pinbutton
	public static int cxlbutton 			= 15;//button green & purchase
	public static int cxlsequence			= 12;
	public static int cxldefalert 			= 13;
	public static int cxlcusalert 		= 13;
	public static int cxltextgotit		= 13;
	public static int cxltexthelp1		= 13;
	public static int cxltexthelp2		= 13;
	
}
