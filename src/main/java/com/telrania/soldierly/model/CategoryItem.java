package com.telrania.soldierly.model;

/** One background category of the editor's online list: its name and id (the AppXML refCode). */
public class CategoryItem {

    private String name;
    private String id;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
