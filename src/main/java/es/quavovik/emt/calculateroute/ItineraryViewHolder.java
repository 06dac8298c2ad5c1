/*
 * Builds and binds one itinerary card in a pager: a total-duration label, a single row of
 * transport-step icons that is cut off with a trailing marker once its measured width runs out,
 * and a collapsible list of detailed steps. inject wires the click handlers and calls refresh, and
 * a tap toggles the itinerary's showSteps flag, reports it to the selection listener and calls
 * refresh again. refresh shows or hides the detail list and, when shown, stores the itinerary as
 * the CalculateRouteManager's selected one before refreshAdapterData reads it back from there. The
 * icon row is filled after layout by fillStepsContainer, with every add method drawing on the
 * shared mAvailableSpace budget. Share and favorite act on the manager's current route.
 */
package es.quavovik.emt.calculateroute;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cuatroochenta.commons.i18n.I18nUtils;
import com.cuatroochenta.commons.utils.DimensionUtils;
import com.cuatroochenta.commons.utils.StringUtils;

import es.quavovik.emt.EMTApplication;
import es.quavovik.emt.R;
import es.quavovik.emt.calculateroute.adapters.ItinerariesViewPagerAdapter;
import es.quavovik.emt.calculateroute.adapters.ItineraryStepsRecyclerAdapter;
import es.quavovik.emt.custom.DividerItemDecoration;
import es.quavovik.emt.custom.EMTMetroLineNumber;
import es.quavovik.emt.favorites.DialogAddFavoriteWithAlias;
import es.quavovik.emt.favorites.managers.FavoriteManager;
import es.quavovik.emt.model.Line;
import es.quavovik.emt.model.LineTable;
import es.quavovik.emt.model.custom.calculateroute.BaseParteItinerario;
import es.quavovik.emt.model.custom.calculateroute.Itinerario;
import es.quavovik.emt.model.custom.calculateroute.ParteItinerarioAPie;
import es.quavovik.emt.model.custom.calculateroute.ParteItinerarioBici;
import es.quavovik.emt.model.custom.calculateroute.ParteItinerarioBus;
import es.quavovik.emt.model.custom.calculateroute.ParteItinerarioMaquina;
import es.quavovik.emt.model.custom.calculateroute.ParteItinerarioMetro;
import es.quavovik.emt.model.custom.calculateroute.ParteItinerarioTram;
import es.quavovik.emt.model.custom.calculateroute.ParteItinerarioValenbisi;
import es.quavovik.emt.utils.FontManager;
import es.quavovik.emt.utils.GenericUtils;
import es.quavovik.emt.utils.ShareUtils;

import java.util.ArrayList;

public class ItineraryViewHolder implements DialogAddFavoriteWithAlias.IOnAliasAddedAsFavoriteListener {

	private Context mContext;
	private ImageView mivFavicon;
	private ViewGroup containerSteps;
	private RecyclerView recyclerSteps;
	private View content;
	private ItineraryViewHolder viewHolder;
	private TextView timeLabel;
	private LinearLayout stepsContainer;
	/**
	 * Remaining pixel width of the icon row. It is set to the row's measured width before filling,
	 * and each view accepted by addViewToContainer subtracts its estimated width.
	 */
	private int mAvailableSpace;

	private ItinerariesViewPagerAdapter.IOnItinerarioSelectedListener mItinerarioListener;
	private ViewGroup favContainer;
	
	private FragmentManager fragmentManager;

	/**
	 * Only looks up the always-present views. The recycler, share and favorite views are resolved
	 * later in inject, so refresh and the favorite methods need inject to have run first.
	 */
	public ItineraryViewHolder(Context context, View view, ItinerariesViewPagerAdapter.IOnItinerarioSelectedListener itinerarioSelectedListener, FragmentManager fragmentManager) {
		mContext = context;
		mItinerarioListener = itinerarioSelectedListener;
		stepsContainer = (LinearLayout) view.findViewById(R.id.item_itinerary_steps_container);
		timeLabel = (TextView) view.findViewById(R.id.item_itinerary_time_label);
		timeLabel.setTypeface(FontManager.getInstance().getRegular());
		content = view;
		containerSteps = view.findViewById(R.id.layout_itinerario_steps);
		viewHolder = this;
		this.fragmentManager = fragmentManager;
	}

