// Stand-in for gdx-pay's Google Play billing, an app-store service that can't be had here. The store answers at
// once and knows the offers the game configures, but nothing is ever paid: a purchase is canceled and a restore
// finds nothing, unless a test's own call marks an offer paid.
package com.badlogic.gdx.pay.android.googlebilling;

import android.app.Activity;

import com.badlogic.gdx.pay.Information;
import com.badlogic.gdx.pay.Offer;
import com.badlogic.gdx.pay.OfferType;
import com.badlogic.gdx.pay.PurchaseManager;
import com.badlogic.gdx.pay.PurchaseManagerConfig;
import com.badlogic.gdx.pay.PurchaseObserver;
import com.badlogic.gdx.pay.Transaction;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PurchaseManagerGoogleBilling implements PurchaseManager {
    private final Set<String> paid = new HashSet<>();
    private final List<Transaction> owned = new ArrayList<>();
    private PurchaseObserver observer;
    private PurchaseManagerConfig config;
    private int orders;

    public PurchaseManagerGoogleBilling(Activity activity) {
    }

    // Test hook: the next purchase of this offer is paid.
    public void markPaid(String identifier) {
        paid.add(identifier);
    }

    @Override
    public void install(PurchaseObserver observer, PurchaseManagerConfig config, boolean autoFetchInformation) {
        this.observer = observer;
        this.config = config;
        observer.handleInstall();
    }

    @Override
    public void purchase(String identifier) {
        Offer offer = config.getOffer(identifier);
        if (offer == null) {
            observer.handlePurchaseError(new IllegalArgumentException("unknown offer " + identifier));
        } else if (!paid.remove(identifier)) {
            observer.handlePurchaseCanceled();
        } else {
            Transaction transaction = new Transaction(identifier, "order-" + ++orders, 99, "USD", true);
            if (offer.getType() == OfferType.ENTITLEMENT) owned.add(transaction);
            observer.handlePurchase(transaction);
        }
    }

    @Override
    public void purchaseRestore() {
        observer.handleRestore(owned.toArray(new Transaction[0]));
    }

    @Override
    public Information getInformation(String identifier) {
        return new Information(identifier, identifier, 0.99, "USD");
    }
}
