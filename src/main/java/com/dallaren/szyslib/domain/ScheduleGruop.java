/*
 * Bundles an appointment time string, its AppointCycle and the appointments that fall under it.
 */
package com.dallaren.szyslib.domain;

import java.util.ArrayList;
import java.util.List;

public class ScheduleGruop {
	private String appointTime;
	private AppointCycle appointCycle;
	private List<Appoint> appoints;

	/**
	 * Calls this() first, which installs an empty list, then replaces it with the given appoints,
	 * so passing null leaves the list null.
	 */
	public ScheduleGruop(String appointTime, AppointCycle appointCycle,
			List<Appoint> appoints) {
		this();
		this.appointTime = appointTime;
		this.setAppointCycle(appointCycle);
		this.setAppoints(appoints);
	}

	/**
	 * Gives every group built this way an empty list, so getAppoints returns a list that can be
	 * added to.
	 */
	public ScheduleGruop() {
		this.setAppoints(new ArrayList<Appoint>());
	}

	public String getAppointTime() {
		return appointTime;
	}

	public void setAppointTime(String appointTime) {
		this.appointTime = appointTime;
	}

	public AppointCycle getAppointCycle() {
		return appointCycle;
	}

	public void setAppointCycle(AppointCycle appointCycle) {
		this.appointCycle = appointCycle;
	}

	public List<Appoint> getAppoints() {
		return appoints;
	}

	public void setAppoints(List<Appoint> appoints) {
		this.appoints = appoints;
	}
}
