package com.jallazo.busniess.im.message;

public class MessageRoundAttribute implements java.io.Serializable {
}
