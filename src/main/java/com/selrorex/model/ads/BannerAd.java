package com.selrorex.model.ads;

/**
 * Banner shown on the main screens and in the disconnect dialog.
 */
public final class BannerAd extends Ad {
}
