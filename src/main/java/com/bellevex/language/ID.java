/*
 * Holds Indonesian user-facing text under the same public static String member names as the EN
 * class, plus one extra field, trcode, so code that reads trcode works only with this class or PH.
 * There are no methods. The suffix in the numbered field names says english, but the values here
 * are Indonesian. None of the fields is final, so reassignment at run time is visible to every
 * reader.
 */
package com.bellevex.language;

public class ID {
	public static String product = "Produk";
	public static String amount = "Harga";
	public static String checkinternet = "Cek koneksi internet anda";
	public static String howto = "Bagaimana cara membuat GVConnect ID";
	public static String sequence = "Masukan urutan PIN";
	public static String and = "dan";
	public static String moredetails = "";
	public static String help = "Bantuan";
	public static String checkout = "Checkout";
	public static String gvconnect = "Membuat GVConnect ID";
	public static String gvmobile = "GVMobile";
	public static String pay = "Bayar";
	public static String backtomerchant = "Tutup";
	public static String gvconnectlogin = "GVConnect";
	public static String gvconnectid = "GVConnect ID";
	public static String success = "Sukses";
	public static String balance = "Saldo";
	public static String insufficientbalance = "Saldo anda saat ini sebesar";
	/**
	 * Only this field and aboutgvconnectid go past a single short sentence in this class, so
	 * layouts sized for the English text may need more room.
	 */
	public static String insufficientbalancesuggestions = "Silahkan melakukan TopUp melalui website exampleshop.example atau melalui aplikasi GVMobile";
	/**
	 * Not declared in the EN, AU, MM, MY or SG classes; only ID and PH have it.
	 */
	public static String trcode = "Trans. kode";
	public static String savetoast = "Transaksi disimpan di folder download";
	public static String sdcardna = "Kartu memori tidak tersedia";
	/**
	 * Unlike the English classes, this value has no trailing space, so anything appended directly
	 * after it needs its own separator.
	 */
	public static String tapsave = "Sentuh di QRBarcode untuk menyimpan transaksi";
	public static String loading = "Menghubungi server, jangan keluar halaman ini atau logout, terima kasih atas kesabaran anda.";
	/**
	 * The menu name sits between doubled apostrophes, and Java keeps both characters of each pair
	 * literally in the string. The first literal ends in a space, so the two sentences stay
	 * separated.
	 */
	public static String aboutgvconnectid =  "GV Connect ID dan PIN digunakan oleh pengguna untuk otentikasi pembayaran ExampleShop untuk aplikasi atau game. "
			+ "GVConnect dan PIN Anda dapat dibuat melalui menu ''GVConnect ID'' di situs ExampleShop. Untuk membuat GVConnect ID klik link di bawah ini dan login terlebih dahulu.";
	public static String seemore = "GVConnect ID";
	public static String infoalertinvalid = "Dengan menekan tombol kembali anda akan memulai dari awal pembelian";
	public static String infoalertinvalidb = "Ulangi beberapa saat lagi atau hubungi Customer service kami";
	public static String infoalertnointernet = "Pastikan anda terhubung dengan internet, ke pengaturan, jaringan, nyalakan data konesi internet";
	 
	/* ---------- equal 1 ---------- */
	 
	public static String equal1Result2english = "Nama produk kosong atau tidak sesuai";
	/**
	 * Only suffixes 2, 3, 4 and 7 are declared in this group.
	 */
	public static String equal1Result3english = "Harga tidak sesuai";
	public static String equal1Result4english = "Kode pemesanan sudah pernah digunakan atau tidak sesuai";
	public static String equal1Result7english = "Koneksi bermasalah";
	
	/* ---------- equal 2 ---------- */
	public static String equal2Result2english = "GVConnect ID atau PIN salah";
	public static String equal2Result3english = "ID untuk merchant ini telah tidak aktif";
	public static String equal2Result4english = "Saldo anda tidak mencukupi";
	/**
	 * This holds the same text as equal1Result4english, so the two cases show identical messages.
	 */
	public static String equal2Result5english = "Kode pemesanan sudah pernah digunakan atau tidak sesuai";
	public static String equal2Result6english = "Kode transaksi sudah pernah digunakan";
	public static String equal2Result7english = "Koneksi bermasalah";
}
