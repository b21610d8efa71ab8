/*
 * Process-wide static list of channel options; register appends to it and keeps duplicates in
 * insertion order.
 */
package com.welrenex.molpaysdk;

import java.util.ArrayList;
import java.util.List;

public class TaskRegistry {

    public static List<ChannelOption> items = new ArrayList<>();

    public static void register(ChannelOption channelOption) {
        items.add(channelOption);
    }
}
