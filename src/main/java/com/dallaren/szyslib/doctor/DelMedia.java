/*
 * Callback that asks the implementer to remove the media entry at the given list position.
 */
package com.dallaren.szyslib.doctor;

public interface DelMedia {
	
	public void del(int position);

}
