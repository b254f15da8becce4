/*
 * A single static slot: order() returns null until setOrder runs, and each setOrder replaces the
 * previous order.
 */
package com.weldatra.open;

/**
 * Holds the order the game sets before it pays; the pay flows read it back through order().
 */
public class ApiCallback {

    private static OrderInfo order;

    public static OrderInfo order() {
        return order;
    }

    public static void setOrder(OrderInfo orderInfo) {
        order = orderInfo;
    }
}
