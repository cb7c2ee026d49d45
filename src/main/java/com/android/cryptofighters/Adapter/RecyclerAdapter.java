/*
 * Shows a list of Tool entries in a RecyclerView, one card per tool with its caption, URL text and
 * icon. onCreateViewHolder inflates item_recycler_view and caches its child views in a
 * ToolViewHolder; onBindViewHolder fills them for a position and wires the row's click to the
 * listener given to the constructor, which then receives the bound Tool.
 */
package com.android.cryptofighters.Adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.cryptofighters.R;
import com.android.cryptofighters.Tool;
import com.squareup.picasso.Picasso;

import java.util.List;

public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ToolViewHolder> {
    private final OnItemClickListener listener;
    /**
     * Read on every count and bind, so changes to this list show only after the view is told to
     * refresh.
     */
    List<Tool> tools;
    Context context;

    public RecyclerAdapter(Context context, List<Tool> tools, OnItemClickListener listener) {
        this.context = context;
        this.tools = tools;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return tools.size();
    }

    /**
     * Adds nothing to the base behaviour.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(ToolViewHolder holder, int position) {
        holder.captionView.setText(tools.get(position).getCaption());
        holder.addressView.setText(tools.get(position).getUrl());
        Picasso.with(context).load(tools.get(position).getIcon()).into(holder.iconView);
        // Binding again on every reuse replaces the row's previous click listener, so a recycled
        // row reports the tool it now shows, not the one it held before.
        holder.bind(tools.get(position), listener);
    }

    @Override
    public ToolViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_recycler_view, viewGroup, false);
        return new ToolViewHolder(view);
    }

    static class ToolViewHolder extends RecyclerView.ViewHolder {
        CardView cardView;
        TextView captionView;
        ImageView iconView;
        TextView addressView;

        /**
         * Child views are found once per holder, so later binds skip the lookups.
         */
        ToolViewHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.card_view_item_recycler_view);
            captionView = itemView.findViewById(R.id.tvCaption);
            iconView = itemView.findViewById(R.id.img_icon_site);
            addressView = itemView.findViewById(R.id.tvAddress);
        }

        /**
         * Both arguments are captured by the anonymous listener; a null listener fails only when
         * the row is tapped.
         */
        public void bind(final Tool tool, final OnItemClickListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(tool);
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onItemClick(Tool tool);
    }
}
