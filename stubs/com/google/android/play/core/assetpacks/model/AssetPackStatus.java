// Stand-in for Play Asset Delivery's pack status values.
package com.google.android.play.core.assetpacks.model;

public class AssetPackStatus {
    public static final int DOWNLOADING = 2;
    public static final int COMPLETED = 4;
    public static final int FAILED = 5;
    public static final int CANCELED = 6;
}
