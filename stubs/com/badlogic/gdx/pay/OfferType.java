// Stand-in for gdx-pay, which no registry here serves: only the members the game calls.
package com.badlogic.gdx.pay;

public enum OfferType {
    CONSUMABLE,
    ENTITLEMENT
}
