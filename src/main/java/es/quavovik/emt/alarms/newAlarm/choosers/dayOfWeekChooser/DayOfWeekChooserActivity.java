/*
 * Screen for choosing which days of the week to repeat on, with multiple choice, returning the
 * chosen WeekDay objects to the caller. A caller may pass the days already checked, which initData
 * hands to the adapter so they show as selected. The check button in the menu collects the
 * selected days, sorts them Monday first and returns them under ARGS_CHECKED_DOWS with RESULT_OK.
 * onCreate must run initComponents before the toolbar and list setup, and initListView before
 * initData, because each step uses what the one before it made.
 */
package es.quavovik.emt.alarms.newAlarm.choosers.dayOfWeekChooser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.cuatroochenta.commons.i18n.I18nUtils;

import es.quavovik.emt.R;
import es.quavovik.emt.custom.EMTBaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class DayOfWeekChooserActivity extends EMTBaseActivity {
    /**
     * The same key carries the days to preselect in the starting Intent and the chosen days in the
     * result Intent.
     */
    public static final String ARGS_CHECKED_DOWS = "ARGS_CHECKED_DOWS";

    private DayOfWeekChooserAdapter mAdapterWeeks;

    private Toolbar mToolbar;
    private ListView mListView;

    /**
     * Opens the screen without asking for a result, so the chosen days are not delivered anywhere.
     */
    public static void startActivity(Context context) {
        final Intent intent = new Intent(context, DayOfWeekChooserActivity.class);

        context.startActivity(intent);
    }

    /**
     * WeekDay is Parcelable, which lets the list travel as a parcelable ArrayList; a null list
     * leaves the extra out and nothing starts selected.
     */
    public static void startActivityForResult(Activity activity, int requestCode, @Nullable ArrayList<WeekDay> checkedDows) {
        Bundle args = new Bundle();

        if (checkedDows != null) {
            args.putParcelableArrayList(ARGS_CHECKED_DOWS, checkedDows);
        }

        final Intent intent = new Intent(activity, DayOfWeekChooserActivity.class)
                .putExtras(args);

        activity.startActivityForResult(intent, requestCode);
    }

    public static void startActivityForResult(Activity activity, int requestCode) {
        startActivityForResult(activity, requestCode, null);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_day_of_week_chooser);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(getColor(R.color.white));
        }

        initComponents();
        initToolbar();
        initListView();
        initData();
    }

    private void initData() {
        ArrayList<WeekDay> checkedDows = getIntent().getParcelableArrayListExtra(ARGS_CHECKED_DOWS);

        // Without preselected days the adapter keeps its default state.
        if (checkedDows == null) return;

        mAdapterWeeks.setCheckedItems(checkedDows);
        mAdapterWeeks.notifyDataSetChanged();
    }

    private void initListView() {
        mAdapterWeeks = new DayOfWeekChooserAdapter();

        mListView.setAdapter(mAdapterWeeks);
    }

    private void initToolbar() {
        mToolbar.setTitle(I18nUtils.getTranslatedResource(R.string.TR_REPETIR));
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeActionContentDescription(I18nUtils.getTranslatedResource(R.string.TR_VOLVER_ATRAS));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_with_check_white, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_with_check_white_button_check_white) {
            // Copied into a new list so sorting does not reorder the adapter's own selection; with
            // nothing selected the result is an empty list, not null.
            ArrayList<WeekDay> dows = new ArrayList<>(mAdapterWeeks.getSelectedItems());

            Collections.sort(dows, new Comparator<WeekDay>() {
                @Override
                public int compare(WeekDay o1, WeekDay o2) {
                    // Orders run from 0 to 6, so the subtraction cannot overflow; for example
                    // Friday (4) and Monday (0) give 4, which places Monday first.
                    return o1.getOrder() - o2.getOrder();
                }
            });

            setResult(RESULT_OK, new Intent()
                    .putParcelableArrayListExtra(ARGS_CHECKED_DOWS, dows));
            finish();

            return true;
        }

        // Any other item, such as the home arrow, goes to the base activity.
        return super.onOptionsItemSelected(item);
    }

    private void initComponents() {
        mToolbar = findViewById(R.id.day_of_week_chooser_toolbar);
        mListView = findViewById(R.id.day_of_week_chooser_list_weeks);
    }
}
