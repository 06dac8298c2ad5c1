/*
 * Hosts the notifications list fragment and logs an analytics event on each creation. The toolbar
 * offers a configure item that opens ConfigureNotificationsActivity. retrieveNotifications lets
 * other code ask the hosted fragment to reload, and the fragment must already exist when it is
 * called.
 */
package es.quavovik.emt.notifications;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.cuatroochenta.commons.i18n.I18nUtils;
import com.google.android.material.appbar.MaterialToolbar;

import es.quavovik.emt.EMTApplication;
import es.quavovik.emt.R;
import es.quavovik.emt.custom.EMTBaseActivity;

public class NotificationsActivity extends EMTBaseActivity {
    private NotificationsFragment mNotificationsFragment;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, NotificationsActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(getColor(R.color.white));
        }
        setContentView(R.layout.activity_notifications);
        EMTApplication.getInstance().getAnalyticsManager().logEvent("ABRIR_NOTIFICIACIONES","");
        // A new fragment replaces the container's contents on every onCreate, including after
        // recreation.
        mNotificationsFragment = new NotificationsFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, mNotificationsFragment).commit();
        initToolbar();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation simply closes this screen instead of navigating to a parent activity.
        finish();
        return false;
    }

    private void initToolbar() {
        MaterialToolbar toolbar = (MaterialToolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getToolbarTitleStyled(I18nUtils.getTranslatedResource(R.string.TR_NOTIFICACIONES)));
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeActionContentDescription(I18nUtils.getTranslatedResource(R.string.TR_VOLVER_ATRAS));
        setUpButton(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_configure, menu);

        MenuItem item = menu.findItem(R.id.item_menu_configure);
        // The configure item is looked up by id and skipped if the inflated menu lacks it.
        if (item != null) {
            item.setVisible(true);
            item.setTitle(I18nUtils.getTranslatedResource(R.string.TR_CONFIGURAR_NOTIFICACIONES));
            // MenuItem.setContentDescription exists only from API 26, so older devices keep just
            // the title.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                item.setContentDescription(I18nUtils.getTranslatedResource(R.string.TR_CONFIGURAR_NOTIFICACIONES));
            }
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.item_menu_configure) {
            ConfigureNotificationsActivity.startActivity(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * mNotificationsFragment is assigned in onCreate, so this must not be called before onCreate
     * has run.
     */
    public void retrieveNotifications(){
        mNotificationsFragment.retrieveNotifications();
    }
}
