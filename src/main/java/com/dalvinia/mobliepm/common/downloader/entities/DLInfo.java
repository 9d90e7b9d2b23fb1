package com.dalvinia.mobliepm.common.downloader.entities;

import java.io.File;
import java.io.Serializable;

/**
 * A downloaded file: where it is stored and the url it came from.
 */
public class DLInfo implements Serializable {

    /**
     * The local copy.
     */
    public File dlLocalFile;
    /**
     * The url the download was asked for, before any redirect. May be empty.
     */
    public String baseUrl;
    /**
     * The url the file was read from; download records are keyed by it.
     */
    public String realUrl;

    public DLInfo(File dlLocalFile, String baseUrl, String realUrl) {
        this.dlLocalFile = dlLocalFile;
        this.baseUrl = baseUrl;
        this.realUrl = realUrl;
    }
}
