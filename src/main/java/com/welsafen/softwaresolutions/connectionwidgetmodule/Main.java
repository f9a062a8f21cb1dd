/*
 * Declares an empty class with no fields or methods.
 */
package com.welsafen.softwaresolutions.connectionwidgetmodule;

public class Main {

}
