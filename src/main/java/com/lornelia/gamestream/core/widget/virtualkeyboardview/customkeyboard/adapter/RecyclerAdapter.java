/*
 * A generic RecyclerView adapter that places header views, an optional empty view, data items and
 * footer views one after another in a single adapter position space. Subclasses supply convert()
 * to bind each data item, and they may choose among several item layouts through getViewType().
 * Index helpers translate between adapter positions, data indices and footer indices; view types,
 * binding, click dispatch, the Divider decoration and the SpanSizeLookup all depend on them. An
 * internal data observer and a layout listener keep the empty view sized to fill the list while
 * data is empty. The ViewHolder caches child views and stores per-view animations and click
 * listeners in view tags.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornelia.gamestream.core.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 通用的RecyclerView适配器, 通过继承此类可以简化RecyclerView.Adapter类在日常开发中的代码量。
 */
@SuppressWarnings("unused")
public abstract class RecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder> {

  /**
   * Reserved view types. Header and footer types count downward from these bases by index, so they
   * stay below zero and never reach a data layout index.
   */
  private final int emptyViewType = -100;
  private final int headerViewType = -1000;
  private final int footerViewType = -10000;

  /**
   * The list this adapter decorates and installs itself into. It is also passed back to item click
   * listeners.
   */
  private RecyclerView recyclerView;
  // context
  private Context context;
  /**
   * Inflates data item layouts and the child views added by ViewHolder.setViewGroup().
   */
  private LayoutInflater inflater;

  // view
  private int[] layoutIds;
  /**
   * At most one empty view. While set, it takes one slot right after the headers even when data
   * exists; updateEmptyState() then shrinks it to zero height.
   */
  private View emptyView;
  /**
   * Header and footer views are added as ready-made views, not inflated. The index of each one is
   * encoded in its view type.
   */
  private ArrayList<View> headerViews;
  private ArrayList<View> footerViews;

  // data
  private ArrayList<T> data;

  // listener
  private OnItemClickListener itemClickListener;

  // decoration
  private Divider divider;

  /**
   * Single-layout form. The layout id becomes index 0, which matches the default getViewType()
   * result of 0.
   */
  public RecyclerAdapter(RecyclerView recyclerView, int layoutId) {
    this(recyclerView, new int[]{layoutId});
  }

  /**
   * Registers the data observer and the layout listener at construction, so the empty-state logic
   * follows both data changes and list resizes from the start.
   */
  public RecyclerAdapter(RecyclerView recyclerView, int[] layoutIds) {
    this.recyclerView = recyclerView;
    this.context = recyclerView.getContext();
    this.inflater = LayoutInflater.from(context);
    this.layoutIds = layoutIds;
    this.data = new ArrayList<>();
    this.headerViews = new ArrayList<>();
    this.footerViews = new ArrayList<>();

    registerAdapterDataObserver(new AdapterDataObserver());
    recyclerView.addOnLayoutChangeListener(new LayoutChangeListener());
  }

  // true if the item at adapter position is the empty view
  private boolean isEmptyPosition(int position) {
    // Example: with 2 headers, the empty view sits at adapter position 2.
    position = position - headerViews.size();
    return emptyView != null && position == 0;
  }

  // ture if the item at adapter position is header view
  private boolean isHeaderPosition(int position) {
    return position >= 0 && position < headerViews.size();
  }

  /**
   * 从footer数组索引到adapter位置
   *
   * @param footerIndex
   * @return
   */
  private int toFooterPosition(int footerIndex) {
    // Example: 2 headers, an empty view and 3 data items put footer index 0 at adapter position 6.
    return footerIndex + headerViews.size() + getEmptyCount() + getDataCount();
  }

  // ture if the item at adapter position is footer view
  private boolean isFooterPosition(int position) {
    // Converts the adapter position to a footer index. The position is a footer only if that index
    // falls inside the footer list.
    position = toDataIndex(position);
    return position >= 0 && position < footerViews.size();
  }

  // true if the item at adapter position is data item
  private boolean isDataPosition(int dataIndex) {
    // The argument is an adapter position despite its name. It is a data item only if the
    // converted index is within the data list.
    dataIndex = toDataPosition(dataIndex);
    return dataIndex >= 0 && dataIndex < data.size();
  }

  // adapter position to data position
  private int toDataPosition(int adapterIndex) {
    // Headers and the empty slot come before the data. Example: 2 headers plus an empty view map
    // adapter position 4 to data index 1.
    return adapterIndex - (headerViews.size() + getEmptyCount());
  }

  /**
   * 从adapter位置到footer数组索引
   *
   * @param adapterIndex
   * @return
   */
  private int toDataIndex(int adapterIndex) {
    // Subtracts everything that comes before the footers. Example: 2 headers, an empty view and 3
    // data items map adapter position 6 to footer index 0.
    return adapterIndex - (headerViews.size() + getEmptyCount() + getDataCount());
  }

