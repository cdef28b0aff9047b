/*
 * Stand-in for the Easemob chat SDK's MessageBody: the common type of the message bodies
 * (text, image, voice, command) that EMMessage.getBody returns.
 */
package com.easemob.chat;

public abstract class MessageBody {
}
