package com.jallazo.busniess.gamecard.bean;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.List;

/**
 * One item of a game card: a field (key systems / areas / grades / nickName, its title, its options and the chosen name and params), or one option of such a field (id, name, params).
 */
public class GameInfoBean implements Serializable {

    private String id;
    private String key;
    private String title;
    private String name;
    private String params;
    private String msgParams;
    private List<GameInfoBean> optionList;
    private boolean hasOption;
    private boolean selected;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The chosen value as the server takes it: params when set, else {"title", "id", "name"} of the choice. */
    public String getParams() {
        return params != null ? params : choiceJson();
    }

    public void setParams(String params) {
        this.params = params;
    }

    /** The chosen value as a game-card chat message carries it (as getParams). */
    public String getMsgParams() {
        return msgParams != null ? msgParams : choiceJson();
    }

    private String choiceJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("title", title);
            json.put("id", id);
            json.put("name", name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public void setMsgParams(String msgParams) {
        this.msgParams = msgParams;
    }

    public List<GameInfoBean> getOptionList() {
        return optionList;
    }

    public void setOptionList(List<GameInfoBean> optionList) {
        this.optionList = optionList;
    }

    public boolean isHasOption() {
        return hasOption;
    }

    public void setHasOption(boolean hasOption) {
        this.hasOption = hasOption;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
