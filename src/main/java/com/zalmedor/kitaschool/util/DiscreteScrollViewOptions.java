package com.zalmedor.kitaschool.util;

/**
 * Options shared by the screens that show a DiscreteScrollView.
 */
public class DiscreteScrollViewOptions {

    private static final int TRANSITION_TIME_MILLIS = 150;

    /**
     * Time in milliseconds an item takes to scroll into place.
     */
    public static int getTransitionTime() {
        return TRANSITION_TIME_MILLIS;
    }
}
