package com.jallazo.lib.common.download;

public class DownloadListener {
}
