// Stand-in for the view of Google Play services maps: draws no tiles, only a plain ground with
// the app's lines and markers where the map's projection puts them.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.view.View;

import com.google.android.gms.maps.model.JointType;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.PatternItem;
import com.google.android.gms.maps.model.Polyline;

import java.util.ArrayList;
import java.util.List;

final class MapCanvas extends View {

    private final GoogleMap map;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    MapCanvas(Context context, GoogleMap map) {
        super(context);
        this.map = map;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(map.getMapType() == GoogleMap.MAP_TYPE_SATELLITE ? Color.rgb(60, 80, 50) : Color.rgb(236, 234, 228));
        Projection projection = map.getProjection();
        paint.setStyle(Paint.Style.STROKE);
        for (Polyline polyline : map.polylines) {
            Path path = new Path();
            for (LatLng point : polyline.getPoints()) {
                Point p = projection.toScreenLocation(point);
                if (path.isEmpty()) {
                    path.moveTo(p.x, p.y);
                } else {
                    path.lineTo(p.x, p.y);
                }
            }
            // BEVEL joints are drawn mitered here, while the real map bevels them.
            paint.setStrokeJoin(polyline.getJointType() == JointType.ROUND ? Paint.Join.ROUND : Paint.Join.MITER);
            paint.setColor(polyline.getColor());
            paint.setStrokeWidth(polyline.getWidth());
            paint.setPathEffect(dashes(polyline.getPattern()));
            canvas.drawPath(path, paint);
        }
        paint.setPathEffect(null);
        paint.setStyle(Paint.Style.FILL);
        List<Marker> markers = new ArrayList<>(map.markers);
        markers.sort((a, b) -> Float.compare(a.getZIndex(), b.getZIndex()));
        for (Marker marker : markers) {
            if (!marker.isVisible() || marker.getPosition() == null) {
                continue;
            }
            Point p = projection.toScreenLocation(marker.getPosition());
            Bitmap icon = marker.getIcon() != null ? marker.getIcon().getBitmap(getContext()) : null;
            if (icon == null) {
                paint.setColor(Color.RED);
                // A marker without an image is drawn as a red dot, not as the real default pin.
                canvas.drawCircle(p.x, p.y - 12, 12, paint);
                continue;
            }
            canvas.save();
            canvas.rotate(marker.getRotation(), p.x, p.y);
            canvas.drawBitmap(icon, p.x - marker.getAnchorU() * icon.getWidth(),
                    p.y - marker.getAnchorV() * icon.getHeight(), paint);
            canvas.restore();
        }
    }

    private static DashPathEffect dashes(List<PatternItem> pattern) {
        if (pattern == null || pattern.size() < 2) {
            return null;
        }
        // Items are taken by position as dash, gap, dash and so on, whatever their kind, and an
        // odd last item is dropped.
        float[] intervals = new float[pattern.size() / 2 * 2];
        for (int i = 0; i < intervals.length; i++) {
            intervals[i] = pattern.get(i).length;
        }
        return new DashPathEffect(intervals, 0);
    }
}
