package com.brasavel.utils;

import com.brasavel.capsule.bean.HolderPositionDto;

import java.util.ArrayList;
import java.util.List;

/**
 * Thins a day's track with the Douglas-Peucker rule: the first and last points stay, and a point
 * between them stays only if it lies more than TOLERANCE_METERS off the line joining the points
 * kept around it. Distances are in metres on a local flat projection.
 */
public class DouglasPeuckerUtil {
    private static final double TOLERANCE_METERS = 10.0;
    private static final double EARTH_RADIUS = 6371000.0;

    public static List<HolderPositionDto> getFilterList(List<HolderPositionDto> list) {
        if (list == null || list.size() < 3) {
            return list;
        }
        boolean[] keep = new boolean[list.size()];
        keep[0] = true;
        keep[list.size() - 1] = true;
        filter(list, 0, list.size() - 1, keep);
        List<HolderPositionDto> result = new ArrayList<HolderPositionDto>();
        for (int i = 0; i < list.size(); i++) {
            if (keep[i]) {
                result.add(list.get(i));
            }
        }
        return result;
    }

    private static void filter(List<HolderPositionDto> list, int first, int last, boolean[] keep) {
        if (last - first < 2) {
            return;
        }
        double maxDistance = 0;
        int farthest = first;
        for (int i = first + 1; i < last; i++) {
            double d = distanceToSegment(list.get(i), list.get(first), list.get(last));
            if (d > maxDistance) {
                maxDistance = d;
                farthest = i;
            }
        }
        if (maxDistance > TOLERANCE_METERS) {
            keep[farthest] = true;
            filter(list, first, farthest, keep);
            filter(list, farthest, last, keep);
        }
    }

    /** Distance in metres from p to the segment a-b, with a as the origin of the projection. */
    private static double distanceToSegment(HolderPositionDto p, HolderPositionDto a, HolderPositionDto b) {
        double cos = Math.cos(Math.toRadians(a.getLatitude()));
        double bx = Math.toRadians(b.getLongitude() - a.getLongitude()) * cos * EARTH_RADIUS;
        double by = Math.toRadians(b.getLatitude() - a.getLatitude()) * EARTH_RADIUS;
        double px = Math.toRadians(p.getLongitude() - a.getLongitude()) * cos * EARTH_RADIUS;
        double py = Math.toRadians(p.getLatitude() - a.getLatitude()) * EARTH_RADIUS;
        double lengthSq = bx * bx + by * by;
        double t = lengthSq == 0 ? 0 : Math.max(0, Math.min(1, (px * bx + py * by) / lengthSq));
        double dx = px - t * bx;
        double dy = py - t * by;
        return Math.sqrt(dx * dx + dy * dy);
    }
}
