/*
 * Holds a shared, mutable rounding value for project icons, starting at 2.
 */
package com.obvavan.love.utils;

public class Dimens {
    public static  float PROJECT_ICON_ROUND = 2;

}
