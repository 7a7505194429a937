/*
 * Describes one helper feature parsed from a JSON string; its type code picks which extra payload
 * is read. Type 2 reads a link URL, 3 share texts and an image, 4 a list of notices, 5 a
 * ping_times parameter, and 1 nothing more. Any other type is rejected, as is a payload that
 * throws JSONException, and isInitSuccess reports the outcome. The common fields use opt getters,
 * so a missing id, type, game_id or icon version becomes 0 and a missing string becomes "".
 * getParams serves extra values kept in a string map.
 */
package com.bravalio.platform.android.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HelperFounction {
    private int type = 0;
    private int id = 0;
    private int game_id = -1;
    //功能名称
    private String name = "";
    private int iconVersion = -1;
    private String iconName = "";

    private boolean isInitSuccess = false;

    //功能网页
    private String link_url = "";

    //分享功能
    private String game_Des = "";
    private String click_Link_Url = "";
    private String show_Msg = "";
    private String image_Url = "";

    //公告功能
    public List<notice> notList = new ArrayList<notice>();

    //额外参数集合
    private HashMap<String, String> params = null;

    public HelperFounction(String msg) {

        params = new HashMap<>();

        try {
            JSONObject json = new JSONObject(msg);

            id = json.optInt("id");
            // A missing or non-numeric type becomes 0, which falls into the default branch and is
            // rejected.
            type = json.optInt("type");
            name = json.optString("name");
            iconName = json.optString("ico_name");
            iconVersion = json.optInt("ico_version");
            game_id = json.optInt("game_id");
            switch (type) {
                case 1:
                    break;
                case 2:
                    link_url = json.optString("link_url");
                    break;
                case 3:
                    // A missing share_content or dis_content throws JSONException, which the catch
                    // below handles by leaving isInitSuccess false.
                    JSONObject shareJsonObject = json.getJSONObject("share_content");
                    game_Des = shareJsonObject.optString("game_des");
                    click_Link_Url = shareJsonObject.optString("click_url");
                    show_Msg = shareJsonObject.optString("show_content");
                    image_Url = shareJsonObject.optString("picture_url");
                    break;
                case 4:
                    JSONArray noticeArray = json.getJSONArray("dis_content");
                    for (int i = 0; i < noticeArray.length(); i++) {
                        JSONObject js = (JSONObject) noticeArray.get(i);
                        // Each notice reads name, picture_name and picture_version with opt
                        // getters, so missing keys give "" and 0 instead of failing the feature.
                        notList.add(new notice(js.optString("name"), js.optString("picture_name"), js.optInt("picture_version")));
                    }
                    break;
                case 5:
                    String times = json.optString("ping_times");
                    // optString already returns "" for an absent key, so the stored value is
                    // either "" or the JSON text, never null.
                    params.put("ping_times", TextUtils.isEmpty(times) ? "" : times);
                    break;
                default:
                    //未开放新功能进行拦截
                    isInitSuccess = false;
                    // Returning early skips the line that sets isInitSuccess to true, so unknown
                    // types stay unusable.
                    return;
            }
            // Reached only after a handled type has parsed without a JSONException.
            isInitSuccess = true;
        } catch (JSONException e) {
            isInitSuccess = false;
            e.printStackTrace();
        }

    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getGame_id() {
        return game_id;
    }

    public void setGame_id(int game_id) {
        this.game_id = game_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconName() {
        return iconName;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    public String getLink_url() {
        return link_url;
    }

    public void setLink_url(String link_url) {
        this.link_url = link_url;
    }

    public String getGame_Des() {
        return game_Des;
    }

    public void setGame_Des(String game_Des) {
        this.game_Des = game_Des;
    }

    public String getClick_Link_Url() {
        return click_Link_Url;
    }

    public void setClick_Link_Url(String click_Link_Url) {
        this.click_Link_Url = click_Link_Url;
    }

    public String getShow_Msg() {
        return show_Msg;
    }

    public void setShow_Msg(String show_Msg) {
        this.show_Msg = show_Msg;
    }

    public String getImage_Url() {
        return image_Url;
    }

    public void setImage_Url(String image_Url) {
        this.image_Url = image_Url;
    }

    public List<notice> getNotList() {
        return notList;
    }

    public void setNotList(List<notice> notList) {
        this.notList = notList;
    }

    public boolean isInitSuccess() {
        return isInitSuccess;
    }

    public int getIconVersion() {
        return iconVersion;
    }

    public void setIconVersion(int iconVersion) {
        this.iconVersion = iconVersion;
    }

    /**
     * Returns null for any key that was not stored; for types other than 5, that is every key.
     */
    public String getParams(String key) {
        return params.get(key);
    }

    @Override
    public String toString() {
        return "HelperFounction [type=" + type + ", id=" + id + ", game_id="
                + game_id + ", name=" + name + ", iconVersion=" + iconVersion
                + ", iconName=" + iconName + ", isInitSuccess=" + isInitSuccess
                + ", link_url=" + link_url + ", game_Des=" + game_Des
                + ", click_Link_Url=" + click_Link_Url + ", show_Msg="
                + show_Msg + ", image_Url=" + image_Url + ", notList="
                + notList + "]";
    }


    /**
     * A non-static inner class, so each notice is tied to the HelperFounction that created it; it
     * holds one notice's name, picture file name and picture version.
     */
    public class notice {
        private String name = "";
        private String pictureName = "";
        private int pictureVersion = -1;

        public notice(String name, String pictureName, int picturewVersion) {
            this.name = name;
            this.pictureName = pictureName;
            this.pictureVersion = picturewVersion;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPictureName() {
            return pictureName;
        }

        public void setPictureName(String pictureName) {
            this.pictureName = pictureName;
        }

        public int getPictureVersion() {
            return pictureVersion;
        }

        public void setPictureVersion(int pictureVersion) {
            this.pictureVersion = pictureVersion;
        }
    }


}
