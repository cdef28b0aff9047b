/*
 * Stand-in for the Easemob chat SDK's EaseMobException: thrown by the local chat stand-in when a
 * message attribute is missing or the group list is asked for without a logged-in user.
 */
package com.easemob.exceptions;

public class EaseMobException extends Exception {

	private static final long serialVersionUID = 1L;

	public EaseMobException(String message) {
		super(message);
	}
}
