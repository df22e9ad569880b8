/*
 * Lists text templates and narrows them to the entries that start with what the user has typed.
 * The constructor stores the full list, which the filter always scans. The filter publishes the
 * matching subset, and getCount, getItem and getView all read from that subset. The filter also
 * records the typed query in AppConfig.searchText and closes the keyboard's template panel when
 * nothing matches. Tapping a row commits its text through SimpleIME.
 */
package app.alert.photoOnMyKeyboard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.alert.photoOnMyKeyboard.R;
import app.alert.photoOnMyKeyboard.myphotokeyboard.AppConfig;
import app.alert.photoOnMyKeyboard.myphotokeyboard.SimpleIME;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TemplateAdapter extends BaseAdapter implements Filterable {
	
	class TemplateViewHolder {
		TextView textView;
		LinearLayout container;
	}
	
	private LayoutInflater inflater;
	public TemplateFilter filter;
    /**
     * The subset currently on screen; every position-based method indexes into this list, not into
     * items.
     */
    private ArrayList<String> filteredItems = new ArrayList<String>();
	ArrayList<String> items = new ArrayList<String>();
	Context context = null;

	public TemplateAdapter(Context context, ArrayList<String> items) {
		this.context = context;
		this.items = items;
		// At first this is the same list object as items, so until a filter result is published
		// the whole list is shown.
		this.filteredItems = items;
		this.inflater = (LayoutInflater) context
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		filter = new TemplateFilter();
	}

	public String getItemText(int position)
	{
		return this.filteredItems.get(position);
	}
	   
    @Override
    public int getCount() 
	{
    	return this.filteredItems.size();
    }
	
    @Override
    public Filter getFilter() 
	{
    	return filter;
    }
	
    @Override
    public Object getItem(int i) 
	{
        return getItemText(i);
    }
	
    @Override
    public long getItemId(int i) 
	{
        return i;
    }

	private class TemplateFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence constraint) 
		{
			// The query is lower-cased with Locale.US and only one leading space is removed, so "
			// He" becomes "he" but "  he" becomes " he".
			String query = constraint.toString().toLowerCase(Locale.US);
			if (query.startsWith(" ")) {
				query = query.substring(1, query.length());
			}

			// The query is stored before any matching, so it is updated even when the result turns
			// out empty.
			AppConfig.searchText = query;
			

			FilterResults filterResults = new FilterResults();
			// Always scans the full items list, so narrowing or widening the query never depends
			// on the previous result.
			final List<String> list = items;

			int count = list.size();
			final ArrayList<String> nlist = new ArrayList<String>(count);

			String filterableString;

			for (int i = 0; i < count; i++) 
			{
				filterableString = list.get(i);
				// This is a case-insensitive prefix match: "he" matches "Hello there" but not "Oh
				// hello".
				if (filterableString.toLowerCase(Locale.US).startsWith(query)) 
				{
					nlist.add(filterableString);
				}
			}
			filterResults.values = nlist;
			filterResults.count = nlist.size();
			return filterResults;
		}

		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) 
		{
			// The published subset replaces the displayed list, and getCount and getView switch to
			// it at once.
			filteredItems = (ArrayList<String>) results.values;
			// An empty result calls b() on SimpleIME.instance, which must then be a SimpleIME.
			if (filteredItems.size() == 0) {
			
				((SimpleIME) SimpleIME.instance).closeTemplatePanel();
			}

			notifyDataSetChanged();
		}
	}

   @Override
   public View getView(final int position, View convertView, ViewGroup parent) 
   {
	   TemplateViewHolder holder = null;
	   if(convertView == null)
       {
          holder = new TemplateViewHolder();
          convertView = inflater.inflate(R.layout.template_item,null);
          holder.textView = (TextView)convertView.findViewById(R.id.textView1);
          holder.container = (LinearLayout)convertView.findViewById(R.id.llItem);
          convertView.setTag(holder);
       }
       else
       {
           holder = (TemplateViewHolder)convertView.getTag();
       }
	   
	   // Row text and the clicked text both come from filteredItems by position, so they stay in
	   // step after each filter.
	   holder.textView.setText(this.filteredItems.get(position));
	   holder.container.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			// getItemText is read when the click happens, so it returns whatever the filtered list
			// holds at that position then.
			SimpleIME.commitTemplate(getItemText(position));
		}
	});
       return convertView;
   }

}
