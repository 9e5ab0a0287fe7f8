package com.jallazo.busniess.im.group;

public class GroupMemberInfo implements java.io.Serializable {
}
