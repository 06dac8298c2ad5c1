/*
 * Shows a list of strings as chips that read "Línea" plus the value in semi-bold, and reports taps
 * by adapter position through a ClickListener. removeAt deletes an entry from the list passed to
 * the constructor and notifies the RecyclerView so that the following chips shift and rebind.
 */
package es.quavovik.emt.incidences.lineFilter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import es.quavovik.emt.R;
import es.quavovik.emt.custom.CustomTypefaceSpan;
import es.quavovik.emt.utils.FontManager;

import java.util.List;

public class ChipAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The field is static, so the listener last set on any ChipAdapter is the one every instance
     * calls, and it must be set before a chip is tapped.
     */
    private static ClickListener clickListener;

    private List<String> list;
    private Context context;

    public ChipAdapter(Context p_context, List<String> p_list) {

        list = p_list;
        context = p_context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup p_parent, int p_i) {
        return new ChipAdapter.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_line_chip, p_parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder p_holder, int p_i) {
        final int position = p_holder.getAdapterPosition();

        TextView t_text = p_holder.itemView.findViewById(R.id.textLine);

        String s_newText = "Línea " + list.get(position);
        t_text.setText(s_newText);

        // Ponemos el texto en seminegrita
        SpannableStringBuilder builder = new SpannableStringBuilder(t_text.getText());
        // The span covers the whole text, from 0 to its length, so the prefix and the value are
        // both semi-bold.
        builder.setSpan(new CustomTypefaceSpan("", FontManager.getInstance().getSemiBold()), 0, t_text.getText().length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        t_text.setText(builder);

        //Evitamos que se quede ancho completo el chip, y que la X aparezca en otra línea
        t_text.setGravity(Gravity.CENTER_VERTICAL);

        // The position is read when the tap happens, not when the chip is bound, so after removals
        // the reported index matches the current list.
        p_holder.itemView.setOnClickListener(p_view -> clickListener.onItemClick(p_holder.getAdapterPosition()));
    }

    public void setOnItemClickListener(ClickListener clickListener) {

        ChipAdapter.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public interface ClickListener {

        void onItemClick(int p_position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View p_view) {
            super(p_view);
        }
    }

    /**
     * Elimina el chip indicado de la lista
     *
     * @param p_position La posición del chip
     */
    public void removeAt(int p_position) {

        // Removes the item from the same list object the caller supplied, so the caller's list
        // shrinks too; the range change then rebinds the chips from the removed index onward.
        list.remove(p_position);
        notifyItemRemoved(p_position);
        notifyItemRangeChanged(p_position, list.size());
    }

}
