/*
 * Models one account: its id, login type, visibility, last login time, a session and one linked
 * entry per third-party login type. Linked entries live in a SparseArray keyed by the
 * XinydUserType codes, while user_types records which types count as linked accounts. addTpUser
 * and setPassword write both, but updateTpUser writes only the array. getEmail derives a display
 * name from user_type; when the entry for that type is missing, it loads it through UserDBManager
 * and keeps it in the array. clearAll empties identity, session and linked accounts so the object
 * can be reused.
 */
package com.bravalio.platform.android.model;

import android.util.SparseArray;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utility.UserDBManager;
import com.bravalio.platform.android.utility.XinydDebug;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONObject;

public class XinydUser {
    public static final int VISABLE = 1;
    public static final int INVISABLE = 0;
    private static final String TAG = "XinydUser";

    /**
     * Integer codes used both as user_type values and as keys of tp_user_map and user_types; the
     * default user_type 0 is the anonymous code.
     */
    public class XinydUserType {
        public static final int TYPE_ANONYMOUS = 0;
        public static final int TYPE_FACEBOOK = 1;
        public static final int TYPE_GOOGLE = 2;
        public static final int TYPE_NORMAL = 3;
        public static final int TYPE_WEIBO = 4;
        public static final int TYPE_WEIXIN = 5;
    }

    /**
     * Non-static inner class, so creating one from outside needs an XinydUser instance, as in
     * user.new XinydTpUser(id, data). The account id holds the email for normal logins; the data
     * holds the password for normal logins and JSON read for its "name" key for Google, Facebook,
     * Weibo and Weixin.
     */
    public class XinydTpUser {
        private String tp_user_id = "";
        private String tp_data = "";

        public XinydTpUser() {
        }

        public XinydTpUser(String user_id, String user_data) {
            this.tp_user_id = user_id;
            this.tp_data = user_data;
        }

        public void setTpUser(String tpUserId, String tpData) {
            this.tp_user_id = tpUserId;
            this.tp_data = tpData;
        }

        public void setTpId(String tpUserId) {
            this.tp_user_id = tpUserId;
        }

        public void setTpData(String tpData) {
            this.tp_data = tpData;
        }

        public String getTpUserId() {
            return this.tp_user_id;
        }

        public String getTpData() {
            return this.tp_data;
        }

        public String toString() {
            String str = "" +
                    "{\"TpUser\":" +
                    "{\"tp_user_id\":\"" + this.tp_user_id + "\"," +
                        "\"tp_user_data\":\"" + this.tp_data + "\"}";
            return str;
        }
    }

    /**
     * Session values are read from and written as a JSON object with the keys SID, UID, UNAME and
     * TOKEN.
     */
    public class UserSession{
        private String SESSION_SID = "";
        private String SESSION_UID = "";
        private String SESSION_UNAME = "";
        private String SESSION_TOKEN = "";

        public UserSession(){

        }

        /**
         * Null or empty input leaves every field "". optString fills missing keys with "", and
         * text that is not valid JSON fails in the JSONObject constructor before any setter runs,
         * so all fields stay "" after the failure is logged.
         */
        public UserSession(String json){
            if(json == null || "".equals(json)){
                return;
            }
            try {
                XinydDebug.log(TAG, "json string received, length:"+json.length(), 1);
                JSONObject temp = new JSONObject(json);
                setSID(temp.optString("SID",""));
                setUID(temp.optString("UID",""));
                setUNAME(temp.optString("UNAME",""));
                setTOKEN(temp.optString("TOKEN",""));
            } catch (Exception e) {
                XinydDebug.log(TAG, "create session from db failed", 1);
                e.printStackTrace();
            }
        }

        public void setSID(String sid){
            this.SESSION_SID = sid;
        }

        public void setUID(String uid){
            this.SESSION_UID = uid;
        }

        public void setUNAME(String name){
            this.SESSION_UNAME = name;
        }

        public void setTOKEN(String token){
            this.SESSION_TOKEN = token;
        }

        public String getSID(){
            return this.SESSION_SID;
        }

        public String getUID(){
            return this.SESSION_UID;
        }

        public String getUNAME(){
            return this.SESSION_UNAME;
        }

        public String getToken(){
            return this.SESSION_TOKEN;
        }

        /**
         * Clears in place, so any holder of this session object sees the emptied values.
         */
        public void clearSession(){
            this.SESSION_SID = "";
            this.SESSION_UID = "";
            this.SESSION_UNAME = "";
            this.SESSION_TOKEN = "";
        }


