/*
 * Declares an empty public class with no fields or methods.
 */
package com.braranor.commontools.util;

public class Placeholder {
}
