package com.tencent.pygame.common;

/** An order the game asks Android to pay (message 4). */
public class PayMessage {

    public String OrderID;
    public int GoodsID;
    public String price;

    @Override
    public String toString() {
        return "PayMessage{OrderID=" + OrderID + ", GoodsID=" + GoodsID + ", price=" + price + "}";
    }
}