        @Override
        public String toString() {
            // Uses the same keys the JSON constructor reads, so a session round-trips as long as
            // no value contains a double quote or backslash, which are not escaped here.
            return "{\"SID\":\""+this.SESSION_SID+"\"," +
                    "\"UID\":\""+this.SESSION_UID+"\"," +
                    "\"UNAME\":\""+this.SESSION_UNAME+"\"," +
                    "\"TOKEN\":\""+this.SESSION_TOKEN+"\"}";
        }
    }

    private String user_id = "";
    private int user_type = 0;
    private int isVisiable = VISABLE;
    private Long last_login_time;
    /**
     * Types counted as linked accounts; addTpUser never adds TYPE_ANONYMOUS here, setEmail for an
     * anonymous user does, and updateTpUser adds nothing.
     */
    private Set<Integer> user_types = new HashSet<Integer>();
    /**
     * Non-null unless setSession is given null; getEmail checks for that case.
     */
    private UserSession user_session = new UserSession();
    private SparseArray<XinydTpUser> tp_user_map;

    public XinydUser() {
        tp_user_map = new SparseArray<XinydTpUser>();
    }

    public void setUserId(String userId) {
        this.user_id = userId;
    }

    public String getUserId() {
        return this.user_id;
    }

    public void setUserType(int userType) {
        this.user_type = userType;
    }

    public int getUserType() {
        return this.user_type;
    }

    /**
     * First write wins: an existing entry for the type is kept unchanged, e.g.
     * addTpUser(1,"a","x") then addTpUser(1,"b","y") leaves id "a".
     */
    public void addTpUser(int tpUserType, String tpUserId, String tpData) {
        XinydTpUser tp_user = tp_user_map.get(tpUserType, null);
        if (tp_user == null) {
            tp_user = new XinydTpUser(tpUserId, tpData);
            tp_user_map.put(tpUserType, tp_user);
            if(tpUserType != XinydUserType.TYPE_ANONYMOUS){
                user_types.add(tpUserType);
            }
        }
    }

    public void setUniqueFlg() {

    }

    /**
     * Same first-write rule for a ready-made entry. tpUser may be null, since getEmail passes its
     * database lookup result straight in. The null goes into the array, so a later get still
     * misses and queries again, while non-anonymous types are still recorded in user_types.
     */
    public void addTpUser(int tpUserType, XinydTpUser tpUser) {
        XinydTpUser tp_user = tp_user_map.get(tpUserType, null);
        if (tp_user == null) {
            tp_user = tpUser;
            tp_user_map.put(tpUserType, tp_user);
            if(tpUserType != XinydUserType.TYPE_ANONYMOUS){
                user_types.add(tpUserType);
            }
        }
    }

    /**
     * Overwrites any entry for the type but leaves user_types untouched, so a type added only this
     * way is not counted by getTpAccountSize.
     */
    public void updateTpUser(int tpUserType, String tpUserId, String tpData) {
        XinydTpUser tp_user = new XinydTpUser(tpUserId, tpData);
        tp_user_map.put(tpUserType, tp_user);
    }

    public void setLastLoginTime(Long time){
        this.last_login_time = time;
    }

    public Long getLastLoginTime(){
        return this.last_login_time;
    }

    /**
     * Stores the given string unchanged as the data of the TYPE_NORMAL entry, creating an entry
     * with an empty account id when none exists.
     */
    public void setPassword(String password) {
        String md5_pwd = password;

        XinydTpUser tp_user = tp_user_map.get(XinydUserType.TYPE_NORMAL, null);
        if (tp_user == null) {
            tp_user_map.put(XinydUserType.TYPE_NORMAL, new XinydTpUser("", md5_pwd));
            user_types.add(XinydUserType.TYPE_NORMAL);
        } else {
            tp_user.setTpData(md5_pwd);
        }
    }

    /**
     * Returns "" when there is no normal-login entry.
     */
    public String getPassword() {
        XinydTpUser tp_user = tp_user_map.get(XinydUserType.TYPE_NORMAL, null);
        if (tp_user == null)
            return "";
        return tp_user.getTpData();
    }

    public String getFacebookUserId(){
        XinydTpUser tp_user = tp_user_map.get(XinydUserType.TYPE_FACEBOOK, null);
        if (tp_user == null)
            return "";
        return tp_user.getTpUserId();
    }

    public UserSession getSession(){
        return this.user_session;
    }

