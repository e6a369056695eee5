// Stand-in for gdx-pay, which no registry here serves: only the members the game calls.
package com.badlogic.gdx.pay;

public class Transaction {
    private final String identifier;
    private final String orderId;
    private final int purchaseCost;
    private final String purchaseCostCurrency;
    private final boolean purchased;

    /**
     * gdx-pay fills a Transaction through setters; this stub takes all five values here instead.
     */
    public Transaction(String identifier, String orderId, int purchaseCost, String purchaseCostCurrency, boolean purchased) {
        this.identifier = identifier;
        this.orderId = orderId;
        this.purchaseCost = purchaseCost;
        this.purchaseCostCurrency = purchaseCostCurrency;
        this.purchased = purchased;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getOrderId() {
        return orderId;
    }

    public int getPurchaseCost() {
        return purchaseCost;
    }

    public String getPurchaseCostCurrency() {
        return purchaseCostCurrency;
    }

    public boolean isPurchased() {
        return purchased;
    }
}
