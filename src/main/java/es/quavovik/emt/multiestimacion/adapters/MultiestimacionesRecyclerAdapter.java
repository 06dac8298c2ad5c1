/*
 * Fills a RecyclerView with one card per line stop from a map of line stop to estimations. Each
 * card shows the stop's name with an options icon and, under it, one schedule row per estimation
 * whose line is in that stop's filter list. Positions are mapped to stops by copying the map's
 * keys into a list in HashMap iteration order, so a position means the same stop only while the
 * map is unchanged between populateAdapter calls. The options popup either confirms and then calls
 * onLineStopDeleted, or calls onEditLinesRequested at once, on the listener given at construction.
 */
package es.quavovik.emt.multiestimacion.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.cuatroochenta.commons.i18n.I18nUtils;
import com.cuatroochenta.commons.utils.InfoAlertManager;

import es.quavovik.emt.R;
import es.quavovik.emt.model.Estimation;
import es.quavovik.emt.model.LineStop;
import es.quavovik.emt.multiestimacion.EstimacionDrawerHelper;
import es.quavovik.emt.multiestimacion.listeners.IOnMultilineStopActionsListener;
import es.quavovik.emt.utils.FontManager;
import es.quavovik.emt.utils.GenericUtils;
import es.quavovik.emt.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Class to populate the Multi-Estimations recycler view.
 */