  // data position to adapter position
  private int toAdapterPosition(int dataPosition) {
    // Inverse of toDataPosition(), used to turn data indices into positions for change
    // notifications.
    return dataPosition + (headerViews.size() + getEmptyCount());
  }

  /**
   * 设置数据集, 用新的数据集合替换原集合, 并通知数据更新。
   *
   * @param data 新数据集
   */
  public void setDatas(List<T> data) {
    // The given list is copied into the internal list, so later changes to the caller's list do
    // not affect the adapter. A null list just clears the data.
    this.data.clear();
    if (data != null) {
      this.data.addAll(data);
    }
    notifyDataSetChanged();
  }

  /**
   * Adds a data collection to the existing data list.
   *
   * @param data List of data objects to bind.
   * @see #setDatas(java.util.List).
   */
  public void addDatas(List<T> data) {
    // A null list is ignored and sends no notification.
    if (data != null) {
      this.data.addAll(data);
      notifyDataSetChanged();
    }
  }

  /**
   * Adds a data collection to the existing data list.
   *
   * @param index 开始插入的索引
   * @param data  新增的数据集
   * @see #setDatas(java.util.List).
   */
  public void addDatas(int index, List<T> data) {
    if (data != null) {
      // The index is a data index. Values outside 0..size make ArrayList throw before any
      // notification is sent.
      this.data.addAll(index, data);
      notifyDataSetChanged();
    }
  }

  /**
   * 获取数据
   *
   * @param position 数据索引(从0开始索引)
   * @return 数据对象
   */
  public T getData(int position) {
    return data.get(position);
  }

  /**
   * 获取所有数据的长度
   *
   * @return 数据长度
   */
  public final int getDataCount() {
    return data.size();
  }

  /**
   * 获取所有数据对象
   *
   * @return 数据列表(默认返回内部数据集, 直接修改将影响adapter)
   */
  public ArrayList<T> getDatas() {
    // Returns the live internal list. Changes made through it send no notification.
    return data;
  }

  /**
   * 获取数据的备份(返回内部的全新数据集, 可进一步修改以实现过滤、排序功能)
   *
   * @return 复制的数据列表
   */
  public ArrayList<T> getDatasClone() {
    return new ArrayList<>(data);
  }

  /**
   * 添加一个Footer视图
   *
   * @param view 视图对象
   */
  public void addFooterView(View view) {
    // The view is appended without a change notification. A missing layout params object is filled
    // with match-parent width and wrap-content height (-1, -2).
    footerViews.add(view);
    if (view.getLayoutParams() == null) {
      view.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
    }
  }

  /**
   * 添加一个Header视图
   *
   * @param view 视图对象
   */
  public void addHeaderView(View view) {
    // Same as addFooterView(): no notification, and default match-parent by wrap-content params
    // when none are set.
    headerViews.add(view);
    if (view.getLayoutParams() == null) {
      view.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
    }
  }

  /**
   * 获取已经添加的Footer视图数量
   *
   * @return
   */
  public int getFooterViewsCount() {
    return footerViews.size();
  }

  /**
   * 获取已经添加的Header视图数量
   *
   * @return
   */
  public int getHeaderViewsCount() {
    return headerViews.size();
  }

  public Context getContext() {
    return context;
  }

  /**
   * 获取项目各个条目所使用的显示的样式类型。
   * <br/>-----------------------
   * <br/>返回值如下：
   * <br/>- 当前项目为empty view, 返回：-100
   * <br/>- 当前项目为header view：返回 -1000减去header的索引
   * <br/>- 当前项目为footer view：返回 -10000减去footer的索引
   * <br/>- 当前项目为data item：默认返回0
   * <br/>----------------------
   * 可以覆盖此方法并返回非负数值，表示为data item，此值将作为layoutIds参数的索引供inflater.inflate()方法
   * 使用。
   *
   * @param dataIndex 数据在data list中的索引，非view的索引, 即: getData(dataIndex);
   * @return
   */
  public int getViewType(int dataIndex) {
    return 0;
  }

  /**
   * Checks run in a fixed order: empty slot, headers, footers, then data. Example: header index 2
   * yields -1002 and footer index 1 yields -10001. Data positions return whatever getViewType()
   * gives for their data index.
   */
  @Override
  public final int getItemViewType(int position) {
    if (isEmptyPosition(position)) {
      return emptyViewType;
    } else if (isHeaderPosition(position)) {
      return headerViewType - position;
    } else if (isFooterPosition(position)) {
      return footerViewType - toDataIndex(position);
    }
    return getViewType(toDataPosition(position));
  }

