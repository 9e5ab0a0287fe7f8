/*
 * Builds a user profile from a JSON object using the org.json opt getters, then exposes it through
 * plain accessors. fromJson reads scalar fields directly, flattens the tags and albums arrays into
 * lists of single strings, and turns each gameTag element into a GameTag. A missing string key
 * yields the library's empty-string fallback and a missing int key yields 0. The three lists stay
 * null when their array is absent or empty, so fromJson never leaves an empty list.
 */
package com.jallazo.busniess.im.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserProfile {

    private String headImage;
    private String nickName;
    private int sex;
    private String age;
    private int matchingDegree;
    private String signature;
    private String accid;
    private List<String> tags;
    private List<GameTag> gameTags;
    private List<String> albums;

    /**
     * Returns null for null input; otherwise it returns a new instance even for an empty object,
     * with every list left null.
     */
    public static UserProfile fromJson(JSONObject jsonObject){
        if (jsonObject == null)
            return null;
        UserProfile userProfile = new UserProfile();
        userProfile.setHeadImage(jsonObject.optString("headImage"));
        userProfile.setNickName(jsonObject.optString("nickName"));
        userProfile.setSex(jsonObject.optInt("sex"));
        userProfile.setAge(jsonObject.optString("age"));
        JSONArray tagArray = jsonObject.optJSONArray("tags");
        // The length check means an empty array leaves tags null instead of an empty list, so
        // readers of getTags must null-check.
        if ( tagArray != null && tagArray.length() > 0 ){
            int length = tagArray.length();
            ArrayList<String> tags = new ArrayList<>();
            for (int i = 0; i < length; i++) {
                JSONObject jsonObject1 = tagArray.optJSONObject(i);
                // Each element is read as an object holding a tag key. For example,
                // [{"tag":"a"},{"tag":"b"}] becomes ["a","b"], and an element without tag adds the
                // optString fallback.
                String tag = jsonObject1.optString("tag");
                tags.add(tag);
            }
            userProfile.setTags(tags);
        }
        // optInt falls back to 0 for a missing or non-numeric matchingDegree, so 0 cannot be told
        // apart from absent.
        userProfile.setMatchingDegree(jsonObject.optInt("matchingDegree"));
        userProfile.setSignature(jsonObject.optString("signature"));
        JSONArray albumsArray = jsonObject.optJSONArray("albums");
        if ( albumsArray != null && albumsArray.length() > 0 ){
            int length = albumsArray.length();
            ArrayList<String> albums = new ArrayList<>();
            for (int i = 0; i < length; i++) {
                JSONObject jsonObject2 = albumsArray.optJSONObject(i);
                // Albums are keyed by picUrl: [{"picUrl":"p1"},{"picUrl":"p2"}] gives ["p1","p2"]
                // in array order.
                String picUrl = jsonObject2.optString("picUrl");
                albums.add(picUrl);
            }
            userProfile.setAlbums(albums);
        }
        // The JSON key is the singular gameTag while the field is gameTags. Each element's color,
        // icon and name keys map one to one onto a GameTag.
        JSONArray gameTagArray = jsonObject.optJSONArray("gameTag");
        if ( gameTagArray != null && gameTagArray.length() > 0 ) {
            int length = gameTagArray.length();
            List<UserProfile.GameTag> gameTags= new ArrayList<>();
            for (int i = 0; i < length; i++) {
                JSONObject optJSONObject1 = gameTagArray.optJSONObject(i);
                GameTag gameTag = new GameTag();
                gameTag.setColor(optJSONObject1.optString("color"));
                gameTag.setIcon(optJSONObject1.optString("icon"));
                gameTag.setName(optJSONObject1.optString("name"));
                gameTags.add(gameTag);
            }
            userProfile.setGameTags(gameTags);
        }
        userProfile.setAccid(jsonObject.optString("accid"));
        return userProfile;
    }

    public String getHeadImage() {
        return headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    /**
     * The stored list itself is returned, so edits made by a caller change this profile.
     */
    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public int getMatchingDegree() {
        return matchingDegree;
    }

    public void setMatchingDegree(int matchingDegree) {
        this.matchingDegree = matchingDegree;
    }

    public List<GameTag> getGameTags() {
        return gameTags;
    }

    public void setGameTags(List<GameTag> gameTags) {
        this.gameTags = gameTags;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public List<String> getAlbums() {
        return albums;
    }

    public void setAlbums(List<String> albums) {
        this.albums = albums;
    }

    public String getAccid() {
        return accid;
    }

    public void setAccid(String accid) {
        this.accid = accid;
    }

    /**
     * Holds one game label's color, icon and name as raw strings; no color format is parsed here.
     */
    public static class GameTag {
        private String color;
        private String icon;
        private String name;

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
