/*
 * Shows the detail screen for one incidence: its validity period, title, description, an optional
 * link button and the icons of the affected lines. The static starters put either the object id or
 * a numeric code into the Intent. onCreate binds the views, sets up the toolbar and then runs
 * initData, which looks the incidence up in the local table by id first and by code second.
 * initComponents must run before initData because initData writes into the view fields it fills.
 * generateOperativeText turns the record's start and end dates into the date line.
 */
package es.quavovik.emt.incidences.incidenceDetails;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cuatroochenta.commons.i18n.I18nUtils;
import com.cuatroochenta.commons.utils.DimensionUtils;
import com.cuatroochenta.commons.utils.InfoAlertManager;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.appbar.MaterialToolbar;

import es.quavovik.emt.EMTApplication;
import es.quavovik.emt.R;
import es.quavovik.emt.custom.EMTBaseActivity;
import es.quavovik.emt.model.IncidenceDescription;
import es.quavovik.emt.model.IncidenceDescriptionTable;
import es.quavovik.emt.model.IncidenceLine;
import es.quavovik.emt.model.Line;
import es.quavovik.emt.utils.GenericUtils;
import es.quavovik.emt.utils.StaticResources;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

public class IncidenceDetailActivity extends EMTBaseActivity {

    /**
     * The two extras are alternative keys: initData tries the id first and falls back to the code.
     */
    public static final String ARGS_INCIDENCE_ID = "ARGS_INCIDENCE_ID";
    public static final String ARGS_INCIDENCE_COD = "ARGS_INCIDENCE_COD";

    private TextView mTextLabelLineasAfectadas;
    private LinearLayout mAreaLineasAfectadas;
    private FlexboxLayout mflexLinesAffected;
    private TextView mButtonMoreInfo;
    private TextView mTextDetails;
    private TextView mTextDate;
    private TextView mTextTitle;

    /**
     * Method to start the Activity. If an Activity needs some information (through the Intent) to work properly,
     * we should refer to that bundle information here.
     */
    public static void startActivity(Context context, IncidenceDescription p_incidenceDescription) {


        // A null description starts nothing and shows no error.
        if (p_incidenceDescription != null) {
            Intent intent = new Intent(context, IncidenceDetailActivity.class);
            intent.putExtra(ARGS_INCIDENCE_ID, p_incidenceDescription.getOid());
            context.startActivity(intent);
        }
    }

    /**
     * Only the code extra is set, so initData reads the missing id as Long.MIN_VALUE and falls
     * back to the code lookup when that finds no row.
     */
    public static void startActivity(Context context, int p_id) {

            Intent intent = new Intent(context, IncidenceDetailActivity.class);
            intent.putExtra(ARGS_INCIDENCE_COD, p_id);
            context.startActivity(intent);

    }

    /**
     * Builds the same Intent as startActivity(Context, int) but returns it unstarted, for callers
     * that launch it themselves.
     */
    public static Intent getIntent(Context context, int p_id) {
        Intent intent = new Intent(context, IncidenceDetailActivity.class);
        intent.putExtra(ARGS_INCIDENCE_COD, p_id);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_incidence_details);

