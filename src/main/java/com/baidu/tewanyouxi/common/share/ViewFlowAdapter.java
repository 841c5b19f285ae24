/*
 * Feeds a ViewFlow with pages of up to six share targets each. setShareInfo stores the title, url
 * and type to share and reloads the target list from ShareUtils. getCount and getView then split
 * that list into pages, binding each slot's icon, title and click handler. A click shares the
 * slot's item with the stored values and then notifies the listener given at construction.
 */
package com.baidu.tewanyouxi.common.share;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.tewanyouxi.R;

import java.util.ArrayList;
import java.util.List;

public class ViewFlowAdapter extends BaseAdapter {

    /**
     * Slots per page; this must match the six popup_item views in the group layout and in
     * ViewHolder.
     */
    private static final int MODAL_COUNT_INT_ITEM = 6;

    private LayoutInflater mInflater;
    
    private PackageManager pm;

    private Context context = null;

    /**
     * Notified after each share; SharePopupWindow passes itself here so that it dismisses.
     */
    private View.OnClickListener listener;

    /**
     * Empty until setShareInfo is called, so getCount is 0 and no page is drawn before then.
     */
    private List<ShareItem> items = new ArrayList<ShareItem>();
    
    /**
     * title, url and type are read at click time, so they reflect the latest setShareInfo call.
     */
    private String title;
    
    private String url;
    
    private int type;

    public ViewFlowAdapter(Context context, View.OnClickListener listener) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.pm = context.getPackageManager();
        this.listener = listener;
    }
    
    public void setShareInfo(String title, String url, int type) {
        this.title = title;
        this.url = url;
        this.type = type;
        // Rebuilt on each call, so the targets follow what is installed at that moment.
        items = ShareUtils.getShareItems(context);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Page count, rounded up: 4 items give 0 + 1 = 1 page, 7 give 1 + 1 = 2, and 0 give 0.
        return items.size() / MODAL_COUNT_INT_ITEM + (items.size() % MODAL_COUNT_INT_ITEM > 0 ? 1 : 0);
    }

    @Override
    public Object getItem(int position) {
        // Pages bind their items inside getView, so no per-position object is exposed.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // First use: inflate the six-slot page and cache its slots in a ViewHolder stored as
            // the tag.
            convertView = mInflater.inflate(R.layout.popup_share_group_layout, null);
            holder = new ViewHolder();
            holder.popup_item_1 = convertView.findViewById(R.id.popup_item_1);
            holder.popup_item_2 = convertView.findViewById(R.id.popup_item_2);
            holder.popup_item_3 = convertView.findViewById(R.id.popup_item_3);
            holder.popup_item_4 = convertView.findViewById(R.id.popup_item_4);
            holder.popup_item_5 = convertView.findViewById(R.id.popup_item_5);
            holder.popup_item_6 = convertView.findViewById(R.id.popup_item_6);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            // Recycled page: clear the old click handlers before rebinding. Visibility is reset
            // for every slot below.
            this.unbind(holder.popup_item_1);
            this.unbind(holder.popup_item_2);
            this.unbind(holder.popup_item_3);
            this.unbind(holder.popup_item_4);
            this.unbind(holder.popup_item_5);
            this.unbind(holder.popup_item_6);
        }

        int count = items.size();
        int npos = 0;
        // Index of this page's first item; for example, page 1 starts at 6.
        int pos = position * MODAL_COUNT_INT_ITEM;
        for (int i = 0; i < MODAL_COUNT_INT_ITEM; i++) {
            npos = pos + i;
            if (npos < count) {
                // Because i < MODAL_COUNT_INT_ITEM, the remainder is just i, which maps it to its slot.
                switch (i % MODAL_COUNT_INT_ITEM) {
                case 0:
                    // Made visible explicitly, since a recycled page may have hidden this slot.
                    holder.popup_item_1.setVisibility(View.VISIBLE);
                    bind(holder.popup_item_1, items.get(npos));
                    break;
                case 1:
                    holder.popup_item_2.setVisibility(View.VISIBLE);
                    bind(holder.popup_item_2, items.get(npos));
                    break;
                case 2:
                    holder.popup_item_3.setVisibility(View.VISIBLE);
                    bind(holder.popup_item_3, items.get(npos));
                    break;
                case 3:
                    holder.popup_item_4.setVisibility(View.VISIBLE);
                    bind(holder.popup_item_4, items.get(npos));
                    break;
                case 4:
                    holder.popup_item_5.setVisibility(View.VISIBLE);
                    bind(holder.popup_item_5, items.get(npos));
                    break;
                case 5:
                    holder.popup_item_6.setVisibility(View.VISIBLE);
                    bind(holder.popup_item_6, items.get(npos));
                    break;
                }
            } else {
                // Hide this slot and every slot after it
                switch (i % MODAL_COUNT_INT_ITEM) {
                // INVISIBLE rather than GONE keeps the remaining visible slots in their grid
                // positions. Example: with 4 items, page 0 binds slots 1 to 4. At i = 4 the cases
                // fall through, hiding slots 5 and 6, and then return.
                case 0:
                    holder.popup_item_1.setVisibility(View.INVISIBLE);
                case 1:
                    holder.popup_item_2.setVisibility(View.INVISIBLE);
                case 2:
                    holder.popup_item_3.setVisibility(View.INVISIBLE);
                case 3:
                    holder.popup_item_4.setVisibility(View.INVISIBLE);
                case 4:
                    holder.popup_item_5.setVisibility(View.INVISIBLE);
                case 5:
                    holder.popup_item_6.setVisibility(View.INVISIBLE);
                    // Every later slot is past the end as well, so the page is complete.
                    return convertView;
                }
            }
        }
        return convertView;
    }

    /**
     * Sets the slot's icon and title and gives the slot a listener bound to this item.
     */
    private void bind(View view, ShareItem item) {
        ImageView popup_icon = (ImageView) view.findViewById(R.id.popup_icon);
        popup_icon.setImageResource(item.icon);
        TextView popup_title = (TextView) view.findViewById(R.id.popup_title);
        popup_title.setText(item.title);
        view.setOnClickListener(new ShareItemClickListener(context, item));
    }

    /**
     * Removes the slot's click handler so a recycled slot keeps none from its previous item.
     */
    private void unbind(View view) {
        view.setOnClickListener(null);
    }

    /**
     * Per-slot handler that shares its item with the adapter's current title, url and type, then
     * forwards the click to the adapter's listener if one was given.
     */
    private class ShareItemClickListener implements View.OnClickListener {

        private Context context;

        private ShareItem item;

        public ShareItemClickListener(Context context, ShareItem item) {
            this.context = context;
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            ShareUtils.shareType(context, item, title, url, type);
            if (listener != null) {
                listener.onClick(v);
            }
        }
    }

    /**
     * Caches the six slot views on the page's tag so that reuse skips findViewById.
     */
    private class ViewHolder {
        public View popup_item_1;
        public View popup_item_2;
        public View popup_item_3;
        public View popup_item_4;
        public View popup_item_5;
        public View popup_item_6;
    }

}
