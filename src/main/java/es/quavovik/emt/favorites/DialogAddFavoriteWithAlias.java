/*
 * Lets the user give an optional alias to a bus stop, bike station, metro station, card, route,
 * point of interest or multiestimation before it is saved. A static factory puts the favorite type
 * and one payload into the fragment arguments. onCreate reads them back into fields, onCreateView
 * builds the icon, name text, alias field and two buttons from those fields, and onResume sizes
 * the window. Both buttons branch on mFavType to one save method per type, which stores the
 * favorite through FavoriteManager (or renames the multiestimation), notifies the matching
 * listener if one was set and dismisses the dialog.
 */
package es.quavovik.emt.favorites;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.cuatroochenta.commons.i18n.I18nUtils;
import com.cuatroochenta.commons.utils.DimensionUtils;
import com.cuatroochenta.commons.utils.InfoAlertManager;
import com.cuatroochenta.commons.utils.StringUtils;

import es.quavovik.emt.R;
import es.quavovik.emt.favorites.managers.FavoriteManager;
import es.quavovik.emt.model.BikeStation;
import es.quavovik.emt.model.BikeStationFav;
import es.quavovik.emt.model.CardFav;
import es.quavovik.emt.model.LineStop;
import es.quavovik.emt.model.LineStopFav;
import es.quavovik.emt.model.MetroStation;
import es.quavovik.emt.model.MetroStationFav;
import es.quavovik.emt.model.MultiEstimation;
import es.quavovik.emt.model.POI;
import es.quavovik.emt.model.POIFav;
import es.quavovik.emt.model.RecentSearchedCard;
import es.quavovik.emt.model.RecentSearchedCardTable;
import es.quavovik.emt.model.RouteFav;
import es.quavovik.emt.multiestimacion.listeners.IOnMultiestimacionNameSetListener;
import es.quavovik.emt.utils.FontManager;

public class DialogAddFavoriteWithAlias extends DialogFragment
{

    /**
     * Read from the arguments in onCreate and used to pick the icon and the save method. If the
     * arguments lack the type key it stays null; then neither button saves or dismisses, and they
     * only hide the keyboard.
     */
    private FavoriteType mFavType;

    /**
     * Payload fields. Each factory fills only one of them. onCreateView picks the displayed name
     * from the first non-null one, in the order line stop, metro, bike, card, route, POI,
     * multiestimation.
     */
    private LineStop mLineStop;
    private BikeStation mBikeStation;
    private MetroStation mMetroStation;
    /**
     * Not passed in directly: onCreate looks it up in RecentSearchedCardTable by card number. If
     * that lookup gives null, the card save only dismisses.
     */
    private RecentSearchedCard mCard;
    private RouteFav mRouteFav;
    private POI mPOI;
    private MultiEstimation mMultiestimation;
    /**
     * Shown as the name only when the multiestimation's own name is empty. It is never stored as
     * the name.
     */
    private String msDefaultName;

    /**
     * Assigned in onCreateView and read by both click handlers: by the save button for the alias
     * and by both for the keyboard window token.
     */
    private EditText mEditText;

    /**
     * Both listeners live only in fields, not in the arguments. A fragment recreated by the system
     * has them null until the setters are called again, and saves then happen without
     * notification.
     */
    private IOnAliasAddedAsFavoriteListener mAliasAddedListener;
	private IOnMultiestimacionNameSetListener mMultiestimationNamedListener;

	/**
	 * Each factory stores the type under EXTRA_KEY_FAV_TYPE plus one payload key. These keys must
	 * match the ones read in onCreate. Passing data through setArguments rather than fields lets
	 * it survive fragment recreation.
	 */
	public static DialogAddFavoriteWithAlias newInstance(LineStop parada)
    {
		DialogAddFavoriteWithAlias f = new DialogAddFavoriteWithAlias();
		Bundle args = new Bundle();
        args.putSerializable("EXTRA_KEY_FAV_TYPE", FavoriteType.LINE_STOP);
		args.putParcelable("EXTRA_KEY_LINE_STOP", parada);
		f.setArguments(args);
		return f;
	}