        // The light status bar flag exists only from API 23, so the white bar with dark icons is
        // applied only on those versions.
        if (Build.VERSION.SDK_INT >= 23) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.white));
        }

        // Views must be looked up first because initToolbar and initData both use the bound
        // fields.
        initComponents();
        initToolbar();
        initData();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Closes the screen directly instead of relying on parent navigation.
        finish();
        return false;
    }

    private void initData() {

        // A missing extra reads as its type's MIN_VALUE, so a screen started by code alone falls
        // through to the second lookup.
        IncidenceDescription incidenceDescription = IncidenceDescriptionTable.getCurrent().findOneWithColumn(
                IncidenceDescriptionTable.getCurrent().columnOid, getIntent().getLongExtra(ARGS_INCIDENCE_ID, Long.MIN_VALUE));

        if (incidenceDescription == null)
            incidenceDescription = IncidenceDescriptionTable.getCurrent().findOneWithColumn(
                    IncidenceDescriptionTable.getCurrent().columnCod, getIntent().getIntExtra(ARGS_INCIDENCE_COD, Integer.MIN_VALUE));

        // With neither key matching, the error dialog is shown through InfoAlertManager's
        // activity-finishing variant, and no field is filled.
        if (incidenceDescription == null) {
            InfoAlertManager.showInfoDialogWithActivityToFinish(this, I18nUtils.getTranslatedResource(R.string.TR_ERROR_OBTENIENDO_INFORMACION), I18nUtils.getTranslatedResource(R.string.TR_ACEPTAR));
        } else {

            mTextDate.setText(generateOperativeText(incidenceDescription));

            mTextTitle.setText(incidenceDescription.getTit());

            mTextDetails.setText(incidenceDescription.getDes());

            // A final copy is needed because incidenceDescription is reassigned above and the
            // anonymous listener can only capture an effectively final variable.
            final IncidenceDescription f_incidenceDescription = incidenceDescription;

            // Si no tiene enlace, no mostramos el botón de ver más
            // Botón de ver más
            if (incidenceDescription.getEnl() == null)
                mButtonMoreInfo.setVisibility(View.GONE);
            else
                mButtonMoreInfo.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Opens the incidence link with ACTION_VIEW, so the system chooses which
                        // app handles the URI.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(f_incidenceDescription.getEnl())));
                    }
                });

            // Obtenemos las líneas afectadas
            ArrayList<IncidenceLine> affectedLines = incidenceDescription.getActiveLineIncidences();

            // Invertimos el orden de las líneas
            Collections.reverse(affectedLines);

            // Si no tenemos líneas para mostrar
            if (affectedLines.isEmpty()) {

                // ocultamos el título y no hacemos nada más
                mTextLabelLineasAfectadas.setVisibility(View.GONE);

                // .. y ponemos el fondo del área en blanco
                mAreaLineasAfectadas.setBackgroundColor(Color.WHITE);

            } else {

                // Si el layout es nulo, no hacemos nada más
                if (mflexLinesAffected == null)
                    return;

                // Primero eliminamos cualquier vista anterior que hubiese
                if (mflexLinesAffected.getChildCount() > 0)
                    mflexLinesAffected.removeAllViews();

                // Vemos los identificadores de línea que llevamos pintados para evitar repetir
                ArrayList<String> linePublicIdsAdded = new ArrayList<>();

                // Posteriormente hacemos un recorrido para saber las líneas no repetidas
                for (IncidenceLine l : affectedLines) {

                    // Several incidence lines can refer to the same line, so icons are keyed by
                    // public id below.
                    Line line = l.getLine();

                    // An icon is drawn once per public id, and only when the line and its line id
                    // are non-null; e.g. two incidence lines with public id "C1" produce a single
                    // icon.
                    if (line != null && !linePublicIdsAdded.contains(line.getPublicId()) && line.getLineId() != null) {

                        ImageView imageView = new ImageView(this);
                        // Icons are 24dp squares with 5dp right and bottom margins so that they
                        // wrap in rows inside the flex layout.
                        FlexboxLayout.LayoutParams flexboxLayoutParams = new FlexboxLayout.LayoutParams(DimensionUtils.getPixelsFromDPI(24), DimensionUtils.getPixelsFromDPI(24));
                        flexboxLayoutParams.rightMargin = DimensionUtils.getPixelsFromDPI(5);
                        flexboxLayoutParams.bottomMargin = DimensionUtils.getPixelsFromDPI(5);
                        imageView.setLayoutParams(flexboxLayoutParams);
                        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        imageView.setAdjustViewBounds(true);
                        // The content description reads the translated line label followed by the
                        // public id, so screen readers announce each icon.
                        imageView.setContentDescription(I18nUtils.getTranslatedResource(R.string.TR_LINEA) + " " + line.getPublicId());

                        EMTApplication.getInstance().getImageLoader().displayImage(
                                GenericUtils.getLineIconURL("75", line.getTypeLineForIconGeneration(), line.getPublicId(), false),
                                imageView);

                        mflexLinesAffected.addView(imageView);
                        // The id is recorded only after the view is added, so a skipped line never
                        // blocks a later valid one with the same id.
                        linePublicIdsAdded.add(line.getPublicId());
                    }
                }
            }
        }
    }

    /**
     * Genera el texto de la vigencia de la incidencia
     *
     * @param p_incidenceDescription Incidencia
     * @return Texto de la vigencia
     */
    private String generateOperativeText(IncidenceDescription p_incidenceDescription) {
        // The wording depends on which dates exist: only a start date uses the start-date text,
        // only an end date uses the end-date text, and both use the from and until texts joined by
        // a space. A time of exactly 00:00 is formatted as a date alone, and any other time
        // includes the hour. For example, a start at 00:00 and an end at 14:30 give the from text
        // with a date only, a space, and the until text with date and hour. With neither date the
        // result is empty.
        StringBuilder oldBuilderText = new StringBuilder();

        if (p_incidenceDescription.getIniVig() != null) {

            if (oldBuilderText.length() > 0) {
                oldBuilderText.append(" ");
            }

            if (p_incidenceDescription.getIniVig().getHours() == 0 && p_incidenceDescription.getIniVig().getMinutes() == 0) {
                oldBuilderText.append(String.format(Locale.getDefault(),
                        I18nUtils.getTranslatedResourceForFormat(p_incidenceDescription.getFinVig() == null ? R.string.TR_FECHA_DE_INICIO_PLACEHOLDER : R.string.TR_DESDE_PLACEHOLDER),
                        StaticResources.DATE_FORMAT_DATE.format(p_incidenceDescription.getIniVig())));
            } else {
                oldBuilderText.append(String.format(Locale.getDefault(),
                        I18nUtils.getTranslatedResourceForFormat(p_incidenceDescription.getFinVig() == null ? R.string.TR_FECHA_DE_INICIO_PLACEHOLDER : R.string.TR_DESDE_PLACEHOLDER),
                        StaticResources.DATE_FORMAT_DATE_HOUR.format(p_incidenceDescription.getIniVig())));
            }
        }

        if (p_incidenceDescription.getFinVig() != null) {

            // Separates the end text from the start text when both are present.
            if (oldBuilderText.length() > 0) {
                oldBuilderText.append(" ");
            }

            if (p_incidenceDescription.getFinVig().getHours() == 0 && p_incidenceDescription.getFinVig().getMinutes() == 0) {

                oldBuilderText.append(String.format(Locale.getDefault(),
                        I18nUtils.getTranslatedResourceForFormat(p_incidenceDescription.getIniVig() == null ? R.string.TR_FECHA_DE_FIN_PLACEHOLDER : R.string.TR_HASTA_PLACEHOLDER),
                        StaticResources.DATE_FORMAT_DATE.format(p_incidenceDescription.getFinVig())));

            } else {
                oldBuilderText.append(String.format(Locale.getDefault(),
                        I18nUtils.getTranslatedResourceForFormat(p_incidenceDescription.getIniVig() == null ? R.string.TR_FECHA_DE_FIN_PLACEHOLDER : R.string.TR_HASTA_PLACEHOLDER),
                        StaticResources.DATE_FORMAT_DATE_HOUR.format(p_incidenceDescription.getFinVig())));
            }
        }

        return oldBuilderText.toString();
    }

    /**
     * Initializes the Toolbar
     */
    private void initToolbar() {

        final MaterialToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(this.getToolbarTitleStyled(I18nUtils.getTranslatedResource(R.string.TR_DETALLE_DE_INCIDENCIA)));
        // setSupportActionBar must come before getSupportActionBar, which returns the toolbar set
        // here.
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeActionContentDescription(I18nUtils.getTranslatedResource(R.string.TR_VOLVER_ATRAS));
        setUpButton(true);

    }

    /**
     * Initializes all components.
     */
    private void initComponents() {

        // Every view is looked up once here and kept in fields; initData checks only the flex
        // container for null.
        mTextLabelLineasAfectadas = findViewById(R.id.incidence_details_text_label_lineas_afectadas);
        mAreaLineasAfectadas = findViewById(R.id.incidence_details_area_lineas_afectadas);
        mflexLinesAffected = findViewById(R.id.incidence_details_list_affected_lines);
        mButtonMoreInfo = findViewById(R.id.incidence_details_button_more_information);
        mTextDetails = findViewById(R.id.incidence_details_text_details);
        mTextDate = findViewById(R.id.incidence_details_text_date);
        mTextTitle = findViewById(R.id.incidence_details_title);
    }
}
