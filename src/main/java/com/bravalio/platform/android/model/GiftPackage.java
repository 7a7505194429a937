/*
 * Parses one gift package record from JSON into typed fields and records in init_success whether
 * every field was read. Callers should check isInitSuccess before trusting the values. The setters
 * allow later edits, and toString prints the fields only for a package that parsed fully.
 */
package com.bravalio.platform.android.model;

import com.bravalio.platform.android.utility.XinydDebug;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 礼包的数据类
 */
public class GiftPackage {
	
	private static final String TAG = "GiftPackage";
	
	//礼包类别
	private String package_class;
	//礼包名字
	private String package_name;
	//礼包编号
	private int gift_package_id;
	//礼包对应的游戏编号
	private int game_id;
	//礼包的定价
	private double price;
	//礼包的价格货币
	private int currency;
	//礼包现在对应的状态
	private int is_use;
	//礼包对应的支付方式
	private int pay_type_id;
	//礼包对应的方式编号
	private int method_id;
	//礼包对应的域名id
	private int domain_name;
	//获取礼包数据是否成功
	private boolean init_success;
	
	
	/**
	 * Every key is required. getString, getInt and getDouble throw JSONException when a key is
	 * missing or cannot be converted. When that happens, fields read before the failing key keep
	 * their values, later ones keep Java defaults, and init_success becomes false. Two JSON names
	 * differ from the fields: package_type_id fills gift_package_id and pay_amount fills price.
	 */
	public GiftPackage(JSONObject json_game) {
		try {
			package_class = json_game.getString("package_class");
			package_name = json_game.getString("package_name");
			gift_package_id = json_game.getInt("package_type_id");
			game_id = json_game.getInt("game_id");
			price = json_game.getDouble("pay_amount");
			currency = json_game.getInt("currency");
			is_use = json_game.getInt("is_use");
			pay_type_id = json_game.getInt("pay_type_id");
			method_id = json_game.getInt("method_id");
			domain_name = json_game.getInt("domain_name");
			init_success = true;
		} catch (JSONException e) {
			init_success = false;
			// The failure is only logged, not rethrown, so construction itself never fails on bad
			// JSON.
			XinydDebug.log(TAG, e.getMessage(), 1);
		}
	}
	
	public String getPackageClass() {
		return package_class;
	}

	public void setPackageClass(String package_class) {
		this.package_class = package_class;
	}
	
	public String getPackageName() {
		return package_name;
	}

	public void setPackageName(String package_name) {
		this.package_name = package_name;
	}
	
	public int getGiftPackageId() {
		return gift_package_id;
	}

	public void setGiftPackageId(int gift_package_id) {
		this.gift_package_id = gift_package_id;
	}
	
	public int getGameId() {
		return game_id;
	}

	public void setGameId(int game_id) {
		this.game_id = game_id;
	}
	
	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}
	
	public int getCurrency() {
		return currency;
	}

	public void setCurrency(int currency) {
		this.currency = currency;
	}
	
	public int getIsUse() {
		return is_use;
	}

	public void setIsUse(int is_use) {
		this.is_use = is_use;
	}
	
	public int getPayTypeId() {
		return pay_type_id;
	}

	public void setPayTypeId(int pay_type_id) {
		this.pay_type_id = pay_type_id;
	}
	
	public int getMethodId() {
		return method_id;
	}

	public void setMethodId(int method_id) {
		this.method_id = method_id;
	}
	
	public int getDomainName() {
		return domain_name;
	}

	public void setDomainName(int domain_name) {
		this.domain_name = domain_name;
	}
	
	public boolean isInitSuccess() {
		return init_success;
	}

	public void setInitSuccess(boolean init_success) {
		this.init_success = init_success;
	}
	
	@Override
	public String toString() {
		// A failed parse prints an empty bracket pair rather than partly filled fields; the
		// printed list also leaves out domain_name.
		if (init_success == true) {
			return "GiftPackage:["+"package_class:"+package_class+","+
								   "package_name:"+package_name+","+
								   "gift_package_id:"+gift_package_id+","+
								   "game_id:"+game_id+","+
								   "price:"+String.valueOf(price)+","+
								   "currency:"+String.valueOf(currency)+","+
								   "is_use:"+String.valueOf(is_use)+","+
								   "pay_type_id:"+pay_type_id+","+
								   "method_id:"+method_id+"]";
		} else {
			return "GiftPackage:[]";
		}
	}
	
}
