/*
 * Alarm tied to a stop, a set of lines, a departure hour and an advance-time window. It can be
 * built empty or from a JSON object; times arrive in seconds and are stored in milliseconds, and
 * seven weekday booleans are packed into a repeat bit mask. Lines are persisted as a
 * slash-separated string of line oids. setLines writes that string, getLines resolves it through
 * LineTable's current instance, and every line formatter reads through getLines. The Alarm methods
 * turn stored milliseconds back into seconds with zero clamped to one, and they test the mask one
 * bit at a time.
 */
package es.quavovik.emt.model;

import com.cuatroochenta.commons.i18n.I18nUtils;

import es.quavovik.emt.R;
import es.quavovik.emt.alarms.Alarm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class LineArrivalToStopAlarm extends BaseLineArrivalToStopAlarm
		implements Alarm {

	public static final int ALARM_TYPE = 1;

	/**
	 * One bit per weekday with Monday lowest. For example Monday, Wednesday and Friday give 0x01 |
	 * 0x04 | 0x10 = 0x15 (21).
	 */
	public static final int MASK_MONDAY = 0x01;
	public static final int MASK_TUESDAY = 0x02;
	public static final int MASK_WEDNESDAY = 0x04;
	public static final int MASK_THURSDAY = 0x08;
	public static final int MASK_FRIDAY = 0x10;
	public static final int MASK_SATURDAY = 0x20;
	public static final int MASK_SUNDAY = 0x40;

	public LineArrivalToStopAlarm() {
	}

	/**
	 * A null object leaves every field unset. A missing id or stop code becomes Long.MIN_VALUE,
	 * missing times become 0 ms and a missing name becomes "???". Seconds are scaled, e.g.
	 * margin_time_limit 300 is stored as 300000 ms.
	 */
	public LineArrivalToStopAlarm(JSONObject jsonObject) {
		if (jsonObject == null) {
			return;
		}
		
		setOid(jsonObject.optLong("id", Long.MIN_VALUE));
		setStopId(jsonObject.optLong("line_stop_code", Long.MIN_VALUE));
		setMinimumTimeInAdvanceInMs(TimeUnit.SECONDS.toMillis(jsonObject
				.optLong("margin_time_limit")));
		setMaximumTimeInAdvanceInMs(TimeUnit.SECONDS.toMillis(jsonObject
				.optLong("margin_time")));
		setMinimumHourToDepartureInMs(TimeUnit.SECONDS.toMillis(jsonObject
				.optLong("hour")));
		setActive(jsonObject.optBoolean("active"));
		
		setName(jsonObject.optString("alarm_name", "???"));

		int repeatMask = 0;

		if (jsonObject.optBoolean("monday")) {
			repeatMask = repeatMask | MASK_MONDAY;
		}

		if (jsonObject.optBoolean("tuesday")) {
			repeatMask = repeatMask | MASK_TUESDAY;
		}

		if (jsonObject.optBoolean("wednesday")) {
			repeatMask = repeatMask | MASK_WEDNESDAY;
		}

		if (jsonObject.optBoolean("thursday")) {
			repeatMask = repeatMask | MASK_THURSDAY;
		}

		if (jsonObject.optBoolean("friday")) {
			repeatMask = repeatMask | MASK_FRIDAY;
		}

		if (jsonObject.optBoolean("saturday")) {
			repeatMask = repeatMask | MASK_SATURDAY;
		}

		if (jsonObject.optBoolean("sunday")) {
			repeatMask = repeatMask | MASK_SUNDAY;
		}

		setRepeat(repeatMask);
		// A missing line_codes array yields an empty list, which setLines ignores, so linesIds
		// stays unset.
		setLines(parseLines(jsonObject.optJSONArray("line_codes")));
	}

	/**
	 * Each code is matched against the public id column. Codes with no line are dropped, so the
	 * result can be shorter than the array.
	 */
	private ArrayList<Line> parseLines(JSONArray line_codes) {

		ArrayList<Line> lines = new ArrayList<Line>();

		if (line_codes == null) {
			return lines;
		}

		for (int i = 0; i < line_codes.length(); i++) {

			Line targetLine = LineTable
					.getCurrent()
					.findOneWithColumn(LineTable.getCurrent().columnPublicId,
							line_codes.optString(i));

			if (targetLine != null) {
				lines.add(targetLine);
			}

		}

		return lines;
	}

	/**
	 * Maps an unset repeat to 0, which getRepeatFormated shows as never and which makes every
	 * doesRepeat check false.
	 */
	@Override
	public Integer getRepeat() {
		if (super.getRepeat() == null) {
			return 0;
		}

		return super.getRepeat();
	}

	/**
	 * Truncates to whole minutes before inserting into the translated minutes pattern, e.g. 90000
	 * ms gives 1; an unset value gives an empty string.
	 */
	public String getMinimumTimeInAdvanceFormatted() {
		if (getMinimumTimeInAdvanceInMs() == null) {
			return "";
		}

		return String.format(
				Locale.getDefault(),
				I18nUtils
						.getTranslatedResourceForFormat(R.string.TR_MIN_PLACEHOLDER),
				TimeUnit.MILLISECONDS
						.toMinutes(getMinimumTimeInAdvanceInMs()));
	}

	public String getMaximumTimeInAdvanceFormatted() {
		if (getMaximumTimeInAdvanceInMs() == null) {
			return "";
		}

		return String.format(
				Locale.getDefault(),
				I18nUtils
						.getTranslatedResourceForFormat(R.string.TR_MIN_PLACEHOLDER),
				TimeUnit.MILLISECONDS
						.toMinutes(getMaximumTimeInAdvanceInMs()));
	}

	/**
	 * Appends split after each display name and then deletes the final separator. Each name
	 * already ends in a space, so "Centro " and "Norte " with ',' give "Centro ,Norte ".
	 */
	public String getLinesFormatted(char split) {
		ArrayList<Line> lines = getLines();

		if (lines.isEmpty()) {
			return "";
		}

		StringBuilder sb = new StringBuilder();

		for (Line line : lines) {
			sb.append(line.getStopOrLineName());
			sb.append(split);
		}

		return sb.deleteCharAt(sb.length() - 1).toString();
	}

	/**
	 * Prints whole hours and the leftover minutes. For example 27900000 ms, which is 465 minutes,
	 * gives "07:45h".
	 */
	public String getMinimumHourToDepartureFormatted() {
		return String.format(
				Locale.getDefault(),
				"%02d:%02dh",
				TimeUnit.MILLISECONDS
						.toHours(getMinimumHourToDepartureInMs()),
				TimeUnit.MILLISECONDS
						.toMinutes(getMinimumHourToDepartureInMs()) % 60);
	}

	/**
	 * @return "Mi Ju Vi"
	 */
	public String getRepeatFormated() {
		// "Never" is returned only for a mask of 0. Otherwise each set day's translated
		// abbreviation is appended from Monday to Sunday with a space after each, so the result
		// ends in a space. Bits above 0x40 are ignored, so a mask with only such bits yields an
		// empty string.
		StringBuilder sb = new StringBuilder();

		if (getRepeat() == 0) {
			return I18nUtils.getTranslatedResource(R.string.TR_NUNCA);
		}

		if ((getRepeat() & MASK_MONDAY) == MASK_MONDAY) {
			sb.append(I18nUtils.getTranslatedResource(R.string.TR_LU));
			sb.append(" ");
		}

		if ((getRepeat() & MASK_TUESDAY) == MASK_TUESDAY) {
			sb.append(I18nUtils.getTranslatedResource(R.string.TR_MA));
			sb.append(" ");
		}

		if ((getRepeat() & MASK_WEDNESDAY) == MASK_WEDNESDAY) {
			sb.append(I18nUtils.getTranslatedResource(R.string.TR_MI));
			sb.append(" ");
		}

		if ((getRepeat() & MASK_THURSDAY) == MASK_THURSDAY) {
			sb.append(I18nUtils.getTranslatedResource(R.string.TR_JU));
			sb.append(" ");
		}

		if ((getRepeat() & MASK_FRIDAY) == MASK_FRIDAY) {
			sb.append(I18nUtils.getTranslatedResource(R.string.TR_VI));
			sb.append(" ");
		}

		if ((getRepeat() & MASK_SATURDAY) == MASK_SATURDAY) {
			sb.append(I18nUtils.getTranslatedResource(R.string.TR_SA));
			sb.append(" ");
		}

		if ((getRepeat() & MASK_SUNDAY) == MASK_SUNDAY) {
			sb.append(I18nUtils.getTranslatedResource(R.string.TR_DO));
			sb.append(" ");
		}

		return sb.toString();
	}

	/**
	 * Guarda lines como su linesIds.
	 */
	public void setLines(ArrayList<Line> lines) {
		// An empty list returns early and keeps the previous linesIds. Otherwise the oids are
		// joined with slashes and the final slash is removed, e.g. oids 12 and 7 give "12/7".
		if (lines.isEmpty()) {
			return;
		}

		StringBuilder sb = new StringBuilder();

		for (Line line : lines) {
			sb.append(line.getOid()).append("/");
		}
		sb.delete(sb.length() - 1, sb.length());

		setLinesIds(sb.toString());
	}

	public ArrayList<Line> getLines() {
		ArrayList<Line> lines = new ArrayList<Line>();

		// Each slash-separated piece must parse as a long, as setLines writes it. Oids with no
		// matching line are skipped.
		if (getLinesIds() == null) {
			return lines;
		}

		String[] idsArr = getLinesIds().split("/");

		for (String str : idsArr) {
			Line line = LineTable.getCurrent().findOneWithColumn(
					LineTable.getCurrent().columnOid, Long.parseLong(str));
			if (line != null) {
				lines.add(line);
			}
		}

		return lines;
	}

	@Override
	public Integer getBusCode() {
		// Always null for this alarm kind.
		return null;
	}

	@Override
	public int getTypeId() {

		return ALARM_TYPE;
	}

	@Override
	public Boolean doesRepeatMonday() {
		// getRepeat never returns null here, so each of these day checks reduces to a single bit
		// test on the mask.
		return getRepeat() != null ? (getRepeat() & MASK_MONDAY) == MASK_MONDAY
				: false;
	}

	@Override
	public Boolean doesRepeatTuesday() {
		return getRepeat() != null ? (getRepeat() & MASK_TUESDAY) == MASK_TUESDAY
				: false;
	}

	@Override
	public Boolean doesRepeatWednesday() {
		return getRepeat() != null ? (getRepeat() & MASK_WEDNESDAY) == MASK_WEDNESDAY
				: false;
	}

	@Override
	public Boolean doesRepeatThursday() {
		return getRepeat() != null ? (getRepeat() & MASK_THURSDAY) == MASK_THURSDAY
				: false;
	}

	@Override
	public Boolean doesRepeatFriday() {
		return getRepeat() != null ? (getRepeat() & MASK_FRIDAY) == MASK_FRIDAY
				: false;
	}

	@Override
	public Boolean doesRepeatSaturday() {
		return getRepeat() != null ? (getRepeat() & MASK_SATURDAY) == MASK_SATURDAY
				: false;
	}

	@Override
	public Boolean doesRepeatSunday() {
		return getRepeat() != null ? (getRepeat() & MASK_SUNDAY) == MASK_SUNDAY
				: false;
	}

	@Override
	public boolean isActive() {
		return getActive();
	}

	/**
	 * The zero check is on the stored milliseconds before conversion. For example 3600000 ms gives
	 * 3600, while 0 gives 1.
	 */
	@Override
	public Long getHourInSeconds() {
		// No puede ser 0
		return getMinimumHourToDepartureInMs() == 0 ? 1 : TimeUnit.MILLISECONDS
				.toSeconds(getMinimumHourToDepartureInMs());
	}

	@Override
	public Long getMinimumMarginTimeInSeconds() {
		// No puede ser 0
		return getMinimumTimeInAdvanceInMs() == 0 ? 1 : TimeUnit.MILLISECONDS
				.toSeconds(getMinimumTimeInAdvanceInMs());
	}

	@Override
	public Long getMaximumMarginTimeInSeconds() {
		// No puede ser 0
		return getMaximumTimeInAdvanceInMs() == 0 ? 1 : TimeUnit.MILLISECONDS
				.toSeconds(getMaximumTimeInAdvanceInMs());
	}

	/**
	 * Returns the linked stop's public id, or null when no stop is linked.
	 */
	@Override
	public String getLineStopCode() {
		return getBusStop() == null ? null : getBusStop()
				.getStopOrLinePublicId();
	}

	/**
	 * Public ids of the lines that still resolve, in the order their oids were stored.
	 */
	@Override
	public LinkedList<String> getTargetLines() {
		LinkedList<String> targetLines = new LinkedList<String>();

		for (Line line : getLines()) {
			targetLines.add(line.getPublicId());
		}

		return targetLines;
	}

	/**
	 * No pone espacios en el split.
	 */
	public String getLinesFormattedByPublicIdIfRoom(String split) {
		// Lines are sorted by oid, highest first, before formatting. A single line gives its
		// public id and display name, e.g. "5: Centro ". Several lines give public ids joined by
		// split, e.g. ids "8" and "3" with "-" give "8-3"; the substring drops the last separator
		// whatever its length.
		ArrayList<Line> lines = getLines();

		Collections.sort(lines, new Comparator<Line>() {

			@Override
			public int compare(Line lhs, Line rhs) {
				return rhs.getOid().compareTo(lhs.getOid());
			}
		});

		if (lines.isEmpty()) {
			return "";
		}

		if (lines.size() == 1) {
			return lines.get(0).getPublicId()
					.concat(": ")
					.concat(lines.get(0).getStopOrLineName());
		}

		StringBuilder sb = new StringBuilder();

		for (Line line : lines) {
			sb.append(line.getPublicId());
			sb.append(split);
		}

		return sb.substring(0, sb.length() - split.length());
	}

}
