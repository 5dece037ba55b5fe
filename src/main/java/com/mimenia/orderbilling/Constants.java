package com.mimenia.orderbilling;

/**
 * The build flavour the screens branch on: the customer app, the merchant app, or the test build.
 * type starts as the flavour BuildConfig.FLAVOR names ("MerchantAnyDukaan" -> MerchantAnydukaan,
 * matched without regard to case); it is not final, so a start command or a test can set another
 * flavour before the first screen opens.
 */
public class Constants {

    public enum Type {CustomerAnydukaan, MerchantAnydukaan, AnyDukaanTest}

    public static Type type = flavour(BuildConfig.FLAVOR);

    /**
     * The Type whose name matches the flavour name, or null when none does.
     */
    static Type flavour(String name) {
        for (Type t : Type.values()) {
            if (t.name().equalsIgnoreCase(name)) {
                return t;
            }
        }
        return null;
    }
}
