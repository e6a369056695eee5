/*
 * Runs timed offers of packs. The supplier returns a JSON array of objects with id and time, which
 * is stored minus any ids recorded by addRemoved. checkCountDown reports the active pack and its
 * remaining seconds. When a countdown ends, it draws a random pack from the stored list, saves its
 * deadline and checks again; ensureList refills an empty list from the supplier. A separate
 * cooldown controls showPopupIfDue, and all state is kept in Platform storage under the key
 * fields.
 */
package app.board;

import com.badlogic.gdx.utils.JsonValue;

import app.scene.MathUtils;
import app.scene.TimeUnit2;
import app.ui.Platform;

import java.util.ArrayList;
import java.util.List;

/**
 * Count down popup manager backed by a list of pack ids.
 */
public class CountDownManager {

    /**
     * Storage keys for the remaining list, the active pack's deadline in epoch milliseconds, its
     * id, the '_'-joined removed ids, and the time of the last popup.
     */
    public String listKey = "countDown";
    public String timeKey = "countDown_time";
    public String packKey = "countDown_pack";
    public String removeKey = "countDown_remove";
    public String popupTimeKey = "popupTime";

    public Supplier<String> packListSupplier;
    /**
     * Cooldown in seconds; when it is null or not positive, no popup is ever due.
     */
    public Supplier<Integer> cooldownSupplier;

    public Runnable onPopupDue;

    /**
     * Seeds the stored list at once, so packListSupplier must be non-null if nothing is stored
     * yet.
     */
    public CountDownManager(Supplier<String> packListSupplier) {
        this.packListSupplier = packListSupplier;
        ensureList();
    }

    /**
     * Ids are joined with '_' here and split on it in getRemovedIds. Clearing the active pack
     * makes the next checkCountDown draw a new one.
     */
    public void addRemoved(String id) {
        //save removed id
        String remove = Platform.getString(removeKey, "");
        if (!remove.equals(""))
            remove = remove + "_" + id;
        else
            remove = id; //no existing
        Platform.saveString(removeKey, remove);

        //reset current pack
        Platform.saveString(packKey, "");

        //clear from pack list
        String levelsList = Platform.getString(listKey, "");
        if (levelsList.equals("")) return;

        levelsList = filterRemoved(levelsList);

        Platform.saveString(listKey, levelsList);
    }

    public final boolean canShowPopup() {
        int popupCooldown = cooldownSupplier != null ? cooldownSupplier.get() : 0;
        if (popupCooldown <= 0) return false;
        long lastPopupTime = Platform.getLong(popupTimeKey, 0L);
        // Example: a cooldown of 60 is due once more than 60000 ms have passed; with no stored
        // time the difference is the whole epoch time, so the first check is due.
        long timeDiff = java.lang.System.currentTimeMillis() - lastPopupTime;
        return timeDiff > popupCooldown * 1000;
    }

    public final List<String> getRemovedIds() {
        List<String> ids = new ArrayList<>();
        String remove = Platform.getString(removeKey, "");
        if (remove.equals("")) return ids;
        String[] data = remove.split("_");
        for (String id : data) ids.add(id);
        return ids;
    }


    /**
     * Removes one random entry from the list and stores the rest, or an empty string once none
     * remain. It then saves that pack's id and a deadline of now plus its time in seconds. Any
     * exception, such as a missing key, is swallowed, and writes made before it stay.
     */
    public final void popNextPack() {
        //make sure list exists
        ensureList();

        String levelsList = Platform.getString(listKey, "");
        if (levelsList.equals("")) return;
        try {
            //convert to json
            JsonValue root = Platform.parseJson(levelsList);
            //pop random item
            JsonValue pack = null;
            int index = MathUtils.randomInt(0, root.size - 1);
            pack = root.get(index);
            root.remove(index);
            //convert to list
            levelsList = root.size > 0 ? root.toString() : "";
            //update list
            Platform.saveString(listKey, levelsList);
            //get timeout
            long timeout = pack.getLong("time");
            //save timeout at now + timeout in millis
            long passedTime = java.lang.System.currentTimeMillis();
            passedTime += TimeUnit2.SECONDS.toMillis(timeout);
            Platform.saveLong(timeKey, passedTime);
            //save pack name
            Platform.saveString(packKey, pack.getString("id"));
        } catch (Exception e) {
        }

    }

    /**
     * Recurses after a draw so that a new pack with time left is reported in the same call, while
     * a pack whose time is zero is passed over for the next one. It stops when nothing was drawn,
     * or when the list is empty and the new deadline has already passed.
     */
    public void checkCountDown(TickListener listener) {
        long destinationTime = Platform.getLong(timeKey, 0L);
        String currentPack = Platform.getString(packKey, "");

        long counter = destinationTime - java.lang.System.currentTimeMillis();

        if (counter > 0 && !currentPack.equals("")) {
            //1- return if there is pack and still counting.
            listener.onTick(currentPack, counter / 1000);
            return;
        }

        //2- clear the current pack
        Platform.saveString(packKey, "");

        //3- pop next pack from list
        popNextPack();

        if (Platform.getString(packKey, "").equals("")) return;
        //stop at the end of the list when the popped pack is already over
        if (Platform.getString(listKey, "").equals("") && Platform.getLong(timeKey, 0L) <= java.lang.System.currentTimeMillis()) return;
        checkCountDown(listener);
    }

    public final List<JsonValue> toList(JsonValue json) {
        List<JsonValue> result = new ArrayList<>();
        for (int i = 0; i < json.size; i++) {
            result.add(json.get(i));
        }
        return result;
    }

    /**
     * setPrev and setNext detach each value from its old sibling chain; without this, addChild
     * would carry the former neighbours into the new array.
     */
    public final JsonValue toJsonArray(List<JsonValue> list) {
        JsonValue root = new JsonValue(JsonValue.ValueType.array);

        for (JsonValue v : list) {
            v.setPrev(null);
            v.setNext(null);
            root.addChild(v);
        }

        return root;
    }

    /**
     * Fills only when the stored list is empty; ids removed later are dropped from the list by
     * addRemoved.
     */
    public final void ensureList() {
        if (Platform.getString(listKey, "").equals("")) {
            String packs = packListSupplier.get();
            packs = filterRemoved(packs);
            Platform.saveString(listKey, packs);
        }
    }

    public void showPopupIfDue() {

        if (!canShowPopup()) return;

        //save last popup
        Platform.saveLong(popupTimeKey, java.lang.System.currentTimeMillis());

        if (this.onPopupDue != null) {
            this.onPopupDue.run();
        }
    }

    /**
     * Drops entries whose id was recorded by addRemoved; on any parse or lookup failure the input
     * string is returned unchanged.
     */
    public final String filterRemoved(String packs) {
        try {
            //convert to json
            JsonValue root = Platform.parseJson(packs);
            //convert to list
            List<JsonValue> list = toList(root);
            //delete packs were removed
            List<JsonValue> removedList = new ArrayList<>();
            List<String> removedIds = getRemovedIds();
            for (JsonValue v : list) {
                if (removedIds.contains(v.getString("id")))
                    removedList.add(v);
            }
            //remove them
            list.removeAll(removedList);
            //convert to json element
            root = toJsonArray(list);
            packs = root.toString();
        } catch (Exception e) {
        }
        return packs;
    }

    public interface TickListener {
        public void onTick(String pack, long seconds);
    }

    public interface Supplier<T> {
        public T get();
    }
}
