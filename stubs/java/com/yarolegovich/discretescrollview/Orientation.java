// Stand-in for DiscreteScrollView's orientation (the library is not served here); the app lays its
// pickers out horizontally.
package com.yarolegovich.discretescrollview;

public enum Orientation {
    HORIZONTAL
}
