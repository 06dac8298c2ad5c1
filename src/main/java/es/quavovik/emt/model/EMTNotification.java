/*
 * Notification built from a JSON payload and saved at once, sorted newest first, with its viewed
 * state kept as rows in a separate view table.
 */
package es.quavovik.emt.model;

import com.cuatroochenta.mdf.QueryResult;

import es.quavovik.emt.utils.StaticResources;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class EMTNotification extends BaseEMTNotification implements Comparable<EMTNotification> {

    /**
     * Parses string dates in the app locale when the payload has no numeric date.
     */
    private final SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy'-'MM'-'dd HH':'mm':'ss", StaticResources.APP_LOCALE);

    public EMTNotification() {
        super();
    }

    /**
     * Saving happens inside the constructor, and a failed save throws RuntimeException carrying
     * the store's message. A missing code becomes -1.
     */
    public EMTNotification(JSONObject jsonObject) {
        super();

        setOid(jsonObject.optLong("nid"));
        setTitle(jsonObject.optString("t"));
        setText(jsonObject.optString("alert"));
        setType(jsonObject.optString("tp"));
        setUrl(jsonObject.optString("url"));
        setMessageCode(jsonObject.optInt("code", -1));

        // "date" is read as seconds, so 1500 becomes 1500000 ms. An absent, zero or non-numeric
        // value gives 0, which switches to parsing the field as a string.
        long longDate = jsonObject.optLong("date") * 1000L;

        if (longDate == 0) {
            String stringDate = jsonObject.optString("date");
            setDate(getFormattedDate(stringDate));
        } else {
            setDate(new Date(longDate));
        }

        linkIfExists();

        QueryResult queryResult = this.save();
        if (!queryResult.isSuccess()) {
            throw new RuntimeException(queryResult.getMessage());
        }
    }

    /**
     * A string that cannot be parsed yields the current time instead of an error.
     */
    private Date getFormattedDate(String dateString) {
        try {
            return dateFormatter.parse(dateString);
        } catch (ParseException e) {
            return Calendar.getInstance().getTime();
        }
    }

    /**
     * A notification counts as viewed when at least one view row references its id.
     */
    public boolean hasBeenViewed() {
        return EMTNotificationViewTable.getCurrent().findOneByEMTNotificationId(getOid()) != null;
    }

    @Override
    public int compareTo(EMTNotification another) {
        return another.getDate().compareTo(this.getDate());
    }
}
