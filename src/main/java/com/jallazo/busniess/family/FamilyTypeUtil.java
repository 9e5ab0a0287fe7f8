/*
 * Static checks that sort an integer type code into four overlapping groups, so one code can pass
 * several checks: 7 is in A, B and D, and 8 in A, C and D.
 */
package com.jallazo.busniess.family;

public class FamilyTypeUtil {

    public static boolean isGroupTypeA(int type) {
        return type == 2 || type == 7 || type == 8;
    }

    public static boolean isGroupTypeB(int type) {
        return type == 5 || type == 7;
    }

    public static boolean isGroupTypeC(int type) {
        return type == 6 || type == 8;
    }

    public static boolean isGroupTypeD(int type) {
        return type == 1 || type == 2 || type == 5 || type == 7 || type == 8;
    }
}
