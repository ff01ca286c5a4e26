package com.telrania.soldierly.model;

/** The element type of FinalActivity's moreAppItems list, which nothing fills. */
public class MoreAppItem {
}
