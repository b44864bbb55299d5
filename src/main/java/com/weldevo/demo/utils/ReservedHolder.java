/*
 * Empty type used as TaskQueue's element type; it declares no members.
 */
package com.weldevo.demo.utils;

public class ReservedHolder {

}
