/*
 * Stand-in for the Facebook SDK's GraphMultiResult: a Graph reply that holds a "data" list.
 */
package com.facebook.model;

public interface GraphMultiResult extends GraphObject {

    GraphObjectList<GraphObject> getData();
}
