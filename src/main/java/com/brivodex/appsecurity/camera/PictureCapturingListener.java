/*
 * Callbacks for a capture run: one per picture, then one call with all pictures in a sorted map.
 */
package com.brivodex.appsecurity.camera;

import java.util.TreeMap;

public interface PictureCapturingListener {
    void onCaptureDone(String pictureUrl, byte[] pictureData);

    void onDoneCapturingAllPhotos(TreeMap<String, byte[]> picturesTaken);

}
