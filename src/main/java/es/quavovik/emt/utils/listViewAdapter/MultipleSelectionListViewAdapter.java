/*
 * Adds multiple selection on top of CompactListViewAdapter. Selected rows are tracked by position
 * and, when hasStableIds() is true, also by id, so the selection can be rebuilt after the item
 * lists are reshuffled by filtering. getView wraps each newly created row in a FrameLayout and
 * tints the selected rows. The select and unselect methods update both lists, call the optional
 * listeners and call notifyDataSetChanged. The filter overrides run the base filtering and then
 * map the stored ids back to positions, and they throw when ids are not stable.
 */
package es.quavovik.emt.utils.listViewAdapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public abstract class MultipleSelectionListViewAdapter<ItemType> extends CompactListViewAdapter<ItemType> {
	public interface ListViewItemSelectionListener {
		public void onItemSelected(List<Integer> listSelectedPositions, Integer toAdd);
	}

	public interface ListViewItemUnselectionListener {
		public void onItemUnselected(List<Integer> listSelectedPositions, Integer toRemove);
	}

	private ListViewItemSelectionListener mSelectionListener;
	/**
	 * Set through setUnselectionListener; unselectItem calls it before the position is removed.
	 */
	private ListViewItemUnselectionListener mUnselectinListener;

	// Set once an item is selected through selectItem(int, Long) or selectItemWithSubItems()
	protected boolean isCompletedSelection = false;

	protected List<Integer> mListSelectedPositions;
	private List<Long> mListSelectedIds; /*
	Keeps track of which items were selected, so the selection survives filtering. Only created if
	the adapter has stable ids.
						*/
	/**
	 * The ids stored instead of a row's own id, by that row's id, so that unselecting the row
	 * removes them.
	 */
	private Map<Long, List<Long>> mStoredIdsByItemId = new HashMap<>();

	/**
	 * When false, getView sets no background at all, so tints already set on recycled views are
	 * left as they are.
	 */
	private boolean mIsBackgroundColoringEnabled = true;

	protected MultipleSelectionListViewAdapter() {
		mListSelectedPositions = new LinkedList<Integer>();

		if (hasStableIds())
			mListSelectedIds = new LinkedList<Long>();

	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		// A null convertView means the base class has just built the row, so it is wrapped here
		// only once; recycled rows arrive already wrapped.
		if (convertView == null) {
			FrameLayout frameView = new FrameLayout(parent.getContext());
			frameView.addView(view);
			// The base getView reads the ViewHolder from the tag of the recycled view, which is
			// this frame, so the tag must be copied from the inner view.
			frameView.setTag(view.getTag());

			if (isSelected(position) && mIsBackgroundColoringEnabled) {
				int color = 0xFFCED1D2;
				frameView.setBackgroundColor(color);
			}

			return frameView;
		}

		// On recycle, super.getView returns convertView itself, so view here is the frame and the
		// tint lands on the same view as at creation.
		if (mIsBackgroundColoringEnabled) {
			if (isSelected(position)) {
				int color = 0xFFCED1D2;
				view.setBackgroundColor(color);
			}

			else
			{
				// Clears the tint so that a frame reused from a selected row does not stay shaded
				// for an unselected one.
				view.setBackgroundColor(0x00000000);
			}

		}
		return view;
	}

	public void setBackgroundColoringEnabled(boolean enabled) {
		mIsBackgroundColoringEnabled = enabled;
	}


	/**
	 * Identical to calling listView.setItemChecked(pos, true) from extending adapters, but without
	 * having to have a ListView pointer at home.
	 */
	protected void selectItem(int position) {
		// Duplicate selections are ignored. The listener is called before the add, so it receives
		// the list without the new position.
		if (!mListSelectedPositions.contains(position)) {
			if (mSelectionListener != null) {
				mSelectionListener.onItemSelected(mListSelectedPositions, position);
			}
			mListSelectedPositions.add(position);

			notifyDataSetChanged();

			if (hasStableIds())
				mListSelectedIds.add(getItemId(position));

		}
	}

	/**
	 * Records the given value instead of the row's own id, and maps the row id to it so that
	 * unselectItem drops the value.
	 */
	protected void selectItem(int position, Long value) {
		if (!mListSelectedPositions.contains(position)) {
			if (mSelectionListener != null) {
				mSelectionListener.onItemSelected(mListSelectedPositions, position);
			}
			mListSelectedPositions.add(position);

			isCompletedSelection = true;
			notifyDataSetChanged();

			if (hasStableIds()) {
				mListSelectedIds.add(value);
				mStoredIdsByItemId.put(getItemId(position), Collections.singletonList(value));
			}

		}
	}

	/**
	 * Same as the single-value variant, but stores every sub-id; for example, selecting with
	 * sub-ids [4, 9] adds both ids, and unselecting removes both.
	 */
	protected void selectItemWithSubItems(int position, ArrayList<Long> listSubIds) {
		if (!mListSelectedPositions.contains(position)) {
			if (mSelectionListener != null) {
				mSelectionListener.onItemSelected(mListSelectedPositions, position);
			}
			mListSelectedPositions.add(position);

			isCompletedSelection = true;
			notifyDataSetChanged();

			if (hasStableIds()) {
				mListSelectedIds.addAll(listSubIds);
				mStoredIdsByItemId.put(getItemId(position), listSubIds);
			}

		}
	}

	protected boolean isSelected(int position) {
		return mListSelectedPositions.contains(position);
	}

	protected void unselectItem(int position) {
		if (mListSelectedPositions.contains(position)) {
			if (mUnselectinListener != null) {
				mUnselectinListener.onItemUnselected(mListSelectedPositions, position);
			}
			// The cast selects remove(Object), so the position value is removed rather than the
			// element at that index.
			mListSelectedPositions.remove((Integer) position);

			notifyDataSetChanged();

			onUnselected(position);

			// A long cannot narrow to int, so this resolves to remove(Object) and drops the first
			// matching id. A row selected with a value or sub-ids drops those instead.
			if (hasStableIds()) {
				List<Long> storedIds = mStoredIdsByItemId.remove(getItemId(position));
				if (storedIds == null) {
					mListSelectedIds.remove(getItemId(position));
				} else {
					for (Long id : storedIds) {
						mListSelectedIds.remove(id);
					}
				}
			}
		}
	}

	public List<Integer> getSelectedPositions() {
		return mListSelectedPositions;
	}

	/**
	 * Built from the current positions through getItemId, so it returns row ids, not the values or
	 * sub-ids stored by the other select methods.
	 */
	public List<Long> getSelectedIds() {

		LinkedList<Long> listIds = new LinkedList<Long>();
		for (int position : mListSelectedPositions) {
			listIds.add(getItemId(position));
		}
		return listIds;
	}

	public List<ItemType> getSelectedItems() {
		LinkedList<ItemType> listItems = new LinkedList<ItemType>();
		for (int position : mListSelectedPositions) {
			listItems.add(getItem(position));
		}
		return listItems;
	}

	public void setSelectionListener(ListViewItemSelectionListener listener) {
		mSelectionListener = listener;
	}

	public void setUnselectionListener(ListViewItemUnselectionListener listener) {
		mUnselectinListener = listener;
	}

	/**
	 * Converts the specified list of items into a set of positions integrated in the current
	 * ListView
	 *
	 * @param listToSelect Items calculated with this adapter's getItem()
	 */
	public void setCheckedItems(List<ItemType> listToSelect) {
		for (ItemType item : listToSelect) {
			// indexOf relies on equals; an item not in the shown list gives -1 and is skipped.
			int matchingPosition = mListItems.indexOf(item);

			if (matchingPosition != -1 && !mListSelectedPositions.contains(matchingPosition)) /* So items coming from a dismissed filter list aren't considered */ {
				// Only positions change here: no ids are recorded, no listener is called and no
				// notifyDataSetChanged is made.
				mListSelectedPositions.add(matchingPosition);
			}
		}
	}

	/**
	 * Adds every shown position without recording ids, calling listeners or notifying.
	 */
	public void selectAll() {
		for (int i = 0; i < getCount(); ++i) {
			if (!mListSelectedPositions.contains(i)) {
				mListSelectedPositions.add(i);
			}
		}
	}

	public void unselectAll() {
		// mListSelectedIds is null without stable ids, hence the guard.
		mListSelectedPositions.clear();
		if (hasStableIds())
			mListSelectedIds.clear();
		mStoredIdsByItemId.clear();
	}

	@Override
	public void filter(String filterPattern) {
		if (!hasStableIds()) {
			throw new UnsupportedOperationException("Stable ids are needed in order to filter a multiple-selection ListView. (Make sure getItemId() returns an unique id per item and hasStableIds() is overridden to return true)");
		}

		super.filter(filterPattern);

		// Positions are rebuilt from ids after the lists change; for example, if id 7 was selected
		// and now sits at index 2, the selection becomes [2].
		mListSelectedPositions.clear();
		for (int i = 0; i < getCount(); i++) {
			if (mListSelectedIds.contains(getItemId(i))) {
				mListSelectedPositions.add(i);
			}
		}
	}

	@Override
	public void asyncFilter(String filterPattern) {
		if (!hasStableIds()) {
			throw new UnsupportedOperationException("Stable ids are needed in order to filter a multiple-selection ListView. (Make sure getItemId() returns an unique id per item and hasStableIds() is overridden to return true)");
		}

		super.asyncFilter(filterPattern);

		mListSelectedPositions.clear();
		for (int i = 0; i < getCount(); i++) {
			if (mListSelectedIds.contains(getItemId(i))) {
				mListSelectedPositions.add(i);
			}
		}
	}


	@Override
	public void multiFilter(List<String> listPatterns) {
		if (!hasStableIds()) {
			throw new UnsupportedOperationException("Stable ids are needed in order to filter a multiple-selection ListView. (Make sure getItemId() returns an unique id per item and hasStableIds() is overridden to return true)");
		}

		super.multiFilter(listPatterns);

		mListSelectedPositions.clear();
		for (int i = 0; i < getCount(); i++) {
			if (mListSelectedIds.contains(getItemId(i))) {
				mListSelectedPositions.add(i);
			}
		}
	}


	/**
	 * Hook for subclasses, called by unselectItem after notifyDataSetChanged and before the stored
	 * ids are removed.
	 */
	protected void onUnselected(int position) {
	}
}
