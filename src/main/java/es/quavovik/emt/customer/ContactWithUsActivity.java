/*
 * Runs a contact form in which the user picks one of five translated contact types from a list
 * that opens and closes, fills in name, phone, email and message, and can attach an image.
 * onCreate looks up the views, then fills the type list, then wires the click listeners, and
 * creates the photo manager last. The image listeners, onActivityResult and
 * onRequestPermissionsResult all delegate to that photo manager. A picked image comes back through
 * onGetImageFile, which swaps the add-image area for a preview and keeps its path. The send button
 * runs checkForInputData, which shows an error dialog for the first rule the form breaks.
 */
package es.quavovik.emt.customer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cuatroochenta.commons.i18n.I18nUtils;
import com.cuatroochenta.commons.utils.DimensionUtils;
import com.cuatroochenta.commons.utils.ErrorAlertManager;
import com.cuatroochenta.commons.utils.PhotoManager;
import com.cuatroochenta.commons.utils.StringUtils;

import es.quavovik.emt.R;
import es.quavovik.emt.custom.EMTBaseActivity;
import es.quavovik.emt.utils.EMTCustomPhotoManager;
import es.quavovik.emt.utils.FontManager;

public class ContactWithUsActivity extends EMTBaseActivity implements AdapterView.OnItemClickListener, PhotoManager.IOnImageRetrieved {

    private LinearLayout mLl_contactType;
    private EditText mEt_userName;
    private EditText mEt_userNumber;
    private EditText mEt_userEmail;
    private EditText mEt_suggestionText;
    private TextView mTv_selectedContactType;
    private TextView mTv_send;
    private ImageView mImg_selectedImage;
    private ListView mLv_contactTypes;
    private RelativeLayout mRl_addImage;
    private ImageView mImg_contactsTypesArrow;

    /**
     * Labels indexed by the CONTACT_TYPE_* constants; onItemClick uses the tapped list position
     * directly as an index here, so the adapter's order and these indices must match.
     */
    private String[] mContactTypes;

    /**
     * Must equal the number of CONTACT_TYPE_* indices below, because initContactTypes sizes the
     * array with it and then writes indices 0 to 4.
     */
    private final int CONTACT_TYPE_OPTIONS_SIZE = 5;
    private final int CONTACT_TYPE_CONSULTA = 0;
    private final int CONTACT_TYPE_SUGGESTION = 1;
    private final int CONTACT_TYPE_CONGRATULATIONS = 2;
    private final int CONTACT_TYPE_COMPLAIN = 3;
    private final int CONTACT_TYPE_INCIDENCE = 4;

    /**
     * Holds the string delivered by onGetImageFile and stays null until an image has been picked.
     */
    private String mAddedImageLocalPath;

    /**
     * Created at the end of onCreate; the click listeners only use it when tapped, so it is set by
     * the time they run.
     */
    private EMTCustomPhotoManager photoManager;

