/*
 * Stand-in for the transit operator's network behind its web services: a made-up network read
 * from data/network.json (stops, lines with sub-lines and both directions, metro, bike stations,
 * points of sale, streets for the address search), with the timetable computed from each line's
 * headway and the bus positions from the clock.
 */
package localbackend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;

class TransitNetwork {

    /** Bus speed between stops in m/s, and the stop time at each stop in seconds. */
    static final double BUS_SPEED = 4.5;
    static final int DWELL = 20;

    static class Stop {
        long id;
        String name, name_ca;
        double lat, lon;

        String name(String lang) {
            return "ca".equals(lang) || "va".equals(lang) ? name_ca : name;
        }
    }

    static class Line {
        String id, ref, pub, name, type, icon, color, first, last;
        int headway, fleet;
        List<Route> routes;
        List<Line> sublines = new ArrayList<>();

        boolean matches(String anyId) {
            return anyId != null && (anyId.equals(id) || anyId.equals(ref) || anyId.equalsIgnoreCase(pub));
        }
    }

    static class Route {
        String ruta, sentido;
        long[] stops;
        transient TransitNetwork network;
        transient Line line;
        transient int index;
        /** Seconds from the trip's departure to its arrival at each stop. */
        transient int[] offsets;

        Stop stop(int i) {
            return network.stops.get(stops[i]);
        }

        int indexOf(long stopId) {
            for (int i = 0; i < stops.length; i++) {
                if (stops[i] == stopId) {
                    return i;
                }
            }
            return -1;
        }

        String headsign(String lang) {
            return stop(stops.length - 1).name(lang);
        }
    }

    static class Bike {
        int gid, number, capacity, available;
        String address;
        double lat, lon;
    }

    static class Sale {
        String nombre;
        double lat, lon;
    }

    static class Street {
        String calle;
        double lat, lon;
    }

    static class Data {
        List<Stop> stops;
        List<Line> lines;
        JsonObject metro;
        List<Bike> bikes;
        List<Sale> sales;
        List<Street> streets;
    }

    /** A bus in service: the trip of a route that left its first stop at dep. */
    static class Bus {
        Route route;
        long dep;
        int number, last, next;
        double lat, lon;
    }

    final Data data;
    final Map<Long, Stop> stops = new LinkedHashMap<>();
    final List<Line> lines = new ArrayList<>();
    final List<Route> routes = new ArrayList<>();
    final ZoneId zone = ZoneId.systemDefault();

    TransitNetwork(Path file) throws IOException {
        try (Reader in = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            data = new Gson().fromJson(in, Data.class);
        }
        for (Stop s : data.stops) {
            stops.put(s.id, s);
        }
        for (Line l : data.lines) {
            lines.add(l);
            for (Line sub : l.sublines) {
                lines.add(sub);
            }
        }
        for (Line l : lines) {
            for (Route r : l.routes) {
                r.line = l;
                r.network = this;
                r.index = l.routes.indexOf(r);
                r.offsets = new int[r.stops.length];
                for (int i = 1; i < r.stops.length; i++) {
                    r.offsets[i] = r.offsets[i - 1] + DWELL + (int) Math.round(distance(r.stop(i - 1), r.stop(i)) / BUS_SPEED);
                }
                routes.add(r);
            }
        }
    }

    Line line(String anyId) {
        for (Line l : lines) {
            if (l.matches(anyId)) {
                return l;
            }
        }
        return null;
    }

    Stop stop(String id) {
        try {
            return stops.get(Long.valueOf(id.trim()));
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Version of a part of the data: the CRC-32 of its JSON text. */
    long version(Object part) {
        CRC32 crc = new CRC32();
        crc.update(new Gson().toJson(part).getBytes(StandardCharsets.UTF_8));
        return crc.getValue();
    }

    static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static double distance(Stop a, Stop b) {
        return distance(a.lat, a.lon, b.lat, b.lon);
    }

    static double length(Route r, int from, int to) {
        double d = 0;
        for (int i = from; i < to; i++) {
            d += distance(r.stop(i), r.stop(i + 1));
        }
        return d;
    }

    private static int minutes(String hhmm) {
        String[] p = hhmm.split(":");
        return Integer.parseInt(p[0]) * 60 + Integer.parseInt(p[1]);
    }

    /**
     * Departures from the first stop (epoch seconds) of the trips of a route that reach stop idx
     * between from and to. The service runs from first to last every headway minutes, past
     * midnight when last is earlier than first.
     */
    List<Long> departures(Route r, int idx, long from, long to) {
        List<Long> res = new ArrayList<>();
        LocalDate day = Instant.ofEpochSecond(from).atZone(zone).toLocalDate();
        int first = minutes(r.line.first), last = minutes(r.line.last);
        if (last <= first) {
            last += 24 * 60;
        }
        for (int d = -1; d <= 1; d++) {
            long base = day.plusDays(d).atStartOfDay(zone).toEpochSecond();
            for (int m = first; m <= last; m += r.line.headway) {
                long dep = base + m * 60L;
                long at = dep + r.offsets[idx];
                if (at >= from && at <= to && (res.isEmpty() || res.get(res.size() - 1) < dep)) {
                    res.add(dep);
                }
            }
        }
        return res;
    }

    /** Fleet number of the bus that runs the trip of a route leaving at dep. */
    static int busNumber(Route r, long dep) {
        return r.line.fleet + r.index * 50 + (int) Math.floorMod(dep / 60 / r.line.headway, 50L);
    }

    /** The buses in service at now, with their place along the route. */
    List<Bus> buses(long now) {
        List<Bus> res = new ArrayList<>();
        for (Route r : routes) {
            int end = r.stops.length - 1;
            for (long dep : departures(r, end, now, now + r.offsets[end])) {
                if (dep > now) {
                    continue;
                }
                Bus b = new Bus();
                b.route = r;
                b.dep = dep;
                b.number = busNumber(r, dep);
                long t = now - dep;
                int i = 0;
                while (i < end - 1 && r.offsets[i + 1] <= t) {
                    i++;
                }
                double f = Math.min(1, (t - r.offsets[i]) / (double) (r.offsets[i + 1] - r.offsets[i]));
                b.last = i;
                b.next = i + 1;
                b.lat = r.stop(i).lat + f * (r.stop(i + 1).lat - r.stop(i).lat);
                b.lon = r.stop(i).lon + f * (r.stop(i + 1).lon - r.stop(i).lon);
                res.add(b);
            }
        }
        return res;
    }

    Bus bus(int number, long now) {
        for (Bus b : buses(now)) {
            if (b.number == number) {
                return b;
            }
        }
        return null;
    }
}
