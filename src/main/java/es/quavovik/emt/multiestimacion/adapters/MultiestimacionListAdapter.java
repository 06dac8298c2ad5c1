/*
 * Backs a list of named multi-estimations: populateAdapter fills an internal list, and getView
 * shows each entry's name beside an options icon. The adapter is itself the icon's click listener.
 * Each icon carries its entry as a tag, so a click can find its entry without a position. The icon
 * opens a popup whose only handled choice is delete, which asks for confirmation and then passes
 * the entry to the IOnMultiestimacionesListener given at construction.
 */
package es.quavovik.emt.multiestimacion.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;

import com.cuatroochenta.commons.i18n.I18nUtils;
import com.cuatroochenta.commons.utils.InfoAlertManager;

import es.quavovik.emt.R;
import es.quavovik.emt.model.MultiEstimation;
import es.quavovik.emt.multiestimacion.listeners.IOnMultiestimacionesListener;
import es.quavovik.emt.utils.FontManager;
import es.quavovik.emt.utils.StringUtils;

import java.util.ArrayList;

public class MultiestimacionListAdapter extends BaseAdapter implements View.OnClickListener {

	private ArrayList<MultiEstimation> mItems = new ArrayList<MultiEstimation>();

	private Context mContext;

	private LayoutInflater mInflater;
	private IOnMultiestimacionesListener mMultiestimacionesListener;

	public MultiestimacionListAdapter(final Context context, IOnMultiestimacionesListener listener) {
		super();
		this.mContext = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMultiestimacionesListener = listener;
	}
	
	/**
	 * Empties mItems and copies in the given references, so later changes to the caller's list do
	 * not reach the adapter; a null argument would throw in addAll.
	 */
	public void populateAdapter(final ArrayList<MultiEstimation> estimations) {
		mItems.clear();
		mItems.addAll(estimations);
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public MultiEstimation getItem(int position) {
		// Out-of-range positions give null instead of throwing, and getView checks for that before
		// binding.
		if (position < 0 || position >= getCount()) return null;
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		if (position < 0 || position >= getCount()) return 0;
		// The id is the entry's hashCode, so entries with equal hashes share an id; out-of-range
		// positions give 0.
		return mItems.get(position).hashCode();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MultiEstimationViewHolder holder;
		// A recycled row is reused only when its tag is this adapter's holder; otherwise a new row
		// is inflated, and its views are looked up once and cached in the holder.
		if (convertView != null && convertView.getTag() instanceof MultiEstimationViewHolder) {
			holder = (MultiEstimationViewHolder) convertView.getTag();
		} else {
			convertView = mInflater.inflate(R.layout.item_multiestimacion_list, null);
			holder = new MultiEstimationViewHolder();
			holder.tvName = (TextView) convertView.findViewById(R.id.item_multiestimacion_label);
			holder.tvName.setTypeface(FontManager.getInstance().getLight());
			holder.ivOptionsIcon = (ImageView) convertView.findViewById(R.id.item_multiestimacion_icon);
			holder.ivOptionsIcon.setContentDescription(I18nUtils.getTranslatedResource(R.string.TR_VER_OPCIONES));
			// All icons share this adapter as listener; onClick tells them apart only by view id
			// and reads the entry from the tag set below.
			holder.ivOptionsIcon.setOnClickListener(this);
			holder.ivOptionsIcon.setClickable(true);
			holder.ivOptionsIcon.setFocusable(true);
			holder.ivOptionsIcon.setFocusableInTouchMode(true);

			convertView.setTag(holder);
		}

		MultiEstimation item = getItem(position);
		if (item != null) {
			holder.tvName.setText(item.getName());
			// Re-tagging the icon on every bind keeps a recycled icon pointing at the entry its
			// row now shows.
			holder.ivOptionsIcon.setTag(item);
		}
		return convertView;
	}

	private static class MultiEstimationViewHolder {
		private TextView tvName;
		private ImageView ivOptionsIcon;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.item_multiestimacion_icon) {
			showAssociatedPopup(v);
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

		popup.inflate(R.menu.menu_popup_multi);
		// I18N
		popup.getMenu().findItem(R.id.menu_multi_delete).setTitle(I18nUtils.getTranslatedResource(R.string.TR_ELIMINAR));

		// The entry comes from the tag set in getView; without one, the method returns before show
		// and no popup appears.
		final MultiEstimation multiEstimation = (MultiEstimation) view.getTag();
		if (multiEstimation == null) {
			return;
		}

		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(final MenuItem item) {
				if (item.getItemId() == R.id.menu_multi_delete) {
					// Just in case...check if context is an activity and check if it is finishing.
					if (mContext != null && mContext instanceof Activity) {
						Activity activity = (Activity) mContext;
						if (!activity.isFinishing()) {
							// The entry captured when the popup opened reaches the listener only
							// through this dialog's custom listener.
							InfoAlertManager.showInfoDialogWithCancelButtonAndCustomListener(mContext, I18nUtils.getTranslatedResource(R.string.TR_ELIMINAR),
									String.format(I18nUtils.getTranslatedResourceForFormat(R.string.TR_DESEAS_ELIMINAR_LA_MULTIESTIMACION_PLACEHOLDER),
											StringUtils.getStringNullSafe(multiEstimation.getName())),
									I18nUtils.getTranslatedResource(R.string.TR_SI), I18nUtils.getTranslatedResource(R.string.TR_NO), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(final DialogInterface dialog, final int which) {
									// Launch delete event.
									if (mMultiestimacionesListener != null) {
										mMultiestimacionesListener.onDeleteMultiestimacion(multiEstimation);
									}
								}
							});
						}
					}
					// The click counts as handled even when no dialog could be shown.
					return true;
				}
				return false;
			}
		});

		popup.show();
	}
}
