/*
 * Plain data holder with getters and setters and no checks. It is Serializable, so it can be
 * placed in an Intent or Bundle extra. Its nested Card entries must be Serializable too, or
 * serializing a bean with a non-empty card list fails with NotSerializableException.
 */
package com.jallazo.busniess.main.bean;


import java.io.Serializable;
import java.util.List;

/**
 * Beckon-match config: the gold a match costs and the cards shown in the carousel.
 */
public class BeckonMatchConfigBean implements Serializable {
    /**
     * Stays 0 when never set.
     */
    private int costGold;
    /**
     * Null until set; the setter stores the list as given without copying it.
     */
    private List<Card> datas;

    public int getCostGold() {
        return costGold;
    }

    public void setCostGold(int costGold) {
        this.costGold = costGold;
    }

    public List<Card> getDatas() {
        return datas;
    }

    public void setDatas(List<Card> datas) {
        this.datas = datas;
    }

    /**
     * One carousel card. Its fields are strings that stay null until set.
     */
    public static class Card implements Serializable {
        private String id;
        private String name;
        private String icon;
        private String resourceUrl;
        private String cover;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getResourceUrl() {
            return resourceUrl;
        }

        public void setResourceUrl(String resourceUrl) {
            this.resourceUrl = resourceUrl;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }
    }
}
