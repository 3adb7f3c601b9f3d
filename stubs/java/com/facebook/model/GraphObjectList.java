/*
 * Stand-in for the Facebook SDK's GraphObjectList: a list of Graph objects of a reply.
 */
package com.facebook.model;

import java.util.List;

public interface GraphObjectList<T> extends List<T> {

    <U extends GraphObject> GraphObjectList<U> castToListOf(Class<U> graphObjectClass);
}
