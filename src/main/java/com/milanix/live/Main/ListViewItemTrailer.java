/*
 * Declares ListViewItemTrailer, a class with no members or behavior.
 */
package com.milanix.live.Main;

public class ListViewItemTrailer {}
