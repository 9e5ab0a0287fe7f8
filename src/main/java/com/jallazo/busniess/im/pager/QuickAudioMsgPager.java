package com.jallazo.busniess.im.pager;

public class QuickAudioMsgPager  {
}
