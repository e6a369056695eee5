// Stand-in for gdx-pay, which no registry here serves: only the members the game calls.
package com.badlogic.gdx.pay;

public interface PurchaseManager {
    void install(PurchaseObserver observer, PurchaseManagerConfig config, boolean autoFetchInformation);

    void purchase(String identifier);

    void purchaseRestore();

    Information getInformation(String identifier);
}
