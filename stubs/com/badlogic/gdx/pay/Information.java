// Stand-in for gdx-pay, which no registry here serves: only the members the game calls.
package com.badlogic.gdx.pay;

public class Information {
    private final String localName;
    private final String localDescription;
    private final Double priceAsDouble;
    private final String priceCurrencyCode;

    /**
     * gdx-pay builds Information with Information.newBuilder(); this stub takes its four values
     * here.
     */
    public Information(String localName, String localDescription, Double priceAsDouble, String priceCurrencyCode) {
        this.localName = localName;
        this.localDescription = localDescription;
        this.priceAsDouble = priceAsDouble;
        this.priceCurrencyCode = priceCurrencyCode;
    }

    public String getLocalName() {
        return localName;
    }

    public String getLocalDescription() {
        return localDescription;
    }

    public Double getPriceAsDouble() {
        return priceAsDouble;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }
}
