package com.jallazo.common.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The params a share link carried when it woke the app (e.g. jump_type, jump_value).
 */
public class ShareWakeUpData implements Serializable {

    private HashMap<String, String> paramsMap = new HashMap<>();

    public Map<String, String> getParamsMap() {
        return paramsMap;
    }

    public void setParamsMap(Map<String, String> params) {
        paramsMap = params == null ? new HashMap<String, String>() : new HashMap<>(params);
    }
}