    public static DialogAddFavoriteWithAlias newInstance(BikeStation bikeStation)
    {
        DialogAddFavoriteWithAlias f = new DialogAddFavoriteWithAlias();
        Bundle args = new Bundle();
        args.putSerializable("EXTRA_KEY_FAV_TYPE", FavoriteType.BIKE_STATION);
        args.putParcelable("EXTRA_KEY_BIKE_STATION", bikeStation);
        f.setArguments(args);
        return f;
    }

    public static DialogAddFavoriteWithAlias newInstance(MetroStation metroStation)
    {
        DialogAddFavoriteWithAlias f = new DialogAddFavoriteWithAlias();
        Bundle args = new Bundle();
        args.putSerializable("EXTRA_KEY_FAV_TYPE", FavoriteType.METRO_STATION);
        args.putParcelable("EXTRA_KEY_METRO_STATION", metroStation);
        f.setArguments(args);
        return f;
    }

    /**
     * Only the number goes into the arguments. The card object is fetched again in onCreate.
     */
    public static DialogAddFavoriteWithAlias newInstance(String cardNumber)
    {
        DialogAddFavoriteWithAlias f = new DialogAddFavoriteWithAlias();
        Bundle args = new Bundle();
        args.putSerializable("EXTRA_KEY_FAV_TYPE", FavoriteType.CARD);
        args.putString("EXTRA_KEY_CARD_NUMBER", cardNumber);
        f.setArguments(args);
        return f;
    }

    public static DialogAddFavoriteWithAlias newInstance(RouteFav routeFav)
    {
        DialogAddFavoriteWithAlias f = new DialogAddFavoriteWithAlias();
        Bundle args = new Bundle();
        args.putSerializable("EXTRA_KEY_FAV_TYPE", FavoriteType.ROUTE);
        args.putParcelable("EXTRA_KEY_ROUTE_FAV", routeFav);
        f.setArguments(args);
        return f;
    }

    public static DialogAddFavoriteWithAlias newInstance(POI poi)
    {
        DialogAddFavoriteWithAlias f = new DialogAddFavoriteWithAlias();
        Bundle args = new Bundle();
        args.putSerializable("EXTRA_KEY_FAV_TYPE", FavoriteType.POI);
        args.putParcelable("EXTRA_KEY_POI", poi);
        f.setArguments(args);
        return f;
    }

