package com.jallazo.business.util;

public class ResourceUrlUtils {
}