  /**
   * 根据getItemViewType返回的类型创建对应的ViewHolder
   */
  @Override
  public final ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // Footer types are tested before header types because every footer type (-10000 or less) also
    // satisfies the header test (-1000 or less). The offset from each base recovers the list
    // index.
    View itemView;
    if (viewType == emptyViewType) {
      itemView = emptyView;
    } else if (viewType <= footerViewType) {
      itemView = footerViews.get(footerViewType - viewType);
    } else if (viewType <= headerViewType) {
      itemView = headerViews.get(headerViewType - viewType);
    } else {
      // Any non-reserved type is used directly as an index into layoutIds, so getViewType()
      // overrides must return values within that array.
      itemView = inflater.inflate(layoutIds[viewType], parent, false);
    }
    return new ViewHolder(itemView, this);
  }

  /**
   * 此方法中已经调用convert方法用于绑定数据
   */
  @Override
  public final void onBindViewHolder(ViewHolder viewHolder, int position) {
    // Header, footer and empty views are prebuilt and need no binding; only data items reach
    // convert().
    if (isEmptyPosition(position)) return;
    if (isHeaderPosition(position)) return;
    if (isFooterPosition(position)) return;

    // The item click handler is attached only when a listener is already set at bind time. Items
    // bound before setOnItemClickListener() stay without one until they are bound again.
    if (itemClickListener != null) {
      viewHolder.getItemView().setOnClickListener(viewHolder);
    }
    int dataIndex = toDataPosition(position);
    convert(viewHolder, data.get(dataIndex), dataIndex);
  }

  @Override
  public void onViewAttachedToWindow(ViewHolder holder) {
    super.onViewAttachedToWindow(holder);
    // Replays the animations that were registered with setAnimation() whenever the holder's view
    // returns to the window.
    holder.startAnimations();
  }

  @Override
  public void onViewDetachedFromWindow(ViewHolder holder) {
    super.onViewDetachedFromWindow(holder);
    // Clears running animations so a detached view does not keep animating.
    holder.stopAnimations();
  }

  /**
   * 重写此方法用于更新各个View对应的视图数据
   *
   * @param holder
   * @param item     数据模型源
   * @param position 数据模型索引
   */
  public abstract void convert(ViewHolder holder, T item, int position);

  /**
   * inflate布局视图
   *
   * @param layoutId
   * @param parent
   * @return
   */
  public View inflate(int layoutId, ViewGroup parent) {
    return inflater.inflate(layoutId, parent, false);
  }

  /**
   * 移除指定的数据项
   *
   * @param dataIndex 指定的位置
   */
  public void removeData(int dataIndex) {
    // The data index is converted to an adapter position so the removal animation targets the
    // right row behind the headers and empty slot.
    data.remove(dataIndex);
    notifyItemRemoved(toAdapterPosition(dataIndex));
  }

  /**
   * 移除指定的数据项
   *
   * @param data 指定数据对象
   */
  public void removeData(T data) {
    // Only the first equal element is removed. An absent element changes nothing and sends no
    // notification.
    int index = this.data.indexOf(data);
    if (index != -1) {
      removeData(index);
    }
  }

  /**
   * 移除指定的数据段
   *
   * @param dataStart 开始移除位置
   * @param length    要移除的长度
   */
  public void removeData(int dataStart, int length) {
    // Removes at the same index each time because the list shifts down after every removal.
    // Example: start 2 and length 3 removes the original items 2, 3 and 4.
    for (int i = 0; i < length; i++) {
      data.remove(dataStart);
    }
    notifyItemRangeRemoved(toAdapterPosition(dataStart), length);
  }

  /**
   * 返回某一数据项的索引
   *
   * @param data 数据对象
   * @return 数据索引, 找不到返回-1
   */
  public int indexOfData(T data) {
    return this.data.indexOf(data);
  }

  /**
   * 通知指定数据项更新视图
   *
   * @param oldDataPosition 数据的索引
   */
  public void updateData(int oldDataPosition) {
    // Only requests a rebind. The data object itself must already have been updated by the caller.
    notifyItemChanged(toAdapterPosition(oldDataPosition));
  }

  /**
   * 根据旧值更新数据并更新视图
   *
   * @param oldData 旧值
   */
  public void updateData(T oldData) {
    int index = data.indexOf(oldData);
    if (index != -1) {
      notifyItemChanged(toAdapterPosition(index));
    }
  }

  /**
   * 添加单个数据对象
   *
   * @param data 数据对象
   */
  public void addData(T data) {
    this.data.add(data);
    // The new last data index is converted to its adapter position before notifying, so the insert
    // lands just before the footers.
    notifyItemInserted(toAdapterPosition(this.data.size() - 1));
  }

  /**
   * 添加数据对象至指定索引
   *
   * @param data  数据对象
   * @param index 数据所在的索引
   */
  public void addData(T data, int index) {
    this.data.add(index, data);
    notifyItemInserted(toAdapterPosition(index));
  }

  /**
   * 清空数据
   */
  public void clearData() {
    // The size is captured before clearing because the notification needs the number of removed
    // rows.
    int size = data.size();
    this.data.clear();
    notifyItemRangeRemoved(toAdapterPosition(0), size);
  }

  /**
   * 设置item条目之间的间隙尺寸
   *
   * @param dividerSize 间隙的大小（单位为：px）
   */
  public void setDivider(int dividerSize) {
    // The previous decoration is removed first so dividers do not stack when this is called again.
    if (divider != null) {
      recyclerView.removeItemDecoration(divider);
    }
    divider = new Divider(dividerSize);
    recyclerView.addItemDecoration(divider);
  }

  /**
   * 设置item条目之间的间隙尺寸和颜色
   *
   * @param dividerSize 间隙的大小（单位为：px）
   * @param color       间隙颜色
   */
  public void setDivider(int dividerSize, int color) {
    if (divider != null) {
      recyclerView.removeItemDecoration(divider);
    }
    divider = new Divider(dividerSize, color);
    recyclerView.addItemDecoration(divider);
  }

  /**
   * 将dimensions 转化为px
   *
   * @param dimen
   * @return
   */
  public int dimen(int dimen) {
    // Resolves a dimension resource to whole pixels through the context's resources.
    return context.getResources().getDimensionPixelSize(dimen);
  }

  /**
   * 将color 转化为颜色
   *
   * @param color
   * @return
   */
  public int color(int color) {
    return ContextCompat.getColor(context, color);
  }

  /**
   * 将drawable res 转化为drawable 对象
   *
   * @param normal
   * @return
   */
  public Drawable drawable(int normal) {
    Drawable drawable = ContextCompat.getDrawable(context, normal);
    // Bounds are set to the intrinsic size so the drawable can be drawn without the caller sizing
    // it first.
    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    return drawable;
  }

  public Drawable drawable(Bitmap bitmap) {
    // Bounds are set to the intrinsic size in the same way as for resource drawables.
    BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    return drawable;
  }


  /**
   * dp 转px
   *
   * @param dp
   * @return
   */
  public int dp(int dp) {
    float scale = context.getResources().getDisplayMetrics().density;
    // Adds 0.5 before truncation to round to the nearest pixel. Example: density 1.5 and 3 dp give
    // 4.5 + 0.5 = 5 px.
    return (int) (dp * scale + 0.5f);
  }

  /**
   * dimen 资源转px
   *
   * @param px
   * @return
   */
  public int px(int px) {
    return context.getResources().getDimensionPixelSize(px);
  }

  /**
   * 根据资源id获取字符串
   *
   * @param s
   * @return
   */
  public String getString(int s) {
    return context.getResources().getString(s);
  }


  /** 分割线的ItemDecoration属性 */
  public class Divider extends RecyclerView.ItemDecoration {
    /**
     * Gap in pixels applied through item offsets, plus padding in grid layouts.
     */
    int dividerSize;
    /**
     * Stays null with the size-only constructor, and onDraw() then paints nothing.
     */
    Paint dividerPaint;

    // needed for full-span footer views, only used when use grid layout manager.
    View footerPlaceholder;

    public Divider(int dividerSize) {
      this.dividerSize = dividerSize;
    }

    public Divider(int dividerSize, int color) {
      this.dividerSize = dividerSize;
      dividerPaint = new Paint();
      dividerPaint.setColor(color);
    }

    /**
     * Paints one rectangle behind the items, from the bottom of the last visible header to the top
     * of the first visible footer. The gaps between items therefore show the divider color.
     */
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
      super.onDraw(c, parent, state);

      if (dividerPaint == null) {
        return;
      }

      View headerView = null;
      View footerView = null;
      // Scans children in layout order. Later headers overwrite earlier ones, and the scan stops
      // at the first footer found.
      for (int i = 0; i < parent.getChildCount(); i++) {
        View child = parent.getChildAt(i);
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
        int viewIndex = params.getViewLayoutPosition();
        if (isHeaderPosition(viewIndex)) {
          headerView = child;
        }
        if (isFooterPosition(viewIndex)) {
          footerView = child;
          break;
        }
      }
      // Without a visible header or footer, the rectangle extends to the list's top or bottom
      // edge.
      int dividerTop = headerView == null ? 0 : headerView.getBottom();
      int dividerBottom = footerView == null ? parent.getHeight() : footerView.getTop();
      c.drawRect(0, dividerTop, parent.getWidth(), dividerBottom, dividerPaint);
    }

    /**
     * Grid layouts give every item a left and top gap and pad the list on the far side. Linear
     * layouts give data items a trailing gap, except the last adapter position.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
        RecyclerView.State state) {
      RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
      RecyclerView.LayoutManager manager = parent.getLayoutManager();
      RecyclerView.Adapter adapter = parent.getAdapter();
      int position = params.getViewLayoutPosition();

      if (manager instanceof GridLayoutManager
          || manager instanceof StaggeredGridLayoutManager) {
        boolean isVertical;
        if (manager instanceof GridLayoutManager) {
          isVertical = ((GridLayoutManager) manager).getOrientation() == RecyclerView.VERTICAL;
        } else {
          isVertical =
              ((StaggeredGridLayoutManager) manager).getOrientation()
                  == RecyclerView.VERTICAL;
        }

        // keep a zero-size placeholder footer while no other footer view exists; the adapter
        // changes after this layout, as a list in layout takes no change notification
        if (footerViews.size() == 0) {
          // The placeholder is created once with zero-by-zero params, so it takes up a footer slot
          // but no space.
          if (footerPlaceholder == null) {
            footerPlaceholder = new View(getContext());
            footerPlaceholder.setLayoutParams(new RecyclerView.LayoutParams(0, 0));
          }
          parent.post(new Runnable() {
            @Override public void run() {
              // Checked again inside the posted task because a footer may have been added between
              // scheduling and running.
              if (footerViews.size() == 0) {
                addFooterView(footerPlaceholder);
                notifyItemInserted(toFooterPosition(0));
              }
            }
          });
        } else if (footerViews.size() > 1) {
          // Once a real footer exists alongside the placeholder, the placeholder is removed on a
          // later pass of the message loop.
          if (footerViews.contains(footerPlaceholder)) {
            parent.post(new Runnable() {
              @Override public void run() {
                if (footerViews.contains(footerPlaceholder)) {
                  removeFooterView(footerPlaceholder);
                }
              }
            });
          }
        }

        // support for header / footer
        if (isVertical) {
          // Right padding supplies the gap after the last column, since each item carries only
          // left and top offsets.
          parent.setPadding(0, 0, dividerSize, 0);
          outRect.set(dividerSize, dividerSize, 0, 0);
          // Headers, the empty view and footers get only the left gap. The first footer (footer
          // index 0) also keeps the top gap that separates it from the last data row.
          if (!isDataPosition(position)) {
            outRect.set(dividerSize, 0, 0, 0);
            if (toDataIndex(position) == 0) {
              outRect.set(dividerSize, dividerSize, 0, 0);
            }
          }
        } else {
          parent.setPadding(0, 0, 0, dividerSize);
          outRect.set(dividerSize, dividerSize, 0, 0);
        }
      } else if (manager instanceof LinearLayoutManager) {
        LinearLayoutManager lm = (LinearLayoutManager) manager;
        // The last adapter position gets no trailing gap. Example: with 5 items, only position 4
        // gets 0.
        int size = position == adapter.getItemCount() - 1 ? 0 : dividerSize;

        // Non-data rows (headers, the empty view and footers) are not spaced.
        if (!isDataPosition(position)) {
          outRect.set(0, 0, 0, 0);
        } else {
          if (lm.getOrientation() == RecyclerView.VERTICAL) {
            outRect.set(0, 0, 0, size);
          } else {
            outRect.set(0, 0, size, 0);
          }
        }
      }
    }
  }

  /** GridLayout合并行或列的属性 */
  public class SpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    int spanCount;

    public SpanSizeLookup(int spanCount) {
      this.spanCount = spanCount;
    }

    @Override
    public int getSpanSize(int position) {
      // Headers, footers and the empty view span the whole row, so each sits on its own line in a
      // grid. Data items take one span.
      if (isEmptyPosition(position) || isHeaderPosition(position) || isFooterPosition(position)) {
        return spanCount;
      }
      return 1;
    }
  }

  public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    /**
     * Caches views found by id. Each id is searched with findViewById only while its cached entry
     * is null.
     */
    private SparseArray<View> views;
    private View rootView;
    private RecyclerAdapter adapter;
    /**
     * Ids registered with setAnimation(). startAnimations() and stopAnimations() walk this set.
     */
    private Set<Integer> animatedIds;

    /**
     * The adapter reference is used to inflate nested children and to route clicks back to the
     * adapter's listeners.
     */
    public ViewHolder(View itemView, RecyclerAdapter adapter) {
      super(itemView);
      views = new SparseArray<>();
      rootView = itemView;
      this.adapter = adapter;
      animatedIds = new HashSet<>();
    }
    /**
     * 设置viewGroup视图内容
     */
    public <T> void setViewGroup(int viewGroup, int layoutId, List<T> data,
                                 ItemConverter<T> converter) {
      // Reuses existing children of the container and inflates new ones only when there are more
      // items than children. Each new child stores its own ViewHolder in its tag for the
      // converter.
      ViewGroup view = getView(viewGroup);
      int count = data == null ? 0 : data.size();

      for (int i = 0; i < count; i++) {
        if (view.getChildCount() <= i) {
          View newChild = adapter.inflate(layoutId, view);
          newChild.setTag(new ViewHolder(newChild, adapter));
          view.addView(newChild);
        }
        converter.convert((ViewHolder) view.getChildAt(i).getTag(), data.get(i), i);
        view.getChildAt(i).setVisibility(View.VISIBLE);
      }
      // Extra children are hidden rather than removed, so they can be reused. Example: 5 children
      // and 3 items leave children 3 and 4 GONE.
      for (int i = view.getChildCount() - 1; i >= count; i--) {
        view.getChildAt(i).setVisibility(View.GONE);
      }
    }

    /**
     * 开启动画
     */
    void startAnimations() {
      // Plays each registered animation stored in the view's default tag, skipping canceled or
      // non-visible views. Any exception, such as a tag of another type, is ignored.
      for (Integer viewId : animatedIds) {
        View view = getView(viewId);
        try {
          AnimationTag tag = (AnimationTag) view.getTag();
          if (!tag.canceled && view.getVisibility() == View.VISIBLE)
            view.startAnimation(tag.animation);
        } catch (Exception e) {
          //ignore
        }
      }
    }

    /**
     * 停止动画
     */
    void stopAnimations() {
      for (Integer viewId : animatedIds) {
        View view = getView(viewId);
        if (view != null) {
          view.clearAnimation();
        }
      }
    }

    /**
     * 根据id清除动画
     *
     * @param viewId
     */
    public void clearAnimation(int viewId) {
      // Marks the stored animation canceled so startAnimations() skips it, and unregisters the id.
      // A view without an AnimationTag only gets unregistered.
      View view = getView(viewId);
      try {
        ((AnimationTag) view.getTag()).canceled = true;
      } catch (Exception e) {
        //ignore
      }
      animatedIds.remove(viewId);
    }

    /**
     * 根据id获取Button
     *
     * @param viewId
     * @return
     */
    public Button getButton(int viewId) {
      return (Button) getView(viewId);
    }

    public CompoundButton getCheckBox(int viewId) {
      return (CompoundButton) getView(viewId);
    }

    /**
     * 根据id或图片视图
     *
     * @param viewId
     * @return
     */
    public ImageView getImageView(int viewId) {
      return (ImageView) getView(viewId);
    }

    /**
     * 获取条目视图
     *
     * @return
     */
    public View getItemView() {
      return itemView;
    }

    /**
     * 根据id获取textview
     *
     * @param viewId
     * @return
     */
    public TextView getTextView(int viewId) {
      return (TextView) getView(viewId);
    }

    /**
     * 获取条目内的视图来自View.findViewById.
     *
     * @param viewId 视图的id
     * @return 该View对象。
     */
    @SuppressWarnings("unchecked")
    public <U extends View> U getView(int viewId) {
      // Lazy lookup with caching. The cast to U is unchecked, so a wrong target type fails only
      // where the caller uses the result.
      View view = views.get(viewId);
      if (view == null) {
        view = rootView.findViewById(viewId);
        views.put(viewId, view);
      }
      return (U) view;
    }

    @Override
    public void onClick(View view) {
      // Ignores clicks on a holder that currently has no adapter position, for example while its
      // item is being removed.
      int isViewPos = getAdapterPosition();
      if (isViewPos == RecyclerView.NO_POSITION) {
        return;
      }
      // Both listener types receive a data index, not an adapter position.
      int position = adapter.toDataPosition(isViewPos);
      // The item view routes to the adapter-wide listener. Any other view routes to the listener
      // that setOnClickListener() stored in its keyed tag.
      if (view == itemView) {
        if (adapter.itemClickListener != null) {
          adapter.itemClickListener.onItemClick(adapter.recyclerView, view, position);
        }
        return;
      }
      try {
        AnimationTag tag = (AnimationTag) view.getTag(R.id.dl_tag_first);
        tag.listener.onClick(view, position);
      } catch (Exception e) {
        //ignore
      }
    }

    /**
     * 设置动画播放动画
     *
     * @param viewId
     * @param animationId
     */
    public void setAnimation(int viewId, int animationId) {
      View view = getView(viewId);
      Object tag = view.getTag();
      // Animation data lives in the view's default tag. An existing tag of another type is
      // replaced.
      if (tag == null || !(tag instanceof AnimationTag)) {
        tag = new AnimationTag();
        view.setTag(tag);
      }
      AnimationTag t = (AnimationTag) tag;
      t.canceled = false;
      // The animation is reloaded only when the id changes, so rebinding with the same id reuses
      // the loaded instance.
      if (t.animation == null || t.animationId != animationId) {
        t.animationId = animationId;
        t.animation = AnimationUtils.loadAnimation(view.getContext(), animationId);
      }
      animatedIds.add(viewId);
    }

    /**
     * 设置点击事件
     *
     * @param viewId
     * @param listener
     * @see #setAnimation(int, int)
     */
    public void setOnClickListener(int viewId, OnViewClickListener listener) {
      View view = getView(viewId);
      // Listener data uses the keyed tag R.id.dl_tag_first, kept apart from the default tag that
      // setAnimation() uses. The holder itself becomes the click handler.
      Object tag = view.getTag(R.id.dl_tag_first);
      if (tag == null || !(tag instanceof AnimationTag)) {
        tag = new AnimationTag();
        view.setTag(R.id.dl_tag_first, tag);
      }
      AnimationTag t = (AnimationTag) tag;
      t.listener = listener;
      view.setOnClickListener(this);
    }
  }

  /**
   * Binds one entry of a nested list built by ViewHolder.setViewGroup().
   */
  public interface ItemConverter<T> {
    void convert(ViewHolder holder, T t, int dataIndex);
  }
  public interface OnViewClickListener {
    void onClick(View view, int dataIndex);
  }
  public interface OnItemClickListener {
    void onItemClick(RecyclerView parent, View view, int dataIndex);
  }

  /**
   * Shared record for two roles: the default tag holds the animation fields, and the keyed tag
   * holds the listener.
   */
  private static class AnimationTag {
    Animation animation;
    int animationId;
    boolean canceled;
    RecyclerAdapter.OnViewClickListener listener;
  }
  /**
   * Requires the view to already have layout params, and keeps its width unchanged.
   */
  public static void setHeight(View view, int height) {
    ViewGroup.LayoutParams params = view.getLayoutParams();
    params.height = height;
    view.setLayoutParams(params);
  }

  /**
   * The empty view adds one adapter slot whenever it is set, whatever the data count.
   */
  private int getEmptyCount() {
    return emptyView != null ? 1 : 0;
  }

  /**
   * 设置空白视图
   *
   * @param emptyView
   */
  public void setEmptyView(View emptyView) {
    // Needs a non-null view, because its layout params are read right away. No change notification
    // is sent.
    this.emptyView = emptyView;
    if (emptyView.getLayoutParams() == null) {
      emptyView.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
    }
  }

  /**
   * 设置条目点击事件
   *
   * @param listener
   */
  public void setOnItemClickListener(final OnItemClickListener listener) {
    this.itemClickListener = listener;
  }

  /**
   * 设置线性布局
   *
   * @param vertical
   */
  public LinearLayoutManager setUseLinearLayoutManager(boolean vertical) {
    // Creates the manager, installs it on the list and attaches this adapter in one call. Fixed
    // size and disabled nested scrolling are set on the list as well.
    LinearLayoutManager linearLayoutManager =
        new LinearLayoutManager(getContext(), vertical ? LinearLayoutManager.VERTICAL : LinearLayoutManager.HORIZONTAL, false);
    recyclerView.setLayoutManager(linearLayoutManager);
    linearLayoutManager.setSmoothScrollbarEnabled(true);
    linearLayoutManager.setAutoMeasureEnabled(true);
    recyclerView.setHasFixedSize(true);
    recyclerView.setNestedScrollingEnabled(false);
    recyclerView.setAdapter(this);
    return linearLayoutManager;
  }

  /**
   * 设置表格布局
   *
   * @param vertical 是否是垂直的
   * @param spanNum  个数
   */
  public GridLayoutManager setUseGridLayoutManager(boolean vertical, int spanNum) {

    GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(),
        spanNum, vertical ? GridLayoutManager.VERTICAL : GridLayoutManager.HORIZONTAL, false);

    gridLayoutManager.setSmoothScrollbarEnabled(true);
    gridLayoutManager.setAutoMeasureEnabled(true);
    // Installs the full-span lookup so headers, footers and the empty view fill whole rows of the
    // grid.
    gridLayoutManager.setSpanSizeLookup(new SpanSizeLookup(spanNum));
    recyclerView.setLayoutManager(gridLayoutManager);
    recyclerView.setAdapter(this);
    recyclerView.setHasFixedSize(true);
    recyclerView.setNestedScrollingEnabled(false);
    return gridLayoutManager;
  }

  /**
   * 设置散落布局
   *
   * @param vertical
   * @param spanNum
   */
  public StaggeredGridLayoutManager setUseStaggeredGridLayoutManager(boolean vertical, int spanNum) {
    StaggeredGridLayoutManager staggered =
        new StaggeredGridLayoutManager(spanNum,
            vertical ? StaggeredGridLayoutManager.VERTICAL
                : StaggeredGridLayoutManager.HORIZONTAL);
    recyclerView.setLayoutManager(staggered);
    recyclerView.setAdapter(this);
    return staggered;
  }

  /**
   * Recomputes empty-state sizes after structural changes such as inserts, removals or full
   * refreshes. Pure content changes and moves leave sizes alone.
   */
  private class AdapterDataObserver extends RecyclerView.AdapterDataObserver {
    @Override
    public void onChanged() {
      updateEmptyState();
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
      updateEmptyState();
    }

    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
      updateEmptyState();
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount) {

    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {

    }

    @Override
    public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {

    }
  }

  /**
   * True while headers and footers are collapsed for the empty state and their original heights
   * are saved in their tags.
   */
  private boolean emptyCollapsed;
  /**
   * Set when the list height changes so the empty view is resized even while already collapsed.
   */
  private boolean needsRelayout;

  private class LayoutChangeListener implements View.OnLayoutChangeListener {

    /**
     * Starts at -1 so the first layout always counts as a change.
     */
    int lastHeight = -1;

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
        int oldTop, int oldRight, int oldBottom) {
      int height = recyclerView.getHeight();
      if (lastHeight != height) {
        lastHeight = height;
        RecyclerAdapter.this.needsRelayout = true;
        updateEmptyState();
      }
    }
  }

  private void updateEmptyState() {
    // Entering or refreshing the empty state only happens when an empty view exists and there is
    // no data.
    if (emptyView != null && getDataCount() == 0) {
      if (!emptyCollapsed || needsRelayout) {
        int totalHeight = recyclerView.getHeight();
        int reservedHeight = 0;
        List<View> children = new ArrayList<>();
        children.addAll(headerViews);
        children.addAll(footerViews);
        // Tags decide each header and footer: "empty_show" stays visible and its height is
        // reserved, "empty_not" is left alone, and untagged or saved "empty_<n>" views collapse.
        // "empty_show" is tested before the plain "empty_" prefix because it contains that prefix
        // too. Any other tag throws.
        for (View child : children) {
          Object tag = child.getTag();
          boolean b = true;
          if (tag != null) {
            if (tag.toString().contains("empty_show")) {
              reservedHeight += child.getHeight();
              b = false;
            } else if (tag.toString().contains("empty_not")) {
              b = false;
            } else if (tag.toString().contains("empty_")) {
              b = true;
            } else {
              throw new IllegalStateException(
                  "Header and footer tag must be start with 'empty_not' or 'empty_show'");
            }
          }

          // Saves the original layout height in the tag before collapsing, but only on the first
          // collapse, so a relayout does not overwrite the saved value with 0. Example:
          // wrap-content becomes the tag "empty_-2".
          if (b && !emptyCollapsed) {
            child.setTag("empty_" + child.getLayoutParams().height);
            setHeight(child, 0);
          }
        }
        emptyCollapsed = true;
        needsRelayout = false;
        // The empty view fills what the kept views leave. Example: an 800 px list with a 100 px
        // "empty_show" header gives the empty view 700 px.
        setHeight(emptyView, totalHeight - reservedHeight);
      }
    } else {
      if (emptyCollapsed) {
        emptyCollapsed = false;
        List<View> children = new ArrayList<>();
        children.addAll(headerViews);
        children.addAll(footerViews);

        for (View child : children) {
          Object tag = child.getTag();
          // Only saved-height tags match this pattern. "empty_show" and "empty_not" are not
          // restored.
          if (tag != null && tag.toString().matches("empty_-?\\d*")) {
            // Strips the 6-character "empty_" prefix. An empty remainder fails to parse and falls
            // back to -2, which is wrap-content.
            setHeight(child, toInt(tag.toString().substring(6, tag.toString().length()), -2));
          }
        }

        setHeight(emptyView, 0);
      }
    }
  }

  /**
   * Returns the default when the text is not a valid int, including a null string.
   */
  public static int toInt(String s, int defVal) {
    int i;
    try {
      i = Integer.parseInt(s);
    } catch (NumberFormatException nfe) {
      i = defVal;
    }
    return i;
  }

  /**
   * Like addFooterView(View), but the given size is used when the view has no layout params. No
   * notification is sent.
   */
  public void addFooterView(View view, int width, int height) {
    footerViews.add(view);
    if (view.getLayoutParams() == null) {
      view.setLayoutParams(new RecyclerView.LayoutParams(width, height));
    }
  }

  public void addHeaderView(View view, int width, int height) {
    headerViews.add(view);
    if (view.getLayoutParams() == null) {
      view.setLayoutParams(new RecyclerView.LayoutParams(width, height));
    }
  }

  public void removeHeaderView(View view) {
    // The index is read before removal. It is also the adapter position, because headers start at
    // 0.
    int index = headerViews.indexOf(view);
    headerViews.remove(view);
    notifyItemRemoved(index);
  }

  public void removeFooterView(View view) {
    // The adapter position is computed from the index before the view leaves the list.
    int index = toFooterPosition(footerViews.indexOf(view));
    footerViews.remove(view);
    notifyItemRemoved(index);
  }
  /**
   * Reinterprets the list's element type without copying or checking elements.
   */
  @SuppressWarnings({ "unchecked", "rawtypes" }) public static <T> List<T> cast(List<?> list) {
    return (List) list;
  }
}
