package com.melrelia.core.model;

/**
 * One notification switch: its shown name, its short code (language or holiday type) and whether
 * it is on.
 */
public class ItemSettings {

    //переменные
    private String name;
    private String kurz;
    private boolean ison;

    //конструктор
    public ItemSettings(String name, String kurz, boolean ison) {
        this.name = name;
        this.kurz = kurz;
        this.ison = ison;
    }

    public String getKurz() {
        return kurz;
    }

    /**
     * Both values are fixed at construction. There are no setters, so a change needs a new item.
     */
    public boolean getIson() {
        return ison;
    }
}
