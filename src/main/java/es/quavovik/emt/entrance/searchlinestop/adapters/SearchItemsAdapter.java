/*
 * Adapts a fixed array of strings for an AdapterView, showing each one as a single line in the
 * platform's simple_list_item_1 layout. Each row is restyled with the app's regular font, a grey
 * colour and the text_12px size. The array is copied into mItems at construction, and the list is
 * not changed afterwards.
 */
package es.quavovik.emt.entrance.searchlinestop.adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import es.quavovik.emt.R;
import es.quavovik.emt.utils.FontManager;
import es.quavovik.emt.utils.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class SearchItemsAdapter extends BaseAdapter {

    private Context mContext;

    private ArrayList<String> mItems = new ArrayList<>();

    public SearchItemsAdapter(Context context, String[] strings) {
        this.mContext = context;
        // Arrays.asList needs a non-null array; its elements are copied into mItems, so later
        // changes to the caller's array don't reach the adapter.
        mItems.addAll(Arrays.asList(strings));
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        if(position>=0 && position<getCount()) {
            return mItems.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        // The id is the string's hashCode, so equal strings share an id. Out-of-range positions
        // give 0.
        if(position>=0 && position<getCount()) {
            return mItems.get(position).hashCode();
        } else {
            return 0;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemHolder mHolder;
        // Reuses convertView only when its tag is an ItemHolder. Any other recycled view is
        // replaced by a fresh inflation that gets its own holder tag.
        if(convertView==null || !(convertView.getTag() instanceof ItemHolder)) {
            mHolder = new ItemHolder();
            convertView = ((LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(android.R.layout.simple_list_item_1,null);
            mHolder.tvName = (TextView) convertView.findViewById(android.R.id.text1);
            mHolder.tvName.setTypeface(FontManager.getInstance().getRegular());
            mHolder.tvName.setTextColor(mContext.getResources().getColor(R.color.color_6c6c6c));
            // Uses COMPLEX_UNIT_PX because getDimension already returns the dimension converted to
            // pixels.
            mHolder.tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX,mContext.getResources().getDimension(R.dimen.text_12px));
            mHolder.tvName.setTypeface(FontManager.getInstance().getRegular());
            convertView.setTag(mHolder);
        } else {
            mHolder = (ItemHolder) convertView.getTag();
        }
        // getItem returns null for an invalid position, and getStringNullSafe receives that null.
        String item = (String) getItem(position);
        mHolder.tvName.setText(StringUtils.getStringNullSafe(item));
        return convertView;
    }

    private static class ItemHolder {
        private TextView tvName;
    }

}
