/*
 * Stand-in for the operator's trip planner (the plan service of S21 and the bus-alarm route of
 * S22): plans on the made-up network of TransitNetwork with walking legs and bus legs, at most one
 * change, timed by the computed timetable, and writes the plan as the XML that the app's
 * CalculateRouteResponseParser reads (compact, without whitespace between tags).
 */
package localbackend;

import java.time.Instant;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Plans by trying, for each route, every pair of boarding and alighting stops within maxWalk of
 * origin and destination, and keeps that route's best timed trip. Only when no single-route trip
 * is found does it try one change between routes of different lines, with the change stops at most
 * CHANGE_WALK apart. The itineraries are sorted by total duration and cut to at most three. A
 * single walking or cycling leg is added when buses are not allowed or the direct distance is
 * within maxWalk. timed() chains walks and rides forwards or backwards through net.departures, and
 * toXml() turns the result into nested elements with times in the network's zone.
 */
class RoutePlanner {

    static final double WALK_SPEED = 1.2, BIKE_SPEED = 4.2;
    /** Greatest walk between two stops to change buses, in metres. */
    static final double CHANGE_WALK = 300;
    /** How far ahead (or back) a bus trip is looked for, in seconds. */
    static final long WINDOW = 2 * 3600;

    static class Place {
        String name;
        double lat, lon;
        TransitNetwork.Stop stop;

        Place(String name, double lat, double lon, TransitNetwork.Stop stop) {
            this.name = name;
            this.lat = lat;
            this.lon = lon;
            this.stop = stop;
        }

        Place(TransitNetwork.Stop s, String lang) {
            this(s.name(lang), s.lat, s.lon, s);
        }
    }

    static class Ride {
        TransitNetwork.Route route;
        int from, to;

        Ride(TransitNetwork.Route route, int from, int to) {
            this.route = route;
            this.from = from;
            this.to = to;
        }
    }

    static class Leg {
        String mode;
        Place from, to;
        long start, end;
        double distance;
        Ride ride;
    }

    private final TransitNetwork net;
    private final String lang;
    private final DateTimeFormatter time = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssxxx");

    RoutePlanner(TransitNetwork net, String lang) {
        this.net = net;
        this.lang = lang;
    }

    /**
     * Itineraries from o to d leaving at t, or arriving by t when arriveBy. Bus trips when mode
     * allows buses, else one walking (or cycling) leg.
     */
    List<List<Leg>> plan(Place o, Place d, long t, boolean arriveBy, String mode, double maxWalk) {
        List<List<Leg>> res = new ArrayList<>();
        double direct = TransitNetwork.distance(o.lat, o.lon, d.lat, d.lon);
        if (mode.contains("BUS")) {
            for (TransitNetwork.Route r : net.routes) {
                List<Leg> best = null;
                for (int i = 0; i < r.stops.length; i++) {
                    for (int j = i + 1; j < r.stops.length; j++) {
                        if (walk(o, r.stop(i)) <= maxWalk && walk(d, r.stop(j)) <= maxWalk) {
                            best = better(best, timed(o, d, List.of(new Ride(r, i, j)), t, arriveBy), arriveBy);
                        }
                    }
                }
                add(res, best);
            }
            if (res.isEmpty()) {
                for (TransitNetwork.Route r1 : net.routes) {
                    for (TransitNetwork.Route r2 : net.routes) {
                        if (r1.line != r2.line) {
                            add(res, change(o, d, r1, r2, t, arriveBy, maxWalk));
                        }
                    }
                }
            }
            res.sort((a, b) -> Long.compare(a.get(a.size() - 1).end - a.get(0).start, b.get(b.size() - 1).end - b.get(0).start));
            if (res.size() > 3) {
                res = new ArrayList<>(res.subList(0, 3));
            }
        }
        if (direct <= maxWalk || !mode.contains("BUS")) {
            boolean bike = mode.contains("BICYCLE") && !mode.contains("BUS");
            Leg leg = walkLeg(o, d, 0, bike);
            long shift = arriveBy ? t - leg.end : t;
            leg.start += shift;
            leg.end += shift;
            res.add(List.of(leg));
        }
        return res;
    }

    private double walk(Place p, TransitNetwork.Stop s) {
        return TransitNetwork.distance(p.lat, p.lon, s.lat, s.lon);
    }

    private static void add(List<List<Leg>> res, List<Leg> legs) {
        if (legs != null) {
            res.add(legs);
        }
    }