public class MultiestimacionesRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * Card data, with one entry per line stop; its size is the item count.
	 */
	private HashMap<LineStop, ArrayList<Estimation>> mMultiestimations = new HashMap<LineStop, ArrayList<Estimation>>();
	/**
	 * For each line stop, the line ids whose estimations are drawn; a stop missing here draws no
	 * rows.
	 */
	private HashMap<LineStop, ArrayList<String>> mFilteredLines = new HashMap<LineStop, ArrayList<String>>();

	private Context mContext;

	private LayoutInflater mInflater;

	private IOnMultilineStopActionsListener mMultilineActionsListener;

	public MultiestimacionesRecyclerAdapter(final Context context, IOnMultilineStopActionsListener actionListener) {
		super();
		this.mContext = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMultilineActionsListener = actionListener;
	}

	/**
	 * Replaces both maps' contents with the given entries, which also resets the position-to-stop
	 * order that getLineStop relies on.
	 */
	public void populateAdapter(final HashMap<LineStop, ArrayList<Estimation>> estimations, final HashMap<LineStop, ArrayList<String>> filteredLines) {
		mMultiestimations.clear();
		mMultiestimations.putAll(estimations);

		mFilteredLines.clear();
		mFilteredLines.putAll(filteredLines);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

		// Inflated against the parent without attaching, so the row's layout params come from the
		// RecyclerView.
		View v = mInflater.inflate(R.layout.item_multiestimation_detail, viewGroup, false);

		return new MultiEstimacionViewHolder(v);
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {

		if (viewHolder instanceof MultiEstimacionViewHolder) {
			final MultiEstimacionViewHolder holder = (MultiEstimacionViewHolder) viewHolder;

			// A position that maps to no stop ends binding early, leaving the holder as it was
			// last bound.
			LineStop lineStop = getLineStop(position);

			if (lineStop == null) {
				return;
			}

			holder.tvLineStopName.setText(StringUtils.getStringNullSafe(lineStop.getDenominacionWithLineStopIdSeparatedByDots()));
			// The position at bind time is stored on the icon; the popup later turns it back into
			// a stop through getLineStop.
			holder.ivOptions.setTag(position);
			// I18N
			holder.ivOptions.setContentDescription(I18nUtils.getTranslatedResource(R.string.TR_VER_OPCIONES));
			// The listener passes the holder's icon, whose tag is rewritten on each bind.
			holder.ivOptions.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					showAssociatedPopup(holder.ivOptions);
				}
			});

			// Estimations:

			ArrayList<Estimation> estimations = getEstimations(position);

			// Rows left by an earlier binding of this recycled holder go, and a non-empty list is
			// drawn again.
			holder.vgEstimationsContainer.removeAllViews();
			if (!GenericUtils.isEmptyArray(estimations)) {
				addEstimacionesLayout(lineStop, estimations, holder.vgEstimationsContainer);
			}
		}
	}

	/**
	 * Clears the container, then adds one inflated schedule row, configured by
	 * EstimacionDrawerHelper, for each estimation whose getLineStopId is in the stop's filter
	 * list. For example, with filter ["12", "35"] and estimations for "12", "40" and "35", two
	 * rows are drawn, in estimation order.
	 */
	private void addEstimacionesLayout(final LineStop lineStop, final ArrayList<Estimation> estimations, final ViewGroup viewGroup) {
		if (viewGroup != null && viewGroup.getChildCount() > 0) {
			viewGroup.removeAllViews();
		}

		ArrayList<String> lines = mFilteredLines.get(lineStop);

		// A missing or empty filter list becomes an empty list, so contains is never called on
		// null and no estimation passes.
		if (GenericUtils.isEmptyArray(lines)) {
			lines = new ArrayList<String>();
		}

		for (Estimation estimation : estimations) {
			if (lines.contains(estimation.getLineStopId())) {
				viewGroup.addView(EstimacionDrawerHelper.configureViewForDrawing(estimation, mInflater.inflate(R.layout.item_bus_stop_schedules, null)));
			}
		}
	}

	@Override
	public int getItemCount() {
		return mMultiestimations.size();
	}

	public ArrayList<Estimation> getEstimations(final int index) {
		if (index < 0 || index >= getItemCount()) return null;

		LineStop lineStop = getLineStop(index);

		if (lineStop != null) {
			return mMultiestimations.get(lineStop);
		}
		return null;
	}

	/**
	 * Builds a fresh key list on each call, so every lookup costs time linear in the number of
	 * stops; the key at that slot is the stop shown at that position.
	 */
	public LineStop getLineStop(final int index) {
		if (index < 0 || index >= getItemCount()) return null;

		ArrayList<LineStop> lineStopsKeysSet = new ArrayList<LineStop>();

		lineStopsKeysSet.addAll(mMultiestimations.keySet());

		if (index < 0 || index >= lineStopsKeysSet.size()) return null;

		return lineStopsKeysSet.get(index);
	}

	private static class MultiEstimacionViewHolder extends RecyclerView.ViewHolder {
		protected View content;
		protected ViewGroup vgLineStopHeader;
		protected TextView tvLineStopName;
		protected ImageView ivOptions;
		protected ViewGroup vgEstimationsContainer;

		public MultiEstimacionViewHolder(View itemView) {
			super(itemView);
			vgLineStopHeader = (ViewGroup) itemView.findViewById(R.id.item_multiestimacion_detail_header);
			tvLineStopName = (TextView) itemView.findViewById(R.id.item_multiestimacion_detail_line_stop_name);
			tvLineStopName.setTypeface(FontManager.getInstance().getBold());
			ivOptions = (ImageView) itemView.findViewById(R.id.item_multiestimacion_detail_options);
			vgEstimationsContainer = (ViewGroup) itemView.findViewById(R.id.item_multiestimacion_detail_estimations_container);
			content = itemView;
		}
	}

	/**
	 * Shows the options popup related to this item
	 *
	 * @param view The View that has been clicked to show this popup
	 */
	private void showAssociatedPopup(final View view) {

		ContextThemeWrapper popupContext = new ContextThemeWrapper(mContext, R.style.PopupMenuOverlapAnchor);

		PopupMenu popup = new PopupMenu(popupContext, view);

		popup.inflate(R.menu.menu_popup_multi_parada);

		Menu menu = popup.getMenu();
		// I18N
		menu.findItem(R.id.menu_multi_parada_delete).setTitle(I18nUtils.getTranslatedResource(R.string.TR_ELIMINAR));
		menu.findItem(R.id.menu_multi_parada_edit).setTitle(I18nUtils.getTranslatedResource(R.string.TR_EDITAR_LINEAS));

		// The position tag comes from onBindViewHolder; without it, or when it no longer maps to a
		// stop, the method returns before show and no popup appears.
		Integer position = (Integer) view.getTag();
		if (position == null) {
			return;
		}

		final LineStop lineStop = getLineStop(position);
		if (lineStop == null) {
			return;
		}

		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(final MenuItem item) {

				int itemId = item.getItemId();
				if (itemId == R.id.menu_multi_parada_delete) {

					// Display alert dialog.
					// Just in case...check if context is an activity and check if it is finishing.
					if (mContext != null && mContext instanceof Activity) {
						Activity activity = (Activity) mContext;
						if (!activity.isFinishing()) {
							// The stop captured when the popup opened goes to onLineStopDeleted
							// only from this dialog's custom listener.
							InfoAlertManager.showInfoDialogWithCancelButtonAndCustomListener(mContext, I18nUtils.getTranslatedResource(R.string.TR_ELIMINAR),
									String.format(I18nUtils.getTranslatedResourceForFormat(R.string.TR_DESEAS_ELIMINAR_LA_PARADA_PLACEHOLDER_DE_LA_MULTIESTIMACION), StringUtils.getStringNullSafe(lineStop.getDenominacionWithLineStopIdSeparatedByDots())),
									I18nUtils.getTranslatedResource(R.string.TR_SI), I18nUtils.getTranslatedResource(R.string.TR_NO), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(final DialogInterface dialog, final int which) {
									// Launch delete event.
									if (mMultilineActionsListener != null) {
										mMultilineActionsListener.onLineStopDeleted(lineStop);
									}
								}
							});
						}
					}
					return true;
				}
				// Editing lines skips confirmation and hands the stop straight to the listener;
				// both choices report the click as handled, even when nothing was shown.
				if (itemId == R.id.menu_multi_parada_edit) {
					if (mMultilineActionsListener != null) {
						mMultilineActionsListener.onEditLinesRequested(lineStop);
					}
					return true;
				}
				return false;
			}
		});

		popup.show();
	}

}
