package com.velnetor.os13.photofree.item;

/**
 * A For You card: a photo with its caption (place, country, album or year) and its date text.
 */
public class ItemPage extends ItemPhoto {
    private String name, time;

    public ItemPage(ItemPhoto p, String name, String time) {
        super(p);
        this.name = name;
        this.time = time;
    }

    public String getName() {
        return name;
    }

    public String getTime() {
        return time;
    }
}
