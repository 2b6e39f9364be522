// Stand-in for DiscreteScrollView's ScaleTransformer (the library is not served here): the centred
// item is drawn at full size, its neighbours shrink towards the minimum scale with their distance.
package com.yarolegovich.discretescrollview.transform;

import android.view.View;

public class ScaleTransformer {

    private final float minScale;

    private ScaleTransformer(float minScale) {
        this.minScale = minScale;
    }

    /** position: the item's distance from the centre, in item sizes (0 = centred). */
    public void transformItem(View item, float position) {
        float scale = 1 - (1 - minScale) * Math.min(1f, Math.abs(position));
        item.setScaleX(scale);
        item.setScaleY(scale);
    }

    public static class Builder {

        private float minScale = 0.8f;

        public Builder setMinScale(float minScale) {
            this.minScale = minScale;
            return this;
        }

        public ScaleTransformer build() {
            return new ScaleTransformer(minScale);
        }
    }
}
