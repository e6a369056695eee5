/*
 * Bit-mask checks on a long permission set. isAll is true only when the low eight bits are all
 * set, so 0x1FF passes and 0x7F fails. has is true when every required bit is present, and a
 * required mask of 0 always passes.
 */
package fenreria.video;

public final class PermissionBits {

    public static boolean isLowByteFull(long permissions) {
        return (permissions & 0xFF) == 0xFF;
    }

    public static boolean hasAllBits(long permissions, long required) {
        return (permissions & required) == required;
    }

    public static boolean isAll(long permissions) {
        return isLowByteFull(permissions);
    }

    public static boolean has(long permissions, long required) {
        return hasAllBits(permissions, required);
    }
}
