/*
 * Holds a Facebook user's profile in one of two shapes picked by the constructor: a simple one
 * with name, id and image link, or a complex one with name, id, age and gender. The recorded mode
 * gates the getters, so a field outside the current shape reads as null.
 */
package com.bravalio.platform.android.fb;

public class FacebookUser {
	
	
	/**
	 * Stays NOT_EXIST_MODE after the no-argument constructor, and nothing later changes it, so
	 * every mode-gated getter then returns null.
	 */
	private int fb_user_mode = UserMode.NOT_EXIST_MODE;
	private String fb_user_name = null;
	private String fb_user_id = null;
	
	private String fb_user_email = null;
	
	private String fb_link = null;
	private String fb_img_link = null;
	
	private String fb_user_gender = null;
	private String fb_user_age = null;
	
	public FacebookUser(){
		
	}
	
	public FacebookUser(String username, String fb_id, String fb_img_link){
		fb_user_mode = UserMode.SIMPLE_USER_MODE;
		fb_user_name = username;
		fb_user_id = fb_id;
		this.fb_img_link = fb_img_link;
	}
	
	public FacebookUser(String username, String fb_id, String fb_age, String fb_gender){
		fb_user_mode = UserMode.COMPLEX_USER_MODE;
		fb_user_name = username;
		fb_user_id = fb_id;
		fb_user_age = fb_age;
		fb_user_gender = fb_gender;
	}
	
	public String getUserName(){
		return this.fb_user_name;
	}
	
	public String getUserId(){
		return fb_user_id;
	}
	
	public String getUserAge(){
		if(fb_user_mode==UserMode.COMPLEX_USER_MODE)
			return fb_user_age;
		else
			return null;
	}
	
	public String getUserGender(){
		if(fb_user_mode==UserMode.COMPLEX_USER_MODE)
			return fb_user_gender;
		else
			return null;
	}
	
	public String getUserImg(){
		if(UserMode.SIMPLE_USER_MODE==fb_user_mode)
			return fb_img_link;
		else
			return null;
	}
	
	/**
	 * Link and email can be set in any mode, but their getters return them only in
	 * COMPLEX_USER_MODE, so other users store them yet read back null.
	 */
	public void setUserLink(String link){
		this.fb_link = link;
	}
	
	public String getUserLink(){
		if(fb_user_mode==UserMode.COMPLEX_USER_MODE)
			return fb_link;
		else
			return null;
	}
	
	public void setUserEmail(String email){
		this.fb_user_email = email;
	}
	
	public String getUserEmail(){
		if(fb_user_mode==UserMode.COMPLEX_USER_MODE)
			return fb_user_email;
		else
			return null;
	}
	
	public class UserMode{
		public static final int NOT_EXIST_MODE = -1;
		public static final int SIMPLE_USER_MODE = 1;
		public static final int COMPLEX_USER_MODE = 0;
	}
}
