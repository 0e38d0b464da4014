/*
 * Holds one currency row; code and description are fixed at construction, and only setChecked
 * changes the chosen flag.
 */
package com.evrotro.hotels;

/**
 * A currency of the settings list, with its code, its name and whether it is the chosen one.
 */
public class Currency {
    private String code;
    private String desc;
    /**
     * False for every new Currency until setChecked is called.
     */
    private boolean checked;

    public Currency(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
