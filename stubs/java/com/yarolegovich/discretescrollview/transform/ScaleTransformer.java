package com.yarolegovich.discretescrollview.transform;

import android.view.View;

/**
 * Stand-in for the carousel library's scale transformer, which is not served here: an item shrinks
 * linearly from full size at the centre down to the min scale one item width away.
 */
public class ScaleTransformer {

    private float minScale = 0.8f;

    /**
     * position is the item's distance from the centre in item widths, 0 at the centre.
     */
    public void transformItem(View item, float position) {
        float scale = 1f - (1f - minScale) * Math.min(1f, Math.abs(position));
        item.setScaleX(scale);
        item.setScaleY(scale);
    }

    public static class Builder {

        private ScaleTransformer transformer = new ScaleTransformer();

        public Builder setMinScale(float scale) {
            transformer.minScale = scale;
            return this;
        }

        public ScaleTransformer build() {
            return transformer;
        }
    }
}
