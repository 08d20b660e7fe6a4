package com.obvizo.v2.core.common.viewmodels;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.obvizo.v2.core.common.views.dragview.DragLayoutUtils;

/** What a detail pager shares with its pages: the page shown, the drag of the layout, the scroll of the page */
public class DetailsViewModel extends ViewModel {

    /** How far the detail is dragged down */
    public static class DragType {
        public final float translationY;

        public DragType(float translationY) {
            this.translationY = translationY;
        }
    }

    private final MutableLiveData<Integer> selectedItemIndex = new MutableLiveData<>();
    private final MutableLiveData<DragType> dragType = new MutableLiveData<>(new DragType(0f));
    private DragLayoutUtils.ScrollState scrollState;

    public LiveData<Integer> getSelectedItemIndex() {
        return selectedItemIndex;
    }

    public void setSelectedItemIndex(int index) {
        selectedItemIndex.setValue(index);
    }

    public MutableLiveData<DragType> getDragType() {
        return dragType;
    }

    public DragLayoutUtils.ScrollState getScrollState() {
        return scrollState;
    }

    public void setScrollState(DragLayoutUtils.ScrollState scrollState) {
        this.scrollState = scrollState;
    }
}
