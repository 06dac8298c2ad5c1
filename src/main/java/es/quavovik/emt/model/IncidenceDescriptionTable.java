/*
 * Counts and collects the incidence descriptions linked to a set of line ids. For each id it
 * fetches the matching IncidenceLine rows from IncidenceLineTable's current instance, then looks
 * up each row's mensajeId in this table's oid column. The constructor makes the newest instance
 * the static current one. With a non-empty id list, both methods need IncidenceLineTable to have
 * been constructed first.
 */
package es.quavovik.emt.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class IncidenceDescriptionTable extends BaseIncidenceDescriptionTable {

	/**
	 * Holds the most recently constructed table; it is null until the constructor has run once.
	 */
	private static IncidenceDescriptionTable CURRENT;

	public static IncidenceDescriptionTable getCurrent() {
		return CURRENT;
	}

	public IncidenceDescriptionTable() {
		CURRENT = this;
	}

	/**
	 * Duplicates are not merged. A description linked from two line ids, or twice from one, counts
	 * each time, and an empty lineNames gives 0.
	 */
	public int getActiveIncidencesCount(ArrayList<String> lineNames) {

		IncidenceLineTable incidenceLineTable = IncidenceLineTable.getCurrent();

		int count = 0;

		for (String id : lineNames) {
			ArrayList<IncidenceLine> incidenceLines = incidenceLineTable
					.findWithColumn(incidenceLineTable.columnLineId, id);

			for (IncidenceLine incidenceLine : incidenceLines) {
				Long targetId = incidenceLine.getMensajeId();
				IncidenceDescription desc = findOneWithColumn(this.columnOid, targetId);

				if (desc != null) {
					count++;
				}
			}
		}

		return count;
	}

	/**
	 * Like the count, a link adds an entry only when a description was found.
	 */
	public List<IncidenceDescription> getActiveIncidences(
			ArrayList<String> lineNames) {

		IncidenceLineTable incidenceLineTable = IncidenceLineTable.getCurrent();

		ArrayList<IncidenceDescription> allIncidences = new ArrayList<IncidenceDescription>();

		// Tenemos todas.
		if (lineNames.isEmpty()) {
			// An empty lineNames means every stored description, whereas getActiveIncidencesCount
			// returns 0 for the same input.
			allIncidences = findAll();
		} else {

			for (String id : lineNames) {
	
				ArrayList<IncidenceLine> incidenceLines = incidenceLineTable
						.findWithColumn(incidenceLineTable.columnLineId, id);
	
				for (IncidenceLine incidenceLine : incidenceLines) {
					Long targetId = incidenceLine.getMensajeId();
					IncidenceDescription desc = findOneWithColumn(
							this.columnOid, targetId);
					if (desc != null) {
						allIncidences.add(desc);
					}
				}
			}

		}
		
		if (!allIncidences.isEmpty()) {
			// Puts the last found entry first, e.g. A, B, C found in that order come back as C, B,
			// A.
			Collections.reverse(allIncidences);
		}

		return allIncidences;
	}

}
