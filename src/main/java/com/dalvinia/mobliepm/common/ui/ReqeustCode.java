/*
 * Three distinct int constants grouped as request codes for gallery, capture and crop.
 */
package com.dalvinia.mobliepm.common.ui;

public interface ReqeustCode {
    int FROM_GALLERY = 1305;
    int FROM_CAPTURE = 1306;
    int FROM_CROP = 1307;
}
