/*
 * Plain holder of three text fields that start as empty strings, not null.
 */
package app.core;

public class ItemData {
    public String label = "";
    public String subtitle = "";
    public String detail = "";
}
