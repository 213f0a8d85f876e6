/*
 * A final class with no members, so it declares no constants.
 */
package com.aldarex.smartlife;

public final class AppConstants {
}
