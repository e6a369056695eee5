// Stand-in for gdx-pay, which no registry here serves: only the members the game calls.
package com.badlogic.gdx.pay;

import java.util.ArrayList;
import java.util.List;

public class PurchaseManagerConfig {
    private final List<Offer> offers = new ArrayList<>();

    public void addOffer(Offer offer) {
        offers.add(offer);
    }

    public Offer getOffer(String identifier) {
        for (Offer offer : offers)
            if (offer.getIdentifier().equals(identifier)) return offer;
        return null;
    }
}
