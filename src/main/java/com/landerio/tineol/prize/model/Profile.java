/*
 * Plain data holder for an address, with a getter for each field and setters for all but id.
 * postal_code keeps its JSON spelling, while its accessors use the names getPostalCode and
 * setPostalCode.
 */
package com.landerio.tineol.prize.model;

/**
 * The user's delivery address, read from the profiles endpoint and sent back on save. Field names
 * follow the JSON.
 */
public class Profile {

	/**
	 * Has no setter, so code here never changes it. It stays 0 unless filled from outside.
	 */
	private long id;
	private String name;
	private String address;
	/**
	 * The field name, not the accessor name, is what matches the JSON key here.
	 */
	private String postal_code;
	private String place;
	private String email;

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPostalCode() {
		return postal_code;
	}

	public void setPostalCode(String postalCode) {
		this.postal_code = postalCode;
	}

	public String getPlace() {
		return place;
	}

	public void setPlace(String place) {
		this.place = place;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}
}
