/*
 * Line favourite built from a line id and a name. Through IFavorite it reports its name via
 * getStringNullSafe and always reports the LINE favourite type.
 */
package es.quavovik.emt.model;

import com.cuatroochenta.commons.utils.StringUtils;

import es.quavovik.emt.favorites.FavoriteType;
import es.quavovik.emt.favorites.IFavorite;

public class LineFav extends BaseLineFav implements IFavorite {
	public LineFav(String lineId, String lineName) {
		setLineId(lineId);
		setName(lineName);
	}
	
	public LineFav() {
	}
	
	@Override
	public String getFavName() {
		return StringUtils.getStringNullSafe(getName());
	}

	@Override
	public FavoriteType getFavType() {
		return FavoriteType.LINE;
	}
}
