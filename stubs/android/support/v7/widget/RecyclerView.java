// Stands in for the support library's RecyclerView (android.support.v7.widget.RecyclerView), with
// the members the app calls. Written from its callers: a vertical LinearLayout
// that makes and binds one row per adapter item and keeps every row. Rows keep their views across
// moves, and a move asks the item animator to animate each row that changed place.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class RecyclerView extends LinearLayout {
    protected boolean myAnimateChildLayout = true;
    private Adapter myAdapter;
    private final ArrayList<ViewHolder> myHolders = new ArrayList<ViewHolder>();
    private final ArrayList<OnScrollListener> myScrollListeners = new ArrayList<OnScrollListener>();
    private final LayoutManager myLayoutManager = new LayoutManager();
    private DefaultItemAnimator myItemAnimator;
    private boolean myIsLayoutFrozen;
    private boolean myIsRowRangeChanged;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public Adapter getAdapter() {
        return myAdapter;
    }

    public void setAdapter(Adapter adapter) {
        myAdapter = adapter;
        adapter.myRecyclerView = this;
        removeAllViews();
        myHolders.clear();
        onDataSetChanged();
    }

    public LayoutManager getLayoutManager() {
        return myLayoutManager;
    }

    public void setItemAnimator(DefaultItemAnimator animator) {
        myItemAnimator = animator;
    }

    /** Adapter position of the row showing this view; -1 when no row does (also for null). */
    public int getChildAdapterPosition(View view) {
        return indexOfChild(view);
    }

    /** Adds a scroll listener. */
    public void addOnScrollListener(OnScrollListener listener) {
        myScrollListeners.add(listener);
    }

    /** Removes a scroll listener. */
    public void removeOnScrollListener(OnScrollListener listener) {
        myScrollListeners.remove(listener);
    }

    public void setLayoutFrozen(boolean frozen) {
        myIsLayoutFrozen = frozen;
        if (!frozen) {
            requestLayout();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // While frozen the rows stay where they are.
        if (myIsLayoutFrozen) {
            return;
        }
        super.onLayout(changed, l, t, r, b);

        // As the real list does, listeners hear onScrolled(0, 0) after a layout that changed the
        // range of rows.
        if (myIsRowRangeChanged) {
            myIsRowRangeChanged = false;
            dispatchScrolled(0, 0);
        }
    }

    protected void dispatchScrolled(int dx, int dy) {
        for (OnScrollListener listener : new ArrayList<OnScrollListener>(myScrollListeners)) {
            listener.onScrolled(this, dx, dy);
        }
    }

    private void onDataSetChanged() {
        int count = myAdapter.getItemCount();
        while (getChildCount() > count) {
            onItemRemoved(getChildCount() - 1);
        }
        while (getChildCount() < count) {
            onItemInserted(getChildCount());
        }
        for (int i = 0; i < count; i++) {
            bind(i);
        }
    }

    private void onItemInserted(int position) {
        ViewHolder holder = myAdapter.onCreateViewHolder(this, 0);
        myHolders.add(position, holder);
        addView(holder.itemView, position);
        bind(position);
        myIsRowRangeChanged = true;
    }

    private void onItemRemoved(int position) {
        myHolders.remove(position);
        removeViewAt(position);
        myIsRowRangeChanged = true;
    }

    private void onItemMoved(int from, int to) {
        // Detach and attach keep the row view, and its focus, across the move.
        View row = getChildAt(from);
        detachViewFromParent(from);
        attachViewToParent(row, to, row.getLayoutParams());
        myHolders.add(to, myHolders.remove(from));

        // Rows still stand at their old tops until the next layout; each row whose top changes
        // is handed to the animator with its old and new places.
        int y = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getTop() != y && myItemAnimator != null && myAnimateChildLayout) {
                myItemAnimator.animateMove(myHolders.get(i), child.getLeft(), child.getTop(), child.getLeft(), y);
            }
            y += child.getHeight();
        }
        requestLayout();
        invalidate();
    }

    @SuppressWarnings("unchecked")
    private void bind(int position) {
        myAdapter.onBindViewHolder(myHolders.get(position), position);
    }

    /** The adapter. */
    public abstract static class Adapter<VH extends ViewHolder> {
        private RecyclerView myRecyclerView;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public final void notifyDataSetChanged() {
            if (myRecyclerView != null) {
                myRecyclerView.onDataSetChanged();
            }
        }

        public final void notifyItemInserted(int position) {
            if (myRecyclerView != null) {
                myRecyclerView.onItemInserted(position);
            }
        }

        public final void notifyItemRemoved(int position) {
            if (myRecyclerView != null) {
                myRecyclerView.onItemRemoved(position);
            }
        }

        public final void notifyItemMoved(int from, int to) {
            if (myRecyclerView != null) {
                myRecyclerView.onItemMoved(from, to);
            }
        }
    }

    /** The view holder. */
    public abstract static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    /** The scroll listener. */
    public abstract static class OnScrollListener {
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }

    /** The layout manager: rows stand in adapter order. */
    public class LayoutManager {
        /** The view of the row at this adapter position, or null. */
        public View findViewByPosition(int position) {
            return getChildAt(position);
        }
    }
}
