/*
 * Empty base type for objects whose annotated methods the bridge scans and invokes.
 */
package app.jsbridge;

public abstract class JsTarget {
}
