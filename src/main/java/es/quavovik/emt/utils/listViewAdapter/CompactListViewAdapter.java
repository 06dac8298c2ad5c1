package es.quavovik.emt.utils.listViewAdapter;

import android.content.Context;
import android.os.AsyncTask;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

/**
 * This class abstracts the drawing of elements for list views. Extending it lets you save
 * time and effort when creating list view adapters (provided each item is drawn
 * with one same layout):
 *
 * 1) Generically implements the getCount() method
 *
 * 2) Generically implements the getItem() method
 *
 * 3) Generically implements the getItemId() method, relying on an abstract method that
 * gives an id given a position and its item
 *
 * 4) Abstracts the holding of views in a ViewHolder class, which acts like a viewholder only
 * when it comes to holding the views.
 *
 * 5) Automatically creates, stores and reuses the ViewHolders using getView()
 *
 * 6) Allows the instantiation of a parent view in getView()
 *
 * 7) Allows structure-change operations (add/remove/replace items) of the list; the adapter
 * has to be notified by the caller afterwards
 *
 * 8) Views are recycled: only add to the ViewHolder the views that are set every time, so a
 * recycled view never keeps what was set for another item.
 *
 *
 * Setup: extend the class and implement the abstract methods as follows:
 *
 * 1) addViewsToViewHolder: by calling viewHolder.addView(id), with the ids of all the views
 * you are going to use
 *
 * 2) configureViewForDrawing(): perform the parsing of the MODEL into the view. Any operation
 * of reordering the views should be performed here, instead of getView(), so extending classes
 * will inherit the correct behaviour.
 *
 *
 *
 * Example of correct usage:
 * viewHolder.addView(android.R.id.button1)
 * ...
 * viewHolder.getView(android.R.id.button1).setVisibility(View.GONE);
 *
 */
public abstract class CompactListViewAdapter<ItemType> extends BaseAdapter {

	// Items currently shown
	protected List<ItemType> mListItems;
	// Items hidden by the current filter
	protected List<ItemType> mListUnfilteredFilteredItems;

	/**
	 * Returns true when the item should stay visible for the pattern. Items for which it returns
	 * false go to the hidden list.
	 */
	public interface Filter<ItemType> {
		boolean shouldBeFiltered(String pattern, ItemType item);
	}

	/**
	 * Receives the visible list first and the hidden list second. Both are the adapter's own
	 * lists, not copies.
	 */
	public interface AfterFilterListener<ItemType> {
		void afterFilter(List<ItemType> listNotFiltered, List<ItemType> listFiltered);
	}

	// Used primarily by the filter function
	private Filter<ItemType> mFilter;
	private AfterFilterListener<ItemType> mAfterFilterListener;

	private boolean mIsFiltering;

	private boolean mShouldSort;
	private Comparator<ItemType> mSortComparator;

	private AsyncTask<Void, Void, Void> mTaskFilter;

	public CompactListViewAdapter() {
		mListItems = new LinkedList<ItemType>();
		mListUnfilteredFilteredItems = new LinkedList<ItemType>();
	}

	@Override
	public int getCount() {
		return mListItems.size();
	}

