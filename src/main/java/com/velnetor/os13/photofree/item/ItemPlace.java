package com.velnetor.os13.photofree.item;

/**
 * An album, place or year card. address is "" for albums.
 */
public class ItemPlace extends ItemShow {
    private String address;

    public ItemPlace(ItemPhoto p, String address) {
        super(p);
        this.address = address;
    }

    public String getAddress() {
        return address;
    }
}
