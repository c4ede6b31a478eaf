/*
 * Holds one media-store row, image or video, as ReadPhoto builds it: its id, file path, album,
 * MIME type, date taken in milliseconds, and width and height. Only the album can change after
 * construction, through setAlbum.
 */
package com.velnetor.os13.photofree.item;

import java.io.Serializable;

public class ItemPhoto implements Serializable {
    private long id;
    private String path,album,type;
    private long date;
    private int w,h;

    public ItemPhoto(long id, String path, String album, String type, long date, int w, int h) {
        this.id = id;
        this.path = path;
        this.album = album;
        this.type = type;
        this.date = date;
        this.w = w;
        this.h = h;
    }
    /**
     * Copies every field from p, including the id, so the copy stands for the same media-store
     * item.
     */
    ItemPhoto(ItemPhoto p){
        this.path = p.getPath();
        this.album = p.getAlbum();
        this.type = p.getType();
        this.date = p.getDate();
        this.w = p.w;
        this.h = p.h;
        this.id = p.getId();
    }

    public int getW() {
        return w;
    }

    public int getH() {
        return h;
    }

    public long getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getType() {
        return type;
    }

    public long getDate() {
        return date;
    }
}
