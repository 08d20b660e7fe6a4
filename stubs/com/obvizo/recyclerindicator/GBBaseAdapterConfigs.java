// Stand-in for the maker's recycler library (com.obvizo.recyclerindicator), which can't be had.
package com.obvizo.recyclerindicator;

import androidx.recyclerview.widget.RecyclerView;

public class GBBaseAdapterConfigs {

    private int layoutManagerOrientation = RecyclerView.VERTICAL;

    public int getLayoutManagerOrientation() {
        return layoutManagerOrientation;
    }

    public static class Builder {
        private final GBBaseAdapterConfigs configs = new GBBaseAdapterConfigs();

        public Builder setLayoutManagerOrientation(int orientation) {
            configs.layoutManagerOrientation = orientation;
            return this;
        }

        public GBBaseAdapterConfigs build() {
            return configs;
        }
    }
}
