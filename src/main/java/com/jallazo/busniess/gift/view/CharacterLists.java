package com.jallazo.busniess.gift.view;

/**
 * Character lists of the combo number ticker: the glyphs that have an image ("0".."9" and "x").
 */
class CharacterLists {

    static String numbers() {
        return "0123456789x";
    }
}
