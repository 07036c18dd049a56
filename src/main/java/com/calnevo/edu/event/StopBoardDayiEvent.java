package com.calnevo.edu.event;

/**
 * The classroom was left: record id, minutes spent, price and type (0 = question answering,
 * otherwise a booked class), to finish the order.
 */
public class StopBoardDayiEvent {

    private int id;

    private int time;

    private int price;

    private int type;

    public StopBoardDayiEvent(int id, int time, int price, int type) {
        this.id = id;
        this.time = time;
        this.price = price;
        this.type = type;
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

    public int getType() {
        return type;
    }
}
