package com.telrania.soldierly.model;

/** One background of the editor's online list: its image URL and shape type ("1" to "3"). */
public class BackgroundItem {

    private String imageUrl;
    private String type;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
