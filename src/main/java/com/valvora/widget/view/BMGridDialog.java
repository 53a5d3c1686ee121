/*
 * Builds a title-less dialog pinned to the bottom of the screen at full width, whose GridView
 * shows the given items through an inline adapter. Each cell is inflated from item_grid and filled
 * with the item's icon resource and title. A tap passes the position, the cell view, the item and
 * the dialog itself to the listener. The dialog never dismisses itself on a tap, so closing it is
 * up to the listener.
 */
package com.valvora.widget.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvora.framework.R;

import java.util.List;

/**
 * A dialog at the bottom of the screen with a grid of icon + title items; a tap hands the item to
 * the listener, which decides whether to dismiss.
 */
public class BMGridDialog extends Dialog {

    public BMGridDialog(Context context, final List<GridItem> items, final OnItemClickListener listener) {
        super(context);
        // requestWindowFeature has to run before setContentView; Android throws if a feature is
        // requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_grid);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        // Set after setContentView, so the window spans the screen width and is only as tall as
        // the grid.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        GridView grid = (GridView) findViewById(R.id.grid_items);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public Object getItem(int position) {
                return items.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled cells keep their old icon and title, so both are set again on every
                // call.
                View view = convertView != null ? convertView
                        : LayoutInflater.from(parent.getContext()).inflate(R.layout.item_grid, parent, false);
                GridItem item = items.get(position);
                ((ImageView) view.findViewById(R.id.grid_icon)).setImageResource(item.iconRes);
                ((TextView) view.findViewById(R.id.grid_title)).setText(item.title);
                return view;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Without a listener a tap does nothing.
                if (listener != null) {
                    listener.onItemClick(position, view, items.get(position), BMGridDialog.this);
                }
            }
        });
    }

    /**
     * One cell: an icon, its title and the caller's tag. The url (a remote icon) is not shown here.
     */
    public static class GridItem {

        private final int iconRes;
        private final String title;
        private final Object tag;

        public GridItem(String url, int iconRes, String title, Object tag) {
            this.iconRes = iconRes;
            this.title = title;
            this.tag = tag;
        }

        /**
         * The caller's tag, read back in the listener to tell the items apart.
         */
        public Object getTag() {
            return tag;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View view, GridItem item, Dialog dialog);
    }
}
