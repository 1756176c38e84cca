/*
 * Holds the intent extra key used to pass a user type.
 */
package com.obvavan.love.utils;

public class Constants {
    public static final String EXTRA_USER_TYPE = "user_type";
}
