package com.velnetor.os13.photofree.item;

/**
 * A photo as shown in a grid or a group card: the choose flag of selection mode and the number of
 * photos the entry stands for. Declares none of ItemPhoto's field names, because Gson writes
 * these objects and reads them back as ItemPhoto.
 */
public class ItemShow extends ItemPhoto {
    private boolean choose;
    /**
     * A group starts from its first photo, so the count starts at 1.
     */
    private int count = 1;

    public ItemShow(ItemPhoto p) {
        super(p);
    }

    public boolean isChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
