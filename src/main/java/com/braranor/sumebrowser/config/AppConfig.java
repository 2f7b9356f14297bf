/*
 * Declares an empty configuration class with no fields or methods.
 */
package com.braranor.sumebrowser.config;

public class AppConfig {
}
