package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Stand-in for the support library's RecyclerView under the shrunk member names the decompiled
 * code calls: a(OnItemTouchListener) adds an item touch listener, f(View) gives a child's adapter
 * position, adapter class a (a() count, b(ViewGroup, int) create, a(VH, int) bind, b(int) view
 * type, c(int) item changed, e() data set changed) and holder class x (d() adapter position).
 *
 * This is a small grid: one item view per adapter item, added as a direct child, laid out in as
 * many columns as the layout manager's span count (one when there is none), with rows stacked from
 * the top. When the rows are taller than the list, a vertical drag scrolls them, from the first row
 * to the last. Item touch listeners see every touch event before the children do.
 */
public class RecyclerView extends ViewGroup {

    public static final int NO_POSITION = -1;

    private LinearLayoutManager layoutManager;
    private a<?> adapter;
    private DefaultItemAnimator itemAnimator;
    private boolean hasFixedSize;

    /** One holder per adapter position, in the same order as the child views. */
    private final List<x> holders = new ArrayList<x>();
    private final Set<Integer> changedPositions = new TreeSet<Integer>();
    private final List<OnItemTouchListener> itemTouchListeners = new ArrayList<OnItemTouchListener>();
    private OnItemTouchListener activeItemTouchListener;

    /** How far the rows are scrolled up, the height of the rows with padding, and the drag state. */
    private int scrollOffset;
    private int contentHeight;
    private int lastTouchY;
    private boolean dragging;
    private final int touchSlop;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setLayoutManager(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        requestLayout();
    }

    public void setAdapter(a<?> adapter) {
        if (this.adapter != null) {
            this.adapter.recyclerViews.remove(this);
        }
        removeAllHolders();
        this.adapter = adapter;
        if (adapter != null) {
            adapter.recyclerViews.add(this);
            rebindAll();
        }
    }

    public void setItemAnimator(DefaultItemAnimator itemAnimator) {
        this.itemAnimator = itemAnimator;
    }

    public void setHasFixedSize(boolean hasFixedSize) {
        this.hasFixedSize = hasFixedSize;
    }

    /** addOnItemTouchListener. */
    public void a(OnItemTouchListener listener) {
        itemTouchListeners.add(listener);
    }

    /** getChildAdapterPosition: the adapter position of an item view, or NO_POSITION. */
    public int f(View child) {
        for (x holder : holders) {
            if (holder.itemView == child) {
                return holder.d();
            }
        }
        return NO_POSITION;
    }

