/*
 * Renders one saved favorite as a row inside a favorites group and sends a tap on it to the screen
 * or callback for that favorite's kind. init inflates the child layout into this view and caches
 * its widgets. setFavorite then fills the label, the accessibility description and the icon from
 * the favorite. It also installs a click handler that switches on getFavType(). Line,
 * point-of-interest and multi-estimation taps are passed to listeners that the owner sets through
 * the three setters; the other kinds open their activities directly.
 */
package es.quavovik.emt.favorites;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cuatroochenta.commons.i18n.I18nUtils;
import com.cuatroochenta.commons.utils.StringUtils;
import com.google.android.gms.maps.model.LatLng;

import es.quavovik.emt.EMTApplication;
import es.quavovik.emt.EMTApplicationCache;
import es.quavovik.emt.MainActivity;
import es.quavovik.emt.R;
import es.quavovik.emt.entrance.buscards.BalanceAndRechargeActivity;
import es.quavovik.emt.favorites.listeners.IFavoriteLineListener;
import es.quavovik.emt.favorites.listeners.IFavoriteMultiEstimationListener;
import es.quavovik.emt.favorites.listeners.IFavoritePOIListener;
import es.quavovik.emt.lines.busRoutesAndSchedules.routeDetails.stopDetails.StopDetailsActivity;
import es.quavovik.emt.map.details.BikeStationDetailActivity;
import es.quavovik.emt.map.details.MetroStationDetailActivity;
import es.quavovik.emt.model.BikeStationFav;
import es.quavovik.emt.model.CardFav;
import es.quavovik.emt.model.Line;
import es.quavovik.emt.model.LineFav;
import es.quavovik.emt.model.LineStopFav;
import es.quavovik.emt.model.LineTable;
import es.quavovik.emt.model.MetroStation;
import es.quavovik.emt.model.MetroStationFav;
import es.quavovik.emt.model.MetroStationTable;
import es.quavovik.emt.model.MultiEstimation;
import es.quavovik.emt.model.MultiEstimationTable;
import es.quavovik.emt.model.POIFav;
import es.quavovik.emt.model.RouteFav;
import es.quavovik.emt.model.custom.ICard;
import es.quavovik.emt.model.custom.UbicacionWrapper;
import es.quavovik.emt.utils.GenericUtils;
import es.quavovik.emt.utils.StaticResources;

public class ItemFavoriteChild extends RelativeLayout {

    /**
     * Value returned by inflate; because inflate attaches the layout to this view and returns the
     * root, this is the view itself, and it carries the content description.
     */
    private View container;
    private TextView tvName;
    private ImageView imgIcon;
    private View vSeparator;
    /**
     * Bus icon group, shown in place of imgIcon only for stop favorites.
     */
    private ViewGroup imgIconBus;

    /**
     * Callbacks for the three kinds whose taps are delegated; each may be null, and then a tap on
     * that kind does nothing.
     */
    private IFavoriteLineListener mLineListener;
    private IFavoritePOIListener mPOIListener;
    private IFavoriteMultiEstimationListener mMultiListener;

    public ItemFavoriteChild(Context context) {
        super(context);
        init();
    }