    /**
     * Starts this activity.
     */
    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, ContactWithUsActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_contact_with_us);
        setActionBarTitleStyled(I18nUtils.getTranslatedResource(R.string.TR_CONTACTA_CON_NOSOTROS));
        setUpButton(true);
        getSupportActionBar().setHomeActionContentDescription(I18nUtils.getTranslatedResource(R.string.TR_VOLVER_ATRAS));

        // initComponents must run before the other two init calls, because they set the adapter
        // and listeners on the views it looks up; otherwise they would dereference null fields.
        initComponents();
        initContactTypes();
        initClickOptions();

        // Passes this activity twice, as host and as the receiver of image callbacks, along with
        // savedInstanceState.
        photoManager = new EMTCustomPhotoManager(this, this, savedInstanceState);
    }

    private void initClickOptions() {
        mLl_contactType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens or closes the type list. The arrow turns a further 180 degrees on every
                // tap, so its rotation runs 0, 180, 360 and so on, flipping between two
                // orientations.
                if (mLv_contactTypes.getVisibility() == View.VISIBLE) {
                    mLv_contactTypes.setVisibility(View.GONE);
                } else {
                    mLv_contactTypes.setVisibility(View.VISIBLE);
                }

                mImg_contactsTypesArrow.setRotation(mImg_contactsTypesArrow.getRotation() + 180f);
            }
        });

        mRl_addImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty add-image area opens the picker here, and the preview below does the
                // same, so a chosen image can be replaced by tapping it.
                photoManager.addImageToHolder();
            }
        });

        mImg_selectedImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoManager.addImageToHolder();
            }
        });

        mTv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkForInputData();
            }
        });
    }

    /**
     * Reads every field as a string and applies the rules in order. Name and message are required,
     * and at least one of phone or email must be filled. After that, an email that was typed must
     * be valid. Each failure shows an error dialog and returns early.
     */
    private void checkForInputData() {
        String userName = mEt_userName.getText().toString();
        String userNumber = mEt_userNumber.getText().toString();
        String userEmail = mEt_userEmail.getText().toString();
        String userSuggestionType = mTv_selectedContactType.getText().toString();
        String userSuggestionText = mEt_suggestionText.getText().toString();

        // Example: with name and message filled but phone and email both empty, the third clause
        // fails; filling either phone or email alone passes this check.
        if (StringUtils.isEmpty(userName) || StringUtils.isEmpty(userSuggestionText)
                || (StringUtils.isEmpty(userNumber) && StringUtils.isEmpty(userEmail))) {
            ErrorAlertManager.showErrorDialog(this, I18nUtils.getTranslatedResource(R.string.TR_DEBE_INDICAR_OBLIGATORIAMENTE_TEXTO_NOMBRE),
                    I18nUtils.getTranslatedResource(R.string.TR_ACEPTAR));

            return;
        }

        // The format is checked only when an email was typed, so a form that gives just a phone
        // number passes this step.
        if (!StringUtils.isEmpty(userEmail) && !StringUtils.isEmailValid(userEmail)) {
            ErrorAlertManager.showErrorDialog(this, I18nUtils.getTranslatedResource(R.string.TR_EL_EMAIL_INTRODUCIDO_NO_ES_VALIDO),
                    I18nUtils.getTranslatedResource(R.string.TR_ACEPTAR));

            return;
        }
    }

    private void initContactTypes() {
        mContactTypes = new String[CONTACT_TYPE_OPTIONS_SIZE];
        mContactTypes[CONTACT_TYPE_CONSULTA] = I18nUtils.getTranslatedResource(R.string.TR_CONSULTA);
        mContactTypes[CONTACT_TYPE_SUGGESTION] = I18nUtils.getTranslatedResource(R.string.TR_SUGERENCIA);
        mContactTypes[CONTACT_TYPE_CONGRATULATIONS] = I18nUtils.getTranslatedResource(R.string.TR_FELICITACION);
        mContactTypes[CONTACT_TYPE_COMPLAIN] = I18nUtils.getTranslatedResource(R.string.TR_RECLAMACION);
        mContactTypes[CONTACT_TYPE_INCIDENCE] = I18nUtils.getTranslatedResource(R.string.TR_INCIDENCIA);

        mLv_contactTypes.setAdapter(new ContactTypesAdapter(this, mContactTypes));
        mLv_contactTypes.setOnItemClickListener(this);
    }

    /**
     * Position i indexes mContactTypes directly. The arrow gets the same 180 degree turn as the
     * header toggle, so it stays in step when the list closes this way.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        mTv_selectedContactType.setText(mContactTypes[i]);
        mImg_contactsTypesArrow.setRotation(mImg_contactsTypesArrow.getRotation() + 180f);
        mLv_contactTypes.setVisibility(View.GONE);
    }

    /**
     * Every id must exist in activity_contact_with_us; findViewById returns null for a missing
     * one, and the listener setup that follows would then throw a NullPointerException.
     */
    private void initComponents() {
        mEt_userName = findViewById(R.id.et_contact_with_us_name);
        mEt_userNumber = findViewById(R.id.et_contact_with_us_phone);
        mEt_userEmail = findViewById(R.id.et_contact_with_us_email);
        mEt_suggestionText = findViewById(R.id.et_contact_with_us_suggestion);
        mTv_selectedContactType = findViewById(R.id.tv_contact_with_us_type);
        mLl_contactType = findViewById(R.id.ll_contact_with_us_type);
        mLv_contactTypes = findViewById(R.id.lv_contact_with_us_types);
        mImg_contactsTypesArrow = findViewById(R.id.img_contact_with_us_arrow);
        mRl_addImage = findViewById(R.id.ll_contact_with_us_add_image);
        mTv_send = findViewById(R.id.tv_contact_with_us_send);
        mImg_selectedImage = findViewById(R.id.img_contact_with_us_selectedImage);
    }

    @Override
    public void onGetImageFile(String uri) {
        // Stores the given string as it is and parses it to show the preview. The add-image area
        // is hidden so only the preview remains tappable.
        mAddedImageLocalPath = uri;

        mImg_selectedImage.setVisibility(View.VISIBLE);
        mRl_addImage.setVisibility(View.GONE);

        mImg_selectedImage.setImageURI(Uri.parse(uri));
    }

    @Override
    public void onGetImageError() {
        // Posts the toast to the UI thread, so it shows whichever thread the manager calls back
        // on.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ContactWithUsActivity.this, I18nUtils.getTranslatedResource(R.string.TR_ERROR_AL_SLEECIONAR_IMAGE),
                        Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // the photo manager handles its own results first
        if (!photoManager.manageActivityResult(requestCode, resultCode, data)) {
            // Only results the photo manager does not claim reach the base class.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // As with activity results, only permission results the photo manager does not claim are
        // passed to the base class.
        if (!photoManager.manageOnRequestPermissionsResult(requestCode, permissions, grantResults)) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Builds each row in code and creates a new one on every getView call instead of reusing
     * convertView. The 0 layout id given to super is never inflated, because getView is
     * overridden.
     */
    private class ContactTypesAdapter extends ArrayAdapter<String> {

        public ContactTypesAdapter(Context context, String[] objects) {
            super(context, 0, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The outer frame draws the rounded border, while the inner text view carries the
            // pressed-state background resolved from the theme's selectableItemBackground.
            FrameLayout layout = new FrameLayout(getContext());
            layout.setBackground(getResources().getDrawable(R.drawable.bg_rectangle_white_rounded_border));
            layout.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            layout.setId(TextView.generateViewId());

            TextView textView = new TextView(getContext());
            // 10 dp converted to pixels. The left padding is doubled to 20 dp, and the other sides
            // use 10 dp.
            int sPadding = DimensionUtils.getPixelsFromDPI(getContext(), 10);
            TypedValue outValue = new TypedValue();
            getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);

            //- create the item text layout params
            FrameLayout.LayoutParams termLayoutParams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            textView.setLayoutParams(termLayoutParams);

            textView.setPadding(sPadding * 2, sPadding, sPadding, sPadding);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
            textView.setTextColor(getResources().getColor(R.color.color_c1c1c1));
            textView.setTypeface(FontManager.getInstance().getRegular());
            textView.setText(getItem(position));
            // The resourceId from the resolved theme attribute supplies the ripple or highlight
            // shown when a row is pressed.
            textView.setBackgroundResource(outValue.resourceId);
            textView.setId(TextView.generateViewId());

            layout.addView(textView);

            return layout;
        }
    }
}
