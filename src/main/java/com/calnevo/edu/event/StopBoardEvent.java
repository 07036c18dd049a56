package com.calnevo.edu.event;

/**
 * The classroom was left: record id, minutes spent and price, to finish the order.
 */
public class StopBoardEvent {

    private int id;

    private int time;

    private int price;

    public StopBoardEvent(int id, int time, int price) {
        this.id = id;
        this.time = time;
        this.price = price;
    }

    public int getId() {
        return id;
    }

    public int getTime() {
        return time;
    }

    public int getPrice() {
        return price;
    }
}
