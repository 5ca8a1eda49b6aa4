/* Stand-in for the game itself (its native engine code, not in this repo): keeps the product ids it is handed. */
package wj.utils;

import java.util.ArrayList;
import java.util.List;

public class NativeGame {
    public static final List<String> boughtIds = new ArrayList<>();

    public static void iapSuccess(String id) {
        boughtIds.add(id);
    }
}
