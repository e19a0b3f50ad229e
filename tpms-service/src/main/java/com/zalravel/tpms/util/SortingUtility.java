/*
 * Builds a Spring Data Sort on one property. An order that equals ASC, ignoring case, sorts
 * ascending; any other value sorts descending.
 */
package com.zalravel.tpms.util;

import org.springframework.data.domain.Sort;

public class SortingUtility {
    
    public static Sort getSortOrderByParam(final String param, final String order) {
        // A null order throws NullPointerException.
        return new Sort(order.equalsIgnoreCase(Constant.ASCENDING_ORDER)? Sort.Direction.ASC : Sort.Direction.DESC,
                        new String[]{param});
    }

}
