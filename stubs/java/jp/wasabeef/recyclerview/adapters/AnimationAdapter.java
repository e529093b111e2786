package jp.wasabeef.recyclerview.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.view.animation.Interpolator;

/**
 * Stand-in for recyclerview-animators' AnimationAdapter, served only for AndroidX: it hands every
 * call on to the wrapped adapter and plays no animation.
 */
public abstract class AnimationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private RecyclerView.Adapter adapter;

    public AnimationAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return adapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        adapter.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return adapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return adapter.getItemViewType(position);
    }

    /**
     * These three setters ignore their arguments here; in recyclerview-animators they set the item
     * animation's first-only mode, duration and interpolator.
     */
    public void setFirstOnly(boolean firstOnly) {
    }

    public void setDuration(int duration) {
    }

    public void setInterpolator(Interpolator interpolator) {
    }
}
