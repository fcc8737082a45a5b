/*
 * Turns two parallel lists into a grid of icon-and-title cells, where names sets the cell count
 * and the item returned, and images gives the drawable resource at the same index.
 */
package contract;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrorex.ims.R;

import java.util.List;

/**
 * Menu grid of the Me tab: cell i shows images[i] above names[i].
 */
public class MenuGridAdapter extends BaseAdapter {
    private final Context context;
    private final List<String> names;
    private final List<Integer> images;

    /**
     * images must hold at least as many entries as names, or getView throws for the cells past its
     * end.
     */
    public MenuGridAdapter(Context context, List<String> names, List<Integer> images) {
        this.context = context;
        this.names = names;
        this.images = images;
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public Object getItem(int position) {
        return names.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates item_tool only when no recycled cell is offered; both the icon and the title
        // are set again on every call, so a reused cell never keeps an old entry.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_tool, parent, false);
        }
        ((ImageView) convertView.findViewById(R.id.icon)).setImageResource(images.get(position));
        ((TextView) convertView.findViewById(R.id.title)).setText(names.get(position));
        return convertView;
    }
}
