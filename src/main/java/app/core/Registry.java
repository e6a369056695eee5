/*
 * Process-wide static state: a time listener, item lists and three lookup maps; dispatch forwards
 * an int to the listener.
 */
package app.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Registry {

    public static LongListener listener;

    public static ItemData defaultItem = new ItemData();
    public static List<ItemData> items = new ArrayList<>();
    public static List<ItemData> pending = new ArrayList<>();

    public static Map<String, ?> lookupOne = new HashMap<>();
    public static Map<String, ?> lookupTwo = new HashMap<>();
    public static Map<String, ?> lookupThree = new HashMap<>();

    public static void dispatch(int value) {
        // One read of the field keeps the check and the call on the same listener; with none set,
        // the value is dropped.
        LongListener current = listener;
        if (current == null) return;
        current.onTime(value);
    }

    public interface LongListener {
        void onTime(long time);
    }
}
