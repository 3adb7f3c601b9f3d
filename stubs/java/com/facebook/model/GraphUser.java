/*
 * Stand-in for the Facebook SDK's GraphUser: a Graph user object ("id", "name").
 */
package com.facebook.model;

public interface GraphUser extends GraphObject {

    String getId();

    String getName();
}
