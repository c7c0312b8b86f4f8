/*
 * Each getter returns a setting from the Config held in AppHelper, or a fixed default when no
 * Config has been loaded yet, so callers never need to check for null themselves.
 */
package com.quarotec.app.helper;

public class AppConfig {
    public static int getAdAmount() {
        if (AppHelper.getConfig() != null) {
            return AppHelper.getConfig().getAdAmount();
        }
        return 1;
    }

    public static int getClickAmount() {
        if (AppHelper.getConfig() != null) {
            return AppHelper.getConfig().getClickAmount();
        }
        return 1;
    }

    /**
     * With buy set, a positive amount is negated so it can be added to a balance as a deduction:
     * no Config gives 2000, returned as -2000; a configured zero or negative amount comes back
     * unchanged either way.
     */
    public static int getBuyAmount(boolean buy) {
        int buyAmount = 2000;
        if (AppHelper.getConfig() != null) {
            buyAmount = AppHelper.getConfig().getBuyAmount();
        }
        if (buy) {
            if (buyAmount > 0) {
                return buyAmount * -1;
            }
        }
        return buyAmount;
    }

    public static boolean isAdShow() {
        if (AppHelper.getConfig() != null) {
            return AppHelper.getConfig().isAdShow();
        }
        return true;
    }

    public static int getAdShowAmount() {
        if (AppHelper.getConfig() != null) {
            return AppHelper.getConfig().getAdShowAmount();
        }
        return 500;
    }

    public static int getClickTime() {
        if (AppHelper.getConfig() != null) {
            return AppHelper.getConfig().getClickTime();
        }
        return 1000;
    }

    public static int getReferanceAmount() {
        if (AppHelper.getConfig() != null) {
            return AppHelper.getConfig().getReferanceAmount();
        }
        return 100;
    }
}
