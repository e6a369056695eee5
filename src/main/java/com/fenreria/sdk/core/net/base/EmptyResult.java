/*
 * Result type with no fields, produced by EmptyResultParse.
 */
package com.fenreria.sdk.core.net.base;

public class EmptyResult {
}
