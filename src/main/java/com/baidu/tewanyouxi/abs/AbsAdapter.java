/*
 * Generic BaseAdapter over a list. Counts and items come straight from mList, and getView hands
 * each row to a ListItemController that inflates, binds and unbinds it. Subclasses supply only
 * onNewController.
 */
package com.baidu.tewanyouxi.abs;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter whose rows are built and bound by a ListItemController from onNewController.
 */
public abstract class AbsAdapter<T> extends BaseAdapter {
	protected Context mContext;
	/**
	 * Never null: a null list given to the constructor becomes an empty one.
	 */
	protected List<T> mList;

	public AbsAdapter(Context context) {
		this(context, null);
	}

	public AbsAdapter(Context context, List<T> list) {
		mContext = context;
		mList = list == null ? new ArrayList<T>() : list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public T getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids shift when items are inserted or removed.
		return position;
	}

	/**
	 * Called once per newly inflated row; that controller is then reused with the row's view every
	 * time the row is recycled.
	 */
	public abstract ListItemController<T> onNewController();

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemController<T> controller;
		View view;
		// Each inflated row keeps its controller as its tag; a recycled row is unbound first.
		if (convertView == null) {
			controller = onNewController();
			view = controller.inflate(mContext);
			view.setTag(controller);
		} else {
			view = convertView;
			@SuppressWarnings("unchecked")
			ListItemController<T> tmp = (ListItemController<T>) view.getTag();
			controller = tmp;
			// Unbinding before binding lets the controller drop the state of the item this row
			// showed before.
			controller.unbind(mContext, view);
		}
		controller.bind(mContext, getItem(position), view);
		return view;
	}
}
