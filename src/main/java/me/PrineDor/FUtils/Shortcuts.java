/*
 * Declares an empty class with no members.
 */
package me.PrineDor.FUtils;

public class Shortcuts {
}
