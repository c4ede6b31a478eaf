package com.velnetor.os13.photofree.item;

/**
 * One entry to delete: the media-store id, the file path and the MIME type, which picks the
 * Images or Video collection. Travels as Gson JSON in the action_del broadcast.
 */
public class ItemDel {
    private long id;
    private String path, type;

    public ItemDel(long id, String path, String type) {
        this.id = id;
        this.path = path;
        this.type = type;
    }

    public long getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public String getType() {
        return type;
    }
}
