package es.quavovik.emt.utils.listViewAdapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.Comparator;

/**
 * List Adapter which adds header views optionally grouping them in elements. It relies on template method pattern in order
 * to work. It performs the items sorting. It takes care of setting up a divider as a separation between items/headers.
 *
 * It shows the header items inside the list view together with the other items.
 *
 * OVERRIDING:
 * * Use getAutoSorter() in order to specify the Comparator used for sorting
 * * Use addHeaderViewsToViewHolder() in order to register the header views in its ViewHolder
 * * Use configureHeaderForDrawing() in order to update the header contents when needed. As
 * CompactListViewAdapter does, use getItem(int) to get the real item on that position
 *
 * This class is intended for recycling header views, and not saving them all from the beginning;
 * please refer to CompactListViewAdapter for deeply understand why so. It recycles the views itself;
 * it carries out a little more work in order to know which type of view is necessary for each position,
 * and sets the corresponding views. It lets the CompactListViewAdapter inflate and configure the
 * drawing for the regular view part.
 *
 *@see CompactListViewAdapter
 *
 */
public abstract class HeaderListViewAdapter<ItemType> extends CompactListViewAdapter<ItemType> {

	/**
	 * These are used as view-type indices, so they must stay within 0 to getViewTypeCount() - 1.
	 */
	private static final int TYPE_HEADER = 0;
	private static final int TYPE_ITEM = 1;

	public abstract boolean shouldThereBeAHeaderBetween(int prevItemPosition, ItemType itemOfPreviousPosition
	                                                    , int currentItemPosition, ItemType itemOfThisPosition);


	public HeaderListViewAdapter() {
		super();
		// Called from the constructor, before subclass fields are initialised, so getAutoSorter()
		// must not depend on them.
		setAutoSort(getAutoSorter());
	}

	abstract protected Comparator<ItemType> getAutoSorter();

	/**
	 * For position 0 the previous item is null and prevPosition is -1, so the subclass decides
	 * whether the first row gets a header.
	 */
	@Override
	public int getItemViewType(int position) {
		ItemType prevItem;
		ItemType thisItem;
		int prevPosition = position - 1;

		if (position > 0) {
			prevItem = getItem(prevPosition);
		}
		else {
			prevItem = null;
		}

		if (position < getCount()) {
			thisItem = getItem(position);
		}
		else {
			thisItem = null;
		}

		return shouldThereBeAHeaderBetween(prevPosition, prevItem, position, thisItem)
				? TYPE_HEADER : TYPE_ITEM;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A header row is the item view wrapped with a header and a divider. ListView recycles
		// views only within the same view type, so convertView here is always such a wrapper.
		if (getItemViewType(position) == TYPE_HEADER) {    // If it is a header
			if (convertView == null) {
				// Passing null forces a fresh item view to be placed inside the new wrapper.
				View parentView = super.getView(position, null, parent);
				View headerView = instantiateHeaderView(parent.getContext(), parent);

				ViewHolder headerViewContainer = new ViewHolder(headerView);
				addHeaderViewsToViewHolder(headerViewContainer);
				headerView.setTag(headerViewContainer);

				configureHeaderForDrawing(position, position != 0 ? getItem(position - 1) : null, getItem(position), headerViewContainer);

				// The parent must be a ListView; any other parent throws ClassCastException here.
				ListView listView = ((ListView) parent);

				return glueHeaderAndItem(headerView, parentView, listView.getDividerHeight(), listView.getDivider());
			}
			else // if it IS being recycled...
			{
				ViewGroup parentView = (ViewGroup) convertView;
				// Child 2 is the item view, after the header (0) and the divider (1) added by
				// glueHeaderAndItem.
				super.getView(position, parentView.getChildAt(2), parent);    // Not to lose the recycled view

				View headerView = parentView.getChildAt(0);
				configureHeaderForDrawing(position, position != 0 ? getItem(position - 1) : null, getItem(position), (ViewHolder) headerView.getTag());

				return convertView;
			}
		}

		// if NOT, just... behave like any other inherited CompactListViewAdapter.
		return super.getView(position, convertView, parent);
	}

	// Stacks header, divider and item vertically; the item view stays at child index 2
	private View glueHeaderAndItem(View headerView, View itemView, int dividerHeight, Drawable dividerDrawable) {
		View viewDivider = new View(itemView.getContext());
		viewDivider.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dividerHeight));

		// A ColorDrawable is copied so each row gets its own instance. Other drawables are shared
		// as they are.
		viewDivider.setBackground(dividerDrawable instanceof ColorDrawable
				? new ColorDrawable(((ColorDrawable) dividerDrawable).getColor()) : dividerDrawable);

		LinearLayout viewGeneralTree = new LinearLayout(headerView.getContext());
		viewGeneralTree.setOrientation(LinearLayout.VERTICAL);
		viewGeneralTree.addView(headerView);
		viewGeneralTree.addView(viewDivider);
		viewGeneralTree.addView(itemView);

		viewGeneralTree.setFocusableInTouchMode(true);

		return viewGeneralTree;
	}

	abstract protected View instantiateHeaderView(Context context, ViewGroup parent);

	abstract protected void addHeaderViewsToViewHolder(ViewHolder headerViewContainer);

	abstract protected void configureHeaderForDrawing(int position, ItemType itemOfPreviousPosition, ItemType itemOfThisPosition, ViewHolder headerViewContainer);


}
