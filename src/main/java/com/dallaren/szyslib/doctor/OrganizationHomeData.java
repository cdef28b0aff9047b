/*
 * Holds patient and actor counts alongside an organization detail, with no accessors.
 */
package com.dallaren.szyslib.doctor;

public class OrganizationHomeData {
	private int patientCount;
	private int actorCount;
	private OrganizationDetal organizationDetail;
}
