package com.calnevo.edu.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ListUtils {
    private static final int SHOW_COUNT = 6;

    /**
     * Six items picked at random, a new pick on each call; a shorter list comes back whole in a
     * random order.
     */
    public static <T> List<T> getRandomListDocVo(List<T> list) {
        List<T> copy = new ArrayList<>(list);
        Collections.shuffle(copy);
        return new ArrayList<>(copy.subList(0, Math.min(SHOW_COUNT, copy.size())));
    }
}
