package com.evletor.pearls2;

// IMPORTANT: The first of the following parameters ("ITEM_GRANTER") is used to set the class that
// overrides the default implementation of some of the methods used as callbacks (such as
// grantItem()). The item granter specified HAS TO extend the PurchaseServiceClient class. For
// example, ITEM_GRANTER can be MyItemGranter.class, with a class declared in MyItemGranter.java as
// "class MyItemGranter extends PurchaseServiceClient".
// The SITE_NAME parameter is used to identify the remote item granter used for the game. When
// using an item granter located in a different machine or pointing to a different game, SITE_NAME
// has to be changed.
// The GAME_NAME parameter is used to indicate the name of a game (i.e. "leagueofmermaidsandroid")
// The PARTNER_NAME parameter is used to indicate the name of the partner for which the game will
// be using in-game purchase.
// ITEM_GRANTER, SITE_NAME, GAME_NAME, PARTNER_NAME must be filled in.
// The PUBLIC_SIGNATURE_KEY is the public key generated for the project. When not using
// signatures (see USE_SIGNATURES), it is not necessary to change this parameter.
// The parameter USE_SIGNATURES is used to indicate if transactions need to be signed or not.
// Signing is disabled here.
public class GameSettings {
    // IMPORTANT: >>>> REQUIRED PARAMETERS <<<<
    public static final Class<?> ITEM_GRANTER = ItemGranter.class;
    /**
     * SITE_NAME and GAME_NAME are separate values even though they share a stem. Change only the
     * one that matches what moved: the remote granter or the game.
     */
    public static final String SITE_NAME = "leagueofmermaidsandroid_v1";
    public static final String GAME_NAME = "leagueofmermaidsandroid";
    public static final String PARTNER_NAME = "draleto";

    public static final String PUBLIC_SIGNATURE_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQClax9Py7k546iNz7i2RZVZrMu3/yKHia+PzBjDlCIsa3b9tsAzw9IQq9cw2nK5qcZxcldzOk2rwh16fxESYhIOzQ6GqDcCgZTekF5qY9wV0vsvQvxK082OjJHpzG6bsSbH7uHL40rRCDUmpQKDU44QZpj+LCAbQ/N918UZbSdihQIDAQAB";
    /**
     * While this stays false, PUBLIC_SIGNATURE_KEY may keep any value. Switching it on needs the
     * project's own key above.
     */
    public static final boolean USE_SIGNATURES = false;
}