    /** The earlier arrival (the later start when arriveBy); on a tie, the shorter walk. */
    private static List<Leg> better(List<Leg> a, List<Leg> b, boolean arriveBy) {
        if (a == null || b == null) {
            return a == null ? b : a;
        }
        long ta = arriveBy ? -a.get(0).start : a.get(a.size() - 1).end, tb = arriveBy ? -b.get(0).start : b.get(b.size() - 1).end;
        return tb < ta || tb == ta && walked(b) < walked(a) ? b : a;
    }

    private static double walked(List<Leg> legs) {
        return legs.stream().filter(l -> l.ride == null).mapToDouble(l -> l.distance).sum();
    }

    /** Best trip with one change from route r1 to route r2. */
    private List<Leg> change(Place o, Place d, TransitNetwork.Route r1, TransitNetwork.Route r2, long t, boolean arriveBy, double maxWalk) {
        List<Leg> best = null;
        for (int i = 0; i < r1.stops.length; i++) {
            if (walk(o, r1.stop(i)) > maxWalk) {
                continue;
            }
            for (int a = i + 1; a < r1.stops.length; a++) {
                for (int b = 0; b < r2.stops.length; b++) {
                    if (TransitNetwork.distance(r1.stop(a), r2.stop(b)) > CHANGE_WALK) {
                        continue;
                    }
                    for (int j = b + 1; j < r2.stops.length; j++) {
                        if (walk(d, r2.stop(j)) <= maxWalk) {
                            best = better(best, timed(o, d, List.of(new Ride(r1, i, a), new Ride(r2, b, j)), t, arriveBy), arriveBy);
                        }
                    }
                }
            }
        }
        return best;
    }

    /**
     * The legs of a trip made of the given rides, timed forwards from t, or backwards from t when
     * arriveBy; null when a ride has no trip in the next (or last) two hours. In the backward case
     * a walk after a ride starts when the ride arrives.
     */
    private List<Leg> timed(Place o, Place d, List<Ride> rides, long t, boolean arriveBy) {
        List<Place> points = new ArrayList<>();
        points.add(o);
        for (Ride r : rides) {
            points.add(new Place(r.route.stop(r.from), lang));
            points.add(new Place(r.route.stop(r.to), lang));
        }
        points.add(d);
        List<Leg> legs = new ArrayList<>();
        int n = rides.size();
        for (int k = 0; k <= n; k++) {
            int w = arriveBy ? n - k : k;
            Leg walk = walkLeg(points.get(2 * w), points.get(2 * w + 1), 0, false);
            long dur = walk.end;
            walk.start = arriveBy ? t - dur : t;
            walk.end = walk.start + dur;
            t = arriveBy ? walk.start : walk.end;
            if (walk.distance > 1) {
                legs.add(walk);
            }
            if (k == n) {
                break;
            }
            Ride ride = rides.get(arriveBy ? n - 1 - k : k);
            int[] off = ride.route.offsets;
            List<Long> deps = arriveBy ? net.departures(ride.route, ride.to, t - WINDOW, t)
                    : net.departures(ride.route, ride.from, t, t + WINDOW);
            if (deps.isEmpty()) {
                return null;
            }
            long dep = arriveBy ? deps.get(deps.size() - 1) : deps.get(0);
            Leg bus = new Leg();
            bus.mode = "BUS";
            bus.ride = ride;
            bus.from = points.get(2 * (arriveBy ? n - 1 - k : k) + 1);
            bus.to = points.get(2 * (arriveBy ? n - 1 - k : k) + 2);
            bus.start = dep + off[ride.from];
            bus.end = dep + off[ride.to];
            bus.distance = TransitNetwork.length(ride.route, ride.from, ride.to);
            legs.add(bus);
            t = arriveBy ? bus.start : bus.end;
        }
        if (arriveBy) {
            Collections.reverse(legs);
            for (int k = 1; k < legs.size(); k++) {
                Leg l = legs.get(k);
                if (l.ride == null && legs.get(k - 1).ride != null) {
                    l.end += legs.get(k - 1).end - l.start;
                    l.start = legs.get(k - 1).end;
                }
            }
        }
        return legs;
    }

    private Leg walkLeg(Place from, Place to, long start, boolean bike) {
        Leg l = new Leg();
        l.mode = bike ? "BICYCLE" : "WALK";
        l.from = from;
        l.to = to;
        l.distance = TransitNetwork.distance(from.lat, from.lon, to.lat, to.lon);
        l.start = start;
        l.end = start + (long) Math.ceil(l.distance / (bike ? BIKE_SPEED : WALK_SPEED));
        return l;
    }

