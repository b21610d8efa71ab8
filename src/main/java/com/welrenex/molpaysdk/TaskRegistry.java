package com.welrenex.molpaysdk;

import java.util.ArrayList;
import java.util.List;

public class TaskRegistry {

    public static List items = new ArrayList<>();

    public static void register(ChannelOption channelOption) {
        items.add(channelOption);
    }
}
