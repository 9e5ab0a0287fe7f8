/*
 * Keeps the ordered NumberColumns for one ticker line and applies each new text to them.
 * setCharacterLists must be called first: it builds the character lists, collects every supported
 * character for CharDiff and hands the lists to existing columns, and setText throws without it.
 * setText then matches the old characters to the new text, and the remaining methods run the same
 * step on every column in order.
 */
package com.jallazo.busniess.gift.view;

import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class TickerColumns {
  final ArrayList<NumberColumn> columns = new ArrayList<>();
  private final CharWidthProvider widthProvider;

  private CharacterList[] characterLists;
  private Set<Character> charSet;

  TickerColumns(CharWidthProvider widthProvider) {
    this.widthProvider = widthProvider;
  }

  void setCharacterLists(String... characters) {
    this.characterLists = new CharacterList[characters.length];
    for (int i = 0; i < characters.length; i++) {
      characterLists[i] = new CharacterList(characters[i]);
    }

    charSet = new HashSet<>();
    for (int i = 0; i < characters.length; i++) {
      charSet.addAll(characterLists[i].getSupportedCharacters());
    }

    for (NumberColumn column : columns) {
      column.setCharacterLists(characterLists);
    }
  }

  void setText(char[] text) {
    if (characterLists == null) {
      throw new IllegalStateException("Need to call #setCharacterLists first.");
    }

    // First we filter out all columns whose width has already been set to zero from previous txt.
    for (int i = 0; i < columns.size(); ) {
      // The index advances only when a column is kept, because remove shifts the next column into
      // the same position.
      if (columns.get(i).getCurrentWidth() > 0) {
        i++;
      } else {
        columns.remove(i);
      }
    }

    // Then we look ahead the next animation move and set text for each column.
    char[] currentChars = currentChars();
    // from walks the new text and to walks the columns. Actions 0 and 1 consume a text character,
    // on an existing or a newly inserted column, while action 2 gives an existing column the
    // character 0 and consumes none. Example: columns "12", text "132", actions {0, 1, 0}: column
    // 0 targets '1', a new column at 1 targets '3', and the old second column, now at 2, targets
    // '2'.
    int[] actions = CharDiff.computeActions(currentChars, text, charSet);
    for (int i = 0, from = 0, to = 0; i < actions.length; i++) {
      switch (actions[i]) {
        case 0:
          columns.get(to).setTargetChar(text[from++]);
          to++;
          break;
        case 1:
          columns.add(to, new NumberColumn(characterLists, widthProvider));
          columns.get(to).setTargetChar(text[from++]);
          to++;
          break;
        case 2:
          columns.get(to).setTargetChar((char) 0);
          to++;
          break;
        default:
          throw new IllegalArgumentException("Unknown action: " + actions[i]);
      }
    }
  }

  void settleAll() {
    for (int i = 0, size = columns.size(); i < size; i++) {
      columns.get(i).settleWidth();
    }
  }

  void drawAll(Canvas canvas) {
    for (int i = 0, size = columns.size(); i < size; i++) {
      NumberColumn column = columns.get(i);
      // Each column is drawn at the current origin and the canvas then moves right by that
      // column's current width, so the canvas is left shifted by currentTotalWidth.
      column.drawColumn(canvas);
      canvas.translate(column.getCurrentWidth(), 0.0f);
    }
  }

  void startAll() {
    for (int i = 0, size = columns.size(); i < size; i++) {
      columns.get(i).startScroll();
    }
  }

  /**
   * Sums getWidth, the larger of current and target width, whereas currentTotalWidth sums current
   * widths only.
   */
  float totalWidth() {
    float totalWidth = 0.0f;
    for (int i = 0, size = columns.size(); i < size; i++) {
      totalWidth += columns.get(i).getWidth();
    }
    return totalWidth;
  }

  float currentTotalWidth() {
    float totalWidth = 0.0f;
    for (int i = 0, size = columns.size(); i < size; i++) {
      totalWidth += columns.get(i).getCurrentWidth();
    }
    return totalWidth;
  }

  char[] currentChars() {
    char[] currentChars = new char[columns.size()];
    for (int i = 0, size = columns.size(); i < size; i++) {
      currentChars[i] = columns.get(i).getCurrentChar();
    }
    return currentChars;
  }

  char lastChar() {
    // With no columns, get(-1) throws and char 0 is returned.
    try {
      return columns.get(columns.size() - 1).getCurrentChar();
    } catch (Exception e) {
      return (char) 0;
    }
  }
}