    public ItemFavoriteChild(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ItemFavoriteChild(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Shared by all three constructors, so the widgets are found whether the view is created from
     * code or from XML.
     */
    private void init() {
        container = inflate(getContext(), R.layout.item_favorite_child, this);

        tvName = findViewById(R.id.tv_item_favorite_child_name);
        imgIcon = findViewById(R.id.img_item_favorite_child_icon);
        vSeparator = findViewById(R.id.v_item_favorite_child_separator);
        imgIconBus = findViewById(R.id.img_item_favorite_child_icon_bus);
    }

    /**
     * The click listener captures this favorite, so a later call replaces both the row's content
     * and its tap target.
     */
    public void setFavorite(final IFavorite favorite) {
        if (tvName != null) {
            if (favorite instanceof LineStopFav) {
                LineStopFav lineStopFav = (LineStopFav) favorite;

                // Stop rows read "id: alias" when an alias is set and "id: name" otherwise, and
                // the description adds the translated stop word in front; for id 123 and alias
                // Casa the label is "123: Casa".
                if (!StringUtils.isEmpty(lineStopFav.getAlias()))
                    container.setContentDescription(String.format("%s %s", I18nUtils.getTranslatedResource(R.string.TR_PARADA), String.format("%s: %s", StringUtils.getStringNullSafe(lineStopFav.getLineStopId()), StringUtils.getStringNullSafe(lineStopFav.getAlias()))));
                else
                    container.setContentDescription(String.format("%s %s", I18nUtils.getTranslatedResource(R.string.TR_PARADA), String.format("%s: %s", StringUtils.getStringNullSafe(lineStopFav.getLineStopId()), StringUtils.getStringNullSafe(lineStopFav.getName()))));

                if (!StringUtils.isEmpty(lineStopFav.getAlias()))
                    tvName.setText(String.format("%s: %s", StringUtils.getStringNullSafe(lineStopFav.getLineStopId()), StringUtils.getStringNullSafe(lineStopFav.getAlias())));
                else
                    tvName.setText(String.format("%s: %s", StringUtils.getStringNullSafe(lineStopFav.getLineStopId()), StringUtils.getStringNullSafe(lineStopFav.getName())));
            } else {
                // Other kinds use getFavName() as the label; kinds not matched by this chain get
                // no content description from this method.
                if (favorite instanceof CardFav) {
                    container.setContentDescription(String.format("%s: %s", I18nUtils.getTranslatedResource(R.string.TR_TARJETA), favorite.getFavName()));
                } else if (favorite instanceof LineFav) {
                    container.setContentDescription(String.format("%s %s: %s", I18nUtils.getTranslatedResource(R.string.TR_LINEA), ((LineFav) favorite).getLineId(), favorite.getFavName()));
                } else if (favorite instanceof RouteFav) {
                    // Route descriptions spell out both ends with the translated words between
                    // them: route word, from word, origin name, to word, destination name.
                    container.setContentDescription(String.format("%s %s %s %s %s", I18nUtils.getTranslatedResource(R.string.TR_RUTA), I18nUtils.getTranslatedResource(R.string.TR_DESDE), ((RouteFav) favorite).getFromName(), I18nUtils.getTranslatedResource(R.string.TR_HASTA), ((RouteFav) favorite).getToName()));
                } else if (favorite instanceof POIFav) {
                    container.setContentDescription(String.format("%s: %s", I18nUtils.getTranslatedResource(R.string.TR_UBICACION), favorite.getFavName()));
                } else if (favorite instanceof MultiEstimation) {
                    container.setContentDescription(String.format("%s: %s", I18nUtils.getTranslatedResource(R.string.TR_MULTIESTIMACION), favorite.getFavName()));
                }

                tvName.setText(favorite.getFavName());
            }
        }

        if (imgIcon != null) {
            // The icon is chosen by getFavType(), not by the Java class tested above; the cast in
            // the LINE branch assumes the two agree.
            switch (favorite.getFavType()) {
                case METRO_STATION:
                    imgIcon.setImageResource(R.drawable.ic_metro_station);
                    break;
                // Stops swap the single icon for the bus icon group instead of setting a drawable.
                case LINE_STOP:
                    imgIcon.setVisibility(GONE);
                    imgIconBus.setVisibility(VISIBLE);
                    break;
                case BIKE_STATION:
                    imgIcon.setImageResource(R.drawable.ic_bike_station);
                    break;
                case ROUTE:
                    imgIcon.setImageResource(R.drawable.ic_route);
                    break;
                case LINE:
                    // Looks the line up by its public id to build a remote icon URL at size 48,
                    // and the image loader fills imgIcon from it; if the line is not in the table,
                    // the icon keeps its layout default.
                    Line line = LineTable.getCurrent().findOneWithColumn(LineTable.getCurrent().columnPublicId, ((LineFav) favorite).getLineId());

                    if (line != null) {
                        String url = GenericUtils.getLineIconURL("48", line.getTypeLineForIconGeneration(), line.getPublicId(), false);

                        EMTApplication.getInstance().getImageLoader().displayImage(url, imgIcon);
                    }

                    break;
                case CARD:
                    imgIcon.setImageResource(R.drawable.ic_card_red);
                    break;
                case POI:
                    imgIcon.setImageResource(R.drawable.ic_poi);
                    break;
                case MULTIESTIMATION:
                    imgIcon.setImageResource(R.drawable.ic_multiestimacion);
                    break;
            }
        }

        // The handler reads the listener fields only at tap time, so listeners set after
        // setFavorite are still used.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (favorite.getFavType()) {
                    case CARD:
                        // Card favorites open the balance and recharge screen, with the favorite
                        // itself passed as the card.
                        BalanceAndRechargeActivity.startActivityToShowResult(getContext(), (ICard) favorite);
                        break;
                    case LINE_STOP:
                        // The stop id becomes a string by concatenating it with an empty string.
                        StopDetailsActivity.startActivity(getContext(), ((LineStopFav) favorite).getLineStopId() + "", favorite.getFavName());
                        break;
                    case LINE:
                        // The line is looked up again at tap time; nothing happens if it is
                        // missing or if no line listener is set.
                        Line line = LineTable.getCurrent().findOneWithColumn(LineTable.getCurrent().columnPublicId, ((LineFav) favorite).getLineId());

                        if (line != null) {
                            if (mLineListener != null)
                                mLineListener.onLineClicked(line);
                        }
                        break;
                    case ROUTE:
                        UbicacionWrapper fromLocation;
                        UbicacionWrapper toLocation;

                        // Each end uses the stored LatLng if present, else a LatLng built from the
                        // separate latitude and longitude fields, paired with that end's name.
                        if (((RouteFav) favorite).getFromLocation() != null)
                            fromLocation = new UbicacionWrapper(((RouteFav) favorite).getFromLocation(), ((RouteFav) favorite).getFromName());
                        else
                            fromLocation = new UbicacionWrapper(new LatLng(((RouteFav) favorite).getFromLocationLatitude(), ((RouteFav) favorite).getFromLocationLongitude()), ((RouteFav) favorite).getFromName());

                        if (((RouteFav) favorite).getToLocation() != null)
                            toLocation = new UbicacionWrapper(((RouteFav) favorite).getToLocation(), ((RouteFav) favorite).getToName());
                        else
                            toLocation = new UbicacionWrapper(new LatLng(((RouteFav) favorite).getToLocationLatitude(), ((RouteFav) favorite).getToLocationLongitude()), ((RouteFav) favorite).getToName());

                        Intent intent = new Intent(getContext(), MainActivity.class);

                        // Clears the cached origin and destination before the new pair is passed
                        // through the intent extras.
                        EMTApplicationCache.getInstance().clearDestination();
                        EMTApplicationCache.getInstance().clearOrigin();

                        intent.putExtra("EXTRA_KEY_SECTION_ID", StaticResources.SECTION_INICIO);
                        intent.putExtra("KEY_ROUTE_ORIGIN", fromLocation);
                        intent.putExtra("KEY_ROUTE_DESTINATION", toLocation);
                        // CLEAR_TOP reuses an existing MainActivity and drops the screens above
                        // it; NEW_TASK allows the start from a Context that is not an Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getContext().startActivity(intent);
                        break;
                    case METRO_STATION:
                        // The metro station is reloaded by its id; if it is missing, the tap does
                        // nothing.
                        MetroStation metroStation = MetroStationTable.getCurrent().findOneWithColumn(MetroStationTable.getCurrent().columnMetroStationId, ((MetroStationFav) favorite).getMetroStationId());

                        if (metroStation != null)
                            MetroStationDetailActivity.start(getContext(), metroStation);
                        break;
                    case BIKE_STATION:
                        // The bike station detail screen takes the gid as a string.
                        BikeStationDetailActivity.start(getContext(), ((BikeStationFav) favorite).getGid()+"");
                        break;
                    case POI:
                        if (mPOIListener != null)
                            mPOIListener.onFavoritePOIClicked((POIFav) favorite);
                        break;
                    case MULTIESTIMATION:
                        // The multi-estimation is reread from its table by primary key, and the
                        // listener fires only if that row exists and a listener is set.
                        MultiEstimation multiEstimation = (MultiEstimation) MultiEstimationTable.getCurrent().findOneByPk(((MultiEstimation) favorite).getOid());

                        if (multiEstimation != null && mMultiListener != null)
                            mMultiListener.onMultiEstimationClicked(multiEstimation);
                        break;
                }
            }
        });
    }

    /**
     * The owner turns this off for the last row of a group.
     */
    public void showSeparator(boolean isVisible) {
        if (vSeparator != null)
            vSeparator.setVisibility(isVisible ? VISIBLE : GONE);
    }

    /**
     * The setters only store the reference; passing null makes taps of that kind do nothing.
     */
    public void setLineListener(IFavoriteLineListener listener) {
        this.mLineListener = listener;
    }

    public void setPOIListener(IFavoritePOIListener listener) {
        this.mPOIListener = listener;
    }

    public void setMultiListener(IFavoriteMultiEstimationListener listener) {
        this.mMultiListener = listener;
    }
}
