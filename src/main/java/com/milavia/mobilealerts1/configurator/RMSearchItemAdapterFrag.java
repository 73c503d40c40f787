/*
 * Fills each row of a device search list from a record fetched through the parent view controller.
 * Each string in the array is a 1-based record number. getView turns it into a 0-based index,
 * loads the record with GetbyId, applies theme colors and fonts, and highlights the row that
 * matches GetSelectedRow. GetSelectedSorting then decides which of IP address, name and MAC
 * address go into the two labels. Row subviews are looked up once when a row is inflated and kept
 * in a holder stored as the view's tag.
 */
package com.milavia.mobilealerts1.configurator;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.Records.RMApplicationConfigDataStruct;

import java.util.Locale;

/**
 * Adapter whose items are record numbers as strings; the parent controller owns the records and
 * the selection and sorting state, which every getView call reads.
 */
public class RMSearchItemAdapterFrag extends ArrayAdapter<String> {
	
	private final Context context;
	private final String[] Ids;
	private final int rowResourceId;

    RMSearchViewControllerFrag parentVC; 
	
	 /* *********************************************************************** */
	 /*                                                                         */
	 /* Constructor                                                             */
	 /*                                                                         */
	 /* *********************************************************************** */
    public RMSearchItemAdapterFrag(final Context context, final int rowResourceId, final String[] objects, RMSearchViewControllerFrag parentVC) {
		super(context, rowResourceId, objects);
		this.context = context; 		
		this.Ids = objects;
		this.rowResourceId = rowResourceId;
        this.parentVC = parentVC;
	}
 
	 /* *********************************************************************** */
	 /*                                                                         */
	 /* Display the data of a found device                                      */
	 /*                                                                         */
	 /* *********************************************************************** */
    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
      
    	RMGlobalData GlobalData = ((RMGlobalData) context.getApplicationContext());
    	
        View rowView = convertView;
        
        // reuse views
        if (rowView == null) {
            // Only a freshly inflated row gets a holder. A recycled convertView is expected to
            // carry the ViewHolderFrag tag set here, because the cast and field reads below depend
            // on it.
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(rowResourceId, parent, false);
 
            // configure view holder
            ViewHolderFrag viewHolder = new ViewHolderFrag();
            viewHolder.labelTopSeparator = (TextView) rowView.findViewById(R.id.RMSearchCell_label_TopSeparator);
            viewHolder.layoutContent     = (LinearLayout) rowView.findViewById(R.id.RMSearchCell_layout_Content);
            viewHolder.mainLabel         = (TextView) rowView.findViewById(R.id.RMSearchCell_TextMain);
            viewHolder.subLabel          = (TextView) rowView.findViewById(R.id.RMSearchCell_TextSubtitle);
            viewHolder.imageArrow        = (ImageView) rowView.findViewById(R.id.RMSearchCell_ImageArrow);
            rowView.setTag(viewHolder);
        }
 
        // fill data
        ViewHolderFrag cell = (ViewHolderFrag) rowView.getTag();
        
        // Entries are 1-based, while GetbyId and GetSelectedRow use 0-based indices, so the string
        // "3" becomes index 2. An entry that is not a number makes parseInt throw
        // NumberFormatException.
        int dataIndex = Integer.parseInt(Ids[position]);
        dataIndex--;
		RMApplicationConfigDataStruct configRecord = parentVC.GetbyId(dataIndex);
		
	    Bitmap bm = GlobalData.globalTheme.getSymbolForArrowRight();
	    cell.imageArrow.setImageBitmap(bm);    
	    int textColor = GlobalData.globalTheme.getTextColor(Color.BLACK);
        
        cell.labelTopSeparator.setBackgroundColor(GlobalData.globalTheme.getSeparatorFrameColor());
        // The theme helpers return the layout they styled, and the result is stored back in the
        // holder so the following calls work on it.
        cell.layoutContent = GlobalData.globalTheme.setSubviewFonts(cell.layoutContent);
        cell.layoutContent = GlobalData.globalTheme.setTextColorForSubviews(cell.layoutContent, textColor);
        
        // The selected row gets a gray cell background and a rounded gray content panel; every
        // other row is white with the milk-glass style.
        if (dataIndex == parentVC.GetSelectedRow()) {
        	rowView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(Color.GRAY));
            cell.layoutContent = (LinearLayout) GlobalData.globalTheme.setCornerRadiusBackground(cell.layoutContent, 255, Color.GRAY);
        } else {
        	rowView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(Color.WHITE));
            cell.layoutContent = (LinearLayout) GlobalData.globalTheme.setMilkglasBackground(cell.layoutContent, 255, Color.WHITE);
        }
        
        // display data
		String strName = configRecord.name;
		long ip = configRecord.actual_ip;
		// The address is packed into a long with the first octet in bits 24 to 31, and each shift
		// and mask pulls out one octet, so 0x0A000005 prints as 10.0.0.5.
		String strIP = String.format(Locale.getDefault(), "%d.%d.%d.%d", ((ip >> 24)&0xFF), ((ip >> 16)&0xFF), ((ip >> 8)&0xFF), ((ip >> 0)&0xFF));
		// Each MAC entry is cast to byte and printed as two uppercase hex digits. Formatter treats
		// a negative byte as unsigned, so 200 becomes (byte)-56 and prints as C8. The array needs
		// at least six entries.
		String strMAC = String.format(Locale.getDefault(), "%02X:%02X:%02X:%02X:%02X:%02X", (byte)configRecord.mac[0], (byte)configRecord.mac[1], (byte)configRecord.mac[2], (byte)configRecord.mac[3], (byte)configRecord.mac[4], (byte)configRecord.mac[5]);
        // Sort mode 0 shows the IP with the name below it, mode 1 the name with the IP below, and
        // any other value the MAC with the IP below.
        if (parentVC.GetSelectedSorting() == 0) {
            cell.mainLabel.setText(strIP);
            cell.subLabel.setText(strName);
        } else if (parentVC.GetSelectedSorting() == 1) {
            cell.mainLabel.setText(strName);
            cell.subLabel.setText(strIP);
        } else {
            cell.mainLabel.setText(strMAC);
            cell.subLabel.setText(strIP);
        }
        
        StateListDrawable st = new StateListDrawable(); 
        int[] pressedState = new int[] { android.R.attr.state_pressed }; 
        st.addState(pressedState, new ColorDrawable(Color.BLUE));  
        int[] enabledState = new int[] { android.R.attr.state_enabled };
        if (dataIndex == parentVC.GetSelectedRow()) {
            st.addState(enabledState, new ColorDrawable(Color.BLUE));
        } else {
            st.addState(enabledState, new ColorDrawable(Color.WHITE));
        }

      return rowView;
    }
    
    
    // Static Subclass to cache the subviews in the cell layout, reducing the number of findViewById() calls.
    static class ViewHolderFrag {
    	public TextView labelTopSeparator;
    	public LinearLayout layoutContent;
        public TextView mainLabel;
        public TextView subLabel;
        public ImageView imageArrow;
    }
    
}
