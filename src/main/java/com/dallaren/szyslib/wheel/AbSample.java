/*
 * Declares no members besides Java's implicit default constructor.
 */
package com.dallaren.szyslib.wheel;

public class AbSample {
}
