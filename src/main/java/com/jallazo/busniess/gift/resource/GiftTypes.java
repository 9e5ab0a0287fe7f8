/*
 * Sorts resource type codes into groups. The codes 3 and 4 in isTypeThree are a subset of
 * isTypeOne, and no code satisfies both isTypeOne and isTypeTwo.
 */
package com.jallazo.busniess.gift.resource;

/**
 * 礼物资源类型判断工具类
 */
public class GiftTypes {
    /**
     * 资源类型是否为1、3、4
     */
    public static boolean isTypeOne(int resType) {
        return resType == 1 || resType == 3 || resType == 4;
    }

    /**
     * 资源类型是否为2、5、6、7、9、10、11、12
     */
    public static boolean isTypeTwo(int resType) {
        return resType == 2 || resType == 5 || resType == 6 || resType == 7 || resType == 9
                || resType == 10 || resType == 11 || resType == 12;
    }

    /**
     * 资源类型是否为3、4
     */
    public static boolean isTypeThree(int resType) {
        return resType == 3 || resType == 4;
    }
}
