/*
 * Stand-in for WearableListView of the wearable support library, which no registry here serves.
 * It is a vertical RecyclerView with only the members the settings screens call: a tap on an item
 * hands that item's ViewHolder to the ClickListener.
 */
package android.support.wearable.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class WearableListView extends RecyclerView {

    private ClickListener clickListener;

    public WearableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
    }

    public void setClickListener(ClickListener listener) {
        clickListener = listener;
    }

    @Override
    public void onChildAttachedToWindow(View child) {
        child.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onClick((ViewHolder) getChildViewHolder(v));
            }
        });
    }

    public interface ClickListener {
        void onClick(ViewHolder v);

        void onTopEmptyRegionClick();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public abstract static class Adapter extends RecyclerView.Adapter<ViewHolder> {
    }
}
