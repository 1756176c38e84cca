/*
 * Declares an empty utility class with no fields or methods.
 */
package com.obvavan.love.utils;

public class EmojiTranslate {
}
