package com.jallazo.busniess.gift.view;

import java.util.Set;

/**
 * Edit actions that turn the shown characters into the new ones, one per resulting column:
 * 0 = keep the column (its character scrolls to the new one), 1 = insert a column,
 * 2 = remove the column. Computed as a minimal edit distance.
 */
class CharDiff {

    static int[] computeActions(char[] source, char[] target, Set<Character> supported) {
        int n = source.length;
        int m = target.length;
        int[][] cost = new int[n + 1][m + 1];
        for (int i = 0; i <= n; i++) {
            cost[i][0] = i;
        }
        for (int j = 0; j <= m; j++) {
            cost[0][j] = j;
        }
        for (int i = 1; i <= n; i++) {
            for (int j = 1; j <= m; j++) {
                int replace = cost[i - 1][j - 1] + (source[i - 1] == target[j - 1] ? 0 : 1);
                int delete = cost[i - 1][j] + 1;
                int insert = cost[i][j - 1] + 1;
                cost[i][j] = Math.min(replace, Math.min(delete, insert));
            }
        }
        int[] reversed = new int[n + m];
        int count = 0;
        int i = n;
        int j = m;
        while (i > 0 || j > 0) {
            if (i > 0 && j > 0 && cost[i][j] == cost[i - 1][j - 1] + (source[i - 1] == target[j - 1] ? 0 : 1)) {
                reversed[count++] = 0;
                i--;
                j--;
            } else if (i > 0 && cost[i][j] == cost[i - 1][j] + 1) {
                reversed[count++] = 2;
                i--;
            } else {
                reversed[count++] = 1;
                j--;
            }
        }
        int[] actions = new int[count];
        for (int k = 0; k < count; k++) {
            actions[k] = reversed[count - 1 - k];
        }
        return actions;
    }
}
