/*
 * Static helpers that read the system accessibility manager and change how single views appear to
 * accessibility services. Two methods attach actions through a compat accessibility delegate.
 * Three move accessibility focus by performing the focus actions on views and then sending the
 * matching accessibility event. No state is kept: every method acts only on the context or views
 * passed in.
 */
package es.quavovik.emt.utils;

import android.content.Context;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.core.view.accessibility.AccessibilityViewCommand;

/**
 * Clase utils para las llamas relacionadas con la accesibilidad.
 */
public class AccessibilityUtils {

    /**
     * Comprobar si la aplicación Talkback se encuentra activa
     */
    public static boolean isTalkBackEnabled(Context context) {
        // The system service is cast and used without a null check. The result is the manager's
        // overall enabled state, which is true when any accessibility service is on.
        AccessibilityManager am = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        return  am.isEnabled();
    }


    /**
     * Comprobar si el Touch explore se encuentra activo
     */
    public static boolean isTalkBackTouchExplorationEnabled(Context context) {
        AccessibilityManager am = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        // Touch exploration is the mode in which touching the screen announces items instead of
        // activating them; only that mode is reported here.
        return am.isTouchExplorationEnabled();
    }

    /**
     * Añadir una acción personalizada.
     */
    @SuppressWarnings("ConstantConditions")
    public static void addAccessibilityCustomAction(final View view, final CharSequence action, final AccessibilityViewCommand command) {
        // If the view already has a delegate, it is kept and the action is added directly.
        // Otherwise a new delegate is installed that adds the action each time node info is built
        // for the view.
        AccessibilityDelegateCompat accessibilityDelegate = ViewCompat.getAccessibilityDelegate(view);
        if (accessibilityDelegate != null) {
            ViewCompat.addAccessibilityAction(view, action, command);
        } else {
            ViewCompat.setAccessibilityDelegate(view, new AccessibilityDelegateCompat(){
                @Override
                public void onInitializeAccessibilityNodeInfo(View _view, AccessibilityNodeInfoCompat info) {
                    // The base call fills in the standard node info first, so the custom action is
                    // added on top of it.
                    super.onInitializeAccessibilityNodeInfo(_view, info);
                    if (info != null) {
                        ViewCompat.addAccessibilityAction(view, action, command);
                    }
                }
            });
        }
    }

    /**
     * Añadir una acción de click con la etiqueta indicada.
     */
    @SuppressWarnings("ConstantConditions")
    public static void addAccessibilityAction(final View view, final CharSequence action) {
        // This replaces whatever delegate the view had, so earlier customisations on it are lost.
        // Only the spoken label of the click action becomes the given text.
        ViewCompat.setAccessibilityDelegate(view, new AccessibilityDelegateCompat(){
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                if (info != null) {
                    info.addAction(new AccessibilityNodeInfoCompat.AccessibilityActionCompat(AccessibilityNodeInfoCompat.ACTION_CLICK, action));
                }
            }
        });
    }

    /**
     * Limpiar el focus de accesibilidad que se ha llevado un view.
     */
    public static void clearAccessibilityFocus(View viewToClean) {
        // The focus-cleared event is sent after the action so that services learn of the change.
        viewToClean.performAccessibilityAction(AccessibilityNodeInfoCompat.ACTION_CLEAR_ACCESSIBILITY_FOCUS, null);
        viewToClean.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUS_CLEARED);
    }

    /**
     * Solicitar el focus de accessibilidad al view pasado indicado.
     */
    public static void requestAccessibilityFocus(View viewToFocus) {
        // Input focus is requested first, then accessibility focus, then a focused event.
        // requestFocus returns false for views that cannot take focus, while the accessibility
        // action is still performed.
        viewToFocus.requestFocus();
        viewToFocus.performAccessibilityAction(AccessibilityNodeInfoCompat.ACTION_ACCESSIBILITY_FOCUS, null);
        viewToFocus.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
    }

    /**
     * Reemplazar el focus de un view por otro.
     */
    public static void replaceAccessibilityFocus(View viewToClean, View viewToFocus) {
        // Unlike clearAccessibilityFocus, no cleared event is sent for the old view; only the new
        // view gets an event.
        viewToClean.clearFocus();
        viewToClean.performAccessibilityAction(AccessibilityNodeInfoCompat.ACTION_CLEAR_ACCESSIBILITY_FOCUS, null);
        //Mover el focus al siguiente view
        viewToFocus.requestFocus();
        viewToFocus.performAccessibilityAction(AccessibilityNodeInfoCompat.ACTION_ACCESSIBILITY_FOCUS, null);
        viewToFocus.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
    }

}
