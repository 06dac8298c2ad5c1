/*
 * Shows notifications as two groups in a row, unread first and then read, with a header on each
 * group's first row. populateAdapter splits a list by hasBeenViewed, and its no-argument form
 * feeds it the stored notifications ordered on the date column. Positions past the unread count
 * index into the read list. Each row gets group colours, an icon that depends on the message code,
 * and a relative age in minutes, hours, days or months. Taps go to the INotificationActions
 * listener. markNewNotificationsAsViewed stores the unread group as viewed but leaves both lists
 * as they are.
 */
package es.quavovik.emt.notifications.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.cuatroochenta.commons.i18n.I18nUtils;
import com.cuatroochenta.mdf.criteria.Criteria;

import es.quavovik.emt.R;
import es.quavovik.emt.model.EMTNotification;
import es.quavovik.emt.model.EMTNotificationTable;
import es.quavovik.emt.utils.StaticResources;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class NotificationsAdapter extends RecyclerView.Adapter<NotificationsAdapter.NotificationHolder> {
	/**
	 * An age below this many days is shown in days; from this value up it is shown in months of 30
	 * days.
	 */
	private static final int DAYS_IN_ONE_MONTH = 31;
	private static final int MINUTES_IN_ONE_HOUR = 60;
	/**
	 * The colours are static and every constructor overwrites them; the static holder class reads
	 * them this way because it has no reference to an adapter instance.
	 */
	private static int mNewBackgroundColor;
	private static int mOldBackgroundColor;
	private static int mOldBellColor;
	private static int mHeaderNewTextColor;
	private static int mHeaderOldTextColor;
	private List<EMTNotification> mNewNotifications;
	private List<EMTNotification> mOldNotifications;
	private INotificationActions mListener;

	public NotificationsAdapter(Context context, INotificationActions listener) {
		mNewBackgroundColor = ContextCompat.getColor(context, R.color.color_b9b9b9_20a);
		mOldBellColor = ContextCompat.getColor(context, R.color.color_b9b9b9);
		mOldBackgroundColor = ContextCompat.getColor(context, R.color.color_f7f8fc);

		mHeaderNewTextColor = ContextCompat.getColor(context, R.color.color_f9516b);
		mHeaderOldTextColor = ContextCompat.getColor(context, R.color.color_6c6c6c);


		mNewNotifications = new ArrayList<>();
		mOldNotifications = new ArrayList<>();
		mListener = listener;
	}

	/**
	 * Both lists are cleared first, so each call replaces the content; each group keeps the input
	 * order. The caller has to notify the adapter afterwards, as refreshData does.
	 */
	public void populateAdapter(List<EMTNotification> notifications) {
		mNewNotifications.clear();
		mOldNotifications.clear();
		for (EMTNotification emtNotification : notifications) {
			if (emtNotification.hasBeenViewed()) {
				mOldNotifications.add(emtNotification);
			} else {
				mNewNotifications.add(emtNotification);
			}
		}
	}
	public void populateAdapter() {
		Criteria criteria = new Criteria(EMTNotificationTable.getCurrent());
		criteria.setOrderBy(EMTNotificationTable.getCurrent().columnDate, false);
		populateAdapter(EMTNotificationTable.getCurrent().findWithCriteria(criteria));
	}

	/**
	 * Only the unread items from the last populateAdapter are marked; nothing moves to the read
	 * list until the adapter is populated again.
	 */
	public void markNewNotificationsAsViewed() {
		if (!mNewNotifications.isEmpty()) {
			EMTNotificationTable.getCurrent().markPendingNotificationsAsViewed(mNewNotifications);
		}
	}

	@Override
	public NotificationHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		Context context = parent.getContext();
		LayoutInflater inflater = LayoutInflater.from(context);

		View stopView = inflater.inflate(R.layout.item_notification, parent, false);

		return new NotificationHolder(stopView);
	}

	@Override
	public void onBindViewHolder(NotificationHolder holder, int position) {
		final EMTNotification notification;
		// With 3 unread and 5 read items, positions 0–2 map to unread 0–2 and positions 3–7 map to
		// read 0–4 (position − 3). Headers go on positions 0 and 3. With no unread items, both
		// header tests hit position 0, which gets the read header.
		if (position < mNewNotifications.size()) {
			notification = mNewNotifications.get(position);
		} else {
			notification = mOldNotifications.get(position - mNewNotifications.size());
		}

		holder.bindItem(notification, (position == 0 || position == mNewNotifications.size()), position < mNewNotifications.size());

		holder.mLl_notificationContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onNotificationClick(notification);
				}
			}
		});
	}


	@Override
	public int getItemCount() {
		return mNewNotifications.size() + mOldNotifications.size();
	}


	//****************************************************
	// 							INNER
	//****************************************************


	static class NotificationHolder extends RecyclerView.ViewHolder {

		/**
		 * UI
		 */
		LinearLayout mLl_notificationContainer;
		TextView mTv_notificationHeader;
		TextView mTv_notificationDate;
		ImageView mImg_notificationBell;
		TextView mTv_notificationDescription;
		TextView mTv_notificationDescriptionBody;

		public NotificationHolder(View itemView) {
			super(itemView);
			mLl_notificationContainer = itemView.findViewById(R.id.ll_notification_container);
			mTv_notificationHeader = itemView.findViewById(R.id.tv_notification_header_title);
			mTv_notificationDate = itemView.findViewById(R.id.tv_notification_date);
			mImg_notificationBell = itemView.findViewById(R.id.img_notification_bell);
			mTv_notificationDescription = itemView.findViewById(R.id.tv_notification_description);
			mTv_notificationDescriptionBody = itemView.findViewById(R.id.tv_notification_description_body);
		}

		public void bindItem(EMTNotification notification, boolean isFirstOfGroup, boolean isNew) {

			// The fragment uses the same message-code test to open an incidence detail, so rows
			// with the incidence icon are the ones that open one.
			if (notification.getMessageCode() != null && notification.getMessageCode() != -1){
				mImg_notificationBell.setImageResource(R.drawable.ic_incidences);
			} else {
				mImg_notificationBell.setImageResource(R.drawable.ic_action_notifications);
			}

			if (isNew) {
				// Colours, texts and the tint are set in both branches because a recycled holder
				// keeps the look of the row it showed before.
				mLl_notificationContainer.setBackgroundColor(mNewBackgroundColor);
				mTv_notificationHeader.setText(I18nUtils.getTranslatedResource(R.string.TR_NUEVAS));
				mTv_notificationHeader.setTextColor(mHeaderNewTextColor);
				mImg_notificationBell.setColorFilter(mHeaderNewTextColor, PorterDuff.Mode.SRC_ATOP);
			} else {
				mLl_notificationContainer.setBackgroundColor(mOldBackgroundColor);
				mTv_notificationHeader.setText(I18nUtils.getTranslatedResource(R.string.TR_HISTORIAL));
				mTv_notificationHeader.setTextColor(mHeaderOldTextColor);
				mImg_notificationBell.setColorFilter(mOldBellColor, PorterDuff.Mode.SRC_ATOP);
			}

			mTv_notificationHeader.setVisibility((isFirstOfGroup) ? View.VISIBLE : View.GONE);
			mTv_notificationDescription.setText(notification.getTitle());
			String dateString = getFormattedTextDate(notification.getDate());
			// A null date gives a null string, which hides the date view.
			if (dateString == null || dateString.isEmpty()) {
				mTv_notificationDate.setVisibility(View.GONE);
			} else {
				mTv_notificationDate.setVisibility(View.VISIBLE);
				mTv_notificationDate.setText(getFormattedTextDate(notification.getDate()));
			}
			mTv_notificationDescriptionBody.setText(notification.getText());
		}

		private String getFormattedTextDate(Date date) {
			Calendar currentCalendar = Calendar.getInstance();
			Calendar dateCalendar = Calendar.getInstance();
			String timeString = null;
			if (date != null) {
				dateCalendar.setTime(date);

				// Obtener el número de días entre la fecha actual y la fecha del mensaje
				int difference = currentCalendar.get(Calendar.DAY_OF_YEAR) - dateCalendar.get(Calendar.DAY_OF_YEAR);
				// Each year between the two dates adds that year's actual length, one year at a
				// time. For example, a message on day 364 of a 365-day year, read on day 2 of the
				// next year, gives 2 − 364 + 365 = 3 days.
				Calendar yearCalendar = (Calendar) dateCalendar.clone();
				while (yearCalendar.get(Calendar.YEAR) < currentCalendar.get(Calendar.YEAR)) {
					difference += yearCalendar.getActualMaximum(Calendar.DAY_OF_YEAR);
					yearCalendar.add(Calendar.YEAR, 1);
				}

				if (difference == 0) {
					// El mensaje es de hoy
					int hourDifference = currentCalendar.get(Calendar.HOUR_OF_DAY) - dateCalendar.get(Calendar.HOUR_OF_DAY);
					int minutesDifference = currentCalendar.get(Calendar.MINUTE) - dateCalendar.get(Calendar.MINUTE);
					// Minutes are shown when the hour is the same, or when the hour moved by one
					// and the minutes went back. For 10:50 to 11:20, hourDifference is 1 and
					// minutesDifference is −30; adding 60 shows 30 minutes.
					if ((minutesDifference < 0 && hourDifference <= 1) || hourDifference == 0) {
						if (minutesDifference < 0) {
							minutesDifference += MINUTES_IN_ONE_HOUR;
						}
						if (minutesDifference == 1) {
							timeString = String.format(StaticResources.APP_LOCALE, I18nUtils.getTranslatedResourceForFormat(R.string.TR_HACE_MINUTO_PLACEHOLDER), minutesDifference);
						} else {
							timeString = String.format(StaticResources.APP_LOCALE, I18nUtils.getTranslatedResourceForFormat(R.string.TR_HACE_MINUTOS_PLACEHOLDER), minutesDifference);
						}
					} else {
						// Other same-day cases show whole hours and drop the minutes: 10:10 to
						// 11:30 shows 1 hour, and 9:50 to 11:20 shows 2 hours.
						if (hourDifference > 1) {
							timeString = String.format(StaticResources.APP_LOCALE, I18nUtils.getTranslatedResourceForFormat(R.string.TR_HACE_HORAS_PLACEHOLDER), hourDifference);
						} else {
							timeString = String.format(StaticResources.APP_LOCALE, I18nUtils.getTranslatedResourceForFormat(R.string.TR_HACE_HORA_PLACEHOLDER), hourDifference);
						}
					}
				} else if (Math.abs(difference) < DAYS_IN_ONE_MONTH) {
					// The singular text covers a difference of 1 and anything lower.
					if (difference > 1) {
						timeString = String.format(StaticResources.APP_LOCALE, I18nUtils.getTranslatedResourceForFormat(R.string.TR_HACE_DIAS_PLACEHOLDER), difference);
					} else {
						timeString = String.format(StaticResources.APP_LOCALE, I18nUtils.getTranslatedResourceForFormat(R.string.TR_HACE_DIA_PLACEHOLDER), difference);
					}
				} else {
					// Integer division by 30: 31 to 59 days give 1 month, and 60 to 89 days give
					// 2.
					int diffMonths = difference / 30;
					if (diffMonths > 1) {
						timeString = String.format(StaticResources.APP_LOCALE, I18nUtils.getTranslatedResourceForFormat(R.string.TR_HACE_MESES_PLACEHOLDER), diffMonths);
					} else {
						timeString = String.format(StaticResources.APP_LOCALE, I18nUtils.getTranslatedResourceForFormat(R.string.TR_HACE_MES_PLACEHOLDER), diffMonths);
					}
				}
			}
			// This is null only when the date was null.
			return timeString;
		}
	}

	//**************************************************************
	//***     -------------- INNER INTERFACES --------------     ***
	//**************************************************************

	public interface INotificationActions {
		void onNotificationClick(EMTNotification notification);
	}
}
