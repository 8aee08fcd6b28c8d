/*
 * Supplies a grid with one cell per label, each cell showing labels[i] beside the drawable
 * images[i], inflated from the layout resource passed to the constructor. Cells reuse convertView
 * when the grid offers one, so each bind rewrites the text, the color and the image.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsarel.mms.R;

public class GridMenuAdapter extends BaseAdapter {
	private Context context;
	private final String[] labels;
	private final int[] images;
	private final int layoutRes;
	
	
    public GridMenuAdapter(Context context,int layoutRes,final String[] labels,final int[] images) {
        this.context=context;
        this.images=images;
        this.labels=labels;
        this.layoutRes=layoutRes;
    }
	@Override
	public int getCount() {
		// The count comes from labels alone, so images must hold at least as many entries or
		// getView fails at the higher positions.
		return labels.length;
	}
	@Override
	public Object getItem(int position) {
		return null;
	}
	@Override
	public long getItemId(int position) {
		return 0;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if(convertView==null)
			convertView = inflater.inflate(layoutRes, null);
		
		TextView lbl = (TextView) convertView.findViewById(R.id.android_gridview_text);
		ImageView img=(ImageView) convertView.findViewById(R.id.android_gridview_image);
		
        lbl.setText(labels[position]);
        // The text color is looked up from resources on every bind.
        lbl.setTextColor(context.getResources().getColor(R.color.color4));
        img.setImageResource(images[position]);
		
		return convertView;
	}

}
