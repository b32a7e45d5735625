/*
 * Declares a utility class with no fields or methods.
 */
package com.zenreren.highqualitycourse.util;

public class NetUtil {
}
