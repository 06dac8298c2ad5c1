package es.quavovik.emt.utils.listViewAdapter;

import android.content.Context;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps each row from the parent adapter in a FrameLayout so a long click can mark one row with a
 * fixed colour while selection mode is on. Only one row shows the mark at a time, and
 * mCurrentSelection is -1 when no row has been picked.
 */
public abstract class SingleSelectionListViewAdapter<ItemType> extends CompactListViewAdapter<ItemType> {

    /**
     * listener para los cambios de seleccion
     */
    public static abstract class IOnSelectionChangedListener<ItemType> {
        /**
         * This is an abstract class rather than an interface, so it must be written as a subclass
         * and cannot be a lambda.
         */
        public abstract void onSelectionChanged(int position, ItemType newSelectedItem);
    }
    /**
     * listener para inicio de modo seleccion
     */
    public interface IOnSelectionModeStartsListener {
        void onStartSelectionMode();
    }
    /**
     * listener para finalizacion de modo seleccion
     */
    public interface IOnSelectionModeStopsListener {
        void onStopSelectionMode();
    }
    /**
     * lista con las posiciones seleccionadas
     */
    private List<Integer> mListSelectedPositions = new ArrayList<>();
    /**
     * indica que esta el adapter en modo seleccion
     */
    private boolean mIsInSelectionMode = false;
    /**
     * lista con las vistas añadidas
     */
    private SparseArray<View>  mListViews = new SparseArray<>();
    private IOnSelectionChangedListener<ItemType> mOnSelectionChangedListener;
    private IOnSelectionModeStartsListener mListenerSelection;
    private IOnSelectionModeStopsListener mListenerUnselection;
    private Context mContext;
    private int mCurrentSelection = -1;

    protected SingleSelectionListViewAdapter() {
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // copiamos el contexto para su uso mas adelante
        mContext = parent.getContext();
        // si la vista no es nula, significa que estamos reciclando elementos
        if (convertView != null) {

            // A non-null convertView is always a frame built by envolveWithFrame, so its only
            // child is the row the parent adapter returned earlier, and that row is rebound in
            // place.
            super.getView(position, ((FrameLayout) convertView).getChildAt(0), parent);
            // The old long-click listener captured the previous position, so it is replaced. The
            // click listener captures no position and is kept.
            reconfigureFrameLayout(position, convertView);
            return convertView;
        } else {

            return envolveWithFrame(position, super.getView(position, null, parent));
        }
    }

