/*
 * Holds a saved route: its id, creation time and list of destination points. It is Serializable,
 * as RoutePlanDto is, so the whole route serializes together.
 */
package com.zenmetec.traveler.community.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A saved route. Java, as Kotlin code calls its setter by name.
 */
public class RouteDto implements Serializable {
    private long id;
    private long createAt;
    /**
     * Starts as an empty list, not null; the setter stores the given list itself rather than a
     * copy.
     */
    private List<RoutePlanDto> routePlanDestinationsDtos = new ArrayList<>();

    public long getId() {
        return id;
    }

    public long getCreateAt() {
        return createAt;
    }

    public List<RoutePlanDto> getRoutePlanDestinationsDtos() {
        return routePlanDestinationsDtos;
    }

    public void setRoutePlanDestinationsDtos(List<RoutePlanDto> routePlanDestinationsDtos) {
        this.routePlanDestinationsDtos = routePlanDestinationsDtos;
    }
}
