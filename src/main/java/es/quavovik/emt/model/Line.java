/*
 * Line model that also acts as an IStopOrLine. It formats its name and public id for display and
 * parsing, maps its type code to an icon category, and gathers active incidences. Both incidence
 * methods pick one of three paths from the line's state. A line flagged as a transformed subline
 * gathers from every subline sharing its parent, and a line with sublines gathers from its
 * children. Any other line runs its own join criteria against IncidenceLineTable. These paths need
 * current instances of SubLineTable, IncidenceLineTable, LineTable and IncidenceDescriptionTable.
 */
package es.quavovik.emt.model;

import com.cuatroochenta.commons.utils.StringUtils;
import com.cuatroochenta.mdf.criteria.Criteria;

import es.quavovik.emt.model.custom.IStopOrLine;
import es.quavovik.emt.utils.GenericUtils;
import es.quavovik.emt.utils.StaticResources;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Line extends BaseLine implements IStopOrLine {

	private static final String PARSE_CHANNEL_ID_PLACEHOLDER = "line_%s";

	/**
	 * Starts as an empty list. The incidence lookups never read it; they query SubLineTable
	 * instead.
	 */
	private List<SubLine> subLines = new ArrayList<SubLine>();

	public List<SubLine> getSubLines() {
		return subLines;
	}

	public void setSubLines(List<SubLine> subLines) {
		this.subLines = subLines;
	}

	public boolean isTransformedSubline() {
		return isTransformedSubline;
	}

	public void setIsTransformedSubline(boolean isTransformedSubline) {
		this.isTransformedSubline = isTransformedSubline;
	}

	/**
	 * Defaults to false, so a line only takes the sibling path after
	 * setIsTransformedSubline(true).
	 */
	private boolean isTransformedSubline = false;

	/**
	 * Matches the type code case-insensitively: R gives normal, N gives night, V gives summer, and
	 * any other code gives an empty string.
	 */
	public String getTypeLineForIconGeneration() {
		String type = StringUtils.getStringNullSafe(this.getTypeLine());

		if (type.equalsIgnoreCase("R")) {
			return "normal";
		} else if (type.equalsIgnoreCase("N")) {
			return "night";
		} else if (type.equalsIgnoreCase("V")) {
			return "summer";
		}

		return "";
	}

	@Override
	public String getStopOrLineName() {
		// Lowercases, then capitalises the first letter of each space-separated word. For example
		// "AVDA DEL PUERTO" becomes "Avda Del Puerto " with a trailing space after the last word.
		String str = getName().toLowerCase();

		StringBuilder builder = new StringBuilder();

		String[] words = str.split(" ");

		for (String word : words) {

			// Capitalizamos.
			builder.append(word.substring(0, 1).toUpperCase()
					+ word.substring(1));
			builder.append(" ");
		}

		return builder.toString();
	}

	/**
	 * RETURN: "line_" seguido del publicId, p. ej. "line_1", "line_202" o
	 * "line_N5".
	 */
	@Override
	public String getStopOrLineIdForParse() {
		return String.format(StaticResources.APP_LOCALE,
				PARSE_CHANNEL_ID_PLACEHOLDER,
				StringUtils.getStringNullSafe(getPublicId()));
	}

	@Override
	public String getStopOrLinePublicId() {
		return getPublicId();
	}

	/**
	 * Devuelve el criterio para buscar las incidencias activas para esta línea.
	 * 
	 * @return el criterio a usar para obtener las incidencias, ordenadas por
	 *         importancia descendente.
	 */
	public Criteria getActiveIncidencesCriteria() {
		// The where clause uses LineTable's reference id column, reachable through the line
		// relationship join. The ordering uses an IncidenceDescriptionTable column, reachable
		// through the description join, so both joins must be added before these clauses mean
		// anything.
		Criteria criteria = new Criteria(IncidenceLineTable.getCurrent());
		criteria.addInnerJoin(IncidenceLineTable.getCurrent()
				.getLineRelationship());
		criteria.addInnerJoin(IncidenceLineTable.getCurrent()
				.getIncidenceDescriptionRelationship());

		criteria.addWhereEquals(
				LineTable.getCurrent().columnReferenceId,
				this.getReferenceId());

		criteria.setOrderBy(
				IncidenceDescriptionTable.getCurrent().columnImp,
				false);

		return criteria;
	}

	public ArrayList<IncidenceLine> getActiveIncidences() {
		ArrayList<IncidenceLine> incidenceLines = new ArrayList<IncidenceLine>();

		SubLineTable subLineTable = SubLineTable.getCurrent();

		// The subline row is found by this line's id, and its parent id then selects every subline
		// under the same parent. Their incidences are appended subline by subline in the order the
		// table returns them.
		if (isTransformedSubline) {

			// Incidencias de todas las sublíneas que comparten padre con esta.
			SubLine subline = subLineTable.findOneWithColumn(
					subLineTable.columnLineId, getLineId());

			ArrayList<SubLine> sublines = subLineTable.findWithColumn(
					subLineTable.columnParentLineId, subline.getParentId());

			for (SubLine subLine : sublines) {
				// Obtenemos sus incidencias.
				ArrayList<IncidenceLine> incidences = subLine
						.getActiveIncidences();

				if (!incidences.isEmpty()) {
					incidenceLines.addAll(incidences);
				}
			}

		} else if (hasSublines()) {
			// Buscamos todas las sublineas de esta linea, y nos vamos al
			// siguiente nivel...

			ArrayList<SubLine> sublines = subLineTable.findWithColumn(
					subLineTable.columnParentLineId, getLineId());

			for (SubLine subLine : sublines) {
				// Obtenemos sus incidencias.
				ArrayList<IncidenceLine> incidences = subLine
						.getActiveIncidences();

				if (!incidences.isEmpty()) {
					incidenceLines.addAll(incidences);
				}
			}

		} else {
			IncidenceLineTable incidenceLineTable = IncidenceLineTable
					.getCurrent();

			// Leaf case: replaces the empty list with the rows matched by this line's own
			// criteria.
			incidenceLines = incidenceLineTable
					.findWithCriteria(this.getActiveIncidencesCriteria());
		}

		// Inverts the order the criteria produced. On the sublines paths it reverses the whole
		// concatenation, so the last subline's incidences come first.
		if (!GenericUtils.isEmptyArray(incidenceLines)) {
			Collections.reverse(incidenceLines);
		}

		return incidenceLines;
	}

	/**
	 * Uses the same three branches as getActiveIncidences, but counts in the database with
	 * countWithCriteria on each subline's criteria instead of loading rows. On the sublines paths
	 * the per-subline counts are summed.
	 */
	public int getActiveIncidencesCount() {

		IncidenceLineTable incidenceLineTable = IncidenceLineTable.getCurrent();
		SubLineTable subLineTable = SubLineTable.getCurrent();

		int activesCount = 0;

		if (isTransformedSubline) {

			// Incidencias de todas las sublíneas que comparten padre con esta.
			SubLine subline = subLineTable.findOneWithColumn(
					subLineTable.columnLineId, getLineId());

			ArrayList<SubLine> sublines = subLineTable.findWithColumn(
					subLineTable.columnParentLineId, subline.getParentId());

			for (SubLine subLine : sublines) {
				// Obtenemos sus incidencias.
				activesCount += incidenceLineTable.countWithCriteria(
						subLine.getActiveIncidencesCriteria());
			}

		} else if (hasSublines()) {
			// Buscamos todas las sublineas de esta linea, y nos vamos al
			// siguiente nivel...

			ArrayList<SubLine> sublines = subLineTable.findWithColumn(
					subLineTable.columnParentLineId, getLineId());

			for (SubLine subLine : sublines) {
				// Obtenemos sus incidencias.
				activesCount += incidenceLineTable.countWithCriteria(
						subLine.getActiveIncidencesCriteria());
			}

		} else {
			activesCount = incidenceLineTable.countWithCriteria(this
					.getActiveIncidencesCriteria());
		}

		return activesCount;
	}

}
