/*
 * Animates one character slot of the number ticker by drawing cached bitmaps taken from a
 * character sequence. setTargetChar uses computeMatch to pick the character list and the start and
 * end indices that lead from the current character to the target, and records the scroll
 * direction. startScroll then commits the target and places the column on the end index.
 * drawColumn paints the character at that index and its upper and lower neighbours. Widths come
 * from the shared CharWidthProvider, and the width getters refresh them lazily.
 */
package com.jallazo.busniess.gift.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;

public class NumberColumn {
  private CharacterList[] characterLists;
  private final CharWidthProvider widthProvider;

  private final Paint paint = new Paint();

  private char[] chars; // Subset of characters that describe the current animating frame.
  private int startIndex; // Animation start index of {@link chars}.
  private int targetIndex; // Animation target index of {@link chars}.

  private char currentChar = 0;
  /**
   * Index into chars of the character drawn at scrollOffset; the neighbours at index plus and
   * minus one are drawn one stepHeight away from it.
   */
  private int currentIndex;
  private float scrollOffset;

  private char targetChar = 0;
  private float stepHeight; // Useful for scrolling animation.
  private float currentWidth;
  private float targetWidth;
  private float width; // Maximum of the currentWidth and targetWidth.

  private float drawOffset;
  private float prevOffset;
  private int direction; // 1 when targetIndex >= startIndex, otherwise -1.

  NumberColumn(CharacterList[] characterLists, CharWidthProvider widthProvider) {
    this.characterLists = characterLists;
    this.widthProvider = widthProvider;
  }

  void setCharacterLists(CharacterList[] characterLists) {
    this.characterLists = characterLists;
  }

  void setTargetChar(char character) {
    this.targetChar = character;
    this.targetWidth = widthProvider.getCharWidth(targetChar);
    // Reserving the larger of the two widths keeps room for both the old and the new character
    // while the column changes.
    this.width = Math.max(currentWidth, targetWidth);
    computeMatch();
    this.direction = targetIndex >= startIndex ? 1 : -1;
    // The offset last recorded by drawColumn is kept in prevOffset before drawOffset is cleared
    // for the new target.
    prevOffset = drawOffset;
    drawOffset = 0;
  }

  char getCurrentChar() {
    return currentChar;
  }

  float getCurrentWidth() {
    updateWidth();
    return currentWidth;
  }

  float getWidth() {
    updateWidth();
    return width;
  }

  private void computeMatch() {
    chars = null;
    // Every list is asked for a match, and a later matching list overwrites an earlier one, so the
    // last match wins.
    for (CharacterList characters : characterLists) {
      CharacterList.CharacterMatch match =
          characters.getMatch(currentChar, targetChar, widthProvider.getMatchMode());
      if (match != null) {
        chars = characters.getCharacters();
        startIndex = match.startIndex;
        targetIndex = match.endIndex;
      }
    }
    // If no matched pattern, use the instant scroll.
    if (chars == null) {
      // Example: with current '7', target char 0 and no list matching, chars becomes {'7', 0} and
      // the column moves from index 0 to 1. Equal characters give a one-element array, so the
      // column stays put.
      if (currentChar == targetChar) {
        chars = new char[] {currentChar};
        startIndex = targetIndex = 0;
      } else {
        chars = new char[] {currentChar, targetChar};
        startIndex = 0;
        targetIndex = 1;
      }
    }
  }

  void settleWidth() {
    updateWidth();
    width = currentWidth;
  }

  /**
   * Acts only when no width change is in progress (current width equals target width) and the
   * provider now reports a different width for the target character; all three widths then snap to
   * that value.
   */
  private void updateWidth() {
    float nextWidth = widthProvider.getCharWidth(targetChar);
    if (currentWidth == targetWidth && targetWidth != nextWidth) {
      targetWidth = nextWidth;
      currentWidth = nextWidth;
      width = nextWidth;
    }
  }

  /**
   * Must follow setTargetChar, which sets startIndex, targetIndex and direction. Example: start 2,
   * target 7, direction 1 gives dotIndex 5 and scrollCount 5. The fractional part is 0, so
   * scrollOffset is 0 and currentIndex lands on 7.
   */
  void startScroll() {
    currentChar = targetChar;
    drawOffset = 0;
    prevOffset = 0;

    float baseStepHeight = widthProvider.getCharHeight(currentChar);
    float dotIndex = Math.abs(targetIndex - startIndex) * baseStepHeight / baseStepHeight;
    int scrollCount = (int) dotIndex;
    scrollOffset = prevOffset * 0 + direction * ((dotIndex - scrollCount) * baseStepHeight);
    currentIndex = startIndex + direction * scrollCount;
    stepHeight = baseStepHeight;
    currentWidth = widthProvider.getCharWidth(currentChar);
  }

  /**
   * When the middle character is drawn, currentChar follows chars[currentIndex] and drawOffset
   * records the offset used. Index plus one is painted one step above and index minus one one step
   * below.
   */
  void drawColumn(Canvas canvas) {
    // 在画布上绘制当前帧的滚动字符。
    boolean anyDrawnAtCurrentOffset = drawChar(canvas, chars, currentIndex, scrollOffset);
    if (anyDrawnAtCurrentOffset) {
      if (currentIndex >= 0) {
        currentChar = chars[currentIndex];
      }
      drawOffset = scrollOffset;
    }
    // 绘制上方相邻字符。
    drawChar(canvas, chars, currentIndex + 1, scrollOffset - stepHeight);
    // 绘制下方相邻字符。
    drawChar(canvas, chars, currentIndex - 1, scrollOffset + stepHeight);

  }

  /** Draws the {@code index}-th character at the given vertical {@code offset}. */
  private boolean drawChar(Canvas canvas, char[] chars, int index, float offset) {
    // Returns false for an index outside chars, or for a character with no cached bitmap, so
    // nothing is drawn for it.
    if (index < 0 || index >= chars.length) {
      return false;
    }
    String character = String.valueOf(chars[index]);
    Bitmap bitmap = NumberImageView.getCachedBitmap(character);
    if (bitmap != null) {
      if (TextUtils.equals("", character)){
        canvas.drawBitmap(bitmap, 0, (bitmap.getHeight() >> 1) + 2, paint);
      } else {
        canvas.drawBitmap(bitmap, 0, offset, paint);
      }
      return true;
    }
    return false;
  }
}
