/*
 * Holds an immutable triple of a line number, a product id and its amount, all as text. The three
 * getters return exactly what the constructor received.
 */
package com.alsania.models;

/**
 * One account's share of a payment split over several accounts.
 */
public class AtomProduct {

    private final String no;
    private final String productId;
    private final String amount;

    public AtomProduct(String no, String productId, String amount) {
        this.no = no;
        this.productId = productId;
        this.amount = amount;
    }

    public String getNo() {
        return no;
    }

    public String getProductId() {
        return productId;
    }

    public String getAmount() {
        return amount;
    }
}
