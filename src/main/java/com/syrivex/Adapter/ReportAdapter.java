package com.syrivex.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Lists report rows, one item layout a row, each column's text in the TextView of the same place.
 * The list is the screen's own, which it refills and then notifies.
 */
public abstract class ReportAdapter<T> extends RecyclerView.Adapter<ReportAdapter.RowHolder> {

    private final Context context;
    private final ArrayList<T> rows;
    private final int itemLayout;
    private final int[] columnIds;

    ReportAdapter(Context context, ArrayList<T> rows, int itemLayout, int... columnIds) {
        this.context = context;
        this.rows = rows;
        this.itemLayout = itemLayout;
        this.columnIds = columnIds;
    }

    /**
     * The texts of one row, in the order of the column ids.
     */
    abstract String[] columns(T row);

    @NonNull
    @Override
    public RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(itemLayout, parent, false);
        return new RowHolder(view, columnIds);
    }

    @Override
    public void onBindViewHolder(@NonNull RowHolder holder, int position) {
        String[] texts = columns(rows.get(position));
        for (int i = 0; i < texts.length; i++) {
            holder.columns[i].setText(texts[i]);
        }
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    static class RowHolder extends RecyclerView.ViewHolder {

        final TextView[] columns;

        RowHolder(View view, int[] columnIds) {
            super(view);
            columns = new TextView[columnIds.length];
            for (int i = 0; i < columnIds.length; i++) {
                columns[i] = view.findViewById(columnIds[i]);
            }
        }
    }
}
