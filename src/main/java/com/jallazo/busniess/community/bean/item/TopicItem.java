/*
 * Feed entry marked with type 3 that has only a getter for its list of topic tag beans.
 */
package com.jallazo.busniess.community.bean.item;

import com.jallazo.busniess.community.bean.TopicTagBean;

import java.util.List;

public class TopicItem extends BaseItem {

    private List<TopicTagBean> topics;

    public TopicItem(){
        setType(3);
    }

    public List<TopicTagBean> getTopics() {
        return topics;
    }
}