    /** The topmost item view whose bounds contain the point, or null. */
    public View findChildViewUnder(float x, float y) {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            float translationX = child.getTranslationX();
            float translationY = child.getTranslationY();
            if (x >= child.getLeft() + translationX && x <= child.getRight() + translationX
                    && y >= child.getTop() + translationY && y <= child.getBottom() + translationY) {
                return child;
            }
        }
        return null;
    }

    // ----- adapter updates -----

    private void removeAllHolders() {
        for (x holder : holders) {
            holder.position = NO_POSITION;
        }
        holders.clear();
        removeAllViews();
    }

    /** Makes one bound item view per adapter position, reusing holders whose view type still fits. */
    private void rebindAll() {
        int count = adapter.a();
        while (holders.size() > count) {
            int last = holders.size() - 1;
            holders.remove(last).position = NO_POSITION;
            removeViewAt(last);
        }
        for (int position = 0; position < count; position++) {
            bindPosition(position);
        }
        requestLayout();
        invalidate();
    }

    /** Binds one position, creating (or replacing) its holder when needed. */
    @SuppressWarnings("unchecked")
    private void bindPosition(int position) {
        a<x> adapter = (a<x>) this.adapter;
        int viewType = adapter.b(position);
        x holder = position < holders.size() ? holders.get(position) : null;
        if (holder == null || holder.viewType != viewType) {
            x created = adapter.b(this, viewType);
            created.viewType = viewType;
            if (holder == null) {
                holders.add(created);
                addView(created.itemView);
            } else {
                holder.position = NO_POSITION;
                holders.set(position, created);
                removeViewAt(position);
                addView(created.itemView, position);
            }
            holder = created;
        }
        holder.position = position;
        adapter.a(holder, position);
    }

    /** As in the real list, a changed item is bound again at the next layout pass. */
    void onItemChanged(int position) {
        changedPositions.add(position);
        requestLayout();
        invalidate();
    }

    private void bindChanged() {
        for (int position : changedPositions) {
            if (position >= 0 && position < holders.size() && position < adapter.a()) {
                bindPosition(position);
            }
        }
        changedPositions.clear();
    }

    void onDataSetChanged() {
        rebindAll();
    }

    // ----- touch -----

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            activeItemTouchListener = null;
        }
        if (activeItemTouchListener != null) {
            activeItemTouchListener.onTouchEvent(this, event);
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                activeItemTouchListener = null;
            }
            return true;
        }
        for (int i = 0; i < itemTouchListeners.size(); i++) {
            OnItemTouchListener listener = itemTouchListeners.get(i);
            if (listener.onInterceptTouchEvent(this, event) && action != MotionEvent.ACTION_CANCEL) {
                // The listener takes over the gesture; the children get a cancel.
                activeItemTouchListener = listener;
                MotionEvent cancel = MotionEvent.obtain(event);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.dispatchTouchEvent(cancel);
                cancel.recycle();
                if (action == MotionEvent.ACTION_UP) {
                    activeItemTouchListener = null;
                }
                return true;
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /** Takes the gesture from the children once it moves further than a tap can and the rows can scroll. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return trackDrag(event);
    }

    /** Like a scrolling list, takes the touches no child takes, so the whole gesture comes here. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (trackDrag(event)) {
            int y = Math.round(event.getY());
            scrollRows(lastTouchY - y);
            lastTouchY = y;
        }
        return true;
    }

    /** Follows a gesture; true while it drags the rows. */
    private boolean trackDrag(MotionEvent event) {
        int y = Math.round(event.getY());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = y;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(y - lastTouchY) > touchSlop && maxScroll() > 0) {
                    dragging = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return dragging;
    }

    private int maxScroll() {
        return Math.max(0, contentHeight - getHeight());
    }

    /** Moves the rows up by dy pixels (down when negative), stopping at the first and last row. */
    private void scrollRows(int dy) {
        int offset = Math.max(0, Math.min(scrollOffset + dy, maxScroll()));
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).offsetTopAndBottom(scrollOffset - offset);
        }
        scrollOffset = offset;
        invalidate();
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        for (int i = 0; i < itemTouchListeners.size(); i++) {
            itemTouchListeners.get(i).onRequestDisallowInterceptTouchEvent(disallowIntercept);
        }
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    // ----- measure and layout -----

    private int spanCount() {
        return layoutManager == null ? 1 : Math.max(1, layoutManager.spanCount());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        bindChanged();
        int span = spanCount();
        int horizontalPadding = getPaddingLeft() + getPaddingRight();
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int cellWidth = Math.max(0, width - horizontalPadding) / span;

        contentHeight = 0;
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childWidth = Math.max(0, cellWidth - horizontalMargins(child));
            measureChild(child, MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY));
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight() + verticalMargins(child));
            if (i % span == span - 1 || i == getChildCount() - 1) {
                contentHeight += rowHeight;
                rowHeight = 0;
            }
        }
        contentHeight += getPaddingTop() + getPaddingBottom();
        int height = Math.max(contentHeight, getSuggestedMinimumHeight());
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    /** Fixed heights are kept, wrap_content and match_parent items take their content height. */
    private void measureChild(View child, int widthSpec) {
        LayoutParams params = child.getLayoutParams();
        int heightSpec = params != null && params.height >= 0
                ? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        child.measure(widthSpec, heightSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int span = spanCount();
        int cellWidth = Math.max(0, r - l - getPaddingLeft() - getPaddingRight()) / span;
        scrollOffset = Math.max(0, Math.min(scrollOffset, contentHeight - (b - t)));
        int rowTop = getPaddingTop() - scrollOffset;
        int rowStart = 0;
        while (rowStart < getChildCount()) {
            int rowEnd = Math.min(rowStart + span, getChildCount());
            int rowHeight = 0;
            for (int i = rowStart; i < rowEnd; i++) {
                View child = getChildAt(i);
                int left = getPaddingLeft() + (i - rowStart) * cellWidth + leftMargin(child);
                int top = rowTop + topMargin(child);
                child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
                rowHeight = Math.max(rowHeight, child.getMeasuredHeight() + verticalMargins(child));
            }
            rowTop += rowHeight;
            rowStart = rowEnd;
        }
    }

    private static int leftMargin(View child) {
        LayoutParams params = child.getLayoutParams();
        return params instanceof MarginLayoutParams ? ((MarginLayoutParams) params).leftMargin : 0;
    }

    private static int topMargin(View child) {
        LayoutParams params = child.getLayoutParams();
        return params instanceof MarginLayoutParams ? ((MarginLayoutParams) params).topMargin : 0;
    }

    private static int horizontalMargins(View child) {
        LayoutParams params = child.getLayoutParams();
        if (params instanceof MarginLayoutParams) {
            return ((MarginLayoutParams) params).leftMargin + ((MarginLayoutParams) params).rightMargin;
        }
        return 0;
    }

    private static int verticalMargins(View child) {
        LayoutParams params = child.getLayoutParams();
        if (params instanceof MarginLayoutParams) {
            return ((MarginLayoutParams) params).topMargin + ((MarginLayoutParams) params).bottomMargin;
        }
        return 0;
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams params) {
        if (params instanceof MarginLayoutParams) {
            return new MarginLayoutParams((MarginLayoutParams) params);
        }
        return new MarginLayoutParams(params);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams params) {
        return params instanceof MarginLayoutParams;
    }

    // ----- nested types -----

    /** The adapter (RecyclerView.Adapter). */
    public abstract static class a<VH extends x> {

        private final List<RecyclerView> recyclerViews = new ArrayList<RecyclerView>();

        /** getItemCount. */
        public abstract int a();

        /** onCreateViewHolder. */
        public abstract VH b(ViewGroup parent, int viewType);

        /** onBindViewHolder. */
        public abstract void a(VH holder, int position);

        /** getItemViewType. */
        public int b(int position) {
            return 0;
        }

        /** notifyItemChanged: rebinds that item in every RecyclerView showing this adapter. */
        public final void c(int position) {
            for (RecyclerView recyclerView : new ArrayList<RecyclerView>(recyclerViews)) {
                recyclerView.onItemChanged(position);
            }
        }

        /** notifyDataSetChanged: rebinds all items in every RecyclerView showing this adapter. */
        public final void e() {
            for (RecyclerView recyclerView : new ArrayList<RecyclerView>(recyclerViews)) {
                recyclerView.onDataSetChanged();
            }
        }
    }

    /** The view holder (RecyclerView.ViewHolder). */
    public abstract static class x {

        public final View itemView;
        int position = NO_POSITION;
        int viewType;

        public x(View itemView) {
            this.itemView = itemView;
        }

        /** getAdapterPosition: the position last bound, or NO_POSITION once removed. */
        public final int d() {
            return position;
        }
    }

    public interface OnItemTouchListener {

        boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent event);

        void onTouchEvent(RecyclerView recyclerView, MotionEvent event);

        void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept);
    }
}
