/*
 * Holds one shared static int, zero until something sets it.
 */
package app.init;

public final class StaticHolder {

    public static int value;
}