    /**
     * Acts only when user_type is TYPE_NORMAL or TYPE_ANONYMOUS, so setUserType must come first;
     * for other types the call does nothing. The email becomes the account id of the entry for the
     * current type, and an existing entry keeps its data.
     */
    public void setEmail(String email) {
        if (this.user_type == XinydUserType.TYPE_NORMAL) {
            XinydTpUser tp_user = tp_user_map.get(XinydUserType.TYPE_NORMAL, null);
            if (tp_user == null) {
                tp_user_map.put(XinydUserType.TYPE_NORMAL, new XinydTpUser(email, ""));
                user_types.add(XinydUserType.TYPE_NORMAL);
            } else {
                tp_user.setTpId(email);
            }
        } else if (this.user_type == XinydUserType.TYPE_ANONYMOUS) {
            XinydTpUser tp_user = tp_user_map.get(XinydUserType.TYPE_ANONYMOUS, null);
            if (tp_user == null) {
                tp_user_map.put(XinydUserType.TYPE_ANONYMOUS, new XinydTpUser(email, ""));
                user_types.add(XinydUserType.TYPE_ANONYMOUS);
            } else {
                tp_user.setTpId(email);
            }
        }
    }

    /**
     * Picks a display name by user_type: for normal and anonymous users the entry's account id,
     * for Google, Facebook, Weibo and Weixin the "name" field of its JSON data; other types and
     * failed lookups give "".
     */
    public String getEmail() {

        if (this.user_type == XinydUserType.TYPE_NORMAL) {
            XinydTpUser tp_user = tp_user_map.get(XinydUserType.TYPE_NORMAL, null);
            if (tp_user == null) {
                // On a miss the entry is loaded from the database and cached through addTpUser,
                // even when the lookup returned null.
                tp_user = UserDBManager.selectTpUser(Constant.activity, XinydUser.this.user_id, String.valueOf(XinydUserType.TYPE_NORMAL), XinydUser.this);
                XinydUser.this.addTpUser(XinydUserType.TYPE_NORMAL, tp_user);
            }
            if (tp_user != null) {
                String str = tp_user.getTpUserId();
                // The && binds before ||, so the id is returned when it is non-empty or when there
                // is no session; an id of "" with a session falls through to the session name.
                if (str != null && !"".equals(str) || this.user_session == null) {
                    return str;
                }
            }
            //当以session的名称有效的时候，返回session的名称
            if (this.user_session != null) {
                String str = this.user_session.SESSION_UNAME.replaceAll("%40", "@");
                return str;
            }
        } else if (this.user_type == XinydUserType.TYPE_GOOGLE) {
            XinydTpUser tp_user = tp_user_map.get(XinydUserType.TYPE_GOOGLE, null);
            if (tp_user == null) {
                tp_user = UserDBManager.selectTpUser(Constant.activity, XinydUser.this.user_id, String.valueOf(XinydUserType.TYPE_GOOGLE), XinydUser.this);
                XinydUser.this.addTpUser(XinydUserType.TYPE_GOOGLE, tp_user);
            }
            if (tp_user != null) {
                try {
                    // getString throws when "name" is missing, and null or non-JSON data also
                    // throws; each case is caught and yields "".
                    JSONObject jsonObject = new JSONObject(tp_user.getTpData());
                    String str = jsonObject.getString("name");
                    return str;

                } catch (Exception e) {
                    XinydDebug.log(TAG, "第三方数据 json 解析出错", 1);
                    return "";
                }
            }
        } else if (this.user_type == XinydUserType.TYPE_FACEBOOK) {
            XinydTpUser tp_user = tp_user_map.get(XinydUserType.TYPE_FACEBOOK, null);
            if (tp_user == null) {
                tp_user = UserDBManager.selectTpUser(Constant.activity, XinydUser.this.user_id, String.valueOf(XinydUserType.TYPE_FACEBOOK), XinydUser.this);
                XinydUser.this.addTpUser(XinydUserType.TYPE_FACEBOOK, tp_user);
            }
            if (tp_user != null) {
                try {
                    JSONObject jsonObject = new JSONObject(tp_user.getTpData());
                    String str = jsonObject.getString("name");
                    return str;
                } catch (Exception e) {
                    XinydDebug.log(TAG, "第三方数据 json 解析出错", 1);
                    return "";
                }
            }

        } else if (this.user_type == XinydUserType.TYPE_ANONYMOUS) {
            // Anonymous accounts return the stored id as is, with no session fallback.
            XinydTpUser tp_user = tp_user_map.get(XinydUserType.TYPE_ANONYMOUS, null);
            if (tp_user == null) {
                tp_user = UserDBManager.selectTpUser(Constant.activity, XinydUser.this.user_id, String.valueOf(XinydUserType.TYPE_ANONYMOUS), XinydUser.this);
                XinydUser.this.addTpUser(XinydUserType.TYPE_ANONYMOUS, tp_user);
            }
            if (tp_user != null) {
                String str = tp_user.getTpUserId();
                return str;
            }

        } else if (this.user_type == XinydUserType.TYPE_WEIBO) {
            XinydTpUser tp_user = tp_user_map.get(XinydUserType.TYPE_WEIBO, null);
            if (tp_user == null) {
                tp_user = UserDBManager.selectTpUser(Constant.activity, XinydUser.this.user_id, String.valueOf(XinydUserType.TYPE_WEIBO), XinydUser.this);
                XinydUser.this.addTpUser(XinydUserType.TYPE_WEIBO, tp_user);
            }
            if (tp_user != null) {
                try{
                    JSONObject jsonObject = new JSONObject(tp_user.getTpData());
                    String str = jsonObject.getString("name");
                    return str;
                }catch(Exception e){
                    XinydDebug.log(TAG, "第三方数据 json 解析出错", 1);
                    return "";
                }
            }
        }else if(this.user_type == XinydUserType.TYPE_WEIXIN){
            XinydTpUser tp_user = tp_user_map.get(XinydUserType.TYPE_WEIXIN, null);
            if (tp_user == null) {
                tp_user = UserDBManager.selectTpUser(Constant.activity, XinydUser.this.user_id, String.valueOf(XinydUserType.TYPE_WEIXIN), XinydUser.this);
                XinydUser.this.addTpUser(XinydUserType.TYPE_WEIXIN, tp_user);
            }
            if (tp_user != null) {
                try{
                    JSONObject jsonObject = new JSONObject(tp_user.getTpData());
                    String str = jsonObject.getString("name");
                    return str;
                }catch(Exception e){
                    XinydDebug.log(TAG, "第三方数据 json 解析出错", 1);
                    return "";
                }
            }
        }
        return "";
    }

