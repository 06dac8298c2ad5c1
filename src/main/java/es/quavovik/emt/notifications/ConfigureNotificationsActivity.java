/*
 * Shows the user's lines and stops and lets them switch notifications on or off without applying
 * anything until confirmed. The adapter reports each toggle through onLineOrLineStopAdded and
 * onLineOrLineStopRemoved, which record channel names in two pending lists. Pressing the check
 * menu item works through those lists: it unsubscribes first, then subscribes, each through Parse
 * channels and Firebase topics, and mirrors the topics in the application cache before finishing.
 * Back or the toolbar close with pending entries asks for confirmation, so leaving that way drops
 * the changes. onCreate must create the lists before any callback or back press uses them, and
 * onResume builds or refreshes the adapter.
 */
package es.quavovik.emt.notifications;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cuatroochenta.commons.i18n.I18nUtils;
import com.cuatroochenta.commons.utils.InfoAlertManager;
import com.cuatroochenta.commons.utils.LogUtils;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.firebase.messaging.FirebaseMessaging;
import com.parse.ParsePush;

import es.quavovik.emt.EMTApplication;
import es.quavovik.emt.EMTApplicationCache;
import es.quavovik.emt.R;
import es.quavovik.emt.custom.EMTBaseActivity;
import es.quavovik.emt.model.LineTable;
import es.quavovik.emt.notifications.adapters.ConfigureNotificationsAdapter;

import java.util.ArrayList;
import java.util.List;

public class ConfigureNotificationsActivity extends EMTBaseActivity implements ConfigureNotificationsAdapter.IStopLineOrLineItem {

    private RecyclerView mRv_linesAndStopList;
    private LinearLayoutManager mLayoutManager;
    private TextView mTv_notificationsEmpty;
    private ConfigureNotificationsAdapter mLinesAndStopAdapter;
    /**
     * Channels queued for subscription or unsubscription; they are applied only when the check
     * item is pressed, and each channel appears at most once in each list.
     */
    private List<String> mChannelsToSubscribe;
    private List<String> mChannelsToUnSubscribe;


