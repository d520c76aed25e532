package com.milerix.aonegame.message;

/**
 * One product as the server sends it; name and describe may be JSON text of language to text,
 * and discount is a whole percentage as text.
 */
public class PayProductInfo {

    public String id;
    public String name;
    public String describe;
    public String currency;
    public double amount;
    public double amount_usd;
    public long coin;
    public String type;
    public String discount;
}
