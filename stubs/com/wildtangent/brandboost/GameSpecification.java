// Stand-in for WildTangent BrandBoost's game specification: the partner, site and game it connects for.
package com.wildtangent.brandboost;

public class GameSpecification {
    final String partner;
    final String site;
    final String game;

    public GameSpecification(String partner, String site, String game) {
        this.partner = partner;
        this.site = site;
        this.game = game;
    }
}