    /**
     * este metodo vuelve a establecer todos los listener para un caso
     * de reciclaje de elementos.
     */
    private void reconfigureFrameLayout(final int position, View convertView) {

        // establecemos evento para la selección
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override public boolean onLongClick(View v) {
                // Selection mode has to be on before selectItem runs, because selectItem does
                // nothing outside it.
                if (!isInSelectMode()) enableSelectionMode();
                selectItem(position);
                // Returning true consumes the long press, so no click follows to end the mode
                // again.
                return true;
            }
        });
        mListViews.put(position, convertView);
        // Rebinding the selected row goes through selectItem, so while in selection mode the
        // change listener fires again for it.
        if (mCurrentSelection == position) {
            selectItem(position);
        } else {
            removeBackground(position);
        }
    }

    private View envolveWithFrame(final int position, View v) {
        final FrameLayout frame = new FrameLayout(mContext);
        frame.addView(v);
        // This is a theme drawable, not a colour, so rows that are not selected keep the platform
        // touch feedback.
        frame.setBackgroundResource(selectableItemBackground());
        // establecemos evento para la selección
        frame.setOnLongClickListener(new View.OnLongClickListener() {
            @Override public boolean onLongClick(View v) {
                if (!isInSelectMode()) enableSelectionMode();
                selectItem(position);
                return true;
            }
        });
        frame.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (isInSelectMode()) {
                    unselectCurrentItem();
                }
                // This runs on every click, so the stop listener fires even when the mode was
                // already off.
                disableSelectionMode();
            }
        });

        mListViews.put(position, frame);
        if (mCurrentSelection == position) {
            selectItem(position);
        } else {
            removeBackground(position);
        }
        return frame;
    }
    
    private void disableSelectionMode() {
        mIsInSelectionMode = false;
        if (mListenerUnselection != null) {
            mListenerUnselection.onStopSelectionMode();
        }
    }

    private void unselectCurrentItem() {
        // With no selection the position is -1, no view is stored under it, and nothing changes.
        // The background is restored and mCurrentSelection goes back to -1.
        removeBackground(mCurrentSelection);
        mCurrentSelection = -1;
    }

    private void enableSelectionMode() {
        mIsInSelectionMode = true;

        if (mListenerSelection != null) {
            mListenerSelection.onStartSelectionMode();
        }
    }

    private void selectItem(int position) {
        // comprobamos si hemos entrado en modo selección
        if (isInSelectMode()) {
            if (mCurrentSelection != -1) {
                removeBackground(mCurrentSelection);
            }

            mCurrentSelection = position;
            mListSelectedPositions.add(position);
            addBackground(position);

            if (mOnSelectionChangedListener != null) {
                mOnSelectionChangedListener.onSelectionChanged(position, getItem(position));
            }
        }
    }

    /**
     * añade el background de seleccion a la vista de la posicion indicada
     */
    private void addBackground(int position) {
        View view = getView(position);
        if (view != null) {
            // The value is ARGB with alpha ff, so the colour is fully opaque and replaces the
            // touch feedback drawable.
            view.setBackgroundColor(0xffced1d2);
        }
    }

    private View getView(int position) {
        return mListViews.get(position);
    }

    private void removeBackground(int position) {
        // obtenemos la vista que represente dicha posicion
        View view = getView(position);
        if (view != null) {
            view.setBackgroundResource(selectableItemBackground());
        }
    }

    private boolean isInSelectMode() {
        return mIsInSelectionMode;
    }

    private int selectableItemBackground() {
        TypedValue typedValue = new TypedValue();
        int selectableBackground = R.attr.selectableItemBackground;
        // mContext is set in getView, and this runs only for rows that already went through
        // getView. If the theme lacks the attribute, resourceId stays 0, and
        // setBackgroundResource(0) removes the background.
        mContext.getTheme().resolveAttribute(selectableBackground, typedValue, true);
        return typedValue.resourceId;
    }

    public void setOnStartSelectionListener(IOnSelectionModeStartsListener listener) {
        mListenerSelection = listener;
    }

    public void setOnStopSelecitonListener(IOnSelectionModeStopsListener listener) {
        mListenerUnselection = listener;
    }

    public void setOnSelectionChangedListener(IOnSelectionChangedListener<ItemType> listener) {
        mOnSelectionChangedListener = listener;
    }

    public ItemType getCurrentlySelectedItem() {
        // -1 means nothing is selected, so getItem is not called with it.
        return (mCurrentSelection == -1) ? null : getItem(mCurrentSelection);
    }
    public int getCurrentlySelectedItemPosition() {
        return mCurrentSelection;
    }

    @Override public void removeItem(ItemType item) {
        // simulamos un mismo comportamiento al eliminar un item
        // que cuando pulsamos sobre otro lugar de la pantalla
        // sin seleccionar otro item.
        unselectCurrentItem();
        // Backgrounds are reset while the stored views still match their positions, before the
        // parent adapter removes the item.
        disableSelectionMode();

        super.removeItem(item);
    }

    @Override public void removeItem(int position) {
        // simulamos un mismo comportamiento al eliminar un item
        // que cuando pulsamos sobre otro lugar de la pantalla
        // sin seleccionar otro item.
        unselectCurrentItem();
        disableSelectionMode();

        super.removeItem(position);
    }

    public void clearSelection() {
        unselectCurrentItem();
        disableSelectionMode();
    }
}
