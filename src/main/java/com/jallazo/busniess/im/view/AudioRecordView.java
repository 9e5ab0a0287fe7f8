package com.jallazo.busniess.im.view;

public class AudioRecordView extends android.widget.FrameLayout {
}