	/**
	 * A null itinerary leaves the card untouched, with no texts or listeners set.
	 */
	public void inject(final Itinerario itinerario) {
		if (itinerario != null) {
			timeLabel.setText(GenericUtils.getMillisecondsToReadableFormat(itinerario.getDuracion()));
			content.setContentDescription(I18nUtils.getTranslatedResource(R.string.TR_VER_ITINERARIO) + " " + GenericUtils.getMillisecondsToReadableFormatForAccesibility(itinerario.getDuracion()));
			
			// getWidth() is still 0 before the row has been laid out. Posting defers the read
			// until the queued layout has run, so the budget starts from the real width.
			stepsContainer.post(new Runnable() {
				@Override
				public void run() {
					mAvailableSpace = stepsContainer.getWidth();
					fillStepsContainer(itinerario);
				}
			});

			recyclerSteps = containerSteps.findViewById(R.id.act_itinerario_detail_steps);
			LinearLayoutManager llm = new LinearLayoutManager(mContext);
			recyclerSteps.setLayoutManager(llm);

			recyclerSteps.addItemDecoration(new DividerItemDecoration(mContext, R.drawable.divider, 0, 0));

			// The tap flips showSteps on the model itself, so the expanded state stays with the
			// itinerary rather than with this holder. Without a listener the tap does nothing at
			// all.
			content.setOnClickListener(v -> {
				if (mItinerarioListener != null) {
					itinerario.setShowSteps(!itinerario.isShowSteps());
					mItinerarioListener.onItinerarioSelected(itinerario, itinerario.isShowSteps());
					refresh(itinerario);
				}
			});
			// In the pager a long press opens the itinerary in detail, which reads the manager's
			// selected itinerary: the one on screen.
			content.setOnLongClickListener(v -> {
				if (mItinerarioListener != null) {
					mContext.startActivity(ItinerarioDetailActivity.getStartingIntent(mContext));
				}
				// Returning true consumes the long press only when a listener exists; otherwise
				// the event is left unhandled.
				return mItinerarioListener != null;
			});

			ImageView ivShare = content.findViewById(R.id.act_itinerario_detail_button_share);
			ivShare.setContentDescription(I18nUtils.getTranslatedResource(R.string.TR_COMPARTIR) + " " + I18nUtils.getTranslatedResource(R.string.TR_ITINERARIO));
			ivShare.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Shares the manager's current route, not the itinerary bound to this card.
					ShareUtils.shareRoute(mContext, CalculateRouteManager.getInstance().getCurrentRoute());
				}
			});

			mivFavicon = (ImageView) content.findViewById(R.id.act_itinerario_detail_button_favicon);
			mivFavicon.setOnClickListener(view -> changeStateRouteFav(fragmentManager));

			favContainer = content.findViewById(R.id.favorites_container);
			// A click listener makes the container clickable, so taps on it are handled here and
			// do not reach the content view's toggle listener.
			favContainer.setOnClickListener(view -> {
			});

			refresh(itinerario);
		}
	}

	/**
	 * Callers must have called inject first: updateFavButton uses mivFavicon and
	 * refreshAdapterData uses recyclerSteps, both of which are assigned there.
	 */
	public void refresh(Itinerario itinerario) {
		containerSteps.setVisibility(itinerario.isShowSteps() ? View.VISIBLE : View.GONE);

		if (itinerario.isShowSteps()) {

			// Has to come before refreshAdapterData, which takes its steps from the manager's
			// selected itinerary rather than from the argument.
			CalculateRouteManager.getInstance().setSelectedItinerario(itinerario);
			updateFavButton();
			refreshAdapterData();
		}
	}

	/**
	 * Reuses the recycler's existing adapter when there is one, so repeated refreshes only
	 * repopulate and notify it.
	 */
	public void refreshAdapterData() {
		ItineraryStepsRecyclerAdapter adapter = (ItineraryStepsRecyclerAdapter) recyclerSteps.getAdapter();
		if (adapter == null) {
			adapter = new ItineraryStepsRecyclerAdapter(mContext);
			recyclerSteps.setAdapter(adapter);
		}
		adapter.populateAdapter(CalculateRouteManager.getInstance().getSelectedItinerario().getParteItinerario());
		adapter.notifyDataSetChanged();
	}

	/**
	 * In the add branch the route is not a favorite yet when updateFavButton runs, so the icon
	 * stays off until the dialog calls onAliasAdded.
	 */
	private void changeStateRouteFav(FragmentManager fragmentManager) {
		if (FavoriteManager.isRouteFav(CalculateRouteManager.getInstance().getCurrentRoute())) {
			FavoriteManager.removeRouteFav(CalculateRouteManager.getInstance().getCurrentRoute());
		} else {
			DialogAddFavoriteWithAlias dialogAddAlias = DialogAddFavoriteWithAlias.newInstance(CalculateRouteManager.getInstance().getCurrentRoute());
			dialogAddAlias.setOnAliasAddedListener(this);
			dialogAddAlias.show(fragmentManager, "DIALOG_ADD_ALIAS_FAVORITE");
		}
		updateFavButton();
	}

	/**
	 * Both branches set the drawable, the tint and the accessibility text together, so the three
	 * always match the route's favorite state.
	 */
	private void updateFavButton() {
		if (FavoriteManager.isRouteFav(CalculateRouteManager.getInstance().getCurrentRoute())) {
			mivFavicon.setImageResource(R.drawable.ic_favicon_accent_on);
			mivFavicon.setColorFilter(ContextCompat.getColor(mContext, R.color.colorAccent));
			mivFavicon.setContentDescription(I18nUtils.getTranslatedResource(R.string.TR_QUITAR_DE_FAVORITOS));
		} else {
			mivFavicon.setImageResource(R.drawable.ic_favicon_accent_off);
			mivFavicon.setColorFilter(ContextCompat.getColor(mContext, R.color.color_959595));
			mivFavicon.setContentDescription(I18nUtils.getTranslatedResource(R.string.TR_ANYADIR_A_FAVORITOS));
		}
	}

	@Override
	public void onAliasAdded() {
		updateFavButton();
	}
	
	/**
	 * Walks the parts in order and stops at the first one that does not fully fit. A trailing
	 * "more" icon is appended only if something was already drawn, so an itinerary whose first
	 * icon is too wide leaves the row empty.
	 */
	private void fillStepsContainer(Itinerario itinerario) {
	    ArrayList<BaseParteItinerario> parteItinerario = itinerario.getParteItinerario();
		boolean lastStepFillContainerSuccessful;

	    if (!GenericUtils.isEmptyArray(parteItinerario)) {
			for (int i = 0; i < parteItinerario.size(); i++) {
				// Worked from the list index. With three parts, i = 0 and 1 get a trailing arrow
				// and i = 2 does not.
				boolean isLastStep = i == (parteItinerario.size() - 1);
				BaseParteItinerario itineraryPart = parteItinerario.get(i);
				
				if (itineraryPart instanceof ParteItinerarioAPie) {
					lastStepFillContainerSuccessful = addWalkingStep(stepsContainer, (ParteItinerarioAPie) itineraryPart, isLastStep);
				} else if (itineraryPart instanceof ParteItinerarioBici) {
					lastStepFillContainerSuccessful = addBikeStep(stepsContainer, (ParteItinerarioBici) itineraryPart, isLastStep);
				} else if (itineraryPart instanceof ParteItinerarioBus) {
					lastStepFillContainerSuccessful = addBusStep(stepsContainer, (ParteItinerarioBus) itineraryPart, isLastStep);
				} else if (itineraryPart instanceof ParteItinerarioMetro) {
					lastStepFillContainerSuccessful = addMetroStep(stepsContainer, (ParteItinerarioMetro) itineraryPart, isLastStep);
				} else if (itineraryPart instanceof ParteItinerarioTram) {
					// Tram parts, like any unmatched type below, add nothing and leave the budget
					// unchanged.
					continue;
				} else if (itineraryPart instanceof ParteItinerarioMaquina) {
					lastStepFillContainerSuccessful = addMaquinaStep(stepsContainer, (ParteItinerarioMaquina) itineraryPart, isLastStep);
				} else if (itineraryPart instanceof ParteItinerarioValenbisi) {
					lastStepFillContainerSuccessful = addValenbisiStep(stepsContainer, (ParteItinerarioValenbisi) itineraryPart, isLastStep);
				} else {
					continue;
				}

				if (!lastStepFillContainerSuccessful) {
					if (stepsContainer.getChildCount() > 0) {
						// Added through addStepIcon's bypass branch, so this marker is placed even
						// when the budget is spent.
						addStepIcon(stepsContainer, 24, R.drawable.ic_more_items_horizontal);
					}
					return;
				}
			}
		}
	}

	/**
	 * Accepts the child only if some width would remain afterwards. With 300 px left, a 72 px
	 * child is added and leaves 228, while a child of exactly 300 px is rejected and nothing is
	 * added.
	 */
	private boolean addViewToContainer(ViewGroup parent, View child, int childWidth) {
		if (mAvailableSpace - childWidth > 0) {
			parent.addView(child);
			mAvailableSpace -= childWidth;

			return true;
		}

		return false;
	}
	
	private boolean addWalkingStep(LinearLayout parent, ParteItinerarioAPie step, boolean isLastStep) {
		LinearLayout stepLayout = new LinearLayout(mContext);
		stepLayout.setOrientation(LinearLayout.HORIZONTAL);
		stepLayout.setGravity(83);

		// The icon goes into stepLayout but is still charged against the shared budget through
		// addStepIcon. Its result is ignored, so the text can be added even when the icon was not.
		addStepIcon(stepLayout, 24, R.drawable.ic_step_walk);

		TextView stepText = new TextView(mContext);
		FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		textParams.gravity = 80;
		stepText.setLayoutParams(textParams);
		stepText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.text_8px));
		stepText.setTextColor(mContext.getResources().getColor(R.color.color_6c6c6c));
		stepText.setGravity(83);
		stepText.setText(String.valueOf(GenericUtils.getMillisecondsToMinutes(step.getDuracion())));
		stepText.setTypeface(FontManager.getInstance().getLight());
		stepLayout.addView(stepText);

		// Width is estimated as character count times text size in pixels. For example, "12" at a
		// 20 px size counts as 40 px, which is the only amount charged for the whole step layout
		// here.
		int toCompareSize = (int) (stepText.getText().length() * stepText.getTextSize());
		boolean lastStepFillContainerSuccessful = addViewToContainer(parent, stepLayout, toCompareSize);

		if (lastStepFillContainerSuccessful && !isLastStep) {
			lastStepFillContainerSuccessful = addArrow(parent);
		}

		return lastStepFillContainerSuccessful;
	}

	private boolean addBusStep(LinearLayout parent, ParteItinerarioBus step, boolean isLastStep) {
		// When the bus icon does not fit, the line badge and the arrow are both skipped and
		// failure goes back to fillStepsContainer.
		boolean lastStepFillContainerSuccessful = addStepIcon(parent, 24, R.drawable.ic_step_bus);
		if (lastStepFillContainerSuccessful && !StringUtils.isEmpty(step.getNumeroLinea())) {
			ImageView icon = new ImageView(mContext);
			int size = DimensionUtils.getPixelsFromDPI(24);
			LinearLayout.LayoutParams iconLayoutParams = new LinearLayout.LayoutParams(size, size);

			icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
			icon.getAdjustViewBounds();
			icon.setLayoutParams(iconLayoutParams);
			
			Line line = LineTable.getCurrent().findOneWithColumn(LineTable.getCurrent().columnPublicId, step.getNumeroLinea());
			// A line number missing from the LineTable still adds the empty badge view and charges
			// its 24 dp, just without loading an image into it.
			if (line != null) {
				EMTApplication.getCurrent().getImageLoader().displayImage(GenericUtils.getLineIconURL("100", line.getTypeLineForIconGeneration(), line.getPublicId(), false), icon);
			}

			lastStepFillContainerSuccessful = addViewToContainer(parent, icon, DimensionUtils.getPixelsFromDPI(24));
		}

		if (lastStepFillContainerSuccessful && !isLastStep) {
			lastStepFillContainerSuccessful = addArrow(parent);
		}

		return lastStepFillContainerSuccessful;
	}

	private boolean addBikeStep(LinearLayout parent, ParteItinerarioBici step, boolean isLastStep) {
		boolean lastStepFillContainerSuccessful = addStepIcon(parent, 24, R.drawable.ic_step_bike);
		
		if (lastStepFillContainerSuccessful && !isLastStep) {
			lastStepFillContainerSuccessful = addArrow(parent);
		}
		
		return lastStepFillContainerSuccessful;
	}

	/**
	 * Same icon-then-arrow sequence as addBikeStep, differing only in the drawable.
	 */
	private boolean addValenbisiStep(LinearLayout parent, ParteItinerarioValenbisi step, boolean isLastStep) {
		boolean lastStepFillContainerSuccessful = addStepIcon(parent, 24, R.drawable.ic_step_valenbisi);

		if (lastStepFillContainerSuccessful && !isLastStep) {
			lastStepFillContainerSuccessful = addArrow(parent);
		}

		return lastStepFillContainerSuccessful;
	}
	
	private boolean addMetroStep(LinearLayout parent, ParteItinerarioMetro step, boolean isLastStep) {
		boolean lastStepFillContainerSuccessful = addStepIcon(parent, 24, R.drawable.ic_step_metro);
		// The line-number label is only built when a number exists, and it is charged with the
		// same length-times-text-size estimate as the walking duration.
		if (lastStepFillContainerSuccessful && !StringUtils.isEmpty(step.getNumeroLinea())) {
			EMTMetroLineNumber metroLineNumber = new EMTMetroLineNumber(mContext);
			LinearLayout.LayoutParams metroLineNumberParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			metroLineNumber.setLayoutParams(metroLineNumberParams);
			metroLineNumber.setTypeface(FontManager.getInstance().getBold());
			metroLineNumber.setText(step.getNumeroLinea());

			lastStepFillContainerSuccessful = addViewToContainer(parent, metroLineNumber, (int) (metroLineNumber.getText().length() * metroLineNumber
					.getTextSize()));
		}

		if (lastStepFillContainerSuccessful && !isLastStep) {
			lastStepFillContainerSuccessful = addArrow(parent);
		}

		return lastStepFillContainerSuccessful;
	}

	/**
	 * Renders exactly like a metro step: the same drawable and the same line-number label.
	 */
	private boolean addMaquinaStep(LinearLayout parent, ParteItinerarioMaquina step, boolean isLastStep) {
		boolean lastStepFillContainerSuccessful = addStepIcon(parent, 24, R.drawable.ic_step_metro);
		if (lastStepFillContainerSuccessful && !StringUtils.isEmpty(step.getNumeroLinea())) {
			EMTMetroLineNumber metroLineNumber = new EMTMetroLineNumber(mContext);
			LinearLayout.LayoutParams metroLineNumberParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			metroLineNumber.setLayoutParams(metroLineNumberParams);
			metroLineNumber.setTypeface(FontManager.getInstance().getBold());
			metroLineNumber.setText(step.getNumeroLinea());

			lastStepFillContainerSuccessful = addViewToContainer(parent, metroLineNumber, (int) (metroLineNumber.getText().length() * metroLineNumber
					.getTextSize()));
		}

		if (lastStepFillContainerSuccessful && !isLastStep) {
			lastStepFillContainerSuccessful = addArrow(parent);
		}

		return lastStepFillContainerSuccessful;
	}
	
	/**
	 * Size is in dp and converted to pixels both for the layout params and for the width charged,
	 * so a 24 dp icon costs the same pixels it occupies.
	 */
	private boolean addStepIcon(ViewGroup parent, int size, @DrawableRes int iconRes) {
		ImageView icon = new ImageView(mContext);
		int stepIconSize = DimensionUtils.getPixelsFromDPI(size);
		LinearLayout.LayoutParams iconLayoutParams = new LinearLayout.LayoutParams(stepIconSize, stepIconSize);
		
		icon.setImageResource(iconRes);
		icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
		icon.getAdjustViewBounds();
		icon.setLayoutParams(iconLayoutParams);

		// Arrow icons are tagged "SEPARATOR" and then charged like any other icon; the "more" icon
		// skips the budget entirely and always reports success.
		if (iconRes == R.drawable.ic_disclosure_steps) {
			icon.setTag(new String("SEPARATOR"));
		} else if (iconRes == R.drawable.ic_more_items_horizontal) {
			parent.addView(icon);

			return true;
		}

		return addViewToContainer(parent, icon, DimensionUtils.getPixelsFromDPI(size));
	}
	
	/**
	 * Arrows are half the size of step icons, 12 dp against 24 dp, and fail like any icon when the
	 * remaining budget is too small.
	 */
	private boolean addArrow(LinearLayout parent) {
		return addStepIcon(parent, 12, R.drawable.ic_disclosure_steps);
	}
}
