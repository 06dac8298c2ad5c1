package app.card2;

/**
 * The same helpers as AppLog, under the name the card parsers call.
 */
public final class Logger extends AppLog {
}
