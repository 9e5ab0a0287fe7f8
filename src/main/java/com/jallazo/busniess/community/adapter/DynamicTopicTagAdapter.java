package com.jallazo.busniess.community.adapter;

import com.jallazo.busniess.community.bean.TopicBean;

/**
 * Topic chips of the publish screen; what a tap on a chip asks for.
 */
public class DynamicTopicTagAdapter {

    public interface OnTopicTagListener {
        /** The user picked a topic for the post. */
        void onTopicSelected(TopicBean topic);

        /** The user removed the post's topic. */
        void onTopicDeleted(TopicBean topic);

        /** The user wants to pick another topic. */
        void onAddTopic();
    }
}
