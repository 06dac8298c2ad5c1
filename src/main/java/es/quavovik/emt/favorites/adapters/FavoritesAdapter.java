/*
 * Shows favorites as collapsible groups. populateAdapter asks FavoriteItemsBuilder for the groups
 * and refreshes the list, and each group becomes one row: the header shows the group name and the
 * body holds one ItemFavoriteChild per favorite. populateAdapter must run before the RecyclerView
 * asks for the item count, since favoriteWrappers starts out null. The listener setters write
 * static fields that holders read while binding, so a listener set after a row is bound reaches
 * that row only on its next bind. Tapping a header toggles the body, the separator and the arrow
 * rotation.
 */
package es.quavovik.emt.favorites.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cuatroochenta.commons.utils.StringUtils;

import es.quavovik.emt.R;
import es.quavovik.emt.favorites.IFavorite;
import es.quavovik.emt.favorites.ItemFavoriteChild;
import es.quavovik.emt.favorites.listeners.IFavoriteLineListener;
import es.quavovik.emt.favorites.listeners.IFavoriteMultiEstimationListener;
import es.quavovik.emt.favorites.listeners.IFavoritePOIListener;
import es.quavovik.emt.favorites.managers.FavoriteItemsBuilder;
import es.quavovik.emt.utils.FontManager;

import java.util.List;

public class FavoritesAdapter extends RecyclerView.Adapter<FavoritesAdapter.FavoriteViewHolder> {

    private Context mContext;
    private List<FavoriteWrapper> favoriteWrappers;

    /**
     * These are static, so they are shared by every instance of this adapter; setting a listener
     * on one adapter changes it for all.
     */
    private static IFavoriteLineListener mFavLineListener;
    private static IFavoritePOIListener mFavPOIListener;
    private static IFavoriteMultiEstimationListener mFavMultiListener;

    public FavoritesAdapter(Context context) {
        mContext = context;
    }

    /**
     * Rebuilds all groups from scratch and redraws every row; no finer change notification is
     * sent.
     */
    public void populateAdapter() {
        favoriteWrappers = FavoriteItemsBuilder.buildFavoriteItems();

        notifyDataSetChanged();
    }

    @Override
    public FavoriteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false because RecyclerView attaches the item view itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_favorite, parent, false);

        return new FavoriteViewHolder(mContext, itemView);
    }

    @Override
    public void onBindViewHolder(FavoriteViewHolder holder, int position) {
        // Child rows are built with the adapter's context rather than the parent's.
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

        /**
         * The context parameter is not used here; the views are looked up once and kept for every
         * later bind.
         */
        public FavoriteViewHolder(Context context, View itemView) {
            super(itemView);

            containerHeader = itemView.findViewById(R.id.container_item_search_point_header);
            tvName = itemView.findViewById(R.id.tv_item_favorite_name);
            tvName.setTypeface(FontManager.getInstance().getRegular());
            imgExpand = itemView.findViewById(R.id.img_item_favorite_expand);
            containerChildren = itemView.findViewById(R.id.container_item_favorite_children);
            vSeparator = itemView.findViewById(R.id.v_item_favorite_separator);
            container = itemView;
        }

        /**
         * Groups without favorites are hidden rather than removed, so positions stay aligned with
         * favoriteWrappers.
         */
        public void bindItem(final Context context, FavoriteWrapper favoriteWrapper) {
            if (favoriteWrapper.getFavorites() != null && favoriteWrapper.getFavorites().size() > 0) {
                container.setVisibility(View.VISIBLE);
                tvName.setText(StringUtils.getStringNullSafe(favoriteWrapper.getName()));
                vSeparator.setVisibility(View.GONE);
                containerChildren.setVisibility(View.VISIBLE);
                imgExpand.setRotation(0);

                // Old children are removed first because a recycled holder still holds the
                // previous group's rows.
                containerChildren.removeAllViews();

                for (int i = 0; i < favoriteWrapper.getFavorites().size(); i++) {
                    IFavorite favorite = favoriteWrapper.getFavorites().get(i);

                    ItemFavoriteChild child = new ItemFavoriteChild(context);
                    child.setFavorite(favorite);
                    child.setLineListener(mFavLineListener);
                    child.setPOIListener(mFavPOIListener);
                    child.setMultiListener(mFavMultiListener);
                    // A separator shows under every child except the last; with three favorites,
                    // indices 0 and 1 get one and index 2 does not.
                    child.showSeparator(i < (favoriteWrapper.getFavorites().size() - 1));

                    containerChildren.addView(child);
                }

                // Rotation is 180 when collapsed and 0 when expanded. bindItem resets the row to
                // expanded, so a recycled holder does not keep the state it had.
                containerHeader.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (containerChildren.getVisibility() == View.VISIBLE) {
                            containerChildren.setVisibility(View.GONE);
                            vSeparator.setVisibility(View.VISIBLE);
                            imgExpand.setRotation(180);
                        } else {
                            containerChildren.setVisibility(View.VISIBLE);
                            vSeparator.setVisibility(View.GONE);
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
