/*
 * Holds an icon resource, a filter index and a maximum value, all set in the constructor and read
 * through getters, with no setters.
 */
package com.velnetor.os13.photofree.edit_photo.item;

public class ItemFilter {
    private int image, numFilter, max;

    public ItemFilter(int image, int numFilter, int max) {
        this.image = image;
        this.numFilter = numFilter;
        this.max = max;
    }

    public int getImage() {
        return image;
    }

    public int getNumFilter() {
        return numFilter;
    }

    public int getMax() {
        return max;
    }
}
