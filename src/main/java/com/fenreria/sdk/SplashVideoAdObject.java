/*
 * Ad object subclass with no members of its own beyond AdObject.
 */
package com.fenreria.sdk;

public class SplashVideoAdObject extends AdObject {
}
