/*
 * Callbacks for photo grids: open at a position, long press, and chosen count.
 */
package com.velnetor.os13.photofree.adapter;

public interface ShowPhotoResult {
    void onItemPhoto(int pos);
    void onLong(int pos);
    void onCount(int count);
}
