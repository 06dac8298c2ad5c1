/*
 * Lists the lines returned by FavoriteManager.getAllLineFavAsLines, each with a checkbox that
 * shows whether its Parse id is among the subscribed channels. populateAdapter fills both lists,
 * taking the rows from the favourites and the subscribed ids from the cached topics plus the Parse
 * installation's "channels" list; until it runs, the adapter has no rows. On bind, each row checks
 * its box by matching the line's Parse id against those ids. A tap flips the box and reports the
 * id to the listener, which makes the subscription change.
 */
package es.quavovik.emt.notifications.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import com.cuatroochenta.commons.i18n.I18nUtils;
import com.parse.ParseInstallation;

import es.quavovik.emt.EMTApplication;
import es.quavovik.emt.EMTApplicationCache;
import es.quavovik.emt.R;
import es.quavovik.emt.favorites.managers.FavoriteManager;
import es.quavovik.emt.model.Line;
import es.quavovik.emt.model.LineTable;
import es.quavovik.emt.model.custom.IStopOrLine;
import es.quavovik.emt.utils.GenericUtils;

import java.util.ArrayList;
import java.util.List;

public class ConfigureNotificationsAdapter extends RecyclerView.Adapter<ConfigureNotificationsAdapter.ConfigureNotificationsHolder> {

	/**
	 * One row per line, in the order the favourites call returns them.
	 */
	private List<Line> mBusLines;
	/**
	 * Ids from both sources together; duplicates are harmless because the list is only searched
	 * with contains.
	 */
	private List<String> mSubscribedChannels;
	private IStopLineOrLineItem mListener;

	public ConfigureNotificationsAdapter(IStopLineOrLineItem listener) {
		mBusLines = new ArrayList<>();
		mSubscribedChannels = new ArrayList<>();
		mListener = listener;
	}

	public void populateAdapter() {
		mBusLines.clear();
		mSubscribedChannels.clear();
		// The cached topics go in first and the installation's channels are added after them; a
		// null channels list is skipped, which leaves only the cached topics.
		mSubscribedChannels.addAll(EMTApplicationCache.getInstance().getAllTopics());
		mBusLines.addAll(FavoriteManager.getAllLineFavAsLines());
		List<String> channels = ParseInstallation.getCurrentInstallation().getList("channels");
		if (channels != null) {
			mSubscribedChannels.addAll(channels);
		}
	}

	@Override
	public ConfigureNotificationsAdapter.ConfigureNotificationsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		Context context = parent.getContext();
		LayoutInflater inflater = LayoutInflater.from(context);

		View stopView = inflater.inflate(R.layout.item_configure_notifications, parent, false);

		return new ConfigureNotificationsHolder(stopView);
	}

	@Override
	public void onBindViewHolder(ConfigureNotificationsAdapter.ConfigureNotificationsHolder viewHolder, final int position) {
		final Line line = mBusLines.get(position);
		// Row 0 carries the bus-lines header and the other rows hide it.
		viewHolder.bindItem(line, position == 0 || position == mBusLines.size());
		viewHolder.mLl_configNotContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no listener a tap does nothing, and the box does not toggle. Otherwise only
				// the checkbox changes; mSubscribedChannels is not updated, so a rebind before the
				// next populateAdapter shows the state loaded there.
				if (mListener != null) {
					if (viewHolder.mCbox_selected.isChecked()) {
						viewHolder.mCbox_selected.setChecked(false);
						mListener.onLineOrLineStopRemoved(line.getStopOrLineIdForParse());
					} else {
						viewHolder.mCbox_selected.setChecked(true);
						mListener.onLineOrLineStopAdded(line.getStopOrLineIdForParse());
					}
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		return mBusLines.size();
	}


	//****************************************************
	// 							INNER
	//****************************************************


	public class ConfigureNotificationsHolder extends RecyclerView.ViewHolder {

		/**
		 * UI
		 */
		private LinearLayout mLl_configNotContainer;
		private LinearLayout mLl_configNotHeader;
		private TextView mTv_configNotHeaderTitle;
		private ImageView miv_lineNumber;
		private TextView mTv_lineName;
		private AppCompatCheckBox mCbox_selected;

		public ConfigureNotificationsHolder(View itemView) {
			super(itemView);
			mLl_configNotContainer = itemView.findViewById(R.id.ll_configure_notifications_content);
			mLl_configNotHeader = itemView.findViewById(R.id.ll_configure_notifications_header);
			mTv_configNotHeaderTitle = itemView.findViewById(R.id.tv_configure_notification_header_title);
			miv_lineNumber = itemView.findViewById(R.id.tv_configure_notification_bus_line_num);
			mTv_lineName = itemView.findViewById(R.id.tv_configure_notification_line_name);
			mCbox_selected = itemView.findViewById(R.id.cbox_configure_notification);
		}

		public void bindItem(IStopOrLine stopOrLine, boolean isLine) {

			// Set on every bind because holders are recycled: a holder that hid the header must
			// show it again when it lands on the header row.
			if (isLine) {
				mLl_configNotHeader.setVisibility(View.VISIBLE);
				mTv_configNotHeaderTitle.setText(I18nUtils.getTranslatedResource(R.string.TR_LINEAS_DE_AUTOBUS));
			} else {
				mLl_configNotHeader.setVisibility(View.GONE);
			}

			mTv_lineName.setText(stopOrLine.getStopOrLineName());

			// The icon needs the Line record; when no line has this public id, the image view is
			// left as it was.
			Line line = LineTable.getCurrent().findOneWithColumn(LineTable.getCurrent().columnPublicId, stopOrLine.getStopOrLinePublicId());

			if (line != null) {
				EMTApplication.getInstance().getImageLoader().displayImage(GenericUtils.getLineIconURL(
						"100",
						line.getTypeLineForIconGeneration(),
						line.getPublicId(),
						false), miv_lineNumber);
			}

			// Spoken description such as "<line label> 12: <name>", built from the translated
			// label, the public id and the name.
			mLl_configNotContainer.setContentDescription(
					String.format("%s %s: %s",
							I18nUtils.getTranslatedResource(R.string.TR_LINEA),
							stopOrLine.getStopOrLinePublicId(),
							stopOrLine.getStopOrLineName()));
			mCbox_selected.setChecked(checkIfSubscribed(stopOrLine.getStopOrLineIdForParse()));
		}

		private boolean checkIfSubscribed(String stopOrLineId) {
			// Exact string match of the Parse id against the merged id list.
			if (mSubscribedChannels.contains(stopOrLineId)) {
				return true;
			} else {
				return false;
			}
		}
	}

	//**************************************************************
	//***     -------------- INNER INTERFACES --------------     ***
	//**************************************************************

	public interface IStopLineOrLineItem {
		/**
		 * Both callbacks receive the id from getStopOrLineIdForParse, the same id that
		 * checkIfSubscribed looks for.
		 */
		void onLineOrLineStopAdded(String stopOrLineId);

		void onLineOrLineStopRemoved(String stopOrLineId);
	}
}
