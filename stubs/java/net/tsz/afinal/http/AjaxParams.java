/*
 * Stand-in for afinal's AjaxParams: the request parameters of a FinalHttp call. The app passes
 * none, so it holds none.
 */
package net.tsz.afinal.http;

public class AjaxParams {
}
