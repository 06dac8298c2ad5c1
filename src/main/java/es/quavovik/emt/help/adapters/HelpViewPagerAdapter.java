/*
 * Supplies ViewPager pages, one per help image, each inflated from item_help and filled by the
 * inner holder. The holder loads the picture from Firebase Storage through Glide. The list starts
 * empty, so populateAdapter must be called and followed by notifyDataSetChanged before the pager
 * shows anything. Each page is keyed by its own root view.
 */
package es.quavovik.emt.help.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.cuatroochenta.mdf.criteria.Criteria;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import es.quavovik.emt.R;
import es.quavovik.emt.model.HelpImage;
import es.quavovik.emt.model.HelpImageTable;
import es.quavovik.emt.utils.GlideApp;

import java.util.ArrayList;

public class HelpViewPagerAdapter extends PagerAdapter {


    private Context mContext;
    private ArrayList<HelpImage> mImages = new ArrayList<>();

    public HelpViewPagerAdapter(Context pContext){
        mContext = pContext;
    }

    /**
     * Replaces the list with rows from the help-image table ordered by the sort-order column. An
     * id of -1 skips the type filter and returns images of every type.
     */
    public void populateAdapter(long pHelpTypeId) {
        mImages.clear();
        Criteria criteria = new Criteria(HelpImageTable.getCurrent());
        if(pHelpTypeId != -1){
            criteria.addWhereEquals(HelpImageTable.getCurrent().columnHelpImageTypeId, pHelpTypeId);
        }
        criteria.setOrderBy(HelpImageTable.getCurrent().columnSortOrder, true);
        mImages.addAll(HelpImageTable.getCurrent().findWithCriteria(criteria));
    }

    @Override
    public int getCount() {
        return mImages.size();
    }

    /**
     * Returns null outside 0..count-1 instead of throwing, and inject treats null as nothing to
     * load.
     */
    public HelpImage getItem(int position){
        if(position >= 0 && position < getCount()){
            return mImages.get(position);
        }
        return null;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {

        ViewGroup groot = (ViewGroup) LayoutInflater.from(mContext).inflate(
                R.layout.item_help, container, false);

        HelpImageViewHolder holder = new HelpImageViewHolder(groot);
        holder.inject(getItem(position));

        container.addView(groot);

        // The returned root view is the page key that isViewFromObject matches and destroyItem
        // removes.
        return groot;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    private class HelpImageViewHolder {

        private ImageView ivImage;
        private View content;

        public HelpImageViewHolder(View root) {
            ivImage = (ImageView) root.findViewById(R.id.item_help_image);
            this.content = root;
        }

        public void inject(HelpImage pItem){

            if (pItem != null && pItem.getImage() != null) {
                // Build a Google Cloud Storage URI from the bucket and the last two path segments of the image URL
                String[] parts = pItem.getImage().split("/");
                String gsReference = "gs://" + parts[3] + "/" + parts[parts.length - 2] + "/" + parts[parts.length - 1];

                FirebaseStorage storage = FirebaseStorage.getInstance();

                // Create a storage reference from the URI
                StorageReference storageRef = storage.getReferenceFromUrl(gsReference);

                // Glide is given the StorageReference itself as its model, so the image is fetched
                // through Firebase Storage and not from the raw URL.
                GlideApp.with(ivImage.getRootView().getContext())
                        .load(storageRef)
                        .into(ivImage);
            }

        }

    }
}
