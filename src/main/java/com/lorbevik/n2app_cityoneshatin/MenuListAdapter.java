/*
 * ArrayAdapter that draws MenuItemModel rows for the drawer list using two layouts, one for
 * headers and one for items. The add helpers wrap the MenuItemModel constructors. getView inflates
 * or reuses a row and fills it through a ViewHolder kept in the view's tag.
 */
package com.lorbevik.n2app_cityoneshatin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class MenuListAdapter extends ArrayAdapter<MenuItemModel> {
    /**
     * Caches the row's child views so that bind does not repeat findViewById each time a row is
     * reused.
     */
    public static class ViewHolder {
        public final TextView textHolder;
        public final ImageView imageHolder;
        public final TextView textCounterHolder;

        public ViewHolder(TextView text, ImageView image, TextView textCounter) {
            textHolder = text;
            imageHolder = image;
            textCounterHolder = textCounter;
        }
    }

    public MenuListAdapter(Context context) {
        // A resource id of 0 is passed because getView inflates its own layouts.
        super(context, 0);
    }

    public void addHeader(int title, int iconRes) {
        add(new MenuItemModel(title, iconRes, true));
    }

    public void addItem(int title, int iconRes) {
        add(new MenuItemModel(title, iconRes));
    }

    public void addItem(MenuItemModel model) {
        add(model);
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType returns, so the list recycles
        // header and item views separately.
        return 2;
    }
    
    @Override
    public int getItemViewType(int position) {
    	MenuItemModel menuItem = getItem(position);
        // Headers map to type 0 and items to type 1, so a convertView passed in always comes from
        // the same layout as the row being drawn.
        return (menuItem.isHeader) ? 0 : 1;
    }
    
    @Override
    public boolean isEnabled(int position) {
    	MenuItemModel menuItem = getItem(position);
        // Header rows cannot be clicked or selected.
        return !menuItem.isHeader;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MenuItemModel menuItem = getItem(position);
        View view;
        ViewHolder viewHolder = null;

        if (convertView != null) {
            view = convertView;
        } else {
        	int layout = (menuItem.isHeader) ? R.layout.drawer_list_header : R.layout.drawer_list_item;
	        LayoutInflater vi = LayoutInflater.from(getContext());
	        // Inflated with no parent, so the list sets the row's layout params when it adds it.
	        view = vi.inflate(layout, null);
	        TextView textHolder = view.findViewById(R.id.title);
	        ImageView imageHolder = view.findViewById(R.id.icon);
	        TextView textCounterHolder = view.findViewById(R.id.menurow_counter);
	        viewHolder = new ViewHolder(textHolder, imageHolder, textCounterHolder);
	        view.setTag(viewHolder);
        }

        if (view != null) {
            Object tag = view.getTag();
            // Reused views get their holder back from the tag; a view with a different tag gets
            // none and is returned without binding.
            viewHolder = (tag instanceof ViewHolder) ? (ViewHolder) tag : null;
        }

        if (menuItem != null && viewHolder != null) {
            if (viewHolder.textHolder != null) {
                viewHolder.textHolder.setText(menuItem.title);
            }
            if (viewHolder.textCounterHolder != null) {
            	// A count of 0 or less hides the badge, so a recycled row does not keep showing an
            	// old number.
            	if (menuItem.counter > 0) {
            		viewHolder.textCounterHolder.setVisibility(View.VISIBLE);
            		viewHolder.textCounterHolder.setText("" + menuItem.counter);
            	} else {
            		viewHolder.textCounterHolder.setVisibility(View.GONE);
            	}
            }
            if (viewHolder.imageHolder != null) {
            	// An iconRes of 0 hides the icon instead of loading a resource.
            	if (menuItem.iconRes > 0) {
            		viewHolder.imageHolder.setVisibility(View.VISIBLE);
            		viewHolder.imageHolder.setImageResource(menuItem.iconRes);
            	} else {
            		viewHolder.imageHolder.setVisibility(View.GONE);
            	}
            }
        }

        return view;
    }
}