	/**
	 * name is only the fallback label shown when multiEstimation has no name; the saved name comes
	 * from the alias field.
	 */
	public static DialogAddFavoriteWithAlias newInstance(MultiEstimation multiEstimation, String name)
	{
		DialogAddFavoriteWithAlias f = new DialogAddFavoriteWithAlias();
		Bundle args = new Bundle();
		args.putSerializable("EXTRA_KEY_FAV_TYPE", FavoriteType.MULTIESTIMATION);
		args.putParcelable("EXTRA_KEY_MULTIESTIMACION", multiEstimation);
		args.putString("EXTRA_KEY_MULTIESTIMACION_NAME", name);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
    {
		super.onCreate(savedInstanceState);
		// Called here because the style has to be set before the dialog is created.
		setStyle(DialogFragment.STYLE_NO_FRAME, R.style.DialogAliasStyle);

		Bundle args = getArguments();

		if (args != null)
        {
            if (args.containsKey("EXTRA_KEY_FAV_TYPE"))
            {
                // The type was stored with putSerializable, so it is read back through the generic
                // get and cast.
                mFavType = (FavoriteType)args.get("EXTRA_KEY_FAV_TYPE");
            }
            if (args.containsKey("EXTRA_KEY_LINE_STOP"))
            {
                mLineStop = args.getParcelable("EXTRA_KEY_LINE_STOP");
            }
            if (args.containsKey("EXTRA_KEY_BIKE_STATION"))
            {
                mBikeStation = args.getParcelable("EXTRA_KEY_BIKE_STATION");
            }
            if (args.containsKey("EXTRA_KEY_METRO_STATION"))
            {
                mMetroStation = args.getParcelable("EXTRA_KEY_METRO_STATION");
            }
            if (args.containsKey("EXTRA_KEY_ROUTE_FAV"))
            {
                mRouteFav = args.getParcelable("EXTRA_KEY_ROUTE_FAV");
            }
            if (args.containsKey("EXTRA_KEY_POI"))
            {
                mPOI = args.getParcelable("EXTRA_KEY_POI");
            }
            if (args.containsKey("EXTRA_KEY_CARD_NUMBER"))
            {
                String cardNumber = StringUtils.getStringNullSafe(args.getString("EXTRA_KEY_CARD_NUMBER"));
                // The card is resolved at creation, so onCreateView and saveCardAsFavorite both
                // work on this looked-up object.
                mCard = RecentSearchedCardTable.getCurrent().getCard(cardNumber);
            }
            if (args.containsKey("EXTRA_KEY_MULTIESTIMACION"))
            {
                mMultiestimation = args.getParcelable("EXTRA_KEY_MULTIESTIMACION");
            }
			if (args.containsKey("EXTRA_KEY_MULTIESTIMACION_NAME"))
            {
                msDefaultName = args.getString("EXTRA_KEY_MULTIESTIMACION_NAME");
            }
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
    {
		View view = inflater.inflate(R.layout.dialog_add_favorite_with_alias, container, false );

		//Ponemos el icono que sea en función de que sea una parada, una estacion de bicicleta, una tarjeta, una ruta, etc.
		ImageView iconParada = (ImageView)view.findViewById(R.id.dialog_add_parada_fav_icon);
		ViewGroup iconParadaGroup = (ViewGroup)view.findViewById(R.id.dialog_add_parada_fav_icon_bus);

        // A line stop hides the single image and shows the bus icon group instead. The other types
        // set a drawable on the single image.
        if (mFavType == FavoriteType.LINE_STOP)
        {
            iconParada.setVisibility(View.GONE);
            iconParadaGroup.setVisibility(View.VISIBLE);
        }
        else if (mFavType == FavoriteType.BIKE_STATION)
		{
			iconParada.setImageResource(R.drawable.ic_bike_station);
		}
        else if (mFavType == FavoriteType.CARD)
        {
            iconParada.setImageResource(R.drawable.ic_card);
        }
        else if (mFavType == FavoriteType.ROUTE)
        {
            iconParada.setImageResource(R.drawable.ic_route);
        }
        else if (mFavType == FavoriteType.POI)
        {
            iconParada.setImageResource(R.drawable.ic_poi);
        }
		else if (mFavType == FavoriteType.MULTIESTIMATION)
		{
			iconParada.setImageResource(R.drawable.ic_menu_multiestimacion_red);
		}

		//Ponemos la información
		TextView tNombreParada = (TextView)view.findViewById(R.id.dialog_add_parada_fav_name);
		tNombreParada.setTypeface(FontManager.getInstance().getRegular());

		// The branch is chosen by which payload is non-null, not by mFavType. This matches because
		// each factory sets exactly one payload.
		if (mLineStop != null)
        {
			tNombreParada.setText(mLineStop.getDenominacionWithLineStopIdSeparatedByDots().toUpperCase());
		}
		else if (mMetroStation != null)
        {
            tNombreParada.setText(mMetroStation.getPreparedName());
        }
		else if (mBikeStation != null)
        {
            tNombreParada.setText(mBikeStation.getFormattedNumberAndFullAddress());
        }
        else if (mCard != null)
        {
            tNombreParada.setText(mCard.getCardNumberObscured());
        }
        else if (mRouteFav != null)
        {
            tNombreParada.setText(mRouteFav.getFavName());
        }
        else if (mPOI != null)
        {
            tNombreParada.setText(mPOI.getPreparedName());
        }
		else if (mMultiestimation != null)
		{
			// For example, a multiestimation whose name is "" shows msDefaultName; one named
			// "Trabajo" shows "Trabajo".
			tNombreParada.setText(!StringUtils.isEmpty(mMultiestimation.getName()) ? mMultiestimation.getName() : msDefaultName);
		}

		TextView tLabel = (TextView)view.findViewById(R.id.dialog_add_parada_fav_label);
		tLabel.setTypeface(FontManager.getInstance().getRegular());
		String sLabel = I18nUtils.getTranslatedResource(R.string.TR_ASIGNAR_OTRO_NOMBRE_ANTES_DE_GUARDAR_A_FAVORITOS);
		tLabel.setText(sLabel);

		mEditText = (EditText)view.findViewById(R.id.dialog_add_parada_fav_alias);
		mEditText.setTypeface(FontManager.getInstance().getRegular());
		mEditText.setHint(I18nUtils.getTranslatedResource(R.string.TR_EJ_MI_CASA));

		TextView tSaveButton = (TextView)view.findViewById(R.id.dialog_add_parada_fav_save_button);
		tSaveButton.setTypeface(FontManager.getInstance().getBold());
		tSaveButton.setText(I18nUtils.getTranslatedResource(R.string.TR_GUARDAR).toUpperCase());
		tSaveButton.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View v)
            {
				// Only text that is non-blank after trimming passes, but the untrimmed text is
				// what gets saved, so "  Casa " keeps its spaces. Text like "   " shows the
				// alias-required alert, and nothing is saved or dismissed.
				if (mEditText != null && mEditText.getText() != null && mEditText.getText().toString() != null &&
                        !StringUtils.isEmpty(mEditText.getText().toString().trim()))
                {
					if (mFavType == FavoriteType.LINE_STOP)
                    {
						saveParadaAsFavorite(mEditText.getText().toString());
                    }
                    else if (mFavType == FavoriteType.BIKE_STATION)
                    {
                        saveBikeStationAsFavorite(mEditText.getText().toString());
                    }
                    else if (mFavType == FavoriteType.METRO_STATION)
                    {
                        saveMetroStationAsFavorite(mEditText.getText().toString());
                    }
                    else if (mFavType == FavoriteType.CARD)
                    {
                        saveCardAsFavorite(mEditText.getText().toString());
                    }
                    else if (mFavType == FavoriteType.ROUTE)
                    {
                        saveRouteAsFavorite(mEditText.getText().toString());
                    }
                    else if (mFavType == FavoriteType.POI)
                    {
                        savePOIAsFavorite(mEditText.getText().toString());
                    }
					else if (mFavType == FavoriteType.MULTIESTIMATION)
					{
						saveMultiestimationAsFavorite(mEditText.getText().toString());
					}

					// Runs after the save method has already called dismiss. It uses the edit
					// text's window token to close the soft keyboard.
					InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
				}
				else
				{
					InfoAlertManager.showInfoDialog(getActivity(), 
													I18nUtils.getTranslatedResource(R.string.TR_INTRODUCE_UN_ALIAS),
													I18nUtils.getTranslatedResource(R.string.TR_ACEPTAR));
				}
			}
		});

		TextView tContinuarSinAlias = (TextView)view.findViewById(R.id.dialog_add_parada_fav_seguir_sin_alias);
		tContinuarSinAlias.setTypeface(FontManager.getInstance().getBold());
		tContinuarSinAlias.setText(I18nUtils.getTranslatedResource(R.string.TR_SEGUIR_SIN_ALIAS).toUpperCase());
		tContinuarSinAlias.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View clickedView)
            {
                // Passing "" makes each save method take its no-alias branch. For a
                // multiestimation, the current name is kept.
                if (mFavType == FavoriteType.LINE_STOP)
                {
                    saveParadaAsFavorite("");
                }
                else if (mFavType == FavoriteType.BIKE_STATION)
                {
                    saveBikeStationAsFavorite("");
                }
                else if (mFavType == FavoriteType.METRO_STATION)
                {
                    saveMetroStationAsFavorite("");
                }
                else if (mFavType == FavoriteType.CARD)
                {
                    saveCardAsFavorite("");
                }
                else if (mFavType == FavoriteType.ROUTE)
                {
                    saveRouteAsFavorite("");
                }
                else if (mFavType == FavoriteType.POI)
                {
                    savePOIAsFavorite("");
                }
				else if (mFavType == FavoriteType.MULTIESTIMATION)
				{
					saveMultiestimationAsFavorite("");
				}
				InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
			}
		});

		//Establecemos el fondo del dialog a transparente y quitamos el título
		if (getDialog().getWindow() != null)
        {
			// A transparent window background leaves the inflated layout as the only visible
			// backdrop. The title bar is removed too.
			getDialog().getWindow ().setBackgroundDrawable (new ColorDrawable (android.graphics.Color.TRANSPARENT));
			getDialog().getWindow ().requestFeature (Window.FEATURE_NO_TITLE);
		}
		return view;
	}

    @Override 
	public void onResume()
    {
	    super.onResume();
	    Window window = getDialog().getWindow();

        if (window != null)
        {
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            WindowManager.LayoutParams p = window.getAttributes();
            // Width is the screen width minus DimensionUtils' pixel value for 100, or 250 when
            // metrics are null. For example, on a 1080-pixel-wide screen where that value is 300,
            // the dialog is 780 pixels wide. Setting it in onResume re-applies it each time the
            // dialog comes back.
            p.width = (metrics != null) ? metrics.widthPixels - DimensionUtils.getPixelsFromDPI(100) : 250;
            window.setAttributes (p);
        }
	}

	/**
	 * Shared pattern of all save methods: with a null payload nothing is stored and no listener
	 * fires, but the dialog is still dismissed. The listener is told only after the
	 * FavoriteManager add call returns.
	 */
	private void saveParadaAsFavorite(String alias)
    {
		if (mLineStop != null)
        {
			if (!StringUtils.isEmpty(alias))
            {
				// A non-empty alias uses the four-argument constructor. An empty one falls to the
				// three-argument constructor rather than passing "".
				FavoriteManager.addLineStopFav(new LineStopFav(mLineStop.getOid(), mLineStop.getTranslatedDenominacion(), mLineStop.getLocation(), alias));
			}
			else
            {
				FavoriteManager.addLineStopFav(new LineStopFav(mLineStop.getOid(), mLineStop.getTranslatedDenominacion(), mLineStop.getLocation()));
			}
            //Avisamos al listener de que se ha añadido el favorito
            if (mAliasAddedListener != null)
            {
                mAliasAddedListener.onAliasAdded();
            }
		}
		dismiss();
	}

    private void saveBikeStationAsFavorite(String alias)
    {
        if (mBikeStation != null)
        {
            if (!StringUtils.isEmpty(alias))
            {
                // Unlike the line stop, both branches use the same five-argument constructor; an
                // empty alias is stored as an explicit "".
                FavoriteManager.addBikeStationFav(new BikeStationFav(mBikeStation.getGid(), mBikeStation.getNumber(), mBikeStation.getLocation(), mBikeStation.getAddress(), alias));
            }
            else
            {
                FavoriteManager.addBikeStationFav(new BikeStationFav(mBikeStation.getGid(), mBikeStation.getNumber(), mBikeStation.getLocation(), mBikeStation.getAddress(), ""));
            }
            //Avisamos al listener de que se ha añadido el favorito
            if (mAliasAddedListener != null)
            {
                mAliasAddedListener.onAliasAdded();
            }
        }
        dismiss();
    }

    private void saveMetroStationAsFavorite(String alias)
    {
        if (mMetroStation != null)
        {
            if (!StringUtils.isEmpty(alias))
            {
                // Built from the station's id, location and name. An empty alias is passed as ""
                // in the other branch.
                FavoriteManager.addMetroStationFav(new MetroStationFav(mMetroStation.getMetroStationId(), mMetroStation.getLocation(), mMetroStation.getName(), alias));
            }
            else
            {
                FavoriteManager.addMetroStationFav(new MetroStationFav(mMetroStation.getMetroStationId(), mMetroStation.getLocation(), mMetroStation.getName(), ""));
            }
            //Avisamos al listener de que se ha añadido el favorito
            if (mAliasAddedListener != null)
            {
                mAliasAddedListener.onAliasAdded();
            }
        }
        dismiss();
    }

    private void saveCardAsFavorite(String alias)
    {
        if (mCard != null)
        {
            if (!StringUtils.isEmpty(alias))
            {
                // Only the card number and alias go into the favorite.
                FavoriteManager.addCardFav(new CardFav(mCard.getCardNumber(), alias));
            }
            else
            {
                FavoriteManager.addCardFav(new CardFav(mCard.getCardNumber(), ""));
            }
            //Avisamos al listener de que se ha añadido el favorito
            if (mAliasAddedListener != null)
            {
                mAliasAddedListener.onAliasAdded();
            }
        }
        dismiss();
    }

    private void saveRouteAsFavorite(String alias)
    {
        if (mRouteFav != null)
        {
            if (!StringUtils.isEmpty(alias))
            {
                // The received route object is handed over whole with the alias rather than copied
                // into a new favorite.
                FavoriteManager.addRouteFav(mRouteFav, alias);
            }
            else
            {
                FavoriteManager.addRouteFav(mRouteFav, "");
            }
            //Avisamos al listener de que se ha añadido el favorito
            if (mAliasAddedListener != null)
            {
                mAliasAddedListener.onAliasAdded();
            }
        }
        dismiss();
    }

    private void savePOIAsFavorite(String alias)
    {
        if (mPOI != null)
        {
            if (!StringUtils.isEmpty(alias))
            {
                // The whole POI is wrapped together with the alias.
                FavoriteManager.addPOIFav(new POIFav(mPOI, alias));
            }
            else
            {
                FavoriteManager.addPOIFav(new POIFav(mPOI, ""));
            }
            //Avisamos al listener de que se ha añadido el POI
            if (mAliasAddedListener != null)
            {
                mAliasAddedListener.onAliasAdded();
            }
        }
        dismiss();
    }

	/**
	 * Stores nothing through FavoriteManager. It renames the multiestimation only when name is
	 * non-empty, passes it to the multiestimation listener and never calls mAliasAddedListener.
	 */
	private void saveMultiestimationAsFavorite(String name)
	{
		if (mMultiestimation != null)
		{
			if (!StringUtils.isEmpty(name))
			{
				mMultiestimation.setName(name);
			}

			if (mMultiestimationNamedListener != null)
			{
				mMultiestimationNamedListener.onMultiestimacionNamed(mMultiestimation);
			}
		}
		dismiss();
	}

    /**
     * Must be called before a save for the caller to be notified of favorites of every type except
     * multiestimation.
     */
    public void setOnAliasAddedListener(IOnAliasAddedAsFavoriteListener listener)
    {
        mAliasAddedListener = listener;
    }
	
	/**
	 * Receives the multiestimation, renamed or not, when either button is pressed for that type.
	 */
	public void setOnMultiestimationNamedListener(IOnMultiestimacionNameSetListener listener)
	{
		mMultiestimationNamedListener = listener;
	}

    /**
     * Fired at most once per dialog: after a successful FavoriteManager add and before dismiss.
     * Never fired for a multiestimation.
     */
    public interface IOnAliasAddedAsFavoriteListener
    {
        void onAliasAdded();
    }
}
