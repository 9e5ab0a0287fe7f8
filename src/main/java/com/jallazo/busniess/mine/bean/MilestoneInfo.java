/*
 * A Serializable holder for a user's medal totals and the medal list.
 */
package com.jallazo.busniess.mine.bean;


import java.io.Serializable;
import java.util.List;

/**
 * The milestone medals of a user: how many are lit out of the total, and the medals.
 */
public class MilestoneInfo implements Serializable {
    /**
     * Both counts default to 0 when not set.
     */
    private int total;
    private int lighted;
    /**
     * This is null until setMedals is called, so callers must check before iterating.
     */
    private List<MedalBean> medals;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getLighted() {
        return lighted;
    }

    public void setLighted(int lighted) {
        this.lighted = lighted;
    }

    public List<MedalBean> getMedals() {
        return medals;
    }

    public void setMedals(List<MedalBean> medals) {
        this.medals = medals;
    }

    /**
     * One medal with its own lighted int, separate from the outer count.
     */
    public static class MedalBean implements Serializable {
        private String id;
        private String name;
        private String icon;
        private int lighted;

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

        public int getLighted() {
            return lighted;
        }

        public void setLighted(int lighted) {
            this.lighted = lighted;
        }
    }
}
