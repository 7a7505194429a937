/*
 * Holds the Vietnamese user-facing text for the same GVConnect payment and checkout flow as public
 * static String fields, one per message key, with no methods or logic. Its field names match TH
 * one for one, so the two classes are parallel and any key can be read from either. Because the
 * fields are not final and are static, assigning one changes the text for every caller in the
 * process.
 */
package com.bellevex.language;

public class VN {

	public static String product = "Sản phẩm";
	public static String amount = "Giá";
	public static String checkinternet  = "Kiểm tra kết nối internet của bạn";
	public static String howto  = "Làm thế nào để làm cho GVConnect ID";
	public static String sequence  = "Chuỗi đầu vào PIN";
	public static String and = "dan";
	public static String moredetails  = "";
	public static String help  = "Trợ giúp";
	public static String checkout  = "Đăng nhập";
	public static String gvconnect  = "Hãy GVConnect ID";
	public static String gvmobile  = "GVMobile";
	public static String pay  = "trả";
	/**
	 * Going by its value, backtomerchant is a close label rather than a phrase about returning to
	 * a merchant.
	 */
	public static String backtomerchant  = "Đóng";
	public static String gvconnectlogin  = "GVConnect";
	public static String gvconnectid  = "GVConnect ID";
	public static String success  = "Thành công";
	public static String balance  = "Cân bằng";
	public static String insufficientbalance  = "Số dư tài khoản hiện đang ở";
	public static String insufficientbalancesuggestions  = "Xin vui lòng TopUp thông qua trang web hoặc thông qua ứng dụng BelleVex.com GVMobile";
	/**
	 * trcode keeps a shortened prefix in English ahead of the Vietnamese word, so the label mixes
	 * both languages.
	 */
	public static String trcode  = "Trans. mã";
	public static String savetoast  = "Các giao dịch được lưu trữ trong thư mục tải về";
	public static String sdcardna  = "Thẻ nhớ là không có sẵn";
	public static String tapsave  = "Tập để lưu QRBarcode giao dịch";
	public static String loading  = "Liên hệ với máy chủ, vui lòng thoát khỏi trang này hoặc đăng xuất, cảm ơn bạn đã kiên nhẫn của bạn.";
	/**
	 * The whole explanation is one string. The doubled apostrophes are literal characters in a
	 * Java string, not an escape sequence.
	 */
	public static String aboutgvconnectid  = "GV Connect ID và số PIN được sử dụng bởi người sử dụng để thanh toán xác thực BelleVex cho các ứng dụng hoặc trò chơi. GVConnect và số PIN của bạn có thể được thực hiện thông qua menu '' GVConnect ID 'trên trang web BelleVex. Để làm GVConnect ID nhấp vào liên kết dưới đây và đăng nhập đầu tiên.";
	/**
	 * seemore holds the same text as gvconnectid, so both keys show the same label.
	 */
	public static String seemore  = "GVConnect ID";
	public static String infoalertinvalid  = "Bằng cách nhấn nút một lần nữa sẽ bắt đầu từ đầu mua hàng của bạn";
	public static String infoalertinvalidb = "Lặp lại một vài khoảnh khắc lại hoặc liên hệ với dịch vụ khách hàng của chúng tôi";
	public static String	infoalertnointernet = "Hãy chắc chắn rằng bạn đang kết nối với Internet, các thiết lập, mạng, bật dữ liệu konesi internet";
 	
  
    /**
     * Despite the english suffix, these values are Vietnamese. The equal1Result group has only
     * numbers 2, 3, 4 and 7, with nothing for 5 or 6.
     */
    public static String equal1Result2english="Tên sản phẩm rỗng hoặc không phù hợp";
	public static String equal1Result3english="Giá không phù hợp";
	public static String equal1Result4english="Đang đặt phòng đã được sử dụng hoặc không phù hợp";
	public static String equal1Result7english="Vấn đề kết nối";

	/**
	 * The equal2Result fields run from 2 to 7 with no gaps. equal2Result5 has the same text as
	 * equal1Result4, and equal2Result7 has the same text as equal1Result7.
	 */
	public static String equal2Result2english="GVConnect ID sai hoặc mã PIN";
	public static String equal2Result3english="ID cho người bán này không có hoạt động";
	public static String equal2Result4english="Số dư của bạn không đủ";
	public static String equal2Result5english="Đang đặt phòng đã được sử dụng hoặc không phù hợp";
	public static String equal2Result6english="Mã số giao dịch đã được sử dụng";
	public static String equal2Result7english="Vấn đề kết nối";
}