    /** The plan as the XML of the plan service. */
    String toXml(Place o, Place d, List<List<Leg>> itineraries) {
        Xml x = new Xml().open("response").open("plan");
        place(x, "from", o);
        place(x, "to", d);
        x.open("itineraries");
        for (List<Leg> legs : itineraries) {
            long start = legs.get(0).start, end = legs.get(legs.size() - 1).end;
            long walkTime = 0, transitTime = 0;
            double walkDist = 0, total = 0, busKm = 0;
            StringBuilder html = new StringBuilder();
            for (Leg l : legs) {
                total += l.distance;
                if (l.ride == null) {
                    walkTime += l.end - l.start;
                    walkDist += l.distance;
                } else {
                    transitTime += l.end - l.start;
                    busKm += l.distance / 1000;
                    html.append("<p>").append(l.ride.route.line.pub).append(": ").append(l.from.name).append(" - ").append(l.to.name).append("</p>");
                }
            }
            // Durations go in milliseconds, as the app reads them.
            x.open("itinerary").el("duration", (end - start) * 1000).el("startTime", time(start)).el("endTime", time(end))
                    .el("walkTime", walkTime).el("transitTime", transitTime).el("waitingTime", end - start - walkTime - transitTime)
                    .el("walkDistance", round(walkDist)).el("totalDist", round(total)).el("CO2", round(busKm * 68))
                    .el("htmlMobile", html).open("legs");
            for (Leg l : legs) {
                leg(x, l);
            }
            x.close("legs").close("itinerary");
        }
        return x.close("itineraries").close("plan").close("response").toString();
    }

    private void leg(Xml x, Leg l) {
        List<double[]> shape = new ArrayList<>();
        if (l.ride == null) {
            x.open("leg", "mode", l.mode);
            shape.add(new double[]{l.from.lat, l.from.lon});
            shape.add(new double[]{l.to.lat, l.to.lon});
        } else {
            TransitNetwork.Route r = l.ride.route;
            x.open("leg", "mode", "BUS", "route", r.line.pub, "headsign", r.headsign(lang), "frequency", String.valueOf(r.line.headway),
                    "numIntermediateStops", String.valueOf(l.ride.to - l.ride.from - 1), "routeColor", r.line.color.substring(1));
            for (int i = l.ride.from; i <= l.ride.to; i++) {
                shape.add(new double[]{r.stop(i).lat, r.stop(i).lon});
            }
        }
        x.el("duration", (l.end - l.start) * 1000).el("startTime", time(l.start)).el("endTime", time(l.end)).el("distance", round(l.distance));
        place(x, "from", l.from);
        place(x, "to", l.to);
        x.open("legGeometry").el("points", Polyline.encode(shape)).close("legGeometry");
        if (l.ride == null) {
            x.open("steps").open("walkSteps").el("distance", round(l.distance)).el("streetName", l.to.name)
                    .el("absoluteDirection", direction(l.from, l.to)).el("relativeDirection", "CONTINUE")
                    .el("stayOn", false).el("becomes", false).el("lat", l.from.lat).el("lon", l.from.lon)
                    .close("walkSteps").close("steps");
        } else {
            x.open("intermediateStops");
            for (int i = l.ride.from + 1; i < l.ride.to; i++) {
                place(x, "stop", new Place(l.ride.route.stop(i), lang));
            }
            x.close("intermediateStops");
        }
        x.close("leg");
    }

    private static void place(Xml x, String tag, Place p) {
        x.open(tag).el("name", p.name);
        if (p.stop != null) {
            x.el("stopId", p.stop.id);
        }
        x.el("lat", p.lat).el("lon", p.lon).close(tag);
    }

    private String time(long epochSecond) {
        return time.format(Instant.ofEpochSecond(epochSecond).atZone(net.zone));
    }

    private static double round(double v) {
        return Math.round(v * 10) / 10.0;
    }

    private static String direction(Place a, Place b) {
        double bearing = Math.toDegrees(Math.atan2(b.lon - a.lon, b.lat - a.lat));
        String[] names = {"NORTH", "NORTHEAST", "EAST", "SOUTHEAST", "SOUTH", "SOUTHWEST", "WEST", "NORTHWEST"};
        return names[(int) Math.floorMod(Math.round(bearing / 45), 8L)];
    }
}
