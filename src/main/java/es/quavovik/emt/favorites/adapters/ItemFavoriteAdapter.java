/*
 * Lists favorites in the same groups as FavoritesAdapter, but each group's header is hidden so its
 * favorites appear as plain rows. populateAdapter fetches the groups from FavoriteItemsBuilder and
 * redraws the list. It must run before the RecyclerView reads the item count, because
 * favoriteWrappers starts out null. Each bind rebuilds the group's ItemFavoriteChild rows, then
 * restyles each one with fixed padding, gravity and a text color. Listeners are held in static
 * fields shared across instances and are read when a row is bound.
 */
package es.quavovik.emt.favorites.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import es.quavovik.emt.R;
import es.quavovik.emt.favorites.IFavorite;
import es.quavovik.emt.favorites.ItemFavoriteChild;
import es.quavovik.emt.favorites.listeners.IFavoriteLineListener;
import es.quavovik.emt.favorites.listeners.IFavoriteMultiEstimationListener;
import es.quavovik.emt.favorites.listeners.IFavoritePOIListener;
import es.quavovik.emt.favorites.managers.FavoriteItemsBuilder;

import java.util.List;

public class ItemFavoriteAdapter extends RecyclerView.Adapter<ItemFavoriteAdapter.FavoriteViewHolder> {

    private Context mContext;
    private List<FavoriteWrapper> favoriteWrappers;

    /**
     * These are static, so a setter on any instance replaces the listener that every instance
     * hands to the rows it binds next.
     */
    private static IFavoriteLineListener mFavLineListener;
    private static IFavoritePOIListener mFavPOIListener;
    private static IFavoriteMultiEstimationListener mFavMultiListener;

    public ItemFavoriteAdapter(Context context) {
        mContext = context;
    }

    /**
     * Replaces all groups and redraws every row.
     */
    public void populateAdapter() {
        favoriteWrappers = FavoriteItemsBuilder.buildFavoriteItems();

        notifyDataSetChanged();
    }

    @Override
    public FavoriteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_favorite, parent, false);

        return new FavoriteViewHolder(mContext, itemView);
    }

    @Override
    public void onBindViewHolder(FavoriteViewHolder holder, int position) {
        holder.bindItem(mContext, favoriteWrappers.get(position));
    }

    @Override
    public int getItemCount() {
        return favoriteWrappers.size();
    }

    public void setFavoriteLineListener(IFavoriteLineListener listener) {
        mFavLineListener = listener;
    }

    public void setFavoritePOIListener(IFavoritePOIListener listener) {
        mFavPOIListener = listener;
    }

    public void setFavoriteMultiEstimationListener(IFavoriteMultiEstimationListener listener) {
        mFavMultiListener = listener;
    }

    public static class FavoriteViewHolder extends RecyclerView.ViewHolder {

        private TextView tvName;
        private ImageView imgExpand;
        private ViewGroup containerHeader;
        private ViewGroup containerChildren;
        private View vSeparator;
        private View container;

        public FavoriteViewHolder(Context context, View itemView) {
            super(itemView);

            // The header is hidden for every row, which removes the group title; the layout is the
            // same one FavoritesAdapter uses.
            containerHeader = itemView.findViewById(R.id.container_item_search_point_header);
            containerHeader.setVisibility(View.GONE);
            vSeparator = itemView.findViewById(R.id.v_item_favorite_separator);
            containerChildren = itemView.findViewById(R.id.container_item_favorite_children);
            container = itemView;
        }

        public void bindItem(final Context context, FavoriteWrapper favoriteWrapper) {
            // Null or empty groups are hidden rather than removed, keeping positions aligned with
            // favoriteWrappers.
            if (favoriteWrapper.getFavorites() != null && favoriteWrapper.getFavorites().size() > 0) {
                container.setVisibility(View.VISIBLE);
                Integer delayed = 0;

                // A recycled holder still holds the previous group's rows, so they are cleared
                // before rebuilding.
                containerChildren.removeAllViews();

                for (int i = 0; i < favoriteWrapper.getFavorites().size(); i++) {
                    IFavorite favorite = favoriteWrapper.getFavorites().get(i);

                    ItemFavoriteChild child = new ItemFavoriteChild(context);
                    child.setFavorite(favorite);
                    child.setLineListener(mFavLineListener);
                    child.setPOIListener(mFavPOIListener);
                    child.setMultiListener(mFavMultiListener);

                    // Overrides the child layout's padding and gravity after setFavorite has
                    // filled the row; setPadding takes pixels in the order left, top, right,
                    // bottom.
                    LinearLayout childLayout = child.findViewById(R.id.item_favorite_child_row_container);
                    childLayout.setPadding(45, 30, 10, 30);
                    childLayout.setGravity(66);

                    TextView tvChildName = child.findViewById(R.id.tv_item_favorite_child_name);
                    // The text color comes from a color resource read through the holder's
                    // context.
                    tvChildName.setTextColor(context.getResources().getColor(R.color.pure_back));

                    // The last child of the group gets no separator; with two favorites, only
                    // index 0 shows one.
                    child.showSeparator(i < (favoriteWrapper.getFavorites().size() - 1));

                    containerChildren.addView(child);
                }

                containerHeader.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (containerChildren.getVisibility() == View.VISIBLE) {
                            containerChildren.setVisibility(View.GONE);
                            vSeparator.setVisibility(View.VISIBLE);
                            imgExpand.setRotation(180);
                        } else {
                            containerChildren.setVisibility(View.VISIBLE);
                            imgExpand.setRotation(0);
                        }
                    }
                });
            } else {
                container.setVisibility(View.GONE);
            }
        }
    }
}
