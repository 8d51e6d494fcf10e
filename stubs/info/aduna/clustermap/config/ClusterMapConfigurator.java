/* Stand-in for the missing info.aduna.clustermap.config.ClusterMapConfigurator: keeps the values
 * of the map properties "rendering.scale" (Double) and "rendering.fitToSize" (Boolean) until
 * apply() copies them into the map's RenderingProperties. */
package info.aduna.clustermap.config;

import info.aduna.clustermap.ClusterMap;
import info.aduna.clustermap.ClusterMapConstants;
import info.aduna.clustermap.render.RenderingProperties;

import java.util.HashMap;

public class ClusterMapConfigurator implements ClusterMapConstants {

	private ClusterMap map;

	private HashMap<String, Object> values = new HashMap<String, Object>();

	public ClusterMapConfigurator(ClusterMap map) {
		this.map = map;
	}

	public void set(String name, Object context, Object value)
		throws IllegalArgumentException
	{
		Class<?> type = getDefault(name, context).getClass();
		if (!type.isInstance(value)) {
			throw new IllegalArgumentException(name + " takes a " + type.getSimpleName());
		}
		values.put(name, value);
		map.firePropertyChanged(name, context);
	}

	public Object get(String name, Object context)
		throws IllegalArgumentException
	{
		Object value = values.get(name);
		return value != null ? value : getDefault(name, context);
	}

	public Object getDefault(String name, Object context)
		throws IllegalArgumentException
	{
		if (SCALE_PROPERTY.equals(name)) {
			return Double.valueOf(1.0);
		}
		if (FIT_TO_SIZE_PROPERTY.equals(name)) {
			return Boolean.TRUE;
		}
		throw new IllegalArgumentException("unknown property: " + name);
	}

	public void apply() {
		RenderingProperties properties = map.getRenderingProperties();
		properties.setScale((Double)get(SCALE_PROPERTY, null));
		properties.setFitToSize((Boolean)get(FIT_TO_SIZE_PROPERTY, null));
		map.updateRenderer();
	}
}
