package com.jallazo.business.utils.wechat;

public class WXLoginEngineer {
}
