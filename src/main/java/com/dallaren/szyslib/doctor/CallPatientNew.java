/*
 * Declares a single callback, setPatient, with no arguments or result.
 */
package com.dallaren.szyslib.doctor;

public  interface CallPatientNew {
    public void setPatient();
}
