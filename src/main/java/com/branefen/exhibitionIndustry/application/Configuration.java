/*
 * Declares an empty public class with no fields or methods.
 */
package com.branefen.exhibitionIndustry.application;

public class Configuration {
}
