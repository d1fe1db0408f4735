/*
 * Generic RecyclerView adapter base that owns a typed item list and leaves holder creation and
 * typed binding to subclasses. The framework's untyped bind looks up the item at the position and
 * passes it to the subclass's typed bind. Every created item view shares one click and long-click
 * handler. The handler finds the holder through the view tag and forwards the adapter position to
 * an optional item listener. The add, remove and replace methods change the list and then send the
 * matching RecyclerView notification.
 */
package com.core.app.lucky.calendarview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter {
    protected Context mContext;
    protected LayoutInflater mInflater;
    private List<T> mItems;

    private OnClickListener mOnClickListener;
    private OnItemClickListener mOnItemClickListener;

    public BaseRecyclerViewAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mItems = new ArrayList<>();
        // A single listener instance serves every item view, and it reads mOnItemClickListener at
        // click time, so setOnItemClickListener can be called before or after holders exist.
        mOnClickListener = new OnClickListener() {
            @Override
            void onClick(View v, int position) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, position);
                }
            }

            @Override
            void onLongClick(View v, int position) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemLongClick(v, position);
                }
            }
        };
    }

    protected abstract RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType);

    protected abstract void onBindViewHolder(RecyclerView.ViewHolder holder, T item, int position);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = onCreateDefaultViewHolder(parent, viewType);
        // A null holder from the subclass is returned unwired, so it gets no tag and no click
        // handling.
        if (holder != null) {
            // The item view carries its holder so the click handlers can resolve the adapter position.
            holder.itemView.setTag(holder);
            holder.itemView.setOnClickListener(mOnClickListener);
            holder.itemView.setOnLongClickListener(mOnClickListener);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // An empty list skips binding rather than calling get on it.
        if (holder == null || mItems == null || mItems.size() <= 0) {
            return;
        }
        onBindViewHolder(holder, mItems.get(position), position);
    }

    public int getItemCount() {
        return mItems == null ? 0 : mItems.size();
    }

    public T getItem(int position) {
        if (mItems == null || position < 0 || position >= mItems.size()) {
            return null;
        }
        return mItems.get(position);
    }

    public void addItem(T item) {
        if (mItems == null || item == null) {
            return;
        }
        mItems.add(item);
        // The new item is appended, so its index is the old size, e.g. 3 items become 4 and index
        // 3 is reported.
        notifyItemInserted(mItems.size() - 1);
    }

    public void addItem(T item, int position) {
        if (mItems == null || item == null) {
            return;
        }
        // The position must lie between 0 and the current size inclusive, or ArrayList.add throws
        // IndexOutOfBoundsException before any notification.
        mItems.add(position, item);
        notifyItemInserted(position);
    }

    public void removeItem(int position) {
        if (mItems == null || position < 0 || position >= mItems.size()) {
            return;
        }

        mItems.remove(position);
        notifyItemRemoved(position);
    }

    public void removeItem(T item) {
        if (mItems == null || item == null) {
            return;
        }

        // An item not in the list gives indexOf of -1, which removeItem(int) rejects, so nothing
        // changes.
        removeItem(mItems.indexOf(item));
    }

    public void addAll(List<T> list) {
        if (mItems == null || list == null) {
            return;
        }

        // Clearing first makes this replace the contents rather than append, and
        // notifyDataSetChanged redraws everything.
        mItems.clear();
        mItems.addAll(list);
        notifyDataSetChanged();
    }

    public void clearAll() {
        // Replacing with an empty list clears the items and reuses the same notification path.
        addAll(new ArrayList<T>());
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    protected void setTextSafely(TextView textView, String text) {
        setTextSafely(textView, text, "");
    }

    protected void setTextSafely(TextView textView, String text, String defaultText) {
        // Null or empty text shows the default instead, e.g. "" with default "-" displays "-".
        if (!TextUtils.isEmpty(text)) {
            textView.setText(text);
        } else {
            textView.setText(defaultText);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    private static abstract class OnClickListener implements View.OnClickListener, View.OnLongClickListener {
        @Override
        public void onClick(View v) {
            // The tag set in onCreateViewHolder supplies the holder, and getAdapterPosition may be
            // RecyclerView.NO_POSITION, which is forwarded unchanged.
            onClick(v, ((RecyclerView.ViewHolder) v.getTag()).getAdapterPosition());
        }

        @Override
        public boolean onLongClick(View v) {
            onLongClick(v, ((RecyclerView.ViewHolder) v.getTag()).getAdapterPosition());
            // Returning true consumes the long press, so a plain click is not also delivered for
            // it.
            return true;
        }

        abstract void onClick(View v, int position);

        abstract void onLongClick(View v, int position);
    }
}