	@Override
	public ItemType getItem(int position) {
		// Out-of-range positions, such as -1 or getCount(), give null instead of throwing.
		if (position >= 0 && position < mListItems.size()) {
			return mListItems.get(position);
		}
		else {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		// The item passed on is null when the position is out of range.
		return getItemId(position, getItem(position));
	}


	/**
	 * Implementation of the baseadapter getView() method. In order to get
	 * more flexibility, use instead the methods <b>instantiateParentView</b> and <b>configureViewForDrawing</b>
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View parentView;
		if (convertView == null) {
			parentView = createConvertView(position, parent);
		}
		else {
			parentView = convertView;
		}

		// When the item is null the view is returned as it is, so a recycled view still shows the
		// previous item.
		if (getItem(position) != null) { // Ensure no 'null' items are forwarded
			// The view must carry a ViewHolder tag. Views created here get one in
			// createConvertView, and subclasses that wrap the view copy it.
			configureViewForDrawing(position, getItem(position), (CompactListViewAdapter.ViewHolder) parentView.getTag());
		}

		return parentView;
	}


	/**
	 * The holder is filled once per inflated view, so findViewById runs on creation, not on every
	 * redraw.
	 */
	private View createConvertView(int position, ViewGroup parent) {
		View parentView = instantiateParentView(position, parent.getContext(), parent);
		ViewHolder viewHolder = new ViewHolder(parentView);
		addViewsToViewHolder(viewHolder);

		parentView.setTag(viewHolder);

		return parentView;
	}


	public void addItem(ItemType item) {
		mListItems.add(item);
	}

	public void removeItem(ItemType item) {
		mListItems.remove(item);
	}

	/**
	 * Sorting only happens after setAutoSort, and the list is sorted in place.
	 */
	private void reSort() {
		if(mShouldSort)
			Collections.sort(mListItems, mSortComparator);
	}

	public void removeItem(int position) {
		mListItems.remove(position);
	}

	public void replaceItem(int position, ItemType item) {
		mListItems.set(position, item);
	}

	/**
	 * Matches by getItemId, and only the first match is replaced. The Long is unboxed, so a null
	 * id throws NullPointerException.
	 */
	public void replaceItem(Long id, ItemType newItem) {
		for (int i = 0; i < getCount(); ++i) {
			if (getItemId(i) == id) {
				mListItems.set(i, newItem);
				break;
			}
		}
	}

	/**
	 * The given list is kept, not copied, so sorting, filtering and clear() change the caller's
	 * list. Items hidden by an earlier filter are not dropped and return on the next filter or
	 * clearFilters().
	 */
	public void setItems(List<ItemType> listItems) {
		mListItems = listItems;
		reSort();
	}

	public void setAutoSort(Comparator<ItemType> comparator) {
		mShouldSort = true;
		mSortComparator = comparator;
		reSort();
	}

	/**
	 * Every notification sorts first, so callers can add items in any order and only need to
	 * notify.
	 */
	@Override
	public void notifyDataSetChanged() {
		reSort();
		super.notifyDataSetChanged();
	}

	public final void clear() {
		mListItems.clear();
	}

	public void filter(String filterPattern) {
		if (mFilter == null) {
			return;
		}

		// An empty pattern restores every hidden item without asking the filter, and isFiltering()
		// keeps its value. A null pattern throws here.
		if (filterPattern.isEmpty()) /* Add all first filtered items back to list */ {
			mListItems.addAll(mListUnfilteredFilteredItems);
			mListUnfilteredFilteredItems.clear();

			reSort();
			notifyDataSetChanged();
			return;
		}

		// Hidden and visible items are merged so that each call filters the whole set, not just
		// what the previous pattern left visible.
		List<ItemType> listOriginal = new LinkedList<ItemType>();
		listOriginal.addAll(mListUnfilteredFilteredItems);
		listOriginal.addAll(mListItems);

		mListItems.clear();
		mListUnfilteredFilteredItems.clear();
		for (ItemType item : listOriginal) {
			if (mFilter.shouldBeFiltered(filterPattern, item)) {
				mListItems.add(item);
			}
			else {
				mListUnfilteredFilteredItems.add(item);
			}
		}

		reSort();
		notifyDataSetChanged();
		mIsFiltering = true;

		if (mAfterFilterListener != null)
			mAfterFilterListener.afterFilter(mListItems, mListUnfilteredFilteredItems);
	}


	/**
	 * Cancelling lets the latest pattern win. A cancelled task does not get onPostExecute, so its
	 * results are never applied to the lists.
	 */
	public void asyncFilter(final String filterPattern) {

		if (mTaskFilter != null) {
			mTaskFilter.cancel(true);
		}

		// Copies taken on the main thread; the background work only reads these
		final List<ItemType> listShown = new LinkedList<ItemType>(mListItems);
		final List<ItemType> listHidden = new LinkedList<ItemType>(mListUnfilteredFilteredItems);

		mTaskFilter = new AsyncTask<Void, Void, Void>() {
			// Results built in the background and applied on the main thread
			private List<ItemType> mResultShown;
			private List<ItemType> mResultHidden;
			private boolean mResultFiltering;

			@Override
			protected Void doInBackground(Void... params) {
				if (mFilter == null) {
					return null;
				}

				mResultShown = new LinkedList<ItemType>();
				mResultHidden = new LinkedList<ItemType>();

				if (filterPattern.isEmpty()) /* Add all first filtered items back to list */ {
					mResultShown.addAll(listShown);
					mResultShown.addAll(listHidden);
					return null;
				}

				List<ItemType> listOriginal = new LinkedList<ItemType>();
				listOriginal.addAll(listHidden);
				listOriginal.addAll(listShown);

				// A cancelled run stops here; its results are never applied.
				if(isCancelled())
					return null;

				for (ItemType item : listOriginal) {
					if (mFilter.shouldBeFiltered(filterPattern, item)) {
						mResultShown.add(item);
					}
					else {
						mResultHidden.add(item);
					}
				}

				mResultFiltering = true;
				return null;
			}

			@Override
			protected void onPostExecute(Void aVoid) {
				if (mResultShown != null) {
					mListItems.clear();
					mListItems.addAll(mResultShown);
					mListUnfilteredFilteredItems.clear();
					mListUnfilteredFilteredItems.addAll(mResultHidden);
					if (mResultFiltering)
						mIsFiltering = true;
				}

				// Runs on the main thread; rebuilds the lists and sorts them before notifying.
				notifyDataSetChanged();

				if (mAfterFilterListener != null) {
					mAfterFilterListener.afterFilter(mListItems, mListUnfilteredFilteredItems);
				}
			}
		}.execute();
	}

	protected boolean isFiltering() {
		return mIsFiltering;
	}

	/**
	 * Also resets isFiltering(). notifyDataSetChanged sorts, so the restored items land in order
	 * when auto-sort is on.
	 */
	public void clearFilters() {
		mListItems.addAll(mListUnfilteredFilteredItems);
		mListUnfilteredFilteredItems.clear();

		notifyDataSetChanged();
		mIsFiltering = false;

	}

	public void setFilter(Filter<ItemType> filter) {
		mFilter = filter;
	}

	protected abstract long getItemId(int position, ItemType item);

	protected abstract View instantiateParentView(int position, Context context, ViewGroup parent);

	protected abstract void addViewsToViewHolder(ViewHolder viewHolder);

	protected abstract void configureViewForDrawing(int position, ItemType item, CompactListViewAdapter.ViewHolder viewHolder);


	/**
	 * Caches the child views of one row by id, so they are not looked up again on each redraw.
	 */
	public static class ViewHolder {

		private final View mParent;
		private SparseArray<View> mMapViews;

		public ViewHolder(View parent) {
			mParent = parent;
			mMapViews = new SparseArray<View>();
		}

		public void addView(int resourceId, View view) {
			mMapViews.put(resourceId, view);
		}


		/**
		 * Stores whatever findViewById returns. An id missing from the layout is stored as null,
		 * and getView(id) then returns null.
		 */
		public void addView(int id) {
			mMapViews.put(id, findViewById(id));
		}


		public View getParent() {
			return mParent;
		}

		public View getView(int resourceId) {
			return mMapViews.get(resourceId);
		}

		private View findViewById(int id) {
			return mParent.findViewById(id);
		}

		public Context getContext() {
			return mParent.getContext();
		}
	}

	public void addItem(int position, ItemType item) {
		mListItems.add(position, item);
	}

	/**
	 * An item stays visible if any pattern accepts it, so an empty pattern list hides every item.
	 */
	public void multiFilter(List<String> listPatterns) {
		if(mFilter == null)
			return;

		LinkedList<ItemType> listOriginal = new LinkedList<ItemType>();
		listOriginal.addAll(mListUnfilteredFilteredItems);
		listOriginal.addAll(mListItems);

		mListItems.clear();
		mListUnfilteredFilteredItems.clear();

		for(ItemType item : listOriginal) {
			boolean pass = false; // Shown only if at least one pattern accepts the item

			for(String pattern : listPatterns) {
				if(mFilter.shouldBeFiltered(pattern, item)) {
					pass = true;
					break;
				}
			}

			if(pass) {
				mListItems.add(item);
			} else {
				mListUnfilteredFilteredItems.add(item);
			}
		}

		notifyDataSetChanged();
		mIsFiltering = true;

		if (mAfterFilterListener != null)
			mAfterFilterListener.afterFilter(mListItems, mListUnfilteredFilteredItems);
	}

	public void setAfterFilterListener(AfterFilterListener<ItemType> listener) {
		mAfterFilterListener = listener;
	}

	/**
	 * Removes only the first position whose id matches. The caller must notify the adapter.
	 */
	public boolean removeFirstById(long id) {
		for (int i = 0; i < getCount(); ++i) {
			if (getItemId(i) == id) {
				removeItem(i);
				return true;
			}
		}

		return false;
	}
}
