/*
 * Serializable holder for one room offer: description, internal type id, price, wifi and breakfast
 * flags, booking URL and agent name. Being Serializable, it can be passed between components
 * through intents or bundles.
 */
package com.evrotro.hotels;

import java.io.Serializable;

/**
 * Класс, описывающий типы комнат отеля
 */
public class Room
        implements Serializable {
    private String description;
    /**
     * Both ints start at 0 until a setter runs, so a price of 0 can mean the price was never set.
     */
    private int    internalTypeId,
            price = 0;
    private boolean wifi, breakfast;
    /**
     * Both start as empty strings rather than null. setFullBookingUrl accepts null, while
     * setAgentName keeps agentName non-null.
     */
    private String fullBookingUrl = "", agentName = "";

    public String getDescription() {
        return description;
    }

    public int getInternalTypeId() {
        return internalTypeId;
    }

    public int getPrice() {
        return price;
    }

    public String getFullBookingUrl() {
        return fullBookingUrl;
    }

    public boolean getWifi(){
        return wifi;
    }

    public boolean getBreakfast(){
        return breakfast;
    }

    public String getAgentName() {
        return agentName;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setInternalTypeId(int internalTypeId) {
        this.internalTypeId = internalTypeId;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setFullBookingUrl(String fullBookingUrl) {
        this.fullBookingUrl = fullBookingUrl;
    }

    public void setWifi(boolean wifi){
        this.wifi = wifi;
    }

    public void setBreakfast(boolean breakfast){
        this.breakfast = breakfast;
    }

    public void setAgentName(String agentName){
        // A null argument is ignored and the previous name is kept. The initial value is empty, so
        // getAgentName never returns null.
        if (agentName != null) {
            this.agentName = agentName;
        }
    }
}
