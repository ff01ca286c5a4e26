package com.telrania.soldierly.models;

/** One sticker or overlay image of a category. */
public class StickerItem {

    private String name;
    private String image;

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
