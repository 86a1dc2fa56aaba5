/*
 * Stand-in for the app's native (C++) side, which is not here: the Robolectric shadows beside this
 * file receive every `native` method of net.brineza. The getters answer from the settings that a
 * caller sets per item id; every callback is recorded with its arguments, in order, for a caller to
 * read and clear.
 */
package nativeside;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NativeSide {

    /**
     * What the native side answers for one item id.
     */
    public static class Item {
        public String adUnitId = "";
        public String[] testDeviceIds = new String[0];
        public boolean childDirectedTreatment;
        public boolean designedForFamilies;
        public int bannerSize;
        public String appId = "";
    }

    private static final Map<Long, Item> s_items = new HashMap<Long, Item>();
    private static final List<String> s_calls = new ArrayList<String>();

    /**
     * @return the settings of this item id, made on first use
     */
    public static Item item(long id) {
        Item item = s_items.get(id);
        if (item == null) {
            item = new Item();
            s_items.put(id, item);
        }
        return item;
    }

    /**
     * @return the callbacks so far, oldest first, each as name(arguments), e.g. adReceived(1)
     */
    public static List<String> calls() {
        return new ArrayList<String>(s_calls);
    }

    /**
     * Forgets the recorded callbacks and the settings of every item.
     */
    public static void clear() {
        s_calls.clear();
        s_items.clear();
    }

    static void record(String name, Object... args) {
        StringBuilder call = new StringBuilder(name).append('(');
        for (int i = 0; i < args.length; i++) {
            if (i > 0)
                call.append(", ");
            call.append(args[i]);
        }
        s_calls.add(call.append(')').toString());
    }
}
