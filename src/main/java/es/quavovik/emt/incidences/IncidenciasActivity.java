/*
 * Opens the incidences screen and hosts an IncidenciasFragment built from an optional list of line
 * ids passed in the launching intent.
 */
package es.quavovik.emt.incidences;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;

import es.quavovik.emt.R;
import es.quavovik.emt.custom.EMTBaseActivity;
import es.quavovik.emt.utils.GenericUtils;

import java.util.ArrayList;

public class IncidenciasActivity extends EMTBaseActivity {
    
    private IncidenciasFragment mIncidenciasFragment;
    private ArrayList<String> mFilteredLineIds = new ArrayList<String>();
    
    public static void start(Context context, ArrayList<String> selectedLineIds) {
        Intent starter = new Intent(context, IncidenciasActivity.class);
        // The extra is added only for a non-empty list. Otherwise the activity finds no key and
        // keeps its empty default, so the fragment receives an empty list and not null.
        if(!GenericUtils.isEmptyArray(selectedLineIds)) starter.putExtra("ARGS_SELECTED_LINES", selectedLineIds);
        context.startActivity(starter);
    }   
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_incidencias);

        // Light status-bar icons and a white bar need API 23, so older devices keep the theme's
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = getWindow().getDecorView();
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.white));
        }

        Bundle args = getIntent().getExtras();
        if (args != null) {
            if(args.containsKey("ARGS_SELECTED_LINES")){
                mFilteredLineIds = args.getStringArrayList("ARGS_SELECTED_LINES");
            }
        }

        mIncidenciasFragment = IncidenciasFragment.newInstance(mFilteredLineIds);
        // replace leaves this fragment as the container's only content each time onCreate runs.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.act_incidencias_fragment_container, mIncidenciasFragment)
                .commit();
    }
}
