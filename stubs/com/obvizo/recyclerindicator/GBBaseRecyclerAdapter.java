// Stand-in for the maker's recycler library (com.obvizo.recyclerindicator), which can't be had.
package com.obvizo.recyclerindicator;

import android.content.Context;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * An adapter over indicators: the subclass turns its data into indicators (addListData) and hands them on
 * with addGBListIndicators. Indicators of one class share a view type unless they refuse reuse.
 */
public abstract class GBBaseRecyclerAdapter<T> extends RecyclerView.Adapter<GBRecyclerViewHolder> {

    public enum GBRecyclerLayoutManagerType {
        LINEAR_LAYOUT, GRID_LAYOUT
    }

    protected Context mContext;
    protected String mSectionId;
    protected GBBaseAdapterConfigs mConfigs;

    private final List<GBRecyclerViewIndicator> mIndicators = new ArrayList<>();
    private final SparseArray<GBRecyclerViewIndicator> mViewTypeIndicators = new SparseArray<>();

    public GBBaseRecyclerAdapter(Context context, String sectionId) {
        this(context, new GBBaseAdapterConfigs.Builder().build(), sectionId);
    }

    public GBBaseRecyclerAdapter(Context context, GBBaseAdapterConfigs configs, String sectionId) {
        mContext = context;
        mConfigs = configs;
        mSectionId = sectionId;
    }

    public abstract void addListData(List<T> data, boolean clear);

    public abstract GBRecyclerLayoutManagerType getLayoutManagerType();

    public abstract int getGBColumnsCount();

    public GBBaseAdapterConfigs getConfigs() {
        return mConfigs;
    }

    /** Replaces the indicators when clear, else adds them after the others */
    public void addGBListIndicators(List<? extends GBRecyclerViewIndicator> indicators, boolean clear) {
        if (clear) {
            mIndicators.clear();
        }
        mIndicators.addAll(indicators);
        notifyDataSetChanged();
    }

    public GBRecyclerViewIndicator getGBRecycleViewIndicator(int position) {
        return position >= 0 && position < mIndicators.size() ? mIndicators.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return mIndicators.size();
    }

    @Override
    public int getItemViewType(int position) {
        GBRecyclerViewIndicator indicator = mIndicators.get(position);
        int viewType = indicator.isViewAllowedReuse() ? indicator.getClass().getName().hashCode() & 0x7fffffff : -1 - position;
        mViewTypeIndicators.put(viewType, indicator);
        return viewType;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public GBRecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        GBRecyclerViewIndicator indicator = mViewTypeIndicators.get(viewType);
        GBRecyclerViewHolder holder = new GBRecyclerViewHolder(indicator.getViewCell(parent.getContext(), parent));
        indicator.initCell(holder, indicator.getUIParameters(mSectionId));
        return holder;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(@NonNull GBRecyclerViewHolder holder, int position) {
        GBRecyclerViewIndicator indicator = mIndicators.get(position);
        holder.setCurrentRecyclerViewIndicator(indicator);
        indicator.refreshCell(holder, this, indicator.getUIParameters(mSectionId), position, getItemCount());
    }
}
