package com.jallazo.business.permission;

public class PermissionCallback {
}
