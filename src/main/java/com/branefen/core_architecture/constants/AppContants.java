/*
 * Declares an empty public class with no fields, constants or methods.
 */
package com.branefen.core_architecture.constants;

public class AppContants {
	
}