    /**
     * Plain explicit intent with no extras; the screen loads everything it needs in onResume.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, ConfigureNotificationsActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The light status bar flag and Context.getColor both need API 23, so older devices keep
        // the default status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(getColor(R.color.white));
        }
        setContentView(R.layout.activity_configure_notifications);
        initToolbar();
        mTv_notificationsEmpty = (TextView) findViewById(R.id.tv_configure_notification_empty);
        mLayoutManager = new LinearLayoutManager(this);
        mRv_linesAndStopList = (RecyclerView) findViewById(R.id.rv_configure_notifications_list);
        mRv_linesAndStopList.setLayoutManager(mLayoutManager);
        TextView explanation = (TextView) findViewById(R.id.tv_configure_notification_explanation);
        explanation.setText(I18nUtils.getTranslatedResource(R.string.TR_CONFIGURACION_NOTIFICACIONES_EXPLICACION));
        // Created empty on every onCreate, so pending choices do not survive recreation of the
        // activity.
        mChannelsToSubscribe = new ArrayList<>();
        mChannelsToUnSubscribe = new ArrayList<>();
    }

    private void initToolbar() {
        MaterialToolbar toolbar = (MaterialToolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getToolbarTitleStyled(I18nUtils.getTranslatedResource(R.string.TR_ACTIVACION_DE_PARADAS_Y_LINEAS)));
        toolbar.setNavigationIcon(R.drawable.ic_close);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeActionContentDescription(I18nUtils.getTranslatedResource(R.string.TR_VOLVER_ATRAS));
        setUpButton(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // On a later resume the adapter already attached to the list is reused, and
        // populateAdapter reloads its rows each time, so returning to the screen reflects current
        // data.
        mLinesAndStopAdapter = (ConfigureNotificationsAdapter) mRv_linesAndStopList.getAdapter();
        if (mLinesAndStopAdapter == null) {
            mLinesAndStopAdapter = new ConfigureNotificationsAdapter(this);
        }
        mRv_linesAndStopList.setAdapter(mLinesAndStopAdapter);
        mLinesAndStopAdapter.populateAdapter();
        // With no rows the list is hidden and the empty-state text is shown instead, and the
        // reverse when there are rows.
        if (mLinesAndStopAdapter.getItemCount() == 0) {
            mTv_notificationsEmpty.setVisibility(View.VISIBLE);
            mRv_linesAndStopList.setVisibility(View.GONE);
        } else {
            mTv_notificationsEmpty.setVisibility(View.GONE);
            mRv_linesAndStopList.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onBackPressed() {
        // With nothing pending, back behaves normally; otherwise a dialog warns that the changes
        // will be lost.
        if (mChannelsToSubscribe.isEmpty() && mChannelsToUnSubscribe.isEmpty()) {
            super.onBackPressed();
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    InfoAlertManager.showInfoDialogWithCancelButtonAndCustomListenerForBothActions(ConfigureNotificationsActivity.this,
                            I18nUtils.getTranslatedResource(R.string.TR_ACTIVACION_DE_PARADAS_Y_LINEAS),
                            I18nUtils.getTranslatedResource(R.string.TR_HA_REALIZADO_CAMBIOS_QUE_SE_PERDERAN),
                            I18nUtils.getTranslatedResource(R.string.TR_SALIR_IGUALMENTE),
                            I18nUtils.getTranslatedResource(R.string.TR_CANCELAR),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // Calls the superclass directly; calling onBackPressed here
                                    // would reach this override again and reopen the dialog,
                                    // because the pending lists are still non-empty.
                                    ConfigureNotificationsActivity.super.onBackPressed();
                                }
                            },
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            });
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_with_check_white, menu);
        MenuItem aceptarMenuItem = menu.findItem(R.id.menu_with_check_white_button_check_white);
        aceptarMenuItem.setTitle(I18nUtils.getTranslatedResource(R.string.TR_ACEPTAR));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_with_check_white_button_check_white) {
            // A channel removed and then added again ends up in both lists, because adding does
            // not clear it from the unsubscribe list; it is unsubscribed in this loop and
            // subscribed again in the next.
            if (!mChannelsToUnSubscribe.isEmpty()) {
                for (String channel : mChannelsToUnSubscribe) {
                    ParsePush.unsubscribeInBackground(channel);
                    // The line code is the text after the first underscore, so "A_B" gives "B";
                    // with no underscore indexOf returns -1 and the whole channel is used.
                    String lineCode = channel.substring(channel.indexOf('_') + 1);
                    // Lines C2 and C3 map to two Firebase topics. The line is looked up by its
                    // public id, and its lineId is split on the hyphen, so lineId "X-Y" with
                    // language "es" gives topics "X_es" and "Y_es". This needs a matching row and
                    // a hyphen in lineId.
                    if (lineCode.equalsIgnoreCase("C2") || lineCode.equalsIgnoreCase("C3")) {
                        String lineId = LineTable.getCurrent().findOneWithColumn(LineTable.getCurrent().columnPublicId, lineCode).getLineId();
                        String firstIdTopic = lineId.split("-")[0] + "_" + EMTApplication.getInstance().getLanguage();
                        String secondIdTopic = lineId.split("-")[1] + "_" + EMTApplication.getInstance().getLanguage();

                        FirebaseMessaging.getInstance().unsubscribeFromTopic(firstIdTopic);
                        FirebaseMessaging.getInstance().unsubscribeFromTopic(secondIdTopic);

                        // The application cache keeps the same topic names that were sent to
                        // Firebase, so both are updated together.
                        EMTApplicationCache.getInstance().removeTopic(firstIdTopic);
                        EMTApplicationCache.getInstance().removeTopic(secondIdTopic);


                    } else {
                        // Every other line maps to one topic, its code plus the current language,
                        // for example "B_es".
                        String topic = lineCode + "_" + EMTApplication.getInstance().getLanguage();
                        FirebaseMessaging.getInstance().unsubscribeFromTopic(topic);
                        EMTApplicationCache.getInstance().removeTopic(topic);
                    }
                    LogUtils.d("ConfigureNotificationsActivity -> Unsubscribing from channel " + channel);
                }
            }
            if (!mChannelsToSubscribe.isEmpty()) {
                for (String channel : mChannelsToSubscribe) {
                    ParsePush.subscribeInBackground(channel);
                    String lineCode = channel.substring(channel.indexOf('_') + 1);
                    if (lineCode.equalsIgnoreCase("C2") || lineCode.equalsIgnoreCase("C3")) {
                        // Same lookup and split as in the unsubscribe loop, so subscribing and
                        // unsubscribing a C2 or C3 line touch the same pair of topics.
                        String lineId = LineTable.getCurrent().findOneWithColumn(LineTable.getCurrent().columnPublicId, lineCode).getLineId();
                        String firstIdTopic = lineId.split("-")[0] + "_" + EMTApplication.getInstance().getLanguage();
                        String secondIdTopic = lineId.split("-")[1] + "_" + EMTApplication.getInstance().getLanguage();

                        FirebaseMessaging.getInstance().subscribeToTopic(firstIdTopic);
                        FirebaseMessaging.getInstance().subscribeToTopic(secondIdTopic);

                        EMTApplicationCache.getInstance().addTopic(firstIdTopic);
                        EMTApplicationCache.getInstance().addTopic(secondIdTopic);
                    } else {
                        String topic = lineCode + "_" + EMTApplication.getInstance().getLanguage();
                        FirebaseMessaging.getInstance().subscribeToTopic(topic);
                        EMTApplicationCache.getInstance().addTopic(topic);
                    }
                    LogUtils.d("ConfigureNotificationsActivity -> Subscribing to channel " + channel);
                }
            }
            // Changes are applied only on this path; finish follows without going through the
            // back-press confirmation.
            EMTApplication.getInstance().getAnalyticsManager().logEvent("ACEPTAR_GESTION","");
            finish();
            return true;
        } else if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onLineOrLineStopRemoved(String channel) {
        if (mChannelsToSubscribe.contains(channel)) {
            mChannelsToSubscribe.remove(channel);
        }else{
            if (!mChannelsToUnSubscribe.contains(channel)) {
                mChannelsToUnSubscribe.add(channel);
            }
        }
    }

    @Override
    public void onLineOrLineStopAdded(String channel) {
        if(!mChannelsToSubscribe.contains(channel)){
            mChannelsToSubscribe.add(channel);
        }
    }
}