    /**
     * Resets id, type (back to code 0), session contents and linked accounts; visibility and last
     * login time are kept.
     */
    public void clearAll(){
        this.user_id = "";
        this.user_type = 0;
        this.user_session.clearSession();
        this.tp_user_map.clear();
        this.user_types.clear();
    }

    public XinydTpUser getTpUser(int tpUserType) {
        return tp_user_map.get(tpUserType, null);
    }

    public void setSession(UserSession session) {
        this.user_session = session;
    }

    /**
     * tp_account_num is the size of the entry array, which can differ from getTpAccountSize; an
     * anonymous entry counts here but not there.
     */
    public String toString() {
        return "UserInfo:[" +
                "uid:" + this.user_id + "," +
                "user_type:" + this.user_type +
                ",tp_account_num:" + this.tp_user_map.size() +"]";
    }

    public void setVisiable(int value) {
        this.isVisiable = value;
    }

    public int getVisiable() {
        return this.isVisiable;
    }

    public int getTpAccountSize(){
        return this.user_types.size();
    }

    /**
     * Returns the live set, so changes made by a caller alter this user.
     */
    public Set<Integer> getTpAccount(){
        return this.user_types;
    }

    public void show(){
        // Logging is skipped entirely when debug mode is 1; otherwise every line is logged at
        // level 7 and any exception is caught and logged.
        if(XinydDebug.getDebugMode() == 1){
            return;
        }
        try{
            XinydDebug.log(TAG, "___start___debug:___CURRENT USER INFO____", 7);
            XinydDebug.log(TAG, "user type:  "+this.user_type, 7);
            XinydDebug.log(TAG, "user id:  "+this.user_id, 7);
            XinydDebug.log(TAG, "user tp size:  "+this.getTpAccountSize(), 7);
            XinydDebug.log(TAG, "user last login:  "+this.last_login_time, 7);
            XinydDebug.log(TAG, "user session:  "+this.user_session.toString(), 7);
            if(this.getTpAccountSize() > 0){
                XinydDebug.log(TAG, "user have tp account", 7);
                // Iterates user_types rather than the array, so entries held only in the array,
                // such as an anonymous one, are not listed, and a type whose entry is null is
                // reported as missing.
                Iterator<Integer> iter = this.getTpAccount().iterator();
                while(iter.hasNext()){
                    Integer key = (Integer) iter.next();
                    XinydDebug.log(TAG, "tp user type:  "+key, 7);
                    XinydTpUser tpUser = this.getTpUser(key);
                    if(tpUser==null){
                        XinydDebug.log(TAG, "tp user entity not exists!!", 7);
                        continue;
                    }
                    XinydDebug.log(TAG, "tp user id:  "+tpUser.getTpUserId(), 7);
                    XinydDebug.log(TAG, "tp user data:  "+tpUser.getTpData(), 7);
                }
            }
            XinydDebug.log(TAG, "___end___debug:___CURRENT USER INFO____", 7);
        }catch(Exception e){
            XinydDebug.log(TAG, "a exception occur when show user", 1);
        }

    }
}
