/*
 * Editable combo box that turns a chosen or typed zoom into the map's rendering scale. Its items
 * are the fixed percentages plus a scale-to-fit entry. Each selection or edit runs updateScale,
 * which writes the rendering.scale and rendering.fitToSize properties and then applies them to the
 * map. The constructor selects scale-to-fit before it registers the listener, so that first update
 * comes from the direct call in setSelectedItem.
 */
package info.aduna.clustermap.panel;

import info.aduna.clustermap.ClusterMap;
import info.aduna.clustermap.ClusterMapConstants;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

/**
 * Editable combo box that is used to set the scale of the rendered map.
 */
public class GraphScaler extends JComboBox implements ClusterMapConstants {
		
	/*-----------*
	 * Constants *
	 *-----------*/
	
	private static final long serialVersionUID = -7000455868959304481L;

	/** List of predefined zoom factors (in percentage values). */
	private static final int[] PERCENTAGES = {25, 50, 75, 100, 200};
	
	private static final String SCALE_TO_FIT_STRING = "scale to fit";
	
	/*-----------*
	 * Variables *
	 *-----------*/
	
	private ClusterMap map;	
	
	/*--------------*
	 * Constructors *
	 *--------------*/
	
	public GraphScaler(ClusterMap map) {
		super();
		
		this.map = map;
		
		// add predefined factors
		addPercentages(PERCENTAGES);
		
		// set default selection
		setSelectedItem(SCALE_TO_FIT_STRING);
		
		// register listener
		setEditable(true);
		addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				updateScale();
			}
		});
		
		// Caps the maximum size at the preferred size so a stretching layout keeps the box
		// compact.
		setMaximumSize(getPreferredSize());
	}
	
	/*---------*
	 * Methods *
	 *---------*/
	
	private boolean contains(Object item) {
		int nrItems = getItemCount();
		for(int i = 0; i < nrItems; i++) {
			if(item.equals(getItemAt(i))) {
				return true;
			}
		}
		return false;
	}

	private void addPercentages(int[] percentages) throws IllegalArgumentException {
		for(int i = 0; i < percentages.length; i++) {
			addPercentage(percentages[i]);
		}
	}
	
	private void addPercentage(int perc) throws IllegalArgumentException {
		// Rejects zero and negative values.
		if(perc <= 0) {
			throw new IllegalArgumentException("percentage should be > 0");
		}
		addItem(perc + "%");
	}
	
	/**
	 * Overloads the inherited Object version rather than overriding it. It adds the item only if
	 * it is not already listed, then calls updateScale directly, because no listener exists yet
	 * during construction.
	 */
	private void setSelectedItem(String item) {
		if(!contains(item)) {
			addItem(item);
		}
		super.setSelectedItem(item);
		updateScale();
	}
	
	private void updateScale() {
		String item = (String) getSelectedItem();
		if(item == null) {
			return;
		}
		item = item.trim();
		
		if(item.equals(SCALE_TO_FIT_STRING)) {
			map.setProperty("rendering.scale", null,
					new Double(1));
			map.setProperty("rendering.fitToSize", null,
					Boolean.TRUE);
			map.applyProperties();
		}
		else {
			try {
				// User might give '%' suffix
				if(item.endsWith("%")) {
					item = item.substring(0, item.length()-1);
				}
				
				// For the typed value " 150% ", the trim and suffix removal leave "150", which
				// becomes a scale of 1.5 with fit-to-size turned off.
				double percentage = Double.parseDouble(item);
				double scale = percentage / 100.0d;
				map.setProperty("rendering.scale", null,
						new Double(scale));
				map.setProperty("rendering.fitToSize", null,
						Boolean.FALSE);
				map.applyProperties();
			}
			catch(NumberFormatException e) {
				// invalid input is ignored
			}
			catch(ClassCastException e) {
				// invalid input is ignored
			}
		}
	}
	
}
