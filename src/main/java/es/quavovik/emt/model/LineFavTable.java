/*
 * Stores line favourites. The constructor makes the newest table the static current one, and
 * findFav returns every stored row as an IFavorite in a new list.
 */
package es.quavovik.emt.model;

import es.quavovik.emt.favorites.IFavorite;

import java.util.ArrayList;
import java.util.List;

public class LineFavTable extends BaseLineFavTable {

	private static LineFavTable CURRENT;

	public static LineFavTable getCurrent() {
		return CURRENT;
	}

	public LineFavTable() {
		CURRENT = this;
	}
	
	/**
	 * Copies one element at a time because a list parameterised with LineFav cannot be returned as
	 * List<IFavorite>.
	 */
	public List<IFavorite> findFav() {
		List<IFavorite> res = new ArrayList<IFavorite>();
		
		for (LineFav LineFav : findAll()) {
			res.add(LineFav);
		}
		
		return res;
	}

}
