package com.jallazo.busniess.gift.view;

import java.util.HashSet;
import java.util.Set;

/**
 * An ordered list of characters a ticker column scrolls through. Index 0 is the empty character
 * (char 0), so a column can appear from or vanish to nothing.
 */
class CharacterList {

    private final char[] characters;
    private final Set<Character> supported = new HashSet<>();

    CharacterList(String characterList) {
        characters = new char[characterList.length() + 1];
        characters[0] = (char) 0;
        for (int i = 0; i < characterList.length(); i++) {
            char c = characterList.charAt(i);
            characters[i + 1] = c;
            supported.add(c);
        }
    }

    /**
     * Start and end index of a scroll from {@code start} to {@code end}, or null when either
     * character is not in this list.
     */
    CharacterMatch getMatch(char start, char end, int matchMode) {
        int startIndex = indexOf(start);
        int endIndex = indexOf(end);
        if (startIndex < 0 || endIndex < 0) {
            return null;
        }
        return new CharacterMatch(startIndex, endIndex);
    }

    Set<Character> getSupportedCharacters() {
        return supported;
    }

    char[] getCharacters() {
        return characters;
    }

    private int indexOf(char c) {
        if (c == 0) {
            return 0;
        }
        for (int i = 1; i < characters.length; i++) {
            if (characters[i] == c) {
                return i;
            }
        }
        return -1;
    }

    static class CharacterMatch {
        final int startIndex;
        final int endIndex;

        CharacterMatch(int startIndex, int endIndex) {
            this.startIndex = startIndex;
            this.endIndex = endIndex;
        }
    }
}
